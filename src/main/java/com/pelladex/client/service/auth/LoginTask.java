/*
 * Exchanges an OAuth authorization code for tokens on a background thread, stores them through the
 * application, rebuilds the SDK client and checks that the tokens authenticate. It then reports
 * success, or a parsed failure code, to an optional Callback on the main thread. The code must be
 * passed as the first argument to execute.
 */
package com.pelladex.client.service.auth;

import android.os.AsyncTask;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.internal.oauth.OAuthClient;
import com.pelladex.sdk.internal.oauth.OAuthTokens;

public class LoginTask extends AsyncTask<String, Void, PelladexResponse> {

    public interface Callback {
        void onSuccess();
        void onFailure(PelladexResponseCode responseCode);
    }

    private static final String LOG_TAG = "LoginTask";

    private final PelladexApplication mApplication;
    private final OAuthClient mOAuthClient;

    private Callback mCallback;

    public LoginTask(PelladexApplication application) {
        this.mApplication = application;
        this.mOAuthClient = application.getOAuthClient();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected PelladexResponse doInBackground(String... params) {
        // An execute call with no arguments leaves params empty, and this line then throws
        // ArrayIndexOutOfBoundsException, which the catch below does not handle.
        String authCode = params[0];

        try {
            Log.d(LOG_TAG, "Executing OAuth login ...");

            // Retrieve tokens
            OAuthTokens tokens = mOAuthClient.retrieveTokens(authCode);

            // Create token data
            TokenData tokenData = ModelConverter.toTokenData(tokens.accessToken, tokens.refreshToken);
            // Storage happens before the client is recreated and validated, so a failure in
            // checkAuthValid still leaves these tokens stored, while a failure in retrieveTokens
            // stores nothing.
            mApplication.storeTokenData(tokenData);

            // Swap Sdk Client. Now with tokens. Then test if tokens are valid.
            mApplication.recreatePelladexClient().checkAuthValid();

            Log.d(LOG_TAG, "OAuth login was successful.");
            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            // A PelladexException from any step above ends up here as a single response code that
            // is logged and returned.
            PelladexResponseCode pelladexResponseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "OAuth login failed: Error " + pelladexResponseCode.name() + ".");
            return new PelladexResponse(pelladexResponseCode);
        }
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        if (mCallback == null) {
            return;
        }

        if (response.wasSuccessful()) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure(response.getCode());
        }
    }
}
