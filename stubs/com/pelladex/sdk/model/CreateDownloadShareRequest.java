/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to create a download share of a node.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class CreateDownloadShareRequest {

    private final long mNodeId;
    private final boolean mNotifyCreator;
    private final boolean mShowCreatorName;
    private final String mNotes;
    private final Date mExpirationDate;
    private final Integer mMaxDownloads;
    private final String mEncryptionPassword;
    private final String mAccessPassword;

    private CreateDownloadShareRequest(Builder builder) {
        mNodeId = builder.mNodeId;
        mNotifyCreator = builder.mNotifyCreator;
        mShowCreatorName = builder.mShowCreatorName;
        mNotes = builder.mNotes;
        mExpirationDate = builder.mExpirationDate;
        mMaxDownloads = builder.mMaxDownloads;
        mEncryptionPassword = builder.mEncryptionPassword;
        mAccessPassword = builder.mAccessPassword;
    }

    public long getNodeId() { return mNodeId; }
    public boolean getNotifyCreator() { return mNotifyCreator; }
    public boolean getShowCreatorName() { return mShowCreatorName; }
    public String getNotes() { return mNotes; }
    public Date getExpirationDate() { return mExpirationDate; }
    public Integer getMaxDownloads() { return mMaxDownloads; }
    public String getEncryptionPassword() { return mEncryptionPassword; }
    public String getAccessPassword() { return mAccessPassword; }

    public static class Builder {
        private final long mNodeId;
        private boolean mNotifyCreator;
        private boolean mShowCreatorName;
        private String mNotes;
        private Date mExpirationDate;
        private Integer mMaxDownloads;
        private String mEncryptionPassword;
        private String mAccessPassword;

        public Builder(long nodeId) {
            mNodeId = nodeId;
        }

        public Builder notifyCreator(boolean notifyCreator) {
            mNotifyCreator = notifyCreator;
            return this;
        }

        public Builder showCreatorName(boolean showCreatorName) {
            mShowCreatorName = showCreatorName;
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

        public Builder maxDownloads(int maxDownloads) {
            mMaxDownloads = maxDownloads;
            return this;
        }

        public Builder encryptionPassword(String encryptionPassword) {
            mEncryptionPassword = encryptionPassword;
            return this;
        }

        public Builder accessPassword(String accessPassword) {
            mAccessPassword = accessPassword;
            return this;
        }

        public CreateDownloadShareRequest build() {
            return new CreateDownloadShareRequest(this);
        }
    }
}
