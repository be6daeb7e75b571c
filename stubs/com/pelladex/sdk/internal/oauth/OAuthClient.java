/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Sign-in is not rebuilt: for any non-empty authorization code the simulated server of the URL
 * issues a new token pair, and revoking forgets it. No client id or secret is checked.
 */
package com.pelladex.sdk.internal.oauth;

import com.pelladex.sdk.Log;
import com.pelladex.sdk.PelladexHttpConfig;
import com.pelladex.sdk.ServerState;
import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexException;

import java.net.URL;

public class OAuthClient {

    private static final String LOG_TAG = "OAuthClient";
    private static final int TOKEN_LENGTH = 40;

    private final URL mServerUrl;
    private Log mLog;

    public OAuthClient(URL serverUrl, String clientId, String clientSecret) {
        mServerUrl = serverUrl;
    }

    /** Kept for the form of the call; the stand-in makes no HTTP calls. */
    public void setHttpConfig(PelladexHttpConfig httpConfig) {
    }

    public void setLog(Log log) {
        mLog = log;
    }

    /** Nothing to set up: the stand-in has no HTTP client. */
    public void init() {
    }

    public OAuthTokens retrieveTokens(String code) throws PelladexException {
        ServerState.checkInterrupted();
        ServerState server = ServerState.connect(mServerUrl);
        if (code == null || code.isEmpty()) {
            if (mLog != null) {
                mLog.e(LOG_TAG, "Token request without authorization code.");
            }
            throw new PelladexApiException(PelladexApiCode.OAUTH_AUTHORIZATION_CODE_INVALID);
        }

        OAuthTokens tokens = new OAuthTokens(ServerState.randomKey(TOKEN_LENGTH),
                ServerState.randomKey(TOKEN_LENGTH));
        server.addTokens(tokens.accessToken, tokens.refreshToken);
        if (mLog != null) {
            mLog.d(LOG_TAG, "Tokens issued.");
        }
        return tokens;
    }

    /** Forgets the token pair; tokens that were never issued are ignored. */
    public void revokeTokens(String accessToken, String refreshToken) throws PelladexException {
        ServerState.checkInterrupted();
        ServerState.connect(mServerUrl).removeTokens(accessToken, refreshToken);
        if (mLog != null) {
            mLog.d(LOG_TAG, "Tokens revoked.");
        }
    }
}
