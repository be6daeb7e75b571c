package com.pelladex.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Holds the public info of one user. The ids 0, -1 and -2 are the fixed placeholders for the
 * system, a deleted and an external user. Parcelable, so it can be put into a Bundle; the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
public class UserInfoData implements Parcelable, Cloneable {

    private long mId;

    private String mFirstName;

    private String mLastName;

    private String mUsername;

    private String mEMail;

    private String mAvatarUuid;

    /**
     * Status of the avatar image download: 0 = waiting, 1 and 2 = handled.
     */
    private int mAvatarDownloadStatus = 0;


    public UserInfoData() {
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

    public String getAvatarUuid() {
        return mAvatarUuid;
    }

    public void setAvatarUuid(String avatarUuid) {
        mAvatarUuid = avatarUuid;
    }

    public int getAvatarDownloadStatus() {
        return mAvatarDownloadStatus;
    }

    public void setAvatarDownloadStatus(int avatarDownloadStatus) {
        mAvatarDownloadStatus = avatarDownloadStatus;
    }

    /**
     * Returns a shallow copy; all fields are primitives or immutable strings.
     */
    @Override
    public UserInfoData clone() {
        try {
            return (UserInfoData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Compares the user's info only, not the avatar download status. Info that arrives again
     * unchanged from the server therefore counts as equal to the stored entry, so storing it does
     * not reset a finished avatar download.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfoData that = (UserInfoData) o;
        return mId == that.mId
                && Objects.equals(mFirstName, that.mFirstName)
                && Objects.equals(mLastName, that.mLastName)
                && Objects.equals(mUsername, that.mUsername)
                && Objects.equals(mEMail, that.mEMail)
                && Objects.equals(mAvatarUuid, that.mAvatarUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mFirstName, mLastName, mUsername, mEMail, mAvatarUuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mUsername);
        dest.writeString(mEMail);
        dest.writeString(mAvatarUuid);
        dest.writeInt(mAvatarDownloadStatus);
    }

    public static final Parcelable.Creator<UserInfoData> CREATOR =
            new Parcelable.Creator<UserInfoData>() {
                public UserInfoData createFromParcel(Parcel in) {
                    return new UserInfoData(in);
                }

                public UserInfoData[] newArray(int size) {
                    return new UserInfoData[size];
                }
            };

    /**
     * Called only from CREATOR. It mirrors writeToParcel field by field.
     */
    private UserInfoData(Parcel in) {
        mId = in.readLong();
        mFirstName = in.readString();
        mLastName = in.readString();
        mUsername = in.readString();
        mEMail = in.readString();
        mAvatarUuid = in.readString();
        mAvatarDownloadStatus = in.readInt();
    }

}
