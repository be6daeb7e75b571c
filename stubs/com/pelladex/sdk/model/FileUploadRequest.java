/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to upload a file into a room or folder.
 */
package com.pelladex.sdk.model;

public class FileUploadRequest {

    private final long mParentId;
    private final String mName;
    private final ResolutionStrategy mResolutionStrategy;

    private FileUploadRequest(Builder builder) {
        mParentId = builder.mParentId;
        mName = builder.mName;
        mResolutionStrategy = builder.mResolutionStrategy;
    }

    public long getParentId() { return mParentId; }
    public String getName() { return mName; }
    public ResolutionStrategy getResolutionStrategy() { return mResolutionStrategy; }

    public static class Builder {
        private final long mParentId;
        private final String mName;
        private ResolutionStrategy mResolutionStrategy = ResolutionStrategy.FAIL;

        public Builder(long parentId, String name) {
            mParentId = parentId;
            mName = name;
        }

        public Builder resolutionStrategy(ResolutionStrategy resolutionStrategy) {
            mResolutionStrategy = resolutionStrategy;
            return this;
        }

        public FileUploadRequest build() {
            return new FileUploadRequest(this);
        }
    }
}
