/*
 * Applies user edits to the node tree on the server, one intent per operation: creating and
 * renaming rooms, folders and files, toggling favorites, and copying, moving and deleting nodes.
 * onHandleIntent maps the action to a handler, which reads its extras, builds an SDK request and
 * calls the client taken from the application. The refresh that follows depends on the operation.
 * Creates and renames reload a parent's children, favorites and moves refetch the nodes
 * themselves, copies reload the target, and deletes remove local database rows instead. Error
 * broadcasts carry either one id or the id array, depending on the operation.
 */
package com.pelladex.client.service.node;

import android.app.IntentService;
import android.content.Intent;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.UserData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.ArrayUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.CopyNodesRequest;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.DeleteNodesRequest;
import com.pelladex.sdk.model.MoveNodesRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.UpdateFileRequest;
import com.pelladex.sdk.model.UpdateFolderRequest;
import com.pelladex.sdk.model.UpdateRoomRequest;

/**
 * Runs one node operation per intent, one at a time. Each calls the SDK; on PelladexException it
 * broadcasts EVENT_ERROR and stops. On success it queues a NodeFetchService refresh, then
 * broadcasts EVENT_SUCCESS, so the success arrives before the refreshed data.
 */
public class NodeService extends IntentService {
    /**
     * These event names differ from NodeFetchService's, so a receiver can tell a completed edit
     * from a completed refresh.
     */
    public static final String EVENT_SUCCESS = "com.pelladex.event.NODE_SUCCESS";
    public static final String EVENT_ERROR = "com.pelladex.event.NODE_ERROR";

    public static final String ACTION_CREATE_FOLDER = "com.pelladex.action.CREATE_FOLDER";
    public static final String ACTION_UPDATE_FOLDER = "com.pelladex.action.UPDATE_FOLDER";
    public static final String ACTION_CREATE_ROOM = "com.pelladex.action.CREATE_ROOM";
    public static final String ACTION_UPDATE_ROOM = "com.pelladex.action.UPDATE_ROOM";
    public static final String ACTION_UPDATE_FILE = "com.pelladex.action.UPDATE_FILE";
    public static final String ACTION_COPY_NODES = "com.pelladex.action.COPY_NODES";
    public static final String ACTION_MOVE_NODES = "com.pelladex.action.MOVE_NODES";
    public static final String ACTION_DELETE_NODES = "com.pelladex.action.UPDATE_NODES";
    public static final String ACTION_MARK_FAVORITE = "com.pelladex.action.MARK_FAVORITE";

    /**
     * Both broadcasts carry the handled action under this key, so one receiver can tell operations
     * apart.
     */
    public static final String EXTRA_ACTION = "ACTION";

    /**
     * For the create actions NODE_ID is the parent; for the update and favorite actions it is the
     * node itself.
     */
    public static final String EXTRA_NODE_ID = "NODE_ID";
    public static final String EXTRA_TARGET_NODE_ID = "TARGET_NODE_ID";
    /**
     * Id array read by copy, move and delete, and echoed back on their error broadcasts.
     */
    public static final String EXTRA_NODE_IDS = "NODE_IDS";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_FAVORITE = "FAVORITE";

    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    private PelladexApplication mApplication;

    /**
     * Used only by deleteNodes, which removes rows locally instead of refetching them.
     */
    private NodeDataDao mNodeDao;

