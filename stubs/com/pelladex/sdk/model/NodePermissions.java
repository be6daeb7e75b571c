/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The rights the user has on a node.
 */
package com.pelladex.sdk.model;

public class NodePermissions {

    private final boolean mManage;
    private final boolean mRead;
    private final boolean mCreate;
    private final boolean mChange;
    private final boolean mDelete;
    private final boolean mManageDownloadShare;
    private final boolean mManageUploadShare;
    private final boolean mReadRecycleBin;
    private final boolean mRestoreRecycleBin;
    private final boolean mDeleteRecycleBin;

    public NodePermissions(boolean manage, boolean read, boolean create, boolean change,
                           boolean delete, boolean manageDownloadShare, boolean manageUploadShare,
                           boolean readRecycleBin, boolean restoreRecycleBin,
                           boolean deleteRecycleBin) {
        mManage = manage;
        mRead = read;
        mCreate = create;
        mChange = change;
        mDelete = delete;
        mManageDownloadShare = manageDownloadShare;
        mManageUploadShare = manageUploadShare;
        mReadRecycleBin = readRecycleBin;
        mRestoreRecycleBin = restoreRecycleBin;
        mDeleteRecycleBin = deleteRecycleBin;
    }

    public boolean getManage() { return mManage; }
    public boolean getRead() { return mRead; }
    public boolean getCreate() { return mCreate; }
    public boolean getChange() { return mChange; }
    public boolean getDelete() { return mDelete; }
    public boolean getManageDownloadShare() { return mManageDownloadShare; }
    public boolean getManageUploadShare() { return mManageUploadShare; }
    public boolean getReadRecycleBin() { return mReadRecycleBin; }
    public boolean getRestoreRecycleBin() { return mRestoreRecycleBin; }
    public boolean getDeleteRecycleBin() { return mDeleteRecycleBin; }
}
