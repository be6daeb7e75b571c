/*
 * Starts node syncs in NodeSyncService and relays its error broadcasts to a Listener. syncNodes
 * sends ACTION_SYNC with the force flag and returns at once; no success event exists, only
 * EVENT_ERROR is received. The receiver is registered while a listener is set, so setListener must
 * precede requests whose errors matter, and setListener(null) should follow.
 */
package com.pelladex.client.service.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeSyncServiceAdapter {

    // Internal
    private final Context mContext;
    private Listener mListener;

    private boolean mIsReceiverRegistered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public NodeSyncServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Same rules as in NodeServiceAdapter: replacing a listener keeps one registration, and null
     * unregisters before dropping the listener.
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
        intentFilter.addAction(NodeSyncService.EVENT_ERROR);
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

        mIsReceiverRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent intent) {
        String event = intent.getAction();
        // A missing code extra is looked up as 0; the node id extra is not read, so the listener
        // learns only the code.
        PelladexResponseCode error = PelladexResponseCode.getErrorCode(
                intent.getIntExtra(NodeSyncService.EXTRA_ERROR_CODE, 0));

        switch(event) {
            case NodeSyncService.EVENT_ERROR:
                mListener.onNodeSyncError(error);
                break;
        }
    }

    /**
     *  Extern
     */
    public void syncNodes(boolean force) {
        // force true bypasses the service's five-minute interval; a sync that is already running
        // still makes the request a no-op.
        Intent intent = new Intent(mContext, NodeSyncService.class);

        intent.setAction(NodeSyncService.ACTION_SYNC);
        intent.putExtra(NodeSyncService.EXTRA_FORCE, force);
        mContext.startService(intent);
    }

    public interface Listener {

        /**
         * Called on the main thread, since the receiver is registered without a Handler.
         */
        void onNodeSyncError(PelladexResponseCode error);
    }
}
