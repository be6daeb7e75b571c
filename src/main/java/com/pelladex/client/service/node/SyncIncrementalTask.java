/*
 * Updates a room by syncing the room node and its direct children, then re-listing the children of
 * every room or folder whose branch version has risen past the last synced one. getChangedNodes
 * pages through the server search and sorts the hits so that shallower nodes come first. sync then
 * calls syncChildNodes for each hit in that order. A NodeSyncException from any step is logged
 * with the room path and its numeric code and then rethrown. An InterruptedException passes
 * through without being logged.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.filter.BranchVersionFilter;
import com.pelladex.sdk.filter.NodeTypeFilter;
import com.pelladex.sdk.filter.SearchNodesFilters;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeList;
import com.pelladex.sdk.model.NodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Re-lists the room's children, asks the server only for rooms and folders under the room whose
 * branch version changed since the last sync, then re-lists the children of each.
 */
public class SyncIncrementalTask extends SyncTask {

    protected static final String LOG_TAG = SyncIncrementalTask.class.getSimpleName();

    /**
     * Constructs a new instance of the {@code SyncIncrementalTask}.
     *
     * @param application Application instance
     */
    public SyncIncrementalTask(PelladexApplication application) {
        super(application);
    }

    @Override
    public void sync(RoomData room, long changedNodesStartVersion)
            throws InterruptedException, NodeSyncException {
        Log.d(LOG_TAG, String.format("Started incremental sync of '%s%s'.",
                room.getParentPath(), room.getName()));

        try {
            // Sync room node and its children
            syncNode(room.getId());
            // The room's children are re-listed here whatever the later search returns.
            syncChildNodes(room.getId());

            // Sync changed nodes
            List<Node> nodes = getChangedNodes(room.getId(), changedNodesStartVersion);

            Log.d(LOG_TAG, String.format("%d nodes have been changed.", nodes.size()));

            for (Node node : nodes) {
                // When a changed node's listing comes back not found, syncChildNodes deletes that
                // node locally and the loop moves on.
                syncChildNodes(node.getId());
            }
        } catch (NodeSyncException ex) {
            Log.d(LOG_TAG, String.format("Incremental sync of \'%s%s\' failed with \'%d\'!",
                    room.getParentPath(), room.getName(), ex.getCode().getNumber()));

            throw ex;
        }

        Log.d(LOG_TAG, String.format("Finished incremental sync of '%s%s'.",
                room.getParentPath(), room.getName()));
    }

    private List<Node> getChangedNodes(long parentNodeId, long changedNodesStartVersion)
            throws InterruptedException, NodeSyncException {
        List<Node> changedNodes = new ArrayList<>();
        long offset = 0;
        // Pages are requested with NODES_PAGE_SIZE, and the offset advances by the number of items
        // actually returned. For example, a total of 600 gives requests at offsets 0, 250 and 500,
        // and offset 600 then stops the loop.
        long pageSize = NODES_PAGE_SIZE;

        NodeList nodesResultList;
        do {
            nodesResultList = fetchChangedNodes(
                    parentNodeId, changedNodesStartVersion, offset, pageSize);

            // mThread is the thread that constructed the task. Checking its interrupt flag after
            // each page lets a long result set be cancelled between requests.
            if (mThread.isInterrupted()) {
                throw new InterruptedException();
            }

            // A null page means the parent was not found. The loop then ends and returns the nodes
            // gathered so far, which is an empty list if the first page fails.
            if (nodesResultList != null && nodesResultList.getItems() != null) {
                changedNodes.addAll(nodesResultList.getItems());
                offset += nodesResultList.getItems().size();
            }
        } while (nodesResultList != null && offset < nodesResultList.getTotal());

        // Sorting by the number of '/' in the parent path puts shallower nodes first.
        // Collections.sort is stable, so nodes at the same depth keep the server's order.
        sortNodesByLevel(changedNodes);

        return changedNodes;
    }

    private NodeList fetchChangedNodes(
            long parentNodeId, long changedNodesStartVersion, long offset, long pageSize)
            throws InterruptedException, NodeSyncException {
        NodeList nodesResultList;

        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Create search filters
            SearchNodesFilters filters = new SearchNodesFilters();
            // Only rooms and folders are searched, because they are the node types whose children
            // get re-listed.
            filters.addNodeTypeFilter(new NodeTypeFilter.Builder().eq(NodeType.ROOM).or().eq(NodeType.FOLDER).build());
            // ge(start + 1) makes the bound exclusive. For example, with a last synced version of
            // 41, only branch versions 42 and above match.
            filters.addBranchVersionFilter(new BranchVersionFilter.Builder().ge(changedNodesStartVersion + 1).build());

            // Query changed nodes
            nodesResultList = pelladexClient.nodes().searchNodes(
                    parentNodeId, "*", filters, offset, pageSize);
        } catch (PelladexNetIOInterruptedException ex) {
            throw new InterruptedException(ex.getMessage());
        } catch (PelladexException ex) {
            // Parse response code
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(ex);

            // Return null on sync deleted node error to continue sync of deleted node
            if (responseCode == PelladexResponseCode.SERVER_NODE_NOT_FOUND) {
                return null;
            }

            // Cancel sync only on unhandled errors
            Log.e(LOG_TAG, String.format("Query of changed nodes failed with \'%d\'!", responseCode.getNumber()));
            // Every other error cancels the sync, and the exception carries the id of the node
            // whose subtree was searched.
            throw new NodeSyncException(parentNodeId, responseCode);
        }

        return nodesResultList;
    }
}
