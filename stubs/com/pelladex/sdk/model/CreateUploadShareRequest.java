/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to create an upload share into a room or folder.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class CreateUploadShareRequest {

    private final long mTargetNodeId;
    private final String mName;
    private final boolean mNotifyCreator;
    private final boolean mShowUploadedFiles;
    private final String mNotes;
    private final Date mExpirationDate;
    private final Integer mMaxUploads;
    private final String mAccessPassword;
    private final Integer mFilesExpirationPeriod;
    private final Long mMaxQuota;

    private CreateUploadShareRequest(Builder builder) {
        mTargetNodeId = builder.mTargetNodeId;
        mName = builder.mName;
        mNotifyCreator = builder.mNotifyCreator;
        mShowUploadedFiles = builder.mShowUploadedFiles;
        mNotes = builder.mNotes;
        mExpirationDate = builder.mExpirationDate;
        mMaxUploads = builder.mMaxUploads;
        mAccessPassword = builder.mAccessPassword;
        mFilesExpirationPeriod = builder.mFilesExpirationPeriod;
        mMaxQuota = builder.mMaxQuota;
    }

    public long getTargetNodeId() { return mTargetNodeId; }
    public String getName() { return mName; }
    public boolean getNotifyCreator() { return mNotifyCreator; }
    public boolean getShowUploadedFiles() { return mShowUploadedFiles; }
    public String getNotes() { return mNotes; }
    public Date getExpirationDate() { return mExpirationDate; }
    public Integer getMaxUploads() { return mMaxUploads; }
    public String getAccessPassword() { return mAccessPassword; }
    public Integer getFilesExpirationPeriod() { return mFilesExpirationPeriod; }
    public Long getMaxQuota() { return mMaxQuota; }

    public static class Builder {
        private final long mTargetNodeId;
        private String mName;
        private boolean mNotifyCreator;
        private boolean mShowUploadedFiles;
        private String mNotes;
        private Date mExpirationDate;
        private Integer mMaxUploads;
        private String mAccessPassword;
        private Integer mFilesExpirationPeriod;
        private Long mMaxQuota;

        public Builder(long targetNodeId) {
            mTargetNodeId = targetNodeId;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder notifyCreator(boolean notifyCreator) {
            mNotifyCreator = notifyCreator;
            return this;
        }

        public Builder showUploadedFiles(boolean showUploadedFiles) {
            mShowUploadedFiles = showUploadedFiles;
            return this;
        }

        public Builder notes(String notes) {
            mNotes = notes;
            return this;
        }

        public Builder expirationDate(Date expirationDate) {
            mExpirationDate = expirationDate;
            return this;
        }

        public Builder maxUploads(int maxUploads) {
            mMaxUploads = maxUploads;
            return this;
        }

        public Builder accessPassword(String accessPassword) {
            mAccessPassword = accessPassword;
            return this;
        }

        public Builder filesExpirationPeriod(int filesExpirationPeriod) {
            mFilesExpirationPeriod = filesExpirationPeriod;
            return this;
        }

        public Builder maxQuota(long maxQuota) {
            mMaxQuota = maxQuota;
            return this;
        }

        public CreateUploadShareRequest build() {
            return new CreateUploadShareRequest(this);
        }
    }
}
