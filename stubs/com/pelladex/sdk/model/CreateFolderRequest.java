/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to create a folder inside a room or folder.
 */
package com.pelladex.sdk.model;

public class CreateFolderRequest {

    private final long mParentId;
    private final String mName;

    private CreateFolderRequest(Builder builder) {
        mParentId = builder.mParentId;
        mName = builder.mName;
    }

    public long getParentId() { return mParentId; }
    public String getName() { return mName; }

    public static class Builder {
        private final long mParentId;
        private final String mName;

        public Builder(long parentId, String name) {
            mParentId = parentId;
            mName = name;
        }

        public CreateFolderRequest build() {
            return new CreateFolderRequest(this);
        }
    }
}
