/*
 * Immutable pair of a node id and a display name, both final and set once in the constructor.
 */
package com.pelladex.client.media;

/**
 * One audio file in the player's playlist.
 */
public class PlayListItem {

    private final long mNodeId;
    private final String mName;

    public PlayListItem(long nodeId, String name) {
        mNodeId = nodeId;
        mName = name;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public String getName() {
        return mName;
    }
}
