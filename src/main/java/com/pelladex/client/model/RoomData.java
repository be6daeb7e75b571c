/*
 * Represents one room with its name, parent link, client and server version counters and the same
 * set of permission flags as a node. It is a plain mutable holder with setters and getters and no
 * validation, so every field keeps exactly what was last stored. Boxed mParentId can be null,
 * while primitive fields start at 0 or false.
 */
package com.pelladex.client.model;

public class RoomData {

    private long mId;

    private String mName;

    /**
     * Boxed Long, so a room can have a null parent id, unlike a primitive that would default to 0.
     */
    private Long mParentId;

    /**
     * Both version counters start at 0 and are stored separately; nothing here compares them.
     */
    private long mClientVersion = 0;

    private long mServerVersion = 0;

    private String mParentPath;

    /**
     * All permission flags from here down start false, so a new room grants nothing until its
     * setters run.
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
     * Sets nothing, leaving every field at its declared default.
     */
    public RoomData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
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

    public Long getParentId() {
        return mParentId;
    }

    public void setParentId(Long parentId) {
        mParentId = parentId;
    }

    public String getParentPath() {
        return mParentPath;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay unchanged.
     */
    public void setParentPath(String mParentPath) {
        this.mParentPath = mParentPath;
    }

    public boolean isManage() {
        return mManage;
    }

    /**
     * Like every flag setter below, this stores the value with no link to the other flags; setting
     * manage does not turn any other permission on.
     */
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
     * The last permission setter; as with the rest it only overwrites its own field.
     */
    public void setDeleteRecycleBin(boolean deleteRecycleBin) {
        mDeleteRecycleBin = deleteRecycleBin;
    }

}
