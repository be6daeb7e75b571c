/*
 * Resolves a slash-separated path from the root one segment at a time. For each name it looks up
 * the child under the current parent both locally and on the server. It merges the two as
 * FetchNodeTask does for a single node and descends into the result. It returns the nodes from the
 * first segment to the last, or null as soon as a segment has no server match. FetchException is
 * rethrown as PathFetchException carrying the whole path.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.StringUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.filter.GetNodesFilters;
import com.pelladex.sdk.filter.NodeNameFilter;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches nodes along a specific path from local database and server and merges data.
 */
public class FetchPathTask extends FetchTask {

    private static final String LOG_TAG = FetchPathTask.class.getSimpleName();

    public FetchPathTask(PelladexApplication application) {
        super(application);
    }

    public void fetch(String path) throws InterruptedException, PathFetchException {
        fetchWithResult(path);
    }

    public List<NodeData> fetchWithResult(String path) throws InterruptedException,
            PathFetchException {
        List<NodeData> nodes = new ArrayList<>();
        try {
            // Each segment is looked up under the node resolved for the previous one, starting at
            // the root.
            long parentNodeId = PelladexConstants.NodeIds.ROOT;

            for (String name : getPathParts(path)) {
                // Get local and remote node to name
                NodeData localNode = getLocalNode(parentNodeId, name);
                Node remoteNode = getRemoteNode(parentNodeId, name);

                // Merge data
                NodeData node = null;
                if (localNode == null && remoteNode != null) {
                    //
                    // Node is not available locally, but on server => insert node
                    //
                    node = insertNode(remoteNode.getId(), remoteNode);
                }
                else if (localNode != null && remoteNode != null) {
                    //
                    // Node is available locally and on server => update node
                    //
                    node = updateNode(localNode.getId(), remoteNode);
                }
                else  if (localNode != null && remoteNode == null) {
                    //
                    // Node is available locally, but not on server => delete node
                    //
                    deleteNode(localNode.getId());
                }

                // Stop, if node is not available
                if (node == null) {
                    // Any segment without a server match ends the walk with null, including after
                    // a local delete; rows already written for earlier segments stay in the
                    // database.
                    return null;
                }

                // Set parent node ID for next iteration and add node
                parentNodeId = node.getId();
                nodes.add(node);
            }

            return nodes;
        } catch (FetchException e) {
            throw new PathFetchException(path, e.getCode());
        }
    }

    private NodeData getLocalNode(long parentNodeId, String name) {
        // Check, if node is available with exactly the same name
        NodeData node = mNodeDao.getChildNodeByName(parentNodeId, name);
        if (node != null) {
            return node;
        }

        // Check, if node is available by name and extension
        String[] parts = FileUtils.getNameAndExtension(name);
        // Uses the two parts returned by FileUtils.getNameAndExtension() as separate query
        // columns.
        node = mNodeDao.getChildNodeByNameAndExtension(parentNodeId, parts[0], parts[1]);
        if (node != null) {
            return node;
        }

        return null;
    }

    private Node getRemoteNode(long parentNodeId, String name) throws InterruptedException,
            FetchException {
        try {
            PelladexClient client = mApplication.getPelladexClient();

            GetNodesFilters filters = new GetNodesFilters();
            filters.addNodeNameFilter(new NodeNameFilter.Builder().eq(name).build());

            NodeList nodes = client.nodes().getNodes(parentNodeId, filters);
            // The server filter matches the name exactly; if several children match, only the
            // first is used.
            if (nodes.getItems().size() != 0) {
                return nodes.getItems().get(0);
            }

            return null;
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            // A missing parent on the server is treated like a missing child (null), not as an
            // error.
            if (code != PelladexResponseCode.SERVER_NODE_NOT_FOUND) {
                Log.e(LOG_TAG, String.format("Node fetch of node '%d' failed with '%d'!",
                        parentNodeId, code.getNumber()));
                throw new FetchException(parentNodeId, code);
            }

            return null;
        }
    }

    private static String[] getPathParts(String path) {
        path = StringUtils.trimStart(path, '/');
        path = StringUtils.trimEnd(path, '/');
        // After the outer slashes are trimmed, "/a/b/" splits into ["a", "b"]. An empty path gives
        // one empty segment, and "a//b" keeps an empty middle segment.
        return path.split("\\/");
    }
}
