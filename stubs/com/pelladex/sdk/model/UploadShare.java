/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * An upload share (public link to upload into a room or folder), filled by the stand-in through
 * the setters.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class UploadShare {

    private long mId;
    private long mTargetNodeId;
    private String mTargetNodePath;
    private String mName;
    private String mNotes;
    private Date mCreatedAt;
    private Date mExpireAt;
    private Integer mFilesExpirePeriod;
    private String mAccessKey;
    private Integer mMaxUploads;
    private Integer mCntUploads;
    private Long mMaxQuota;
    private boolean mIsProtected;
    private boolean mIsEncrypted;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public long getTargetNodeId() { return mTargetNodeId; }
    public void setTargetNodeId(long targetNodeId) { mTargetNodeId = targetNodeId; }

    /** Full path of the target room or folder, e.g. "/Room/Inbox". */
    public String getTargetNodePath() { return mTargetNodePath; }
    public void setTargetNodePath(String targetNodePath) { mTargetNodePath = targetNodePath; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getNotes() { return mNotes; }
    public void setNotes(String notes) { mNotes = notes; }

    public Date getCreatedAt() { return mCreatedAt; }
    public void setCreatedAt(Date createdAt) { mCreatedAt = createdAt; }

    public Date getExpireAt() { return mExpireAt; }
    public void setExpireAt(Date expireAt) { mExpireAt = expireAt; }

    /** Days an uploaded file is kept, or null. */
    public Integer getFilesExpirePeriod() { return mFilesExpirePeriod; }
    public void setFilesExpirePeriod(Integer filesExpirePeriod) { mFilesExpirePeriod = filesExpirePeriod; }

    public String getAccessKey() { return mAccessKey; }
    public void setAccessKey(String accessKey) { mAccessKey = accessKey; }

    public Integer getMaxUploads() { return mMaxUploads; }
    public void setMaxUploads(Integer maxUploads) { mMaxUploads = maxUploads; }

    public Integer getCntUploads() { return mCntUploads; }
    public void setCntUploads(Integer cntUploads) { mCntUploads = cntUploads; }

    public Long getMaxQuota() { return mMaxQuota; }
    public void setMaxQuota(Long maxQuota) { mMaxQuota = maxQuota; }

    /** True if the share has an access password. */
    public boolean isProtected() { return mIsProtected; }
    public void setIsProtected(boolean isProtected) { mIsProtected = isProtected; }

    public boolean isEncrypted() { return mIsEncrypted; }
    public void setIsEncrypted(boolean isEncrypted) { mIsEncrypted = isEncrypted; }
}
