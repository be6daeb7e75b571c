/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filters for listing a node's children; a node must pass all of them.
 */
package com.pelladex.sdk.filter;

import com.pelladex.sdk.model.NodeType;

import java.util.ArrayList;
import java.util.List;

public class GetNodesFilters {

    private final List<NodeNameFilter> mNameFilters = new ArrayList<>();
    private final List<NodeTypeFilter> mTypeFilters = new ArrayList<>();

    public GetNodesFilters addNodeNameFilter(NodeNameFilter filter) {
        mNameFilters.add(filter);
        return this;
    }

    public GetNodesFilters addNodeTypeFilter(NodeTypeFilter filter) {
        mTypeFilters.add(filter);
        return this;
    }

    /** Used by the stand-in to apply the filters. */
    public boolean matches(String name, NodeType type) {
        for (NodeNameFilter filter : mNameFilters) {
            if (!filter.matches(name)) {
                return false;
            }
        }
        for (NodeTypeFilter filter : mTypeFilters) {
            if (!filter.matches(type)) {
                return false;
            }
        }
        return true;
    }
}
