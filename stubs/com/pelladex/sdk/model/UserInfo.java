/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A user as named on nodes and comments (creator, last changer).
 */
package com.pelladex.sdk.model;

import java.util.UUID;

public class UserInfo {

    public enum UserType {
        INTERNAL,
        EXTERNAL,
        SYSTEM,
        DELETED
    }

    private final Long mId;
    private final UserType mUserType;
    private final String mFirstName;
    private final String mLastName;
    private final String mUsername;
    private final String mEmail;
    private final UUID mAvatarUuid;

    public UserInfo(Long id, UserType userType, String firstName, String lastName,
                    String username, String email, UUID avatarUuid) {
        mId = id;
        mUserType = userType;
        mFirstName = firstName;
        mLastName = lastName;
        mUsername = username;
        mEmail = email;
        mAvatarUuid = avatarUuid;
    }

    public Long getId() { return mId; }
    public UserType getUserType() { return mUserType; }
    public String getFirstName() { return mFirstName; }
    public String getLastName() { return mLastName; }
    public String getUsername() { return mUsername; }
    public String getEmail() { return mEmail; }
    public UUID getAvatarUuid() { return mAvatarUuid; }
}
