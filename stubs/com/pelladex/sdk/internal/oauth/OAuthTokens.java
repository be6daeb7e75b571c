/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * An access/refresh token pair issued by the stand-in's OAuthClient.
 */
package com.pelladex.sdk.internal.oauth;

public class OAuthTokens {

    public final String accessToken;
    public final String refreshToken;

    public OAuthTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
