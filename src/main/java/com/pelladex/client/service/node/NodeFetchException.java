/*
 * Checked exception holding the id of a node whose fetch failed and the response code explaining
 * the failure.
 */
package com.pelladex.client.service.node;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeFetchException extends Exception
{
    private final long mNodeId;

    private final PelladexResponseCode mCode;


    public NodeFetchException(long nodeId, PelladexResponseCode code)
    {
        // The code must be non-null, because its number is formatted into the message.
        super(String.format("Fetch of node '%d' failed with '%d'!", nodeId, code.getNumber()));

        mNodeId = nodeId;
        mCode = code;
    }

    public long getNodeId()
    {
        return mNodeId;
    }

    public PelladexResponseCode getCode()
    {
        return mCode;
    }
}
