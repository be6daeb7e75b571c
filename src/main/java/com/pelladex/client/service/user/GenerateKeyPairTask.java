/*
 * Creates a new encryption key pair for the user in the background from a chosen password. It
 * reads the server's available key pair algorithms and takes the version of the first one. It sets
 * the password on the client and asks the account API to set the key pair with that version. Only
 * then does it store the version and password as EncryptionData and mark the locally stored user
 * data as encryption-enabled. An empty algorithm list gives CRYPTO_UNKNOWN_ERROR, SDK failures
 * become the mapped response code, and onPostExecute forwards the result to the callback if one is
 * set.
 */
package com.pelladex.client.service.user;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.util.List;

public class GenerateKeyPairTask extends UserAccountTask<String, Void, PelladexResponse> {
    private static final String LOG_TAG = GenerateKeyPairTask.class.getSimpleName();

    public GenerateKeyPairTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(String... params) {
        // Get parameters
        String encryptionPassword = params[0];

        try {
            // Get available user key pair algorithms
            Log.d(LOG_TAG, "Generating encryption key pair ...");

            List<UserKeyPairAlgorithm> userKeyPairAlgorithms = getUserKeyPairAlgorithms();

            // Return error if there are no user key pair algorithms
            if (userKeyPairAlgorithms.isEmpty()) {
                return new PelladexResponse(PelladexResponseCode.CRYPTO_UNKNOWN_ERROR);
            }

            // Select first user key pair algorithm
            UserKeyPairAlgorithm.Version userKeyPairVersion = userKeyPairAlgorithms.get(0).getVersion();

            // Generate user key pair
            setUserKeyPairPassword(userKeyPairVersion, encryptionPassword);

            // Update encryption data
            updateEncryptionData(userKeyPairVersion, encryptionPassword);

            // Update user data
            updateUserData();

            Log.d(LOG_TAG, "Encryption key pair generation was successful.");

            // Send success response
            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            // Convert error codes
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "Encryption key pair generation failed: Error " + responseCode.name() + ".");

            return new PelladexResponse(responseCode);
        }
    }

    private List<UserKeyPairAlgorithm> getUserKeyPairAlgorithms() throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        return pelladexClient.server().settings().getAvailableUserKeyPairAlgorithms();
    }

    private void setUserKeyPairPassword(UserKeyPairAlgorithm.Version version, String password)
            throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        // Called on the shared client from getPelladexClient, so the password stays set on it
        // beyond this task.
        pelladexClient.setEncryptionPassword(password);
        pelladexClient.account().setUserKeyPair(version);
    }

    private void updateEncryptionData(UserKeyPairAlgorithm.Version version, String password) {
        EncryptionData encryptionData = new EncryptionData();
        encryptionData.setVersion(version.getValue());
        encryptionData.setPassword(password);
        mApplication.storeEncryptionData(encryptionData);
    }

    /**
     * Copies every stored field unchanged except the encryption flag, which becomes true; stored
     * user data is expected to be present.
     */
    private void updateUserData() {
        // Get stored user data
        UserData userData = mApplication.getUserData();

        // Update stored user data
        UserData updatedUserData = ModelConverter.toUserData(userData.getId(),
                userData.getFirstName(), userData.getLastName(), userData.getUsername(),
                userData.getEMail(), true, userData.getAvatarUuid(), userData.getNpsNextDisplayAt());
        mApplication.storeUserData(updatedUserData);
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
