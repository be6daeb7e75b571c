/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Filter on a node's branch version: at least the given version.
 */
package com.pelladex.sdk.filter;

public class BranchVersionFilter {

    private final long mMinVersion;

    private BranchVersionFilter(long minVersion) {
        mMinVersion = minVersion;
    }

    /** Used by the stand-in to apply the filter. */
    public boolean matches(long branchVersion) {
        return branchVersion >= mMinVersion;
    }

    public static class Builder {
        private Long mMinVersion;

        public Builder ge(long version) {
            mMinVersion = version;
            return this;
        }

        public BranchVersionFilter build() {
            if (mMinVersion == null) {
                throw new IllegalStateException("No version given.");
            }
            return new BranchVersionFilter(mMinVersion);
        }
    }
}
