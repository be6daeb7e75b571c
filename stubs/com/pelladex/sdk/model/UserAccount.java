/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The signed-in user's account as the simulated server reports it.
 */
package com.pelladex.sdk.model;

import java.util.UUID;

public class UserAccount {

    private final long mId;
    private final String mFirstName;
    private final String mLastName;
    private final String mUsername;
    private final String mEmail;
    private final UUID mAvatarUuid;
    private final boolean mHasEncryptionEnabled;
    private final boolean mNeedsToAcceptEULA;
    private final boolean mNeedsToChangeUserName;
    private final boolean mNeedsToChangePassword;

    public UserAccount(long id, String firstName, String lastName, String username, String email,
                       UUID avatarUuid, boolean hasEncryptionEnabled, boolean needsToAcceptEULA,
                       boolean needsToChangeUserName, boolean needsToChangePassword) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
        mUsername = username;
        mEmail = email;
        mAvatarUuid = avatarUuid;
        mHasEncryptionEnabled = hasEncryptionEnabled;
        mNeedsToAcceptEULA = needsToAcceptEULA;
        mNeedsToChangeUserName = needsToChangeUserName;
        mNeedsToChangePassword = needsToChangePassword;
    }

    public long getId() { return mId; }
    public String getFirstName() { return mFirstName; }
    public String getLastName() { return mLastName; }
    public String getUsername() { return mUsername; }
    public String getEmail() { return mEmail; }
    public UUID getAvatarUuid() { return mAvatarUuid; }
    public boolean hasEncryptionEnabled() { return mHasEncryptionEnabled; }
    public boolean needsToAcceptEULA() { return mNeedsToAcceptEULA; }
    public boolean needsToChangeUserName() { return mNeedsToChangeUserName; }
    public boolean needsToChangePassword() { return mNeedsToChangePassword; }
}
