/*
 * Loads every child of a parent node from the server, page by page. If the parent exists, it
 * reconciles the list into the local database through the inherited updateNodes() and returns the
 * resulting local data. If the server reports the parent not found, it deletes the parent locally
 * and returns null. Interrupted network I/O surfaces as InterruptedException, and other server
 * errors become NodeFetchException carrying the parent id.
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
import com.pelladex.sdk.model.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches child nodes from server, updates local database and returns data.
 */
public class FetchChildNodesTask extends FetchTask {

    private static final String LOG_TAG = FetchChildNodesTask.class.getSimpleName();

    /**
     * Items requested per server call; larger folders take several round trips.
     */
    private static final int NODES_PAGE_SIZE = 250;

    public FetchChildNodesTask(PelladexApplication application) {
        super(application);
    }

    public void fetch(long parentNodeId) throws InterruptedException, NodeFetchException {
        // Same work as fetchWithResult() with the returned list discarded.
        fetchWithResult(parentNodeId);
    }

    public List<NodeData> fetchWithResult(long parentNodeId) throws InterruptedException,
            NodeFetchException {
        try {
            List<NodeData> localNodes;
            List<Node> remoteNodes;

            remoteNodes = getNodes(parentNodeId);

            // Null means "parent not found", unlike an empty list: a parent with no children gives
            // an empty list, and updateNodes() still runs.
            if (remoteNodes != null) {
                localNodes = updateNodes(parentNodeId, remoteNodes);
            }
            else {
                localNodes = null;
                deleteNode(parentNodeId);
            }

            return localNodes;
        } catch (FetchException e) {
            throw new NodeFetchException(parentNodeId, e.getCode());
        }
    }

    /**
     * Pages until the offset reaches the server's total, e.g. total 600 gives pages of 250, 250
     * and 100 and offsets 250, 500, 600. A not-found page stops the loop, so null is returned only
     * if the first page is not found.
     */
    private List<Node> getNodes(long parentNodeId) throws InterruptedException, FetchException {
        List<Node> nodes = null;
        long offset = 0L;

        NodeList nodeList;
        do {
            nodeList = getNodes(parentNodeId, offset, NODES_PAGE_SIZE);

            if (nodeList != null) {
                if (nodes == null) {
                    nodes = new ArrayList<>();
                }

                nodes.addAll(nodeList.getItems());
                // Advances by the items actually received rather than the requested page size.
                offset += nodeList.getItems().size();
            }
        } while (nodeList != null && offset < nodeList.getTotal());

        return nodes;
    }

    private NodeList getNodes(long parentNodeId, long offset, long limit)
            throws InterruptedException, FetchException {
        try {
            return mApplication.getPelladexClient().nodes().getNodes(parentNodeId,
                    offset, limit);
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            // Only "node not found" becomes null, which the caller treats as a deleted parent;
            // every other error aborts the fetch.
            if (code != PelladexResponseCode.SERVER_NODE_NOT_FOUND) {
                Log.e(LOG_TAG, String.format("Nodes fetch of node '%d' failed with '%d'!",
                        parentNodeId, code.getNumber()));
                throw new FetchException(parentNodeId, code);
            }

            return null;
        }
    }
}
