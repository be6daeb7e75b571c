/*
 * Lets UI code start node operations in NodeService and learn their outcome through broadcasts.
 * Each public request method builds an explicit Intent with an action constant and extras, hands
 * it to startService and returns at once. Results arrive later as NODE_SUCCESS or NODE_ERROR
 * broadcasts, which the receiver passes to handleBroadcast. That method picks the success or error
 * path by the broadcast action, then the Listener callback by the ACTION extra. The receiver is
 * registered only while a listener is set, so call setListener(listener) before requests whose
 * results matter and setListener(null) when done.
 */
package com.pelladex.client.service.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeServiceAdapter {

    // Internal
    private final Context mContext;
    /**
     * Set and cleared only in setListener; the handlers call it without a null check and rely on
     * the receiver being registered only while it is non-null.
     */
    private Listener mListener;

    /**
     * Guards against registering twice, and against unregistering a receiver that was never
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean mIsReceiverRegistered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public NodeServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null listener replaces the current one and registers the receiver only if needed, so
     * swapping listeners keeps a single registration; null first unregisters and only then drops
     * the listener.
     */
    public void setListener(Listener listener) {
        if(listener != null) {
            mListener = listener;
            registerReceiver();
        } else {
            unregisterReceiver();
            mListener = null;
        }
    }

    private void registerReceiver() {
        if(mIsReceiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelladex.event.NODE_SUCCESS");
        intentFilter.addAction("com.pelladex.event.NODE_ERROR");
        // From API 33 a flag is passed so the receiver takes no broadcasts from other apps; older
        // versions have no such flag and use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        if(!mIsReceiverRegistered) {
            return;
        }

        // The flag is cleared before the call, so a repeated unregister returns early.
        mIsReceiverRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent intent) {
        String event = intent.getAction();
        String action = intent.getStringExtra("ACTION");
        // The code is read for every broadcast but used only on the error path; a missing
        // ERROR_CODE extra is looked up as 0.
        PelladexResponseCode error = PelladexResponseCode.getErrorCode(
                intent.getIntExtra("ERROR_CODE", 0));

        // The broadcast action selects success or error; the ACTION extra then names the request
        // the result belongs to.
        switch(event) {
            case "com.pelladex.event.NODE_SUCCESS":
                handleSuccessBroadcast(action, intent);
                break;
            case "com.pelladex.event.NODE_ERROR":
                handleErrorBroadcast(action, error);
                break;
        }
    }

    private void handleSuccessBroadcast(String action, Intent intent) {
        switch(action) {
            case NodeService.ACTION_CREATE_FOLDER:
                mListener.onCreateFolderSuccess();
                break;
            case NodeService.ACTION_MOVE_NODES:
                mListener.onMoveNodesSuccess();
                break;
            case NodeService.ACTION_COPY_NODES:
                mListener.onCopyNodesSuccess();
                break;
            case NodeService.ACTION_UPDATE_FILE:
                mListener.onUpdateFileSuccess();
                break;
            case NodeService.ACTION_UPDATE_FOLDER:
                mListener.onUpdateFolderSuccess();
                break;
            case NodeService.ACTION_CREATE_ROOM:
                mListener.onCreateRoomSuccess();
                break;
            case NodeService.ACTION_UPDATE_ROOM:
                mListener.onUpdateRoomSuccess();
                break;
            case NodeService.ACTION_DELETE_NODES:
                mListener.onDeleteNodesSuccess();
                break;
            case NodeService.ACTION_MARK_FAVORITE:
                mListener.onMarkFavoriteSuccess();
                break;
            // Results for actions with no listener callback are dropped.
            default:
                break;
        }
    }

    private void handleErrorBroadcast(String action, PelladexResponseCode error) {
        switch(action) {
            case NodeService.ACTION_CREATE_FOLDER:
                mListener.onCreateFolderError(error);
                break;
            case NodeService.ACTION_MOVE_NODES:
                mListener.onMoveNodesError(error);
                break;
            case NodeService.ACTION_COPY_NODES:
                mListener.onCopyNodesError(error);
                break;
            case NodeService.ACTION_UPDATE_FILE:
                mListener.onUpdateFileError(error);
                break;
            case NodeService.ACTION_UPDATE_FOLDER:
                mListener.onUpdateFolderError(error);
                break;
            case NodeService.ACTION_CREATE_ROOM:
                mListener.onCreateRoomError(error);
                break;
            case NodeService.ACTION_UPDATE_ROOM:
                mListener.onUpdateRoomError(error);
                break;
            case NodeService.ACTION_DELETE_NODES:
                mListener.onDeleteNodesError(error);
                break;
            case NodeService.ACTION_MARK_FAVORITE:
                mListener.onMarkFavoriteError(error);
                break;
            default:
                break;
        }
    }

    /**
     *  Extern
     */
    public void createRoom(long parentNodeId, String name) {
        // The explicit component targets NodeService; nothing is returned here, and the outcome is
        // reported later through the listener. NODE_ID holds the parent under which the room is
        // created.
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_CREATE_ROOM);
        intent.putExtra("NODE_ID", parentNodeId);
        intent.putExtra("NAME", name);

        mContext.startService(intent);
    }

    public void createFolder(long parentNodeId, String name) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_CREATE_FOLDER);
        // As for rooms, NODE_ID is the parent node, while the update methods below use the same
        // key for the node being changed.
        intent.putExtra("NODE_ID", parentNodeId);
        intent.putExtra("NAME", name);

        mContext.startService(intent);
    }

    public void updateRoom(long nodeId, String name) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_UPDATE_ROOM);
        // Here NODE_ID is the room itself and NAME its new name.
        intent.putExtra("NODE_ID", nodeId);
        intent.putExtra("NAME", name);

        mContext.startService(intent);
    }

    public void updateFolder(long nodeId, String name) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_UPDATE_FOLDER);
        intent.putExtra("NODE_ID", nodeId);
        intent.putExtra("NAME", name);

        mContext.startService(intent);
    }

    public void updateFile(long nodeId, String name) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_UPDATE_FILE);
        intent.putExtra("NODE_ID", nodeId);
        intent.putExtra("NAME", name);

        mContext.startService(intent);
    }

    public void markNodeFavorite(long nodeId, boolean isFavorite) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_MARK_FAVORITE);
        intent.putExtra("NODE_ID", nodeId);
        // FAVORITE true marks and false unmarks the node; the outcome reaches
        // onMarkFavoriteSuccess or onMarkFavoriteError.
        intent.putExtra("FAVORITE", isFavorite);

        mContext.startService(intent);
    }

    public void copyNode(long targetParentNodeId, long[] nodeIds) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_COPY_NODES);
        // TARGET_NODE_ID is the destination parent and NODE_IDS the nodes to copy, sent as one
        // request carrying the whole array.
        intent.putExtra("TARGET_NODE_ID", targetParentNodeId);
        intent.putExtra("NODE_IDS", nodeIds);

        mContext.startService(intent);
    }

    public void moveNode(long parentNodeId, long[] nodeIds) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_MOVE_NODES);
        // Same extras as copyNode; only the action differs.
        intent.putExtra("TARGET_NODE_ID", parentNodeId);
        intent.putExtra("NODE_IDS", nodeIds);

        mContext.startService(intent);
    }

    public void deleteNodes(long[] nodeIds) {
        Intent intent = new Intent(mContext, NodeService.class);

        intent.setAction(NodeService.ACTION_DELETE_NODES);
        // No target is needed, so only the id array is sent.
        intent.putExtra("NODE_IDS", nodeIds);

        mContext.startService(intent);
    }

    /**
     * One success and one error callback per request type; error callbacks get the code parsed
     * from ERROR_CODE. They run on the main thread, since the receiver is registered without a
     * Handler.
     */
    public interface Listener {

        void onCreateRoomSuccess();

        void onCreateRoomError(PelladexResponseCode error);

        void onCreateFolderSuccess();

        void onCreateFolderError(PelladexResponseCode error);

        void onUpdateRoomSuccess();

        void onUpdateRoomError(PelladexResponseCode error);

        void onUpdateFolderSuccess();

        void onUpdateFolderError(PelladexResponseCode error);

        void onUpdateFileSuccess();

        void onUpdateFileError(PelladexResponseCode error);

        void onMarkFavoriteSuccess();

        void onMarkFavoriteError(PelladexResponseCode error);

        void onCopyNodesSuccess();

        void onCopyNodesError(PelladexResponseCode error);

        void onMoveNodesSuccess();

        void onMoveNodesError(PelladexResponseCode error);

        void onDeleteNodesSuccess();

        void onDeleteNodesError(PelladexResponseCode error);
    }
}
