/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to delete nodes (with everything below them).
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class DeleteNodesRequest {

    private final List<Long> mIds;

    private DeleteNodesRequest(Builder builder) {
        mIds = new ArrayList<>(builder.mIds);
    }

    public List<Long> getIds() { return mIds; }

    public static class Builder {
        private final List<Long> mIds;

        public Builder(List<Long> ids) {
            mIds = ids;
        }

        public DeleteNodesRequest build() {
            return new DeleteNodesRequest(this);
        }
    }
}
