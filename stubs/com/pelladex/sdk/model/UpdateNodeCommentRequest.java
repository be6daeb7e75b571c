/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to change the text of a comment.
 */
package com.pelladex.sdk.model;

public class UpdateNodeCommentRequest {

    private final long mCommentId;
    private final String mText;

    private UpdateNodeCommentRequest(Builder builder) {
        mCommentId = builder.mCommentId;
        mText = builder.mText;
    }

    public long getCommentId() { return mCommentId; }
    public String getText() { return mText; }

    public static class Builder {
        private final long mCommentId;
        private final String mText;

        public Builder(long commentId, String text) {
            mCommentId = commentId;
            mText = text;
        }

        public UpdateNodeCommentRequest build() {
            return new UpdateNodeCommentRequest(this);
        }
    }
}
