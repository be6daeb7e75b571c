/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filter on a node's type: one of the given types (eq, or().eq ...).
 */
package com.pelladex.sdk.filter;

import com.pelladex.sdk.model.NodeType;

import java.util.EnumSet;
import java.util.Set;

public class NodeTypeFilter {

    private final Set<NodeType> mTypes;

    private NodeTypeFilter(Set<NodeType> types) {
        mTypes = types;
    }

    /** Used by the stand-in to apply the filter. */
    public boolean matches(NodeType type) {
        return mTypes.contains(type);
    }

    public static class Builder {
        private final Set<NodeType> mTypes = EnumSet.noneOf(NodeType.class);

        public Builder eq(NodeType type) {
            mTypes.add(type);
            return this;
        }

        public Builder or() {
            return this;
        }

        public NodeTypeFilter build() {
            if (mTypes.isEmpty()) {
                throw new IllegalStateException("No type given.");
            }
            return new NodeTypeFilter(EnumSet.copyOf(mTypes));
        }
    }
}
