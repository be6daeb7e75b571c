/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filter on a node's name: equal to the given name.
 */
package com.pelladex.sdk.filter;

public class NodeNameFilter {

    private final String mName;

    private NodeNameFilter(String name) {
        mName = name;
    }

    /** Used by the stand-in to apply the filter. */
    public boolean matches(String name) {
        return mName.equals(name);
    }

    public static class Builder {
        private String mName;

        public Builder eq(String name) {
            mName = name;
            return this;
        }

        public NodeNameFilter build() {
            if (mName == null) {
                throw new IllegalStateException("No name given.");
            }
            return new NodeNameFilter(mName);
        }
    }
}
