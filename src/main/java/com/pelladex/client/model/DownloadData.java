/*
 * Tracks the state of one download: its id, creation time, a pin flag, an integer status and
 * optional progress and error values. Progress and error fields are boxed so null can stand apart
 * from zero.
 */
package com.pelladex.client.model;

public class DownloadData {

    private long mId;

    private long mCreatedAt = 0;

    private boolean mIsPinned = false;

    /**
     * Plain int starting at 0; its codes are not interpreted anywhere in this class.
     */
    private int mStatus = 0;

    /**
     * Boxed Long, so null means no count has been recorded, unlike a real read count of 0.
     */
    private Long mBytesRead;

    private Long mBytesTotal;

    private Integer mErrorCode;


    public DownloadData() {
    }


    // GETTER / SETTER
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Long getBytesRead() {
        return mBytesRead;
    }

    public void setBytesRead(Long bytesRead) {
        mBytesRead = bytesRead;
    }

    public Long getBytesTotal() {
        return mBytesTotal;
    }

    public void setBytesTotal(Long bytesTotal) {
        mBytesTotal = bytesTotal;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(Integer errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isPinned() {
        return mIsPinned;
    }

    /**
     * Writes the flag that isPinned returns; it is false until this is called.
     */
    public void setIsPinned(boolean isPinned) {
        mIsPinned = isPinned;
    }
}