    public NodeService() {
        super(NodeService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        // Each handler catches only PelladexException, so any other exception thrown during
        // dispatch ends the intent without a broadcast.
        switch (action) {
            case ACTION_CREATE_ROOM: {
                createRoom(intent);
                break;
            }
            case ACTION_CREATE_FOLDER: {
                createFolder(intent);
                break;
            }
            case ACTION_UPDATE_ROOM: {
                updateRoom(intent);
                break;
            }
            case ACTION_UPDATE_FOLDER: {
                updateFolder(intent);
                break;
            }
            case ACTION_UPDATE_FILE: {
                updateFile(intent);
                break;
            }
            case ACTION_MARK_FAVORITE: {
                markFavorite(intent);
                break;
            }
            case ACTION_COPY_NODES: {
                copyNodes(intent);
                break;
            }
            case ACTION_MOVE_NODES: {
                moveNodes(intent);
                break;
            }
            case ACTION_DELETE_NODES: {
                deleteNodes(intent);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
            }
        }
    }

    /**
     * Creates a room under the NODE_ID parent with the current user as its one listed admin, then
     * reloads that parent's children.
     */
    private void createRoom(Intent intent) {
        long parentId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        String name = intent.getStringExtra(EXTRA_NAME);

        // User data is read before the request so its id can be passed as the room's admin.
        UserData userData = mApplication.getUserData();
        PelladexClient client;
        CreateRoomRequest request;

        try {
            client = mApplication.getPelladexClient();
            request = new CreateRoomRequest.Builder(name)
                    .parentId(parentId != PelladexConstants.NodeIds.ROOT ? parentId : null) // 0 should be interpreted as null
                    .adminUserIds(ArrayUtils.toList(new long[]{userData.getId()}))
                    .build();
            // The result of this call is not kept; the new room reaches local data through the
            // child refresh below.
            client.nodes().createRoom(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_CREATE_ROOM, parentId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the new child node
        executeNodeChildrenFetch(parentId);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_CREATE_ROOM);
    }

    /**
     * Unlike createRoom, the parent id goes to the builder unchanged, with no special handling of
     * the ROOT id.
     */
    private void createFolder(Intent intent) {
        long parentId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        String name = intent.getStringExtra(EXTRA_NAME);

        PelladexClient client;
        CreateFolderRequest request;

        try {
            client = mApplication.getPelladexClient();
            request = new CreateFolderRequest.Builder(parentId, name).build();
            client.nodes().createFolder(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_CREATE_FOLDER, parentId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the new child node
        executeNodeChildrenFetch(parentId);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_CREATE_FOLDER);
    }

    /**
     * Renames a room, then reloads the children of its parent rather than fetching the room
     * itself.
     */
    private void updateRoom(Intent intent) {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        String name = intent.getStringExtra(EXTRA_NAME);

        PelladexClient client;
        UpdateRoomRequest request;
        Node response;

        try {
            client = mApplication.getPelladexClient();
            request = new UpdateRoomRequest.Builder(nodeId).name(name).build();
            // The response supplies the parent used for the refresh after the try, and a null
            // parent maps to ROOT. Example: renaming room 42 whose response has parentId 7 reloads
            // the children of 7.
            response = client.nodes().updateRoom(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_UPDATE_ROOM, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated node
        executeNodeChildrenFetch(response.getParentId() != null ? response.getParentId() : PelladexConstants.NodeIds.ROOT);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_UPDATE_ROOM);
    }

    /**
     * Same flow as updateRoom, through the folder request and endpoint.
     */
    private void updateFolder(Intent intent) {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        String name = intent.getStringExtra(EXTRA_NAME);

        PelladexClient client;
        UpdateFolderRequest request;
        Node response;

        try {
            client = mApplication.getPelladexClient();
            request = new UpdateFolderRequest.Builder(nodeId).name(name).build();
            response = client.nodes().updateFolder(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_UPDATE_FOLDER, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated node
        executeNodeChildrenFetch(response.getParentId() != null ? response.getParentId() : PelladexConstants.NodeIds.ROOT);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_UPDATE_FOLDER);
    }

    /**
     * Same flow as updateRoom, through the file request and endpoint; the file's parent is
     * refreshed, not the file.
     */
    private void updateFile(Intent intent) {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        String name = intent.getStringExtra(EXTRA_NAME);

        PelladexClient client;
        UpdateFileRequest request;
        Node response;

        try {
            client = mApplication.getPelladexClient();
            request = new UpdateFileRequest.Builder(nodeId).name(name).build();
            response = client.nodes().updateFile(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_UPDATE_FILE, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated node
        executeNodeChildrenFetch(response.getParentId() != null ? response.getParentId() : PelladexConstants.NodeIds.ROOT);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_UPDATE_FILE);
    }

    /**
     * Marks or unmarks one node, then refetches that node itself with RECURSIVE set. An absent
     * FAVORITE extra reads as false, so such a request unmarks.
     */
    private void markFavorite(Intent intent) {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        boolean isFavorite = intent.getBooleanExtra(EXTRA_FAVORITE, false);

        PelladexClient client;

        try {
            client = mApplication.getPelladexClient();
            if (isFavorite) {
                client.nodes().markFavorite(nodeId);
            } else {
                client.nodes().unmarkFavorite(nodeId);
            }
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_MARK_FAVORITE, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated node
        executeNodeFetch(nodeId);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_MARK_FAVORITE);
    }

    /**
     * Copies every id in NODE_IDS into the target, then reloads only the target's children so the
     * copies appear; the source nodes are not refetched.
     */
    private void copyNodes(Intent intent) {
        long targetNodeId = intent.getLongExtra(EXTRA_TARGET_NODE_ID, 0L);
        long[] ids = intent.getLongArrayExtra(EXTRA_NODE_IDS);

        PelladexClient client;
        CopyNodesRequest request;

        try {
            client = mApplication.getPelladexClient();
            CopyNodesRequest.Builder builder = new CopyNodesRequest.Builder(targetNodeId);
            for (long id: ids) {
                builder.addSourceNode(id);
            }
            request = builder.build();
            client.nodes().copyNodes(request);
        } catch (PelladexException e) {
            // Errors report the whole id array through the long[] overload; the target id is not
            // included.
            sendErrorBroadcast(ACTION_COPY_NODES, ids,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated child node
        executeNodeChildrenFetch(targetNodeId);

        // Send success broadcast
        sendSuccessBroadcast(ACTION_COPY_NODES);
    }

    /**
     * Moves the ids into the target, then refetches each moved node recursively. Neither the
     * target's child list nor the old parents are reloaded here.
     */
    private void moveNodes(Intent intent) {
        long targetNodeId = intent.getLongExtra(EXTRA_TARGET_NODE_ID, 0L);
        long[] ids = intent.getLongArrayExtra(EXTRA_NODE_IDS);

        PelladexClient client;
        MoveNodesRequest request;

        try {
            client = mApplication.getPelladexClient();
            MoveNodesRequest.Builder builder = new MoveNodesRequest.Builder(targetNodeId);
            for (long id: ids) {
                builder.addSourceNode(id);
            }
            request = builder.build();
            client.nodes().moveNodes(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_MOVE_NODES, ids,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Trigger fetching of the updated nodes
        for (long nodeId: ids) {
            // One fetch intent per moved node, queued in array order. Example: moving ids {3, 5}
            // queues a fetch of 3, then a fetch of 5.
            executeNodeFetch(nodeId);
        }
        sendSuccessBroadcast(ACTION_MOVE_NODES);
    }

    /**
     * Deletes on the server first and removes local rows only after that call succeeds, so a
     * failed delete leaves the local database unchanged.
     */
    private void deleteNodes(Intent intent) {
        long[] ids = intent.getLongArrayExtra(EXTRA_NODE_IDS);

        PelladexClient client;
        DeleteNodesRequest request;

        try {
            client = mApplication.getPelladexClient();
            request = new DeleteNodesRequest.Builder(ArrayUtils.toList(ids)).build();
            client.nodes().deleteNodes(request);
        } catch (PelladexException e) {
            sendErrorBroadcast(ACTION_DELETE_NODES, ids,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Update local node database (no need to fetch data)
        mNodeDao.delete(ArrayUtils.toList(ids));

        // Send success broadcast
        sendSuccessBroadcast(ACTION_DELETE_NODES);
    }

    /**
     * Success carries only the action, with no node ids.
     */
    private void sendSuccessBroadcast(String action) {
        Intent broadcastIntent = new Intent(EVENT_SUCCESS);
        broadcastIntent.putExtra(EXTRA_ACTION, action);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Single-id error form used by the create, update and favorite actions; for creates the id is
     * the parent.
     */
    private void sendErrorBroadcast(String action, long nodeId, PelladexResponseCode code) {
        Intent broadcastIntent = new Intent(EVENT_ERROR);
        broadcastIntent.putExtra(EXTRA_ACTION, action);
        broadcastIntent.putExtra(EXTRA_NODE_ID, nodeId);
        broadcastIntent.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Array error form for copy, move and delete; receivers read EXTRA_NODE_IDS here, not
     * EXTRA_NODE_ID.
     */
    private void sendErrorBroadcast(String action, long[] nodeIds, PelladexResponseCode code) {
        Intent broadcastIntent = new Intent(EVENT_ERROR);
        broadcastIntent.putExtra(EXTRA_ACTION, action);
        broadcastIntent.putExtra(EXTRA_NODE_IDS, nodeIds);
        broadcastIntent.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Sets RECURSIVE, so a folder or a readable room also has its whole subtree reloaded. No
     * thumbnails are requested.
     */
    private void executeNodeFetch(long nodeId) {
        Intent fetchServiceIntent = new Intent(this, NodeFetchService.class);
        fetchServiceIntent.setAction(NodeFetchService.ACTION_FETCH_NODE);
        fetchServiceIntent.putExtra(NodeFetchService.EXTRA_NODE_ID, nodeId);
        fetchServiceIntent.putExtra(NodeFetchService.EXTRA_RECURSIVE, true);
        startService(fetchServiceIntent);
    }

    /**
     * No flags are set, so only the direct children of nodeId are loaded and no thumbnails are
     * made.
     */
    private void executeNodeChildrenFetch(long nodeId) {
        Intent fetchServiceIntent = new Intent(this, NodeFetchService.class);
        fetchServiceIntent.setAction(NodeFetchService.ACTION_FETCH_CHILDREN);
        fetchServiceIntent.putExtra(NodeFetchService.EXTRA_NODE_ID, nodeId);
        startService(fetchServiceIntent);
    }
}
