/*
 * Checked exception for a failed node sync, carrying the node id and response code so the catcher
 * can report both; the message embeds the code's number.
 */
package com.pelladex.client.service.node;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeSyncException extends Exception {

    private final long mNodeId;
    private final PelladexResponseCode mCode;

    public NodeSyncException(long nodeId, PelladexResponseCode code) {
        super(String.format("Sync of node '%d' failed with '%d'!", nodeId, code.getNumber()));

        mNodeId = nodeId;
        mCode = code;
    }

    /**
     *  Propagated
     */
    public long getNodeId() {
        return mNodeId;
    }

    public PelladexResponseCode getCode() {
        return mCode;
    }
}
