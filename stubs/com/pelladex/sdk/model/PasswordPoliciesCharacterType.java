/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The character classes a password policy can require.
 */
package com.pelladex.sdk.model;

public enum PasswordPoliciesCharacterType {
    ALPHA,
    LOWERCASE,
    UPPERCASE,
    NUMERIC,
    SPECIAL
}
