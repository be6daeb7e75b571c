/*
 * Reconciles one node between server and local database. fetchWithResult() reads the local row and
 * then queries the server, and depending on which of the two exist it inserts, updates or deletes
 * the local row. It returns the resulting node data, or null when the node is gone from the
 * server. Server errors other than "not found" become NodeFetchException, and interrupted network
 * I/O becomes InterruptedException.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.Node;

/**
 * Fetches a single node from local database or server and returns data.
 */
public class FetchNodeTask extends FetchTask {

    private static final String LOG_TAG = FetchNodeTask.class.getSimpleName();

    public FetchNodeTask(PelladexApplication application) {
        super(application);
    }

    public void fetch(long nodeId) throws InterruptedException, NodeFetchException {
        // Same reconciliation as fetchWithResult() with the returned node discarded.
        fetchWithResult(nodeId);
    }

    public NodeData fetchWithResult(long nodeId) throws InterruptedException, NodeFetchException {
        try {
            NodeData localNode = getLocalNode(nodeId);
            Node remoteNode = getRemoteNode(nodeId);

            // Stays null both in the delete branch and when the node exists nowhere, in which case
            // nothing is changed.
            NodeData node = null;
            if (localNode == null && remoteNode != null) {
                //
                // Node is not available locally, but on server => insert node
                //
                node = insertNode(nodeId, remoteNode);
            }
            else if (localNode != null && remoteNode != null) {
                //
                // Node is available locally and on server => update node
                //
                node = updateNode(nodeId, remoteNode);
            }
            else if (localNode != null && remoteNode == null) {
                //
                // Node is available locally, but not on server => delete node
                //
                deleteNode(nodeId);
            }

            return node;
        } catch (FetchException e) {
            throw new NodeFetchException(nodeId, e.getCode());
        }
    }

    private NodeData getLocalNode(long nodeId) {
        return mNodeDao.getNode(nodeId);
    }

    private Node getRemoteNode(long nodeId) throws InterruptedException, FetchException {
        try {
            return mApplication.getPelladexClient().nodes().getNode(nodeId);
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            // "Not found" yields null, which drives the delete branch in fetchWithResult().
            if (code != PelladexResponseCode.SERVER_NODE_NOT_FOUND) {
                Log.e(LOG_TAG, String.format("Node fetch of node '%d' failed with '%d'!",
                        nodeId, code.getNumber()));
                throw new FetchException(nodeId, code);
            }

            return null;
        }
    }
}
