/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * One page of nodes and the number of all that matched.
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class NodeList {

    private final List<Node> mItems;
    private final long mTotal;

    public NodeList(List<Node> items, long total) {
        mItems = new ArrayList<>(items);
        mTotal = total;
    }

    public List<Node> getItems() { return mItems; }
    public long getTotal() { return mTotal; }
}
