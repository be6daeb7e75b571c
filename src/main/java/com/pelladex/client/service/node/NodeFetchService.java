/*
 * Downloads a node or the children of a node in the background, one request per intent, and
 * reports the outcome by broadcast. onHandleIntent checks the action and the NODE_ID extra, then
 * hands off to fetchNode or fetchChildren. Those build FetchNodeTask and FetchChildNodesTask
 * objects from the application and walk the tree depth-first by recursion. fetchChildren can also
 * start ThumbnailService for each parent whose children it loaded. A finished fetch sends
 * EVENT_SUCCESS with the requested id; a NodeFetchException sends EVENT_ERROR with the id and code
 * carried by the exception.
 */
package com.pelladex.client.service.node;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.ThumbnailService;

import java.util.List;

/**
 * IntentService queues intents and handles them one at a time on a single worker thread, so
 * fetches started through this service never overlap.
 */
public class NodeFetchService extends IntentService {
    /**
     * Broadcast action names; NodeFetchServiceAdapter builds its IntentFilter from exactly these
     * two strings.
     */
    public static final String EVENT_SUCCESS = "com.pelladex.event.NODE_FETCH_SUCCESS";
    public static final String EVENT_ERROR = "com.pelladex.event.NODE_FETCH_ERROR";

    public static final String ACTION_FETCH_NODE = "com.pelladex.action.FETCH_NODE";
    public static final String ACTION_FETCH_CHILDREN = "com.pelladex.action.FETCH_CHILDREN";

    /**
     * EXTRA_NODE_ID is read from the request and written again on both result broadcasts.
     */
    public static final String EXTRA_NODE_ID = "NODE_ID";
    public static final String EXTRA_RECURSIVE = "RECURSIVE";
    public static final String EXTRA_CREATE_THUMBNAILS = "CREATE_THUMBNAILS";

    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    private static final String LOG_TAG = NodeFetchService.class.getSimpleName();

    /**
     * Set in onCreate, which runs before any onHandleIntent call, and handed to every task created
     * below.
     */
    private PelladexApplication mApplication;

    public NodeFetchService() {
        super(NodeFetchService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            // A missing action or node id is a caller error and throws instead of sending an error
            // broadcast.
            throw new IllegalStateException("Action missing!");
        }

        if (!intent.hasExtra(EXTRA_NODE_ID)) {
            throw new IllegalStateException("Extra 'node_id' must be provided!");
        }
        // The default 0 is never returned here, because the presence check above already passed.
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);

        // Both flags default to false when the extras are absent.
        boolean recursive = intent.getBooleanExtra(EXTRA_RECURSIVE, false);
        boolean createThumbnails = intent.getBooleanExtra(EXTRA_CREATE_THUMBNAILS, false);

        try {
            switch (action) {
                case ACTION_FETCH_NODE: {
                    Log.d(LOG_TAG, String.format("Started node fetch for '%d'.", nodeId));
                    fetchNode(nodeId, recursive, createThumbnails);
                    Log.d(LOG_TAG, String.format("Completed node fetch for '%d'.", nodeId));
                    // Success carries the requested id and is sent only after the whole recursive
                    // walk has returned.
                    sendSuccessBroadcast(nodeId);
                    break;
                }
                case ACTION_FETCH_CHILDREN: {
                    Log.d(LOG_TAG, String.format("Started child nodes fetch for '%d'.", nodeId));
                    fetchChildren(nodeId, recursive, createThumbnails);
                    Log.d(LOG_TAG, String.format("Completed child nodes fetch for '%d'.", nodeId));
                    sendSuccessBroadcast(nodeId);
                    break;
                }
                default: {
                    // This runtime exception is not caught by either handler below, so it leaves
                    // onHandleIntent and no broadcast is sent.
                    throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
                }
            }
        } catch (InterruptedException e) {
            // Fetch was interrupted; no broadcast is sent
        } catch (NodeFetchException e) {
            // The id comes from the exception rather than from nodeId, so it is whatever node the
            // failing task reported.
            sendErrorBroadcast(e.getNodeId(), e.getCode());
        }
    }

    /**
     * A null result ends the fetch, yet the caller still broadcasts success. Folders always
     * descend, one level unless recursive; rooms descend only when recursive and readable.
     */
    private void fetchNode(long nodeId, boolean recursive, boolean createThumbnails)
            throws InterruptedException, NodeFetchException {
        FetchNodeTask nodeTask = new FetchNodeTask(mApplication);
        NodeData nodeData = nodeTask.fetchWithResult(nodeId);

        if (nodeData == null) {
            return;
        }

        if ((recursive && (nodeData.getType() == PelladexConstants.NodeTypes.ROOM && nodeData.isReadNode()))
            || nodeData.getType() == PelladexConstants.NodeTypes.FOLDER) {
            // Passes the caller's recursive flag, so a folder requested without RECURSIVE
            // fetches only its direct children.
            fetchChildren(nodeId, recursive, createThumbnails);
        }
    }

    /**
     * Loads one level of children for nodeId and then, when recursive, descends into each child
     * room or folder with recursive forced to true. One blocking task runs per visited parent, and
     * recursion depth equals tree depth. A null list ends only this branch; siblings already
     * handled stay fetched.
     */
    private void fetchChildren(long nodeId, boolean recursive, boolean createThumbnails)
            throws InterruptedException, NodeFetchException {
        FetchChildNodesTask childNodesTask = new FetchChildNodesTask(mApplication);
        List<NodeData> childNodeDataList = childNodesTask.fetchWithResult(nodeId);

        if (childNodeDataList == null) {
            return;
        }

        if (createThumbnails) {
            // Thumbnails are requested once per parent whose children were loaded, so a recursive
            // walk starts ThumbnailService for each visited descendant too.
            executeThumbnailService(nodeId);
        }

        if (recursive) {
            for (NodeData nodeData : childNodeDataList) {
                // Only folders and rooms have children
                if (nodeData.getType() == PelladexConstants.NodeTypes.ROOM || nodeData.getType() == PelladexConstants.NodeTypes.FOLDER) {
                    // A NodeFetchException from a child passes up through every level, so the
                    // remaining siblings are abandoned.
                    fetchChildren(nodeData.getId(), true, createThumbnails);
                }
            }
        }
    }

    /**
     * Used for both actions; the broadcast does not say which action ran.
     */
    private void sendSuccessBroadcast(long nodeId) {
        Intent broadcastIntent = new Intent(EVENT_SUCCESS);
        broadcastIntent.putExtra(EXTRA_NODE_ID, nodeId);
        sendBroadcast(broadcastIntent);
    }

    private void sendErrorBroadcast(long nodeId, PelladexResponseCode code) {
        Intent broadcastIntent = new Intent(EVENT_ERROR);
        broadcastIntent.putExtra(EXTRA_NODE_ID, nodeId);
        // The code travels as its int number; NodeFetchServiceAdapter turns it back into a
        // PelladexResponseCode with getErrorCode.
        broadcastIntent.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(broadcastIntent);
    }

    /**
     * The extra key is a literal string and must match what ThumbnailService reads.
     */
    private void executeThumbnailService(long nodeId) {
        Intent thumbnailIntent = new Intent(this, ThumbnailService.class);
        thumbnailIntent.setAction(ThumbnailService.ACTION_CREATE_FROM_DOWNLOAD);
        thumbnailIntent.putExtra("NODE_ID", nodeId);
        startService(thumbnailIntent);
    }
}
