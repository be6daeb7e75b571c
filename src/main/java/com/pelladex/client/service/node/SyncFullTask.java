/*
 * Walks a room's whole tree breadth-first: it re-reads the room node, then re-lists the children
 * of the room and of every folder below it. A FIFO queue of node ids drives the walk. Each polled
 * id goes to syncChildNodes, and the folder children it returns are queued for later passes. Any
 * NodeSyncException is logged with the room path and code and then rethrown, which ends the walk.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.RoomData;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SyncFullTask extends SyncTask {

    protected static final String LOG_TAG = SyncFullTask.class.getSimpleName();

    /**
     * Constructs a new instance of the {@code SyncFullTask}.
     *
     * @param application Application instance
     */
    public SyncFullTask(PelladexApplication application) {
        super(application);
    }

    @Override
    public void sync(RoomData room, long changedNodesStartVersion)
            throws InterruptedException, NodeSyncException {
        Log.d(LOG_TAG, String.format("Started full sync of '%s%s'.",
                room.getParentPath(), room.getName()));

        try {
            // Sync room node
            syncNode(room.getId());

            // Initialize remaining nodes for full sync
            Queue<Long> remainingNodes = new LinkedList<>();
            // The room id itself is queued so that the first pass lists the room's direct
            // children.
            remainingNodes.add(room.getId());

            // Sync child nodes
            while (!remainingNodes.isEmpty()) {
                Long nodeId = remainingNodes.poll();
                List<NodeData> children = syncChildNodes(nodeId);
                addNodes(remainingNodes, children);
            }
        } catch (NodeSyncException ex) {
            Log.d(LOG_TAG, String.format("Full sync of \'%s%s\' failed with \'%d\'!",
                    room.getParentPath(), room.getName(), ex.getCode().getNumber()));

            throw ex;
        }

        Log.d(LOG_TAG, String.format("Finished full sync of '%s%s'.",
                room.getParentPath(), room.getName()));
    }

    private void addNodes(Queue<Long> remainingNodes, List<NodeData> nodes) {
        // syncChildNodes returns null when the parent is not found on the server, after deleting
        // it locally, so nothing below it is queued.
        if (nodes == null) {
            // Node was deleted in the meantime
            return;
        }

        for (NodeData node : nodes) {
            // Only folders have children to sync
            if (node.getType() == PelladexConstants.NodeTypes.FOLDER) {
                remainingNodes.add(node.getId());
            }
        }
    }
}
