/*
 * Brings the local favorite flags in line with the server's favorites. refresh first fetches the
 * server's favorite node ids and then reads the locally flagged ids from the node DAO. It clears
 * the flag on ids found only locally and sets it on ids found only on the server. The server query
 * runs before any write, so a failed or interrupted query leaves every local flag unchanged.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeList;

import java.util.ArrayList;
import java.util.List;

public class RefreshFavoritesTask {

    private static final String LOG_TAG = RefreshFavoritesTask.class.getSimpleName();

    private final PelladexApplication mApplication;

    private final NodeDataDao mNodeDao;

    /**
     * Constructs a new instance of the {@code RefreshFavoritesTask}.
     *
     * @param application Application instance
     */
    public RefreshFavoritesTask(PelladexApplication application) {
        mApplication = application;

        mNodeDao = application.getDatabase().nodeDataDao();
    }

    public void refresh() throws InterruptedException, NodeSyncException {
        Log.d(LOG_TAG, "Started favorites refresh.");

        // Get server favorites
        List<Long> serverNodes = getServerFavoriteIds();

        // Get local favorites
        List<Long> localNodes = getLocalFavoriteIds();

        // Sync removed favorites
        List<Long> removedNodes = new ArrayList<>();
        // The difference is computed with List.contains. For example, local [1, 2] and server [2,
        // 3] give removed [1] and added [3], and node 2 is not touched.
        for (Long nodeId : localNodes) {
            if (!serverNodes.contains(nodeId)) {
                removedNodes.add(nodeId);
            }
        }

        updateLocalNodes(removedNodes, false);

        // Sync added favorites
        List<Long> addedNodes = new ArrayList<>();
        for (Long nodeId : serverNodes) {
            if (!localNodes.contains(nodeId)) {
                addedNodes.add(nodeId);
            }
        }

        updateLocalNodes(addedNodes, true);

        Log.d(LOG_TAG, "Finished favorites refresh.");
    }

    private List<Long> getServerFavoriteIds() throws InterruptedException, NodeSyncException {
        List<Long> nodes;

        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Fetch favorites
            NodeList nodeList = pelladexClient.nodes().getFavorites();

            // Get ids
            nodes = new ArrayList<>();
            for (Node item : nodeList.getItems()) {
                nodes.add(item.getId());
            }
        } catch (PelladexNetIOInterruptedException ex) {
            // Interrupted network IO is rethrown as InterruptedException, so callers can tell
            // cancellation apart from a failed sync.
            throw new InterruptedException(ex.getMessage());
        } catch (PelladexException ex) {
            // Cancel favorites sync on any unhandled errors
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(ex);
            Log.e(LOG_TAG, String.format("Query of favorites failed with \'%d\'!", responseCode.getNumber()));
            // 0L is passed as the node id because this failure concerns the favorites query, not a
            // single node.
            throw new NodeSyncException(0L, responseCode);
        }

        return nodes;
    }

    private List<Long> getLocalFavoriteIds() {
        return mNodeDao.getFavoriteNodeIds();
    }

    /**
     * Makes one DAO update per id, all with the same flag. An empty list makes no calls.
     */
    private void updateLocalNodes(List<Long> nodeIds, boolean isFavorite) {
        for (Long nodeId : nodeIds) {
            mNodeDao.updateNodeIsFavorite(nodeId, isFavorite);
        }
    }
}
