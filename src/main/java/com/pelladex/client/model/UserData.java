/*
 * Mutable holder for the signed-in user's profile, filled through setters after the no-argument
 * constructor. Each getter returns exactly what was last set, with no checks.
 */
package com.pelladex.client.model;

/**
 * Holds the signed-in user. Unlike the other single-row records, the id is the user's id on the
 * server.
 */
public class UserData {

    private long mId;

    private String mFirstName;

    private String mLastName;

    private String mUsername;

    private String mEMail;

    /**
     * Starts false, so a user counts as having no encryption until setHasEncryptionEnabled(true)
     * is called.
     */
    private boolean mHasEncryptionEnabled = false;

    private String mAvatarUuid;

    /**
     * Time in milliseconds after which the NPS rating may be shown again.
     */
    private long mNpsNextDisplayAt = 0;


    /**
     * Leaves every string null and the id at 0 until the setters fill them.
     */
    public UserData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getEMail() {
        return mEMail;
    }

    public void setEMail(String eMail) {
        mEMail = eMail;
    }

    public boolean hasEncryptionEnabled() {
        return mHasEncryptionEnabled;
    }

    public void setHasEncryptionEnabled(boolean hasEncryptionEnabled) {
        mHasEncryptionEnabled = hasEncryptionEnabled;
    }

    public String getAvatarUuid() {
        return mAvatarUuid;
    }

    public void setAvatarUuid(String avatarUuid) {
        mAvatarUuid = avatarUuid;
    }

    /**
     * The default 0 lies before any current millisecond time, so the rating is not held back until
     * a later time is set.
     */
    public long getNpsNextDisplayAt() {
        return mNpsNextDisplayAt;
    }

    public void setNpsNextDisplayAt(long npsNextDisplayAt) {
        mNpsNextDisplayAt = npsNextDisplayAt;
    }

}
