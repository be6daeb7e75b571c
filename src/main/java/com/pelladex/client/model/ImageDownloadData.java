package com.pelladex.client.model;

/**
 * Plain holder for one image download; the id is the node id. Primitive fields default to 0, while
 * the boxed Long and Integer fields stay null until set.
 */
public class ImageDownloadData {

    private long mId;

    /**
     * Creation time in seconds.
     */
    private long mCreatedAt = 0;

    private int mStatus = 0;

    /**
     * Bytes received so far, stored in the column bytes_read.
     */
    private Long mBytesRead;

    private Long mBytesTotal;

    private Integer mErrorCode;


    public ImageDownloadData() {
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

}
