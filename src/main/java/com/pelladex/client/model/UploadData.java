/*
 * Holds the mutable state of one upload: its id, batch and parent ids, file URI, name,
 * classification, status, optional byte counts and an optional error code. Fields are only read
 * and written through the plain getters and setters.
 */
package com.pelladex.client.model;

public class UploadData {

    private long mId;

    private long mBatchId;

    private long mParentId;

    private String mFileUri;

    private String mName;

    private int mClassification;

    /**
     * Status starts at 0 until setStatus is called.
     */
    private int mStatus = 0;

    /**
     * The sent and total byte counts are boxed and start as null, which a caller can tell apart
     * from a real count of 0.
     */
    private Long mBytesSend;

    private Long mBytesTotal;

    /**
     * Null until setErrorCode is called with a value.
     */
    private Integer mErrorCode;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getBatchId() {
        return mBatchId;
    }

    public void setBatchId(long batchId) {
        mBatchId = batchId;
    }

    public long getParentId() {
        return mParentId;
    }

    public void setParentId(long parentId) {
        mParentId = parentId;
    }

    public String getFileUri() {
        return mFileUri;
    }

    public void setFileUri(String fileUri) {
        mFileUri = fileUri;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getClassification() {
        return mClassification;
    }

    public void setClassification(int classification) {
        mClassification = classification;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Long getBytesSend() {
        return mBytesSend;
    }

    public void setBytesSend(Long bytesSend) {
        mBytesSend = bytesSend;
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
