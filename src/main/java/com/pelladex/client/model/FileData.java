package com.pelladex.client.model;

/**
 * Plain holder for one cached file. The id is the id of the node the file belongs to.
 */
public class FileData {

    private long mId;

    private String mPath;

    private String mName;

    private String mExtension;

    /**
     * Server version of the node at the time the file was stored.
     */
    private long mServerVersion = 0;

    private String mHash;


    public FileData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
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

    public long getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(long serverVersion) {
        mServerVersion = serverVersion;
    }

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

}
