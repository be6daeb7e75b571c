package com.pelladex.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One node of a fetched path: only id, type, name and extension. Parcelable, so a list of them can
 * be sent in a broadcast; the Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
public class PathNodeData implements Parcelable {

    private long mId;

    /**
     * Node type as stored in the nodes table: 1 = room, 2 = folder, 3 = file.
     */
    private int mType;

    private String mName;

    private String mExtension;


    public PathNodeData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mType);
        dest.writeString(mName);
        dest.writeString(mExtension);
    }

    public static final Parcelable.Creator<PathNodeData> CREATOR =
            new Parcelable.Creator<PathNodeData>() {
                public PathNodeData createFromParcel(Parcel in) {
                    return new PathNodeData(in);
                }

                public PathNodeData[] newArray(int size) {
                    return new PathNodeData[size];
                }
            };

    /**
     * Called only from CREATOR. It mirrors writeToParcel field by field.
     */
    private PathNodeData(Parcel in) {
        mId = in.readLong();
        mType = in.readInt();
        mName = in.readString();
        mExtension = in.readString();
    }

}
