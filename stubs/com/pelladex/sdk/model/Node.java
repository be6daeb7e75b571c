/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A room, folder or file as the simulated server reports it: a snapshot, filled by the stand-in
 * through the setters.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class Node {

    private Long mId;
    private NodeType mType;
    private String mName;
    private Long mParentId;
    private String mParentPath;
    private Long mSize;
    private Long mBranchVersion;
    private Integer mCntChildren;
    private String mHash;
    private Date mCreatedAt;
    private UserInfo mCreatedBy;
    private Date mUpdatedAt;
    private UserInfo mUpdatedBy;
    private Classification mClassification;
    private Integer mCntComments;
    private Integer mCntUploadShares;
    private Integer mCntDownloadShares;
    private boolean mIsEncrypted;
    private boolean mIsFavorite;
    private NodePermissions mPermissions;

    public Long getId() { return mId; }
    public void setId(Long id) { mId = id; }

    public NodeType getType() { return mType; }
    public void setType(NodeType type) { mType = type; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    /** Null for a room at the top level. */
    public Long getParentId() { return mParentId; }
    public void setParentId(Long parentId) { mParentId = parentId; }

    /** The path of the parent, ending with "/": "/" at the top level, "/Room/Folder/" below. */
    public String getParentPath() { return mParentPath; }
    public void setParentPath(String parentPath) { mParentPath = parentPath; }

    /** Bytes of a file; for a room or folder the bytes of all files below it. */
    public Long getSize() { return mSize; }
    public void setSize(Long size) { mSize = size; }

    /** Raised whenever the node or anything below it changes. */
    public Long getBranchVersion() { return mBranchVersion; }
    public void setBranchVersion(Long branchVersion) { mBranchVersion = branchVersion; }

    /** Number of direct children of a room or folder; null for a file. */
    public Integer getCntChildren() { return mCntChildren; }
    public void setCntChildren(Integer cntChildren) { mCntChildren = cntChildren; }

    /** MD5 of a file's content (hex); null for a room or folder. */
    public String getHash() { return mHash; }
    public void setHash(String hash) { mHash = hash; }

    /** Null: no node of the stand-in expires. */
    public Date getExpireAt() { return null; }

    public Date getCreatedAt() { return mCreatedAt; }
    public void setCreatedAt(Date createdAt) { mCreatedAt = createdAt; }

    public UserInfo getCreatedBy() { return mCreatedBy; }
    public void setCreatedBy(UserInfo createdBy) { mCreatedBy = createdBy; }

    public Date getUpdatedAt() { return mUpdatedAt; }
    public void setUpdatedAt(Date updatedAt) { mUpdatedAt = updatedAt; }

    public UserInfo getUpdatedBy() { return mUpdatedBy; }
    public void setUpdatedBy(UserInfo updatedBy) { mUpdatedBy = updatedBy; }

    /** Set for files only. */
    public Classification getClassification() { return mClassification; }
    public void setClassification(Classification classification) { mClassification = classification; }

    /** Null: no call of the app sets notes on a node. */
    public String getNotes() { return null; }

    /** Comments on the node that are not deleted. */
    public Integer getCntComments() { return mCntComments; }
    public void setCntComments(Integer cntComments) { mCntComments = cntComments; }

    public Integer getCntUploadShares() { return mCntUploadShares; }
    public void setCntUploadShares(Integer cntUploadShares) { mCntUploadShares = cntUploadShares; }

    public Integer getCntDownloadShares() { return mCntDownloadShares; }
    public void setCntDownloadShares(Integer cntDownloadShares) { mCntDownloadShares = cntDownloadShares; }

    public boolean isEncrypted() { return mIsEncrypted; }
    public void setIsEncrypted(boolean isEncrypted) { mIsEncrypted = isEncrypted; }

    public boolean isFavorite() { return mIsFavorite; }
    public void setIsFavorite(boolean isFavorite) { mIsFavorite = isFavorite; }

    public NodePermissions getPermissions() { return mPermissions; }
    public void setPermissions(NodePermissions permissions) { mPermissions = permissions; }

    /** Token for scaled images from a media server. Null: the stand-in has no media server. */
    public String getMediaToken() { return null; }
}
