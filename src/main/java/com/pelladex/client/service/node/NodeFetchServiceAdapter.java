/*
 * Lets a UI component start node fetches and receive their results without building
 * NodeFetchService intents itself. Setting a listener registers a receiver on the given context
 * for the two fetch events, and clearing it unregisters that receiver. Callers must clear the
 * listener before the context goes away. fetchNode and fetchChildNodes start the service with
 * thumbnail creation on and the recursive flag left unset.
 */
package com.pelladex.client.service.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeFetchServiceAdapter {
    private final Context mContext;

    /**
     * Prevents a second registration and an unregister of a receiver that is not registered, which
     * Context rejects with an exception.
     */
    private boolean mIsReceiverRegistered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    private Listener mListener;

    public interface Listener {
        void onNodeFetchSuccess(long nodeId);
        void onNodeFetchError(long nodeId, PelladexResponseCode code);
    }

    public NodeFetchServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swapping one listener for another keeps the existing registration, because registerReceiver
     * returns early when already registered.
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            mListener = listener;
            registerReceiver();
        } else {
            unregisterReceiver();
            mListener = null;
        }
    }

    private void registerReceiver() {
        if (mIsReceiverRegistered) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(NodeFetchService.EVENT_SUCCESS);
        filter.addAction(NodeFetchService.EVENT_ERROR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, receivers for non-system broadcasts must declare an export state;
            // RECEIVER_NOT_EXPORTED limits this one to broadcasts from this app.
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        if (!mIsReceiverRegistered) return;

        mIsReceiverRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent broadcast) {
        String event = broadcast.getAction();

        // The code is decoded for both events; a success broadcast has no code extra, so the
        // default 0 is decoded and then ignored.
        PelladexResponseCode code = PelladexResponseCode.getErrorCode(
                broadcast.getIntExtra(NodeFetchService.EXTRA_ERROR_CODE, 0));
        long nodeId = broadcast.getLongExtra(NodeFetchService.EXTRA_NODE_ID, 0L);

        // Actions other than the two in the filter fall through and are ignored.
        switch (event) {
            case NodeFetchService.EVENT_SUCCESS:
                mListener.onNodeFetchSuccess(nodeId);
                break;
            case NodeFetchService.EVENT_ERROR:
                mListener.onNodeFetchError(nodeId, code);
                break;
        }
    }

    public void fetchNode(long nodeId) {
        Intent serviceIntent = new Intent(mContext, NodeFetchService.class);
        serviceIntent.setAction(NodeFetchService.ACTION_FETCH_NODE);
        serviceIntent.putExtra(NodeFetchService.EXTRA_NODE_ID, nodeId);
        // With no EXTRA_RECURSIVE the service descends only one level, and only when the fetched
        // node is a folder.
        serviceIntent.putExtra(NodeFetchService.EXTRA_CREATE_THUMBNAILS, true);
        mContext.startService(serviceIntent);
    }

    public void fetchChildNodes(long nodeId) {
        Intent serviceIntent = new Intent(mContext, NodeFetchService.class);
        serviceIntent.setAction(NodeFetchService.ACTION_FETCH_CHILDREN);
        serviceIntent.putExtra(NodeFetchService.EXTRA_NODE_ID, nodeId);
        serviceIntent.putExtra(NodeFetchService.EXTRA_CREATE_THUMBNAILS, true);

        mContext.startService(serviceIntent);
    }
}
