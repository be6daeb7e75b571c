/*
 * Holds one comment attached to a node: the node id, the text, creation and change times with the
 * user ids behind them, and two flags marking the comment as changed or deleted. All fields are
 * set and read directly, with no checks.
 */
package com.pelladex.client.model;

public class NodeCommentData {

    private long mId;

    private long mNodeId;

    private String mText;

    /**
     * Plain long with no initializer, so an unfilled comment reports 0, not null.
     */
    private long mCreatedAt;

    private long mCreatedById;

    private long mChangedAt;

    private long mChangedById;

    /**
     * Both flags start false; only their setters change them.
     */
    private boolean mWasChanged = false;

    private boolean mWasDeleted = false;


    public NodeCommentData() {
    }


    // GETTER / SETTER
    public long getId() { return mId; }

    public void setId(long id) {
        mId = id;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public void setNodeId(long nodeId) {
        mNodeId = nodeId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    public long getCreatedById() {
        return mCreatedById;
    }

    public void setCreatedById(long createdById) {
        mCreatedById = createdById;
    }

    public long getChangedAt() {
        return mChangedAt;
    }

    public void setChangedAt(long changedAt) {
        mChangedAt = changedAt;
    }

    public long getChangedById() {
        return mChangedById;
    }

    public void setChangedById(long changedById) {
        mChangedById = changedById;
    }

    /**
     * Returns the flag stored by setWasChanged; nothing in this class sets it when the text or
     * change time is updated.
     */
    public boolean wasChanged() {
        return mWasChanged;
    }

    public void setWasChanged(boolean wasChanged) {
        mWasChanged = wasChanged;
    }

    public boolean wasDeleted() {
        return mWasDeleted;
    }

    public void setWasDeleted(boolean wasDeleted) {
        mWasDeleted = wasDeleted;
    }

}
