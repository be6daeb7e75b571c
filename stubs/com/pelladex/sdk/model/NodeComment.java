/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * A comment on a node. A deleted comment stays, marked deleted.
 */
package com.pelladex.sdk.model;

import java.util.Date;

public class NodeComment {

    private final long mId;
    private final String mText;
    private final Date mCreatedAt;
    private final UserInfo mCreatedBy;
    private final Date mUpdatedAt;
    private final UserInfo mUpdatedBy;
    private final boolean mWasChanged;
    private final boolean mWasDeleted;

    public NodeComment(long id, String text, Date createdAt, UserInfo createdBy, Date updatedAt,
                       UserInfo updatedBy, boolean wasChanged, boolean wasDeleted) {
        mId = id;
        mText = text;
        mCreatedAt = createdAt;
        mCreatedBy = createdBy;
        mUpdatedAt = updatedAt;
        mUpdatedBy = updatedBy;
        mWasChanged = wasChanged;
        mWasDeleted = wasDeleted;
    }

    public long getId() { return mId; }
    public String getText() { return mText; }
    public Date getCreatedAt() { return mCreatedAt; }
    public UserInfo getCreatedBy() { return mCreatedBy; }
    public Date getUpdatedAt() { return mUpdatedAt; }
    public UserInfo getUpdatedBy() { return mUpdatedBy; }
    public boolean wasChanged() { return mWasChanged; }
    public boolean wasDeleted() { return mWasDeleted; }
}
