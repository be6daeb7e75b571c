/*
 * Runs on a background thread to fetch the server's version and then its encryption and shares
 * password policies through the SDK client, storing each result on the application as soon as it
 * is converted. doInBackground turns the outcome into a PelladexResponse: SUCCESS when all three
 * calls pass, or the code mapped from the first PelladexException, which skips the remaining
 * fetches. onPostExecute passes that response to the Callback on the main thread. The callback has
 * to be set before the task finishes, or the result is dropped.
 */
package com.pelladex.client.service.server;

import android.os.AsyncTask;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.ServerData;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;

public class FetchServerConfigTask extends AsyncTask<Void, Void, PelladexResponse> {

    private static final String LOG_TAG = FetchServerConfigTask.class.getSimpleName();

    private final PelladexApplication mApplication;

    /**
     * May stay null; onPostExecute then discards the result without reporting it.
     */
    private Callback mCallback;

    public FetchServerConfigTask(PelladexApplication application) {
        mApplication = application;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected PelladexResponse doInBackground(Void... args) {
        try {
            Log.d(LOG_TAG, "Fetching server config ...");

            // The version fetch runs first. If it throws, no policies are fetched, but anything
            // already stored by an earlier run stays in place.
            fetchServerData();
            fetchPasswordPoliciesData();

            Log.d(LOG_TAG, "Server config fetch was successful.");
            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            // Every SDK failure in any of the three fetches is reduced to one response code, so
            // the caller cannot tell which fetch failed.
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, "Server config fetch failed: Error " + code.name() + ".");

            return new PelladexResponse(code);
        }
    }

    private void fetchServerData() throws PelladexException {
        // The version call and the conversion both run before storeServerData, so a failed call
        // leaves the stored server data unchanged.
        ServerData data = ModelConverter.toServerData(
                mApplication.getPelladexClient().server().getVersion());

        mApplication.storeServerData(data);
    }

    private void fetchPasswordPoliciesData() throws PelladexException {
        PelladexClient client = mApplication.getPelladexClient();

        // Fetch encryption password policies
        PasswordPoliciesData encryptionPwPoliciesData = ModelConverter.toPasswordPoliciesData(PasswordPoliciesData.ENCRYPTION_PASSWORD_POLICIES_ID,
                client.server().policies().getEncryptionPasswordPolicies());

        // Stored before the shares policies are requested, so a failure on the second request
        // still leaves the encryption policies updated.
        mApplication.storePasswordPoliciesData(encryptionPwPoliciesData);

        // Fetch shares password policies
        PasswordPoliciesData sharesPwPoliciesData = ModelConverter.toPasswordPoliciesData(PasswordPoliciesData.SHARES_PASSWORD_POLICIES_ID,
                client.server().policies().getSharesPasswordPolicies());

        // The two policy sets are told apart only by the id constant passed to the converter, so
        // each id must stay distinct.
        mApplication.storePasswordPoliciesData(sharesPwPoliciesData);
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        if (mCallback == null) {
            return;
        }

        // The outcome is read only through response.wasSuccessful(); failures pass their code on
        // unchanged.
        if (response.wasSuccessful()) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure(response.getCode());
        }
    }

    public interface Callback {

        void onSuccess();

        void onFailure(PelladexResponseCode code);
    }
}
