/*
 * Refreshes the locally stored user data from the server account in one background pass. It
 * fetches the account and returns early with a precondition code if the user must still accept the
 * EULA, change the user name or change the password. It then removes stored encryption data that
 * no longer validates and makes sure the avatar file exists. It also ensures the NPS next-display
 * profile attribute is set before storing a rebuilt UserData. A PelladexException at any step
 * becomes the response code, and onPostExecute passes success or that code to the callback if one
 * is set.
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
import com.pelladex.client.util.FileUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.UserAccount;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FetchUserDataTask extends UserAccountTask<Void, Void, PelladexResponse> {
    private static final String LOG_TAG = FetchUserDataTask.class.getSimpleName();

    public FetchUserDataTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(Void... params) {
        try {
            Log.d(LOG_TAG, "Fetching user data ...");

            // Get stored user data
            UserData userData = mApplication.getUserData();

            // Get user account
            UserAccount userAccount = getUserAccount();

            // Check if user still needs to accept EULA
            if (userAccount.needsToAcceptEULA()) {
                return new PelladexResponse(PelladexResponseCode.PRECONDITION_MUST_ACCEPT_EULA);
            }

            // Check if user still needs to change user name
            if (userAccount.needsToChangeUserName()) {
                return new PelladexResponse(PelladexResponseCode.PRECONDITION_MUST_CHANGE_USER_NAME);
            }

            // Check if user still needs to change password
            if (userAccount.needsToChangePassword()) {
                return new PelladexResponse(PelladexResponseCode.PRECONDITION_MUST_CHANGE_PASSWORD);
            }

            // Check if stored encryption data is still valid
            EncryptionData encryptionData = mApplication.getEncryptionData();
            if (encryptionData != null) {
                // Stored data is removed both when encryption is off for the account and when the
                // password no longer matches; if encryption is off, the && skips the server check.
                boolean isEncryptionDataValid = userAccount.hasEncryptionEnabled()
                        && checkIsEncryptionPasswordValid(encryptionData);
                if (!isEncryptionDataValid) {
                    mApplication.removeEncryptionData();
                }
            }

            // Download user avatar if it is not stored yet
            getUserAvatar(userAccount.getId(), userAccount.getAvatarUuid());

            // Get/Set user profile attribute
            Long npsUserProfileAttribute = getNpsUserProfileAttribute();
            if (npsUserProfileAttribute == null) {
                // When the server attribute is missing or not a number, the old local value is
                // reused; on a first fetch it is two weeks from now: 2 * 7 * 24 * 60 * 60 * 1000 =
                // 1209600000 ms. The chosen value is then written back to the server.
                npsUserProfileAttribute = userData != null
                        ? userData.getNpsNextDisplayAt()
                        : System.currentTimeMillis() + 2L * 7 * 24 * 60 * 60 * 1000;
                setNpsUserProfileAttribute(npsUserProfileAttribute);
            }

            // Update stored user data
            UserData updatedUserData = ModelConverter.toUserData(userAccount.getId(),
                    userAccount.getFirstName(), userAccount.getLastName(), userAccount.getUsername(),
                    userAccount.getEmail(), userAccount.hasEncryptionEnabled(),
                    userAccount.getAvatarUuid().toString(), npsUserProfileAttribute);
            mApplication.storeUserData(updatedUserData);

            Log.d(LOG_TAG, "User data fetch was successful.");

            // Send success response
            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            // Convert error codes
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "User data fetch failed: Error " + responseCode.name() + ".");

            return new PelladexResponse(responseCode);
        }
    }

    private UserAccount getUserAccount() throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        return pelladexClient.account().getUserAccount();
    }

    private boolean checkIsEncryptionPasswordValid(EncryptionData encryptionData)
            throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();

        // Get version code type
        UserKeyPairAlgorithm.Version version = UserKeyPairAlgorithm.Version.getByValue(encryptionData.getVersion());

        // Get password
        String password = encryptionData.getPassword();

        // Validate password
        return pelladexClient.account().checkUserKeyPairPassword(version, password);
    }

    /**
     * Writes the avatar to avatars/<uuid> only when that file is missing; an existing file means
     * no request is made.
     */
    private void getUserAvatar(long userId, UUID avatarUuid) throws PelladexException {
        File avatarDir = new File(mApplication.getFilesDir().getAbsolutePath()
                + "/avatars");
        File avatarFile = new File(avatarDir, avatarUuid.toString());
        if (avatarFile.exists()) {
            // Stop if avatar image is already available
            return;
        }

        PelladexClient pelladexClient = mApplication.getPelladexClient();
        byte[] avatarImage = pelladexClient.users().getUserAvatar(userId, avatarUuid);
        try {
            FileUtils.write(avatarFile, avatarImage);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not write user avatar image!");
        }
    }

    private Long getNpsUserProfileAttribute() throws PelladexException {
        PelladexClient pelladexClient = mApplication.getPelladexClient();
        String stringValue = pelladexClient.account().getUserProfileAttribute("pelladex_nps_nextdisplay");
        try {
            // Return user profile attribute in milliseconds
            return Long.parseLong(stringValue) * 1000;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void setNpsUserProfileAttribute(Long value) throws PelladexException {
        // Convert user profile attribute from milliseconds
        if (value != null) {
            // Integer division drops sub-second precision, for example 1209600999 ms becomes
            // 1209600 s.
            value = value / 1000;
        }

        PelladexClient pelladexClient = mApplication.getPelladexClient();
        pelladexClient.account().setUserProfileAttribute("pelladex_nps_nextdisplay",
                value != null ? Long.toString(value) : null);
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
