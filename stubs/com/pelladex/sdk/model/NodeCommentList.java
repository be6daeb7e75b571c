/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * One page of a node's comments and the number of all of them.
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class NodeCommentList {

    private final List<NodeComment> mItems;
    private final long mTotal;

    public NodeCommentList(List<NodeComment> items, long total) {
        mItems = new ArrayList<>(items);
        mTotal = total;
    }

    public List<NodeComment> getItems() { return mItems; }
    public long getTotal() { return mTotal; }
}
