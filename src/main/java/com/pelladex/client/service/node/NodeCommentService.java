/*
 * IntentService that runs comment requests for a node one intent at a time on its worker thread.
 * For each of four actions it calls the server through PelladexClient, copies the result into the
 * local comment table, and broadcasts EVENT_SUCCESS or EVENT_ERROR. Each broadcast names the
 * action in EXTRA_ACTION; error broadcasts also carry a numeric response code and the node or
 * comment id. NodeCommentServiceAdapter starts the service and turns these broadcasts into
 * listener callbacks. Fetching pages through all server comments, inserting new ones and updating
 * changed ones, and deleting keeps a local entry marked as deleted.
 */
package com.pelladex.client.service.node;

import android.app.IntentService;
import android.content.Intent;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeCommentDataDao;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.client.service.user.AvatarDownloadService;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.model.CreateNodeCommentRequest;
import com.pelladex.sdk.model.NodeComment;
import com.pelladex.sdk.model.NodeCommentList;
import com.pelladex.sdk.model.UpdateNodeCommentRequest;
import com.pelladex.sdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NodeCommentService extends IntentService
{
    /**
     * Action strings shared with NodeCommentServiceAdapter, which uses them both to start the
     * service and to route the broadcasts it receives.
     */
    public static final String ACTION_FETCH_COMMENTS = "com.pelladex.action.FETCH_COMMENTS";

    public static final String ACTION_CREATE_COMMENT = "com.pelladex.action.CREATE_COMMENT";

    public static final String ACTION_CHANGE_COMMENT = "com.pelladex.action.CHANGE_COMMENT";

    public static final String ACTION_DELETE_COMMENT = "com.pelladex.action.DELETE_COMMENT";

    /**
     * Number of comments asked for per server request while paging.
     */
    private static final int NODES_COMMENTS_PAGE_SIZE = 20;

    public static final String EXTRA_ACTION = "ACTION";

    public static final String EXTRA_NODE_COMMENT_ID = "NODE_COMMENT_ID";

    public static final String EXTRA_NODE_ID = "NODE_ID";

    public static final String EXTRA_TEXT = "TEXT";

    /**
     * Holds PelladexResponseCode.getNumber(), which the adapter turns back into a code with
     * getErrorCode.
     */
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    /**
     * The adapter's receiver listens for these two broadcast actions.
     */
    public static final String EVENT_SUCCESS = "com.pelladex.event.NODE_SUCCESS";

    public static final String EVENT_ERROR = "com.pelladex.event.NODE_ERROR";


    private NodeCommentDataDao mNodeCommentDao;

    private PelladexApplication mApplication;


    public NodeCommentService()
    {
        super(NodeService.class.getName());
    }

    /**
     * The DAO and application are set here, so they exist before any intent is handled.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        mApplication = (PelladexApplication) this.getApplication();
        mNodeCommentDao = mApplication.getDatabase().nodeCommentDataDao();
    }

    /**
     * A missing action throws IllegalStateException and an unknown one throws
     * UnsupportedOperationException; neither sends a broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();

        if (action == null)
        {
            throw new IllegalStateException("Action missing!");
        }

        switch (action)
        {
            case ACTION_FETCH_COMMENTS:
                fetchComments(intent);
                break;
            case ACTION_CREATE_COMMENT:
                createComment(intent);
                break;
            case ACTION_CHANGE_COMMENT:
                changeComment(intent);
                break;
            case ACTION_DELETE_COMMENT:
                deleteComment(intent);
                break;
            default:
                throw new UnsupportedOperationException(String.format("Unsupported action '%s'!", action));
        }
    }

    /**
     * A missing node id extra defaults to 0. If the server call fails, only an error broadcast is
     * sent and local rows stay unchanged. Comments that exist only locally are not removed.
     */
    private void fetchComments(Intent intent)
    {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);
        List<NodeCommentData> localNodeComments = getLocalNodeComments(nodeId);

        List<NodeComment> remoteNodeComments;
        try
        {
            remoteNodeComments = getRemoteNodeComments(nodeId);
        }
        catch (PelladexException e)
        {
            sendFetchErrorBroadcast(nodeId, PelladexResponseParser.fromPelladexException(e));
            return;
        }

        for (NodeComment remoteNodeComment : remoteNodeComments)
        {
            NodeCommentData localNodeComment = findNodeComment(localNodeComments, remoteNodeComment.getId());

            // User info is stored for every remote comment, including ones whose rows stay
            // unchanged.
            updateUserInfo(remoteNodeComment.getCreatedBy(), remoteNodeComment.getUpdatedBy());

            if (localNodeComment == null)
            {
                createNodeComment(nodeId, remoteNodeComment);
            }
            else if (localNodeComment.getChangedAt() < remoteNodeComment.getUpdatedAt().getTime())
            {
                updateNodeComment(nodeId, remoteNodeComment);
            }
        }

        // Avatars are requested after all comment rows are written and before success is
        // broadcast.
        downloadAvatars();

        sendSuccessBroadcast(ACTION_FETCH_COMMENTS);
    }

    private List<NodeCommentData> getLocalNodeComments(long nodeId)
    {
        return mNodeCommentDao.getNodeComments(nodeId);
    }

    /**
     * Collects every comment for the node across pages. The offset grows by the number of items
     * each page returns, and paging stops when a page is null or the offset reaches the total.
     * Example: a total of 45 gives requests at offsets 0, 20 and 40, returning 20, 20 and 5 items,
     * and stops at offset 45. A PelladexException from any page propagates to the caller.
     */
    private List<NodeComment> getRemoteNodeComments(long nodeId) throws PelladexException
    {
        PelladexClient client = mApplication.getPelladexClient();

        List<NodeComment> remoteNodeComments = new ArrayList<>();
        long offset = 0;

        NodeCommentList nodeCommentList;

        // Page through all comments until the total count is reached
        do
        {
            nodeCommentList = client.nodes().getNodeComments(nodeId, offset, NODES_COMMENTS_PAGE_SIZE);

            if (nodeCommentList != null)
            {
                remoteNodeComments.addAll(nodeCommentList.getItems());
                offset += nodeCommentList.getItems().size();
            }
        }
        while ((nodeCommentList != null) && (offset < nodeCommentList.getTotal()));

        return remoteNodeComments;
    }

    /**
     * The local row is inserted only after the server returns the created comment, so it uses the
     * server's id and fields.
     */
    private void createComment(Intent intent)
    {
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);
        String text = intent.getStringExtra(EXTRA_TEXT);

        NodeComment nodeComment;
        try
        {
            PelladexClient client = mApplication.getPelladexClient();

            CreateNodeCommentRequest request = new CreateNodeCommentRequest.Builder(nodeId, text).build();
            nodeComment = client.nodes().createNodeComment(request);
        }
        catch (PelladexException e)
        {
            sendCreateErrorBroadcast(nodeId, PelladexResponseParser.fromPelladexException(e));
            return;
        }

        createNodeComment(nodeId, nodeComment);

        sendSuccessBroadcast(ACTION_CREATE_COMMENT);
    }

    /**
     * The local row is read first because the intent carries only the comment id, and the node id
     * is needed when storing the result.
     */
    private void changeComment(Intent intent)
    {
        long nodeCommentId = intent.getLongExtra(EXTRA_NODE_COMMENT_ID, 0);
        String text = intent.getStringExtra(EXTRA_TEXT);

        NodeCommentData nodeCommentData = mNodeCommentDao.getNodeComment(nodeCommentId);

        if (nodeCommentData == null)
        {
            // No server call is made when the comment is not stored locally.
            sendChangeErrorBroadcast(nodeCommentId, PelladexResponseCode.SERVER_NODE_COMMENT_NOT_FOUND);
            return;
        }

        NodeComment nodeComment;

        try
        {
            PelladexClient client = mApplication.getPelladexClient();

            UpdateNodeCommentRequest request = new UpdateNodeCommentRequest.Builder(nodeCommentId, text).build();
            nodeComment = client.nodes().updateNodeComment(request);
        }
        catch (PelladexException e)
        {
            sendChangeErrorBroadcast(nodeCommentId, PelladexResponseParser.fromPelladexException(e));
            return;
        }

        updateNodeComment(nodeCommentData.getNodeId(), nodeComment);

        sendSuccessBroadcast(ACTION_CHANGE_COMMENT);
    }

    /**
     * The server delete comes first; the local entry is marked deleted only if it succeeds.
     */
    private void deleteComment(Intent intent)
    {
        long nodeCommentId = intent.getLongExtra(EXTRA_NODE_COMMENT_ID, 0);

        try
        {
            PelladexClient client = mApplication.getPelladexClient();
            client.nodes().deleteNodeComment(nodeCommentId);
        }
        catch (PelladexException e)
        {
            sendDeleteErrorBroadcast(nodeCommentId, PelladexResponseParser.fromPelladexException(e));
            return;
        }

        deleteNodeComment(nodeCommentId);

        sendSuccessBroadcast(ACTION_DELETE_COMMENT);
    }

    /**
     * Success broadcasts carry only the action name and no ids.
     */
    private void sendSuccessBroadcast(String action)
    {
        Intent intent = new Intent(EVENT_SUCCESS);
        intent.putExtra(EXTRA_ACTION, action);

        sendBroadcast(intent);
    }

    /**
     * Fetch and create errors report the node id, while change and delete errors report the
     * comment id.
     */
    private void sendFetchErrorBroadcast(long nodeId, PelladexResponseCode pelladexResponseCode)
    {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_ACTION, ACTION_FETCH_COMMENTS);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, pelladexResponseCode.getNumber());

        sendBroadcast(intent);
    }

    private void sendCreateErrorBroadcast(long nodeId, PelladexResponseCode pelladexResponseCode)
    {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_ACTION, ACTION_CREATE_COMMENT);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, pelladexResponseCode.getNumber());

        sendBroadcast(intent);
    }

    private void sendChangeErrorBroadcast(long nodeCommentId, PelladexResponseCode pelladexResponseCode)
    {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_ACTION, ACTION_CHANGE_COMMENT);
        intent.putExtra(EXTRA_NODE_COMMENT_ID, nodeCommentId);
        intent.putExtra(EXTRA_ERROR_CODE, pelladexResponseCode.getNumber());

        sendBroadcast(intent);
    }

    private void sendDeleteErrorBroadcast(long nodeCommentId, PelladexResponseCode pelladexResponseCode)
    {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_ACTION, ACTION_DELETE_COMMENT);
        intent.putExtra(EXTRA_NODE_COMMENT_ID, nodeCommentId);
        intent.putExtra(EXTRA_ERROR_CODE, pelladexResponseCode.getNumber());

        sendBroadcast(intent);
    }

    /**
     * Linear scan that returns the first matching comment, or null if there is none.
     */
    private static NodeCommentData findNodeComment(List<NodeCommentData> nodeComments, long nodeCommentId)
    {
        for (NodeCommentData localNodeComment : nodeComments)
        {
            if (localNodeComment.getId() == nodeCommentId)
            {
                return localNodeComment;
            }
        }
        return null;
    }

    private void updateUserInfo(UserInfo createdByUserInfo, UserInfo updatedByUserInfo)
    {
        UserInfoData userInfoData = ModelConverter.toUserInfoData(createdByUserInfo);
        mApplication.storeUserInfoData(userInfoData);

        userInfoData = ModelConverter.toUserInfoData(updatedByUserInfo);
        mApplication.storeUserInfoData(userInfoData);
    }

    /**
     * The node id is passed in explicitly because the comment is stored together with the node it
     * belongs to.
     */
    private void createNodeComment(long nodeId, NodeComment nodeComment)
    {
        NodeCommentData nodeCommentData = ModelConverter.toNodeCommentData(nodeId, nodeComment);
        mNodeCommentDao.insert(nodeCommentData);
    }

    private void updateNodeComment(long nodeId, NodeComment nodeComment)
    {
        NodeCommentData nodeCommentData = ModelConverter.toNodeCommentData(nodeId, nodeComment);
        mNodeCommentDao.update(nodeCommentData);
    }

    /**
     * Does nothing if the comment is not stored locally. Otherwise it keeps the entry with empty
     * text, the current time, the current user as changer and the deleted flag set, and writes it
     * back through insert.
     */
    private void deleteNodeComment(long nodeCommentId)
    {
        NodeCommentData nodeCommentData = mNodeCommentDao.getNodeComment(nodeCommentId);

        if (nodeCommentData == null)
        {
            return;
        }

        long currentUserId = mApplication.getCurrentUserId();

        // The comment is kept locally as an emptied entry marked as deleted
        nodeCommentData.setText("");
        nodeCommentData.setChangedAt(System.currentTimeMillis());
        nodeCommentData.setChangedById(currentUserId);

        nodeCommentData.setWasDeleted(true);

        mNodeCommentDao.insert(nodeCommentData);
    }

    /**
     * Starts a forced avatar download only while the application is in the foreground; in the
     * background nothing is started.
     */
    private void downloadAvatars()
    {
        if (!mApplication.isInForeground())
        {
            return;
        }

        Intent intent = new Intent(this, AvatarDownloadService.class);
        intent.setAction(AvatarDownloadService.ACTION_DOWNLOAD);
        intent.putExtra("FORCE", true);

        startService(intent);
    }
}
