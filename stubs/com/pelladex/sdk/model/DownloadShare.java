/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A download share (public link to a node), filled by the stand-in through the setters.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class DownloadShare {

    private long mId;
    private long mNodeId;
    private String mNodePath;
    private String mName;
    private String mNotes;
    private Date mCreatedAt;
    private Date mExpireAt;
    private String mAccessKey;
    private Integer mMaxDownloads;
    private int mCntDownloads;
    private boolean mIsProtected;
    private boolean mIsEncrypted;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public long getNodeId() { return mNodeId; }
    public void setNodeId(long nodeId) { mNodeId = nodeId; }

    /** Full path of the shared node, e.g. "/Room/report.pdf". */
    public String getNodePath() { return mNodePath; }
    public void setNodePath(String nodePath) { mNodePath = nodePath; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getNotes() { return mNotes; }
    public void setNotes(String notes) { mNotes = notes; }

    public Date getCreatedAt() { return mCreatedAt; }
    public void setCreatedAt(Date createdAt) { mCreatedAt = createdAt; }

    public Date getExpireAt() { return mExpireAt; }
    public void setExpireAt(Date expireAt) { mExpireAt = expireAt; }

    public String getAccessKey() { return mAccessKey; }
    public void setAccessKey(String accessKey) { mAccessKey = accessKey; }

    public Integer getMaxDownloads() { return mMaxDownloads; }
    public void setMaxDownloads(Integer maxDownloads) { mMaxDownloads = maxDownloads; }

    public int getCntDownloads() { return mCntDownloads; }
    public void setCntDownloads(int cntDownloads) { mCntDownloads = cntDownloads; }

    /** True if the share has an access or encryption password. */
    public boolean isProtected() { return mIsProtected; }
    public void setIsProtected(boolean isProtected) { mIsProtected = isProtected; }

    public boolean isEncrypted() { return mIsEncrypted; }
    public void setIsEncrypted(boolean isEncrypted) { mIsEncrypted = isEncrypted; }
}
