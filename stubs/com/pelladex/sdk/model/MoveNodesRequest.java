/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to move folders and files into a target room or folder.
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class MoveNodesRequest {

    private final long mTargetNodeId;
    private final List<Long> mSourceNodeIds;

    private MoveNodesRequest(Builder builder) {
        mTargetNodeId = builder.mTargetNodeId;
        mSourceNodeIds = new ArrayList<>(builder.mSourceNodeIds);
    }

    public long getTargetNodeId() { return mTargetNodeId; }
    public List<Long> getSourceNodeIds() { return mSourceNodeIds; }

    public static class Builder {
        private final long mTargetNodeId;
        private final List<Long> mSourceNodeIds = new ArrayList<>();

        public Builder(long targetNodeId) {
            mTargetNodeId = targetNodeId;
        }

        public Builder addSourceNode(long nodeId) {
            mSourceNodeIds.add(nodeId);
            return this;
        }

        public MoveNodesRequest build() {
            return new MoveNodesRequest(this);
        }
    }
}
