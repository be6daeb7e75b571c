/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filters for listing upload shares; a share must pass all of them.
 */
package com.pelladex.sdk.filter;

import java.util.ArrayList;
import java.util.List;

public class GetUploadSharesFilter {

    private final List<ShareNameFilter> mNameFilters = new ArrayList<>();

    public GetUploadSharesFilter addNameFilter(ShareNameFilter filter) {
        mNameFilters.add(filter);
        return this;
    }

    /** Used by the stand-in to apply the filters. */
    public boolean matches(String shareName) {
        for (ShareNameFilter filter : mNameFilters) {
            if (!filter.matches(shareName)) {
                return false;
            }
        }
        return true;
    }
}
