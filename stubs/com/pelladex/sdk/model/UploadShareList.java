/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The upload shares that matched a filter, and their number.
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class UploadShareList {

    private final List<UploadShare> mItems;
    private final long mTotal;

    public UploadShareList(List<UploadShare> items, long total) {
        mItems = new ArrayList<>(items);
        mTotal = total;
    }

    public List<UploadShare> getItems() { return mItems; }
    public long getTotal() { return mTotal; }
}
