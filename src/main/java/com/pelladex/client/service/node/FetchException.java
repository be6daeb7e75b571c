/*
 * Checked exception holding the node id and response code of a failed node fetch; the fetch tasks
 * catch it and rethrow its code as NodeFetchException or PathFetchException.
 */
package com.pelladex.client.service.node;

import com.pelladex.client.service.PelladexResponseCode;

public class FetchException extends Exception {
    private final long mNodeId;
    private final PelladexResponseCode mCode;

    public FetchException(long nodeId, PelladexResponseCode code) {
        super(String.format("Node fetch of node '%d' failed with '%d'!", nodeId, code.getNumber()));
        mNodeId = nodeId;
        mCode = code;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public PelladexResponseCode getCode() {
        return mCode;
    }
}
