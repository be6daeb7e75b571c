/*
 * Holds the settings of one upload share, such as its target node, name, notes, dates, access key
 * and upload or quota limits, and carries them across process boundaries as an Android Parcelable.
 * writeToParcel and the private Parcel constructor form a pair that must write and read every
 * field in exactly the same order. Nullable Integer and Long limits travel with a leading presence
 * byte, so null survives the round trip. The public no-arg constructor leaves every field at its
 * declared default.
 */
package com.pelladex.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UploadShareData implements Parcelable {

    private long mId = 0;

    private long mNodeId = 0;

    private String mNodePath;

    private String mName;

    /**
     * Notes and access key default to an empty string, not null.
     */
    private String mNotes = "";

    private Date mCreatedAt = null;

    private Date mExpireAt = null;

    /**
     * Null means no period is set; the parcel marks this with a 0 presence byte.
     */
    private Integer mFilesExpirePeriod = null;

    private String mAccessKey = "";

    private Integer mMaxUploads = null;

    /**
     * A plain int, unlike the maximum, so it is always written without a presence byte.
     */
    private int mCurrentUploads = 0;

    private Long mMaxQuota = null;

    private boolean mIsProtected = false;

    private boolean mIsEncrypted = false;

    public long getId() {
        return mId;
    }

    public void setId(long shareId) {
        mId = shareId;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public void setNodeId(long referencedNodeId) {
        mNodeId = referencedNodeId;
    }

    public String getNodePath() {
        return mNodePath;
    }

    public void setNodePath(String referencedNodePath) {
        mNodePath = referencedNodePath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String shareName) {
        mName = shareName;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Date expireAt) {
        mExpireAt = expireAt;
    }

    public Integer getFilesExpirePeriod() {
        return mFilesExpirePeriod;
    }

    public void setFilesExpirePeriod(Integer filesExpirePeriod) {
        mFilesExpirePeriod = filesExpirePeriod;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(String accessKey) {
        mAccessKey = accessKey;
    }

    public Integer getMaxUploads() {
        return mMaxUploads;
    }

    public void setMaxUploads(Integer maxUploads) {
        mMaxUploads = maxUploads;
    }

    public int getCurrentUploads() {
        return mCurrentUploads;
    }

    /**
     * The Integer argument is auto-unboxed into an int field, so passing null throws a
     * NullPointerException.
     */
    public void setCurrentUploads(Integer currentUploads) {
        mCurrentUploads = currentUploads;
    }

    public Long getMaxQuota() {
        return mMaxQuota;
    }

    public void setMaxQuota(Long maxQuota) {
        mMaxQuota = maxQuota;
    }

    public boolean isProtected() {
        return mIsProtected;
    }

    public void setIsProtected(boolean isProtected) {
        mIsProtected = isProtected;
    }

    public boolean isIsEncrypted() {
        return mIsEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.mIsEncrypted = isEncrypted;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel format; the Parcel constructor reads back in this same
        // order, so adding or moving a field means changing both.
        dest.writeLong(mId);
        dest.writeLong(mNodeId);
        dest.writeString(mNodePath);
        dest.writeString(mName);
        dest.writeString(mNotes);
        // Dates go through writeSerializable, which also accepts null; readSerializable then
        // returns null on the reading side.
        dest.writeSerializable(mCreatedAt);
        dest.writeSerializable(mExpireAt);
        // Presence byte 0 means null with nothing after it; 1 is followed by the int, e.g. a
        // period of 30 is written as byte 1 then int 30.
        if (mFilesExpirePeriod == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mFilesExpirePeriod);
        }
        dest.writeString(mAccessKey);
        if (mMaxUploads == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mMaxUploads);
        }
        dest.writeInt(mCurrentUploads);
        if (mMaxQuota == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mMaxQuota);
        }
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (mIsProtected ? 1 : 0));
        dest.writeByte((byte) (mIsEncrypted ? 1 : 0));
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<UploadShareData> CREATOR =
            new Parcelable.Creator<UploadShareData>() {
                public UploadShareData createFromParcel(Parcel in) {
                    return new UploadShareData(in);
                }

                public UploadShareData[] newArray(int size) {
                    return new UploadShareData[size];
                }
            };

    private UploadShareData(Parcel in) {
        mId = in.readLong();
        mNodeId = in.readLong();
        mNodePath = in.readString();
        mName = in.readString();
        mNotes = in.readString();
        mCreatedAt = (Date) in.readSerializable();
        mExpireAt = (Date) in.readSerializable();
        // Only a flag of exactly 0 restores null; any other byte means an int follows.
        if (in.readByte() == 0) {
            mFilesExpirePeriod = null;
        } else {
            mFilesExpirePeriod = in.readInt();
        }
        mAccessKey = in.readString();
        if (in.readByte() == 0) {
            mMaxUploads = null;
        } else {
            mMaxUploads = in.readInt();
        }
        mCurrentUploads = in.readInt();
        if (in.readByte() == 0) {
            mMaxQuota = null;
        } else {
            mMaxQuota = in.readLong();
        }
        // Any nonzero byte reads back as true.
        mIsProtected = in.readByte() != 0;
        mIsEncrypted = in.readByte() != 0;
    }

    public UploadShareData() {

    }

}
