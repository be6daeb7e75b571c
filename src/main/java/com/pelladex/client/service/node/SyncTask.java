package com.pelladex.client.service.node;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.client.util.StringUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.filter.GetNodesFilters;
import com.pelladex.sdk.filter.NodeTypeFilter;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeList;
import com.pelladex.sdk.model.NodeType;
import com.pelladex.sdk.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * This class represents a task to sync a room with PELLADEX.
 */
public abstract class SyncTask {

    protected static final String LOG_TAG = SyncTask.class.getSimpleName();

    /**
     * Items requested per page for both child listings and changed-node searches.
     */
    protected static final int NODES_PAGE_SIZE = 250;

    protected PelladexApplication mApplication;

    protected NodeDataDao mNodeDao;

    /**
     * Captured at construction, so the task must be built on the thread that runs sync, or the
     * interrupt checks watch another thread.
     */
    protected Thread mThread;

    /**
     * Constructs a new instance of the {@code SyncTask}.
     *
     * @param application Application instance
     */
    public SyncTask(PelladexApplication application) {
        mApplication = application;

        mNodeDao = application.getDatabase().nodeDataDao();

        mThread = Thread.currentThread();
    }

    /**
     * Fully or incrementally synchronizes all nodes of the given room.
     *
     * @param room Room which should be synced
     * @param changedNodesStartVersion Last synced branch version for incremental sync
     *
     * @throws InterruptedException if the sync task was interrupted
     * @throws NodeSyncException if any node of the tree cannot be synced
     */
    public abstract void sync(RoomData room, long changedNodesStartVersion)
            throws InterruptedException, NodeSyncException;

    /**
     * Returns null when the node no longer exists on the server, after deleting it locally.
     */
    protected NodeData syncNode(long nodeId) throws InterruptedException, NodeSyncException {
        // Get node
        Node node = getNode(nodeId);

        NodeData nodeData;
        if (node != null) {
            // Sync node
            nodeData = updateNode(node);
        } else {
            // Delete node locally
            deleteNode(nodeId);
            nodeData = null;
        }

        return nodeData;
    }

    /**
     * Returns null, after deleting the parent locally, when no page carried an item list, which
     * includes the not-found case. An existing parent without children gives an empty list.
     */
    protected List<NodeData> syncChildNodes(long parentNodeId)
            throws InterruptedException, NodeSyncException {
        // Get all child nodes
        List<Node> nodes = getChildNodes(parentNodeId);

        List<NodeData> nodeData;
        if (nodes != null) {
            // Sync child nodes
            nodeData = updateNodes(parentNodeId, nodes);
        } else {
            // Delete node locally
            deleteNode(parentNodeId);
            nodeData = null;
        }

        return nodeData;
    }

    /**
     * Only SERVER_NODE_NOT_FOUND becomes null. Every other server error aborts the sync with
     * NodeSyncException.
     */
    private Node getNode(long nodeId) throws InterruptedException, NodeSyncException {
        Node node;

        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Fetch updated node from server
            node = pelladexClient.nodes().getNode(nodeId);
        } catch (PelladexNetIOInterruptedException ex) {
            throw new InterruptedException(ex.getMessage());
        } catch (PelladexException ex) {
            // Parse response code
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(ex);

            // Return null on sync deleted node error to continue sync of deleted node
            if (responseCode != PelladexResponseCode.SERVER_NODE_NOT_FOUND) {

                // Cancel sync only on unhandled errors
                Log.e(LOG_TAG, String.format("Node sync of node \'%d\' failed with \'%d\'!", nodeId, responseCode.getNumber()));
                throw new NodeSyncException(nodeId, responseCode);
            }

            node = null;
        }

