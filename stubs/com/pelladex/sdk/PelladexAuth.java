/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The OAuth client credentials and the user's tokens a client works with. The stand-in checks
 * the access token against the ones its OAuthClient issued; it checks no client id or secret.
 */
package com.pelladex.sdk;

public class PelladexAuth {

    private final String mAccessToken;
    private final String mRefreshToken;

    public PelladexAuth(String clientId, String clientSecret, String accessToken,
                        String refreshToken) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
    }

    public String getAccessToken() { return mAccessToken; }
    public String getRefreshToken() { return mRefreshToken; }
}
