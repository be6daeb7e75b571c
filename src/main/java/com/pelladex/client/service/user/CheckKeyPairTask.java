/*
 * Checks an encryption password against the account's key pair algorithm versions in the
 * background and stores it locally when one of them accepts it. doInBackground fetches the
 * versions, tries the password against each in list order, stops at the first match, and saves
 * that version with the password as EncryptionData. Results and mapped SDK errors are wrapped in a
 * PelladexResponse. onPostExecute then calls onSuccess or onFailure on the callback, if one is
 * set.
 */
package com.pelladex.client.service.user;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.util.Iterator;
import java.util.List;

public class CheckKeyPairTask extends UserAccountTask<String, Void, PelladexResponse> {
    private static final String LOG_TAG = CheckKeyPairTask.class.getSimpleName();

    public CheckKeyPairTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(String... params) {
        // Get parameters
        String encryptionPassword = params[0];

        try {
            // Check password
            Log.d(LOG_TAG, "Checking encryption key pair ...");

            List<UserKeyPairAlgorithm.Version> versions = getUserKeyPairAlgorithmVersions();
            boolean isPasswordValid = false;
            UserKeyPairAlgorithm.Version userKeyPairVersion = null;
            Iterator<UserKeyPairAlgorithm.Version> iterator = versions.iterator();
            // Example: for versions [A, B] where only B accepts the password, A is tried, then B,
            // and the loop stops with userKeyPairVersion = B. An empty list skips the loop and
            // gives CRYPTO_PASSWORD_INVALID.
            while (!isPasswordValid && iterator.hasNext()) {
                userKeyPairVersion = iterator.next();
                isPasswordValid = checkUserKeyPairPassword(userKeyPairVersion, encryptionPassword);
            }

            // Return error if password is invalid
            if (!isPasswordValid) {
                Log.e(LOG_TAG, "Invalid encryption key pair password!");

                return new PelladexResponse(PelladexResponseCode.CRYPTO_PASSWORD_INVALID);
            }

            // Update encryption data
            updateEncryptionDate(userKeyPairVersion, encryptionPassword);

            Log.d(LOG_TAG, "Encryption key pair check was successful.");

            // Send success response
            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            // Convert error codes
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "Encryption key pair check failed: Error " + responseCode.name() + ".");

            return new PelladexResponse(responseCode);
        }
    }

    private List<UserKeyPairAlgorithm.Version> getUserKeyPairAlgorithmVersions()
            throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        return pelladexClient.account().getUserKeyPairAlgorithmVersions();
    }

    private boolean checkUserKeyPairPassword(UserKeyPairAlgorithm.Version version, String password)
            throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        return pelladexClient.account().checkUserKeyPairPassword(version, password);
    }

    private void updateEncryptionDate(UserKeyPairAlgorithm.Version version, String password) {
        EncryptionData encryptionData = new EncryptionData();
        encryptionData.setVersion(version.getValue());
        encryptionData.setPassword(password);
        mApplication.storeEncryptionData(encryptionData);
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        // With no callback set, the result is dropped.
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