        return node;
    }

    private List<Node> getChildNodes(long parentNodeId)
            throws InterruptedException, NodeSyncException {
        List<Node> nodes = null;
        long offset = 0;
        long pageSize = NODES_PAGE_SIZE;

        NodeList nodesResultList;
        do {
            nodesResultList = fetchChildNodes(parentNodeId, offset, pageSize);

            if (mThread.isInterrupted()) {
                throw new InterruptedException();
            }

            if (nodesResultList != null && nodesResultList.getItems() != null) {
                // Created lazily so that null still means no page arrived, distinct from an empty
                // folder.
                if (nodes == null) {
                    nodes = new ArrayList<>();
                }
                nodes.addAll(nodesResultList.getItems());
                offset += nodesResultList.getItems().size();
            }
        } while (nodesResultList != null && offset < nodesResultList.getTotal());

        return nodes;
    }

    private NodeList fetchChildNodes(long parentNodeId, long offset, long pageSize)
            throws InterruptedException, NodeSyncException {
        NodeList nodesResultList;

        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Create get filters
            GetNodesFilters filters = new GetNodesFilters();
            // Rooms are not listed as children here; only folders and files are compared and
            // written.
            filters.addNodeTypeFilter(new NodeTypeFilter.Builder().eq(NodeType.FOLDER).or().eq(NodeType.FILE).build());

            // Query child nodes
            nodesResultList = pelladexClient.nodes().getNodes(parentNodeId, filters, offset, pageSize);
        } catch (PelladexNetIOInterruptedException ex) {
            throw new InterruptedException(ex.getMessage());
        } catch (PelladexException ex) {
            // Parse response code
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(ex);

            // Return null on sync deleted node error to continue sync of deleted node
            if (responseCode != PelladexResponseCode.SERVER_NODE_NOT_FOUND) {

                // Cancel sync only on unhandled errors
                Log.e(LOG_TAG, String.format("Sync of node \'%d\' failed with \'%d\'!", parentNodeId, responseCode.getNumber()));
                throw new NodeSyncException(parentNodeId, responseCode);
            }

            nodesResultList = null;
        }

        return nodesResultList;
    }

    /**
     * New nodes start with download, thumbnail and preview status 0. Existing nodes keep their
     * local status values, and only the server fields are replaced.
     */
    private NodeData updateNode(Node node) throws NodeSyncException {
        // Update local user infos
        updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());

        // Fetch local node with its status values
        NodeData localNode = mNodeDao.getNode(node.getId());

        long syncTimestamp = System.currentTimeMillis();

        // Create/update node
        NodeData nodeData;
        try {
            if (localNode == null) {
                // Create node
                nodeData = ModelConverter.toNodeData(node, syncTimestamp, PelladexConstants.DownloadStatus.NONE,
                        PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
                mNodeDao.insert(nodeData);
            } else {
                // Update node
                nodeData = ModelConverter.toNodeData(node, syncTimestamp,
                        localNode.getDownloadStatus(), localNode.getThumbnailStatus(), localNode.getPreviewStatus());
                mNodeDao.update(nodeData);
            }
        } catch (SQLiteConstraintException ex) {
            Log.e(LOG_TAG, String.format("Database update failed at sync of node \'%d\'!", node.getId()), ex);

            // A constraint failure aborts the sync as DATABASE_UNKNOWN_ERROR for this node.
            throw new NodeSyncException(node.getId(), PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
        }

        return nodeData;
    }

    /**
     * Stores user infos, then deletes local children that are missing remotely or unreadable, then
     * inserts or updates every listed readable node. Deletion comes first, so a removed child never
     * survives the upsert step.
     */
    private List<NodeData> updateNodes(long parentNodeId, List<Node> nodes)
            throws NodeSyncException {
        // Update local user infos of all nodes
        for (Node node : nodes) {
            updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());
        }

        // Fetch local child nodes
        List<NodeData> localNodes = mNodeDao.getChildFoldersOrFiles(parentNodeId);

        // Delete all local nodes which have been removed from server
        List<Long> idsToDelete = new ArrayList<>();

        for (NodeData localNode : localNodes) {
            boolean remotelyFound = false;
            for (Node remoteNode : nodes) {
                // Compares by value even if either id is boxed.
                if (!Objects.equals(remoteNode.getId(), localNode.getId())) {
                    continue;
                }

                // Non-room nodes without read permission are deleted locally as well
                if (remoteNode.getType() != NodeType.ROOM) {
                    remotelyFound = remoteNode.getPermissions().getRead();
                } else {
                    // Rooms are always kept regardless of their permissions
                    remotelyFound = true;
                }
                break;
            }

            if (!remotelyFound) {
                idsToDelete.add(localNode.getId());
            }
        }

        // Delete all outdated nodes
        mNodeDao.delete(idsToDelete);

        // Create/update nodes
        List<NodeData> nodeData = new ArrayList<>();

        // One timestamp is shared by all children written from this listing.
        long syncTimestamp = System.currentTimeMillis();

        try {
            for (Node node : nodes) {
                // Non-room nodes without read permission are not stored locally
                if (node.getType() != NodeType.ROOM && !node.getPermissions().getRead()) {
                    continue;
                }

                // Find local node with its status values
                NodeData localNode = findNode(localNodes, node.getId());

                // Insert or update node
                NodeData data;
                if (localNode == null) {
                    // Create node
                    data = ModelConverter.toNodeData(node, syncTimestamp, PelladexConstants.DownloadStatus.NONE,
                            PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
                    mNodeDao.insert(data);
                } else {
                    // Update node
                    data = ModelConverter.toNodeData(node, syncTimestamp,
                            localNode.getDownloadStatus(), localNode.getThumbnailStatus(), localNode.getPreviewStatus());
                    mNodeDao.update(data);
                }

                // Collect synced child nodes
                nodeData.add(data);
            }
        } catch (SQLiteConstraintException ex) {
            Log.e(LOG_TAG, String.format("Database update failed at sync of node \'%d\'!", parentNodeId), ex);

            // The failure is reported against the parent, not the child that failed; children
            // written before it stay written.
            throw new NodeSyncException(parentNodeId, PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
        }

        return nodeData;
    }

    protected void sortNodesByLevel(List<Node> changedNodes) {
        // Depth is the number of '/' in the parent path. Example: "/a/b/" counts 3 and sorts
        // before "/a/b/c/" with 4. Collections.sort is stable, so server order is kept within a
        // depth.
        Collections.sort(changedNodes, (o1, o2) -> {
            int level1 = StringUtils.count(o1.getParentPath(), '/');
            int level2 = StringUtils.count(o2.getParentPath(), '/');

            if (level1 == level2) {
                return 0;
            }

            return level1 < level2 ? -1 : 1;
        });
    }

    private void deleteNode(long nodeId) {
        // Id 0 is never deleted locally.
        if (nodeId != PelladexConstants.NodeIds.ROOT) {
            mNodeDao.delete(nodeId);
        }
    }

    /**
     * Linear scan; null means the node has no local row and will be inserted.
     */
    private static NodeData findNode(List<NodeData> nodes, long id) {
        for (NodeData nodeWithStatus : nodes) {
            if (nodeWithStatus.getId() == id) {
                return nodeWithStatus;
            }
        }

        return null;
    }

    /**
     * Stores both the creator and the updater for every node, even when they are the same user.
     */
    private void updateUserInfo(UserInfo createdBy, UserInfo updatedBy) {
        // Update created user info
        UserInfoData createdData = ModelConverter.toUserInfoData(createdBy);
        mApplication.storeUserInfoData(createdData);

        // Update updated user info
        UserInfoData updatedData = ModelConverter.toUserInfoData(updatedBy);
        mApplication.storeUserInfoData(updatedData);
    }
}
