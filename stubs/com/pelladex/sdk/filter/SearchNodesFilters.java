/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filters for a node search; a node must pass all of them.
 */
package com.pelladex.sdk.filter;

import com.pelladex.sdk.model.NodeType;

import java.util.ArrayList;
import java.util.List;

public class SearchNodesFilters {

    private final List<NodeTypeFilter> mTypeFilters = new ArrayList<>();
    private final List<BranchVersionFilter> mBranchVersionFilters = new ArrayList<>();

    public SearchNodesFilters addNodeTypeFilter(NodeTypeFilter filter) {
        mTypeFilters.add(filter);
        return this;
    }

    public SearchNodesFilters addBranchVersionFilter(BranchVersionFilter filter) {
        mBranchVersionFilters.add(filter);
        return this;
    }

    /** Used by the stand-in to apply the filters. */
    public boolean matches(NodeType type, long branchVersion) {
        for (NodeTypeFilter filter : mTypeFilters) {
            if (!filter.matches(type)) {
                return false;
            }
        }
        for (BranchVersionFilter filter : mBranchVersionFilters) {
            if (!filter.matches(branchVersion)) {
                return false;
            }
        }
        return true;
    }
}
