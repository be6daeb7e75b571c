/*
 * Verifies that client-side encryption is usable for the signed-in user and brings local data in
 * line with the server. The server account is asked first whether encryption is enabled. If it is
 * not, the local flag is cleared and any stored password dropped. Otherwise the locally stored
 * password is checked against the user's key pair for the stored version. Each outcome maps to one
 * PelladexResponseCode, and SDK failures are converted to a code instead of thrown.
 */
package com.pelladex.client;

import android.util.Log;

import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

public class EncryptionHelper {

    private static final String LOG_TAG = "EncryptionHelper";

    private final PelladexApplication mApplication;

    public EncryptionHelper(PelladexApplication application) {
        mApplication = application;
    }

    public PelladexResponseCode checkEncryptionSetup() {

        // Check if crypto is enabled for user and encryption password is set locally
        try {
            // Check if encryption is enabled for user
            PelladexClient pelladexClient = mApplication.getPelladexClient();
            // Queries the server-side account, so this may throw PelladexException, which lands in
            // the catch below with no local data changed.
            if (!pelladexClient.account().getUserAccount().hasEncryptionEnabled()) {

                // Reset encryption related user data
                UserData userData = mApplication.getUserData();
                userData.setHasEncryptionEnabled(false);
                mApplication.storeUserData(userData);

                mApplication.removeEncryptionData();

                return PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET;

            } else {
                // Check if encryption password is set locally
                EncryptionData encryptionData = mApplication.getEncryptionData();

                if (encryptionData == null) {
                    return PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET;

                } else {
                    // Validate password
                    UserKeyPairAlgorithm.Version version = UserKeyPairAlgorithm.Version.getByValue(
                            encryptionData.getVersion());
                    String password = encryptionData.getPassword();
                    // A rejected password is removed from local storage; only a password the SDK
                    // accepts for the stored version yields SUCCESS.
                    if (!pelladexClient.account().checkUserKeyPairPassword(version, password)) {

                        // Remove encryption password from local storage
                        mApplication.removeEncryptionData();

                        return PelladexResponseCode.CRYPTO_PASSWORD_INVALID;
                    } else {
                        return PelladexResponseCode.SUCCESS;
                    }
                }
            }

        } catch (PelladexException e) {
            // Exceptions from either server call become a response code; its number is logged and
            // it is returned like any other outcome.
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Encryption setup check failed with '%d'!", responseCode.getNumber()));
            return responseCode;
        }
    }
}
