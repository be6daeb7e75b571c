/*
 * Represents one node with its hierarchy position, file attributes, version counters, audit
 * fields, optional counts and a set of permission flags. It is a plain mutable holder: every value
 * goes in through a setter and comes out unchanged through its getter. Boxed fields such as
 * mParentId, mExpireAt and the count fields can be null, which lets callers tell a missing value
 * from zero. Primitive fields start at 0 or false.
 */
package com.pelladex.client.model;

public class NodeData {

    private long mId;

    /**
     * Boxed Long, so null can mean no parent id is stored, which a primitive 0 could not express.
     */
    private Long mParentId;

    /**
     * Stored as a raw int; this class defines no meaning for its values.
     */
    private int mType;

    private String mName;

    private String mExtension;

    /**
     * Starts at 0, so a node whose size was never set reports 0 bytes.
     */
    private long mSize = 0;

    /**
     * Client and server versions both start at 0 and are stored independently; nothing here
     * compares them or keeps them in step.
     */
    private long mClientVersion = 0;

    private long mServerVersion = 0;

    /**
     * Null until set, so an unknown child count is distinct from a count of 0.
     */
    private Integer mCountChildren;

    private String mParentPath;

    private String mHash;

    /**
     * Boxed Long; null means no expiry value is stored.
     */
    private Long mExpireAt;

    /**
     * Primitive timestamps and user ids default to 0 when never set.
     */
    private long mCreatedAt;

    private long mCreatedById;

    private long mChangedAt;

    private long mChangedById;

    /**
     * Integer rather than int, so an unset classification stays null.
     */
    private Integer mClassification;

    private String mNotes;

    private boolean mIsEncrypted = false;

    private boolean mIsFavorite = false;

    /**
     * Each share and comment count is boxed and starts null, separate from a real count of 0.
     */
    private Integer mCountComments;

    private Integer mCountDownloadShares;

    private Integer mCountUploadShares;

    /**
     * Every permission flag from here down starts false, so a new node grants nothing until each
     * setter is called.
     */
    private boolean mManage = false;

    private boolean mReadNode = false;

    private boolean mCreateNode = false;

    private boolean mChangeNode = false;

    private boolean mDeleteNode = false;

    private boolean mManageUlShare = false;

    private boolean mManageDlShare = false;

    private boolean mReadRecycleBin = false;

    private boolean mRestoreRecycleBin = false;

    private boolean mDeleteRecycleBin = false;

    /**
     * Download, thumbnail and preview statuses are plain ints starting at 0; this class does not
     * interpret them.
     */
    private int mDownloadStatus = 0;

    private int mThumbnailStatus = 0;

    private int mPreviewStatus = 0;


    public NodeData() {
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

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getClientVersion() {
        return mClientVersion;
    }

    public void setClientVersion(long clientVersion) {
        mClientVersion = clientVersion;
    }

    public long getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(long serverVersion) {
        mServerVersion = serverVersion;
    }

    public Integer getCountChildren() {
        return mCountChildren;
    }

    public void setCountChildren(Integer countChildren) {
        mCountChildren = countChildren;
    }

    public Long getParentId() {
        return mParentId;
    }

    public void setParentId(Long parentId) {
        mParentId = parentId;
    }

    public String getParentPath() {
        return mParentPath;
    }

    public void setParentPath(String parentPath) {
        mParentPath = parentPath;
    }

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    public Long getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Long expireAt) {
        mExpireAt = expireAt;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    public long getCreatedById() {
        return mCreatedById;
    }

    public void setCreatedById(long createdById) {
        mCreatedById = createdById;
    }

    public long getChangedAt() {
        return mChangedAt;
    }

    public void setChangedAt(long changedAt) {
        mChangedAt = changedAt;
    }

    public long getChangedById() {
        return mChangedById;
    }

    public void setChangedById(long changedById) {
        mChangedById = changedById;
    }

    public Integer getClassification() {
        return mClassification;
    }

    public void setClassification(Integer classification) {
        mClassification = classification;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public boolean isEncrypted() {
        return mIsEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        mIsEncrypted = isEncrypted;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public Integer getCountComments() {
        return mCountComments;
    }

    public void setCountComments(Integer countComments) {
        mCountComments = countComments;
    }

    public Integer getCountUploadShares() {
        return mCountUploadShares;
    }

    /**
     * The parameter is named countUploads but is stored as the upload-share count that
     * getCountUploadShares returns.
     */
    public void setCountUploadShares(Integer countUploads) {
        mCountUploadShares = countUploads;
    }

    public Integer getCountDownloadShares() {
        return mCountDownloadShares;
    }

    /**
     * Stores the download-share count read by getCountDownloadShares.
     */
    public void setCountDownloadShares(Integer countDownloads) {
        mCountDownloadShares = countDownloads;
    }

    public boolean isManage() {
        return mManage;
    }

    public void setManage(boolean manage) {
        mManage = manage;
    }

    public boolean isReadNode() {
        return mReadNode;
    }

    public void setReadNode(boolean readNode) {
        mReadNode = readNode;
    }

    public boolean isCreateNode() {
        return mCreateNode;
    }

    public void setCreateNode(boolean createNode) {
        mCreateNode = createNode;
    }

    public boolean isChangeNode() {
        return mChangeNode;
    }

    public void setChangeNode(boolean changeNode) {
        mChangeNode = changeNode;
    }

    public boolean isDeleteNode() {
        return mDeleteNode;
    }

    public void setDeleteNode(boolean deleteNode) {
        mDeleteNode = deleteNode;
    }

    public boolean isManageUlShare() {
        return mManageUlShare;
    }

    public void setManageUlShare(boolean manageUlShare) {
        mManageUlShare = manageUlShare;
    }

    public boolean isManageDlShare() {
        return mManageDlShare;
    }

    public void setManageDlShare(boolean manageDlShare) {
        mManageDlShare = manageDlShare;
    }

    public boolean isReadRecycleBin() {
        return mReadRecycleBin;
    }

    public void setReadRecycleBin(boolean readRecycleBin) {
        mReadRecycleBin = readRecycleBin;
    }

    public boolean isRestoreRecycleBin() {
        return mRestoreRecycleBin;
    }

    public void setRestoreRecycleBin(boolean restoreRecycleBin) {
        mRestoreRecycleBin = restoreRecycleBin;
    }

    public boolean isDeleteRecycleBin() {
        return mDeleteRecycleBin;
    }

    /**
     * Same plain store as the other permission setters, just written on one line.
     */
    public void setDeleteRecycleBin(boolean deleteRecycleBin) { mDeleteRecycleBin = deleteRecycleBin; }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public int getThumbnailStatus() {
        return mThumbnailStatus;
    }

    public void setThumbnailStatus(int thumbnailStatus) {
        mThumbnailStatus = thumbnailStatus;
    }

    public int getPreviewStatus() {
        return mPreviewStatus;
    }

    /**
     * The last status setter; like the others it accepts any int without a range check.
     */
    public void setPreviewStatus(int previewStatus) {
        mPreviewStatus = previewStatus;
    }

}
