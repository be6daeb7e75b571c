/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * What an upload does when its name is already taken in the target: refuse (the default) or
 * overwrite the existing file.
 */
package com.pelladex.sdk.model;

public enum ResolutionStrategy {
    FAIL,
    OVERWRITE
}
