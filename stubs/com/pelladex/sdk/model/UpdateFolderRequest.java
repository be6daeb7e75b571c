/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to change a folder (its name).
 */
package com.pelladex.sdk.model;

public class UpdateFolderRequest {

    private final long mId;
    private final String mName;

    private UpdateFolderRequest(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
    }

    public long getId() { return mId; }
    /** Null leaves the name as it is. */
    public String getName() { return mName; }

    public static class Builder {
        private final long mId;
        private String mName;

        public Builder(long id) {
            mId = id;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public UpdateFolderRequest build() {
            return new UpdateFolderRequest(this);
        }
    }
}
