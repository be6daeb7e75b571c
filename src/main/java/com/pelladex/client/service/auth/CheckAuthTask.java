/*
 * AsyncTask that asks the SDK client to verify the current authentication in the background and,
 * on success, persists the client's access and refresh tokens through the application. The outcome
 * is wrapped in a PelladexResponse and delivered to one callback on completion, as onSuccess or as
 * onFailure with the mapped code.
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
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;

public class CheckAuthTask extends AsyncTask<Void, Void, PelladexResponse> {

    private static final String LOG_TAG = "CheckAuthTask";

    public interface Callback {
        void onSuccess();
        void onFailure(PelladexResponseCode code);
    }

    public CheckAuthTask(PelladexApplication application) {
        mApplication = application;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Runs off the main thread. The tokens are read from the client after checkAuthValid returns,
     * so the stored values are the ones the client holds after the check.
     */
    protected PelladexResponse doInBackground(Void... voids) {
        try {
            Log.d(LOG_TAG, "Executing auth check ...");

            // Get PELLADEX client
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Check auth
            pelladexClient.checkAuthValid();

            // Store token data
            TokenData tokenData = ModelConverter.toTokenData(
                    pelladexClient.getAuth().getAccessToken(),
                    pelladexClient.getAuth().getRefreshToken()
            );
            mApplication.storeTokenData(tokenData);

            Log.d(LOG_TAG, "Auth check was successful.");

            return new PelladexResponse(PelladexResponseCode.SUCCESS);

        } catch (PelladexException e) {
            // Only PelladexException is mapped to a response code. Any other exception is not
            // caught here.
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "Auth check failed: Error " + responseCode.name() + ".");

            return new PelladexResponse(responseCode);
        }
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        // Without a callback the result is dropped. AuthService sets a callback before calling
        // execute on this task.
        if (mCallback == null) {
            return;
        }

        // onPostExecute runs on the main thread, so AuthService's callback and the listener behind
        // it run on that thread too.
        if (response.wasSuccessful()) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure(response.getCode());
        }
    }

    private final PelladexApplication mApplication;

    private Callback mCallback;

}
