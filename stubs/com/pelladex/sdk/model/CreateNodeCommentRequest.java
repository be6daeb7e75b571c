/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to add a comment to a node.
 */
package com.pelladex.sdk.model;

public class CreateNodeCommentRequest {

    private final long mNodeId;
    private final String mText;

    private CreateNodeCommentRequest(Builder builder) {
        mNodeId = builder.mNodeId;
        mText = builder.mText;
    }

    public long getNodeId() { return mNodeId; }
    public String getText() { return mText; }

    public static class Builder {
        private final long mNodeId;
        private final String mText;

        public Builder(long nodeId, String text) {
            mNodeId = nodeId;
            mText = text;
        }

        public CreateNodeCommentRequest build() {
            return new CreateNodeCommentRequest(this);
        }
    }
}
