/*
 * Describes one download share of a node, with its path, name, notes, creation and expiry dates,
 * an access key, a download limit and counters. It is Parcelable, so writeToParcel flattens the
 * fields into a Parcel and the private Parcel constructor, reached through CREATOR, reads them
 * back. Both methods must handle the fields in exactly the same order and with the same encodings,
 * or every later field is misread.
 */
package com.pelladex.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DownloadShareData implements Parcelable {

    private long mId = 0;

    private long mNodeId = 0;

    private String mNodePath;

    private String mName;

    /**
     * Starts as an empty string, unlike path and name, which stay null until set.
     */
    private String mNotes = "";

    private Date mCreatedAt = null;

    private Date mExpireAt = null;

    private String mAccessKey = "";

    /**
     * Null means no limit value is stored; writeToParcel and the Parcel constructor keep that null
     * through a presence byte.
     */
    private Integer mMaxDownloads = null;

    private int mCurrentDownloads = 0;

    private boolean mIsProtected = false;

    private boolean mIsEncrypted = false;

    public long getId() { return mId; }

    public void setId(long id) { mId = id; }

    public long getNodeId() { return mNodeId; }

    public void setNodeId(long id) { mNodeId = id; }

    public String getNodePath() { return mNodePath; }

    public void setNodePath(String nodePath) { mNodePath = nodePath; }

    public String getName() { return mName; }

    public void setName(String name) { mName = name; }

    public String getNotes() { return mNotes; }

    public void setNotes(String notes) { mNotes = notes; }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) { mCreatedAt = createdAt; }

    public Date getExpireAt() { return mExpireAt; }

    public void setExpireAt(Date expireAt) { mExpireAt = expireAt; }

    public String getAccessKey() { return mAccessKey; }

    public void setAccessKey(String key) { mAccessKey = key; }

    public Integer getMaxDownloads() { return mMaxDownloads; }

    public void setMaxDownloads(Integer maxDownloads) { mMaxDownloads = maxDownloads; }

    public int getCurrentDownloads() { return mCurrentDownloads; }

    public void setCurrentDownloads(int curDownloads) { mCurrentDownloads = curDownloads; }

    public boolean isProtected() { return mIsProtected; }

    public void setIsProtected(boolean isProtected) { mIsProtected = isProtected; }

    public boolean isIsEncrypted() { return mIsEncrypted; }

    public void setIsEncrypted(boolean isEncrypted) { mIsEncrypted = isEncrypted; }


    public DownloadShareData() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; reordering either side shifts
     * every later read.
     */
    private DownloadShareData(Parcel in) {
        mId = in.readLong();
        mNodeId = in.readLong();
        mNodePath = in.readString();
        mName = in.readString();
        mNotes = in.readString();
        // Dates travel as Serializable objects, so the value read back must be cast back to Date.
        mCreatedAt = (Date) in.readSerializable();
        mExpireAt = (Date) in.readSerializable();
        mAccessKey = in.readString();
        // A 0 byte means the limit was null and no int follows, so nothing more is read for it.
        if (in.readByte() == 0) {
            mMaxDownloads = null;
        } else {
            mMaxDownloads = in.readInt();
        }
        mCurrentDownloads = in.readInt();
        // Booleans are encoded as bytes; any non-zero byte becomes true.
        mIsProtected = in.readByte() != 0;
        mIsEncrypted = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static field so Android can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<DownloadShareData> CREATOR = new Creator<DownloadShareData>() {
        @Override
        public DownloadShareData createFromParcel(Parcel in) {
            return new DownloadShareData(in);
        }

        @Override
        public DownloadShareData[] newArray(int size) {
            return new DownloadShareData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mId);
        parcel.writeLong(mNodeId);
        parcel.writeString(mNodePath);
        parcel.writeString(mName);
        parcel.writeString(mNotes);
        parcel.writeSerializable(mCreatedAt);
        parcel.writeSerializable(mExpireAt);
        parcel.writeString(mAccessKey);
        // For a limit of 5 this writes byte 1 then int 5; for null it writes only byte 0, matching
        // the branch in the Parcel constructor.
        if (mMaxDownloads == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(mMaxDownloads);
        }
        parcel.writeInt(mCurrentDownloads);
        parcel.writeByte((byte) (mIsProtected ? 1 : 0));
        parcel.writeByte((byte) (mIsEncrypted ? 1 : 0));
    }


}
