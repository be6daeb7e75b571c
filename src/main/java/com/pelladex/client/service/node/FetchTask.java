/*
 * Abstract base for tasks that copy server nodes into the local node table through the node DAO
 * taken from the application's database. Subclasses write a single node or reconcile every child
 * of a parent node. Each write first stores the creator and updater user info, then converts the
 * node with ModelConverter, stamped with the current time. Rows that already exist keep their
 * download, thumbnail and preview statuses, while new rows start with none. Constraint failures
 * from the DAO are logged and rethrown as FetchException, which carries the node id and
 * DATABASE_UNKNOWN_ERROR.
 */
package com.pelladex.client.service.node;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeType;
import com.pelladex.sdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class FetchTask
{
    private static final String LOG_TAG = FetchTask.class.getSimpleName();

    /**
     * Shared with subclasses so they can reach the application, for example to get the client or
     * store user info.
     */
    protected PelladexApplication mApplication;

    protected NodeDataDao mNodeDao;



    /**
     * The DAO is fetched once here, so the application's database must already be available when a
     * task is built.
     */
    public FetchTask(PelladexApplication application)
    {
        mApplication = application;
        mNodeDao = mApplication.getDatabase().nodeDataDao();
    }

    /**
     * Always inserts a new row, and never looks for an existing one; updateNode is the variant
     * that does both.
     */
    protected NodeData insertNode(long nodeId, Node node) throws FetchException
    {
        // Creator and updater user info are stored before the node row is written.
        updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());

        // A newly seen node has nothing downloaded and no thumbnail or preview yet.
        NodeData nodeData = ModelConverter.toNodeData(node, System.currentTimeMillis(), PelladexConstants.DownloadStatus.NONE,
                PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);

        try
        {
            mNodeDao.insert(nodeData);
        }
        catch (SQLiteConstraintException e)
        {
            Log.e(LOG_TAG, String.format("Database insert failed at node sync of node '%d'!", nodeId));
            // The exception carries the caller's nodeId, not the id read from the node object.
            throw new FetchException(nodeId, PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
        }

        return nodeData;
    }

    /**
     * Looks up the local row by nodeId and inserts the node if no row is found, otherwise
     * overwrites the row; the written row is returned either way.
     */
    protected NodeData updateNode(long nodeId, Node node) throws FetchException
    {
        updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());

        NodeData nodeData = mNodeDao.getNode(nodeId);
        long currentTime = System.currentTimeMillis();

        try
        {
            if (nodeData == null)
            {
                nodeData = ModelConverter.toNodeData(node, currentTime, PelladexConstants.DownloadStatus.NONE,
                        PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
                mNodeDao.insert(nodeData);
            }
            else
            {
                // Carrying the old statuses over keeps local download, thumbnail and preview state
                // when only the server metadata is refreshed.
                nodeData = ModelConverter.toNodeData(node, currentTime,
                                                     nodeData.getDownloadStatus(),
                                                     nodeData.getThumbnailStatus(),
                                                     nodeData.getPreviewStatus());
                mNodeDao.update(nodeData);
            }
        }
        catch (SQLiteConstraintException e)
        {
            Log.e(LOG_TAG, String.format("Database update failed at node sync of node '%d'!", nodeId));
            throw new FetchException(nodeId, PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
        }

        return nodeData;
    }

    /**
     * Reconciles the stored children of parentNodeId with the remote list and returns the rows
     * written, in remote order. Example: local children 1, 2, 3 and remote children 1 (readable),
     * 3 (unreadable file), 4 (readable) delete 2 and 3, update 1, insert 4 and return rows for 1
     * and 4.
     */
    protected List<NodeData> updateNodes(long parentNodeId, List<Node> nodes) throws FetchException
    {
        for (Node node : nodes)
        {
            updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());
        }

        // This snapshot is taken before the deletions and is reused by findNode below.
        List<NodeData> localNodes = mNodeDao.getChildNodes(parentNodeId);
        List<NodeData> synchronizedNodes = new ArrayList<>();

        List<Long> deletedNodesIds = new ArrayList<>();

        // Local nodes which are gone remotely or are no longer readable (rooms excepted) are removed
        for (NodeData localNode : localNodes)
        {
            boolean isSynced = false;
            for (Node remoteNode : nodes)
            {
                if (Objects.equals(remoteNode.getId(), localNode.getId()))
                {
                    // Rooms always count as synced, whatever their read permission; other nodes
                    // count only when the read permission is set.
                    isSynced = (remoteNode.getType() == NodeType.ROOM) || remoteNode.getPermissions().getRead();
                    break;
                }
            }
            if (!isSynced)
            {
                deletedNodesIds.add(localNode.getId());
            }
        }

        // All stale children are removed in one call before any insert or update.
        mNodeDao.delete(deletedNodesIds);

        // One timestamp is shared by every row written in this pass.
        long currentTime = System.currentTimeMillis();

        NodeData nodeData;

        try
        {
            for (Node remoteNode : nodes)
            {
                // Uses the same readability rule as the deletion loop, so every node skipped here
                // is one just deleted or never stored.
                if (remoteNode.getType() != NodeType.ROOM && !remoteNode.getPermissions().getRead())
                {
                    continue;
                }

                // A match in the pre-deletion snapshot still exists in the table, because only
                // unmatched or unreadable children were deleted.
                NodeData localNode = findNode(localNodes, remoteNode.getId());

                if (localNode == null)
                {
                    nodeData = ModelConverter.toNodeData(remoteNode, currentTime, PelladexConstants.DownloadStatus.NONE,
                            PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
                    mNodeDao.insert(nodeData);
                }
                else
                {
                    nodeData = ModelConverter.toNodeData(remoteNode, currentTime,
                                                         localNode.getDownloadStatus(),
                                                         localNode.getThumbnailStatus(),
                                                         localNode.getPreviewStatus());
                    mNodeDao.update(nodeData);
                }
                // Only rows actually written are returned; skipped unreadable nodes are left out.
                synchronizedNodes.add(nodeData);
            }
        }
        catch (SQLiteConstraintException e)
        {
            // The failure is reported against the parent id, since the list being synced belongs
            // to it.
            Log.e(LOG_TAG, String.format("Database insert/update failed at node sync of node '%d'!", parentNodeId), e);
            throw new FetchException(parentNodeId, PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
        }

        return synchronizedNodes;
    }

    protected void deleteNode(long nodeId)
    {
        // The root node row is never deleted through this method.
        if (nodeId == PelladexConstants.NodeIds.ROOT)
        {
            return;
        }

        mNodeDao.delete(nodeId);
    }

    /**
     * Linear scan that returns the first local row with a matching id, or null if there is none.
     */
    private static NodeData findNode(List<NodeData> localNodes, long nodeId)
    {
        for (NodeData localNode : localNodes)
        {
            if (localNode.getId() == nodeId)
            {
                return localNode;
            }
        }
        return null;
    }

    /**
     * Both users are converted and stored separately, even when creator and updater are the same
     * user.
     */
    private void updateUserInfo(UserInfo createdByUserInfo, UserInfo updatedByUserInfo)
    {
        UserInfoData userInfoData = ModelConverter.toUserInfoData(createdByUserInfo);
        mApplication.storeUserInfoData(userInfoData);

        userInfoData = ModelConverter.toUserInfoData(updatedByUserInfo);
        mApplication.storeUserInfoData(userInfoData);
    }
}
