/*
 * Bridges callers to PathFetchService: fetchPath starts the service with the path, and the two
 * result broadcasts are turned back into Listener callbacks. Receiving is tied to the listener.
 * Setting a listener registers the receiver at most once, and setting null unregisters it.
 * Requests started while no listener is set still run, but their results are not delivered through
 * this adapter.
 */
package com.pelladex.client.service.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.model.PathNodeData;
import com.pelladex.client.service.PelladexResponseCode;

import java.util.ArrayList;
import java.util.List;

public class PathFetchServiceAdapter {

    public interface Listener {

        /**
         * Called when a path is fetched successfully.
         *
         * @param path Fetched path
         * @param nodes Fetched nodes
         */
        void onPathFetchSuccess(String path, List<PathNodeData> nodes);

        /**
         * Called when a path is fetched unsuccessfully.
         *
         * @param path Fetched path
         * @param code Response code
         */
        void onPathFetchError(String path, PelladexResponseCode code);
    }

    private final Context mContext;

    private Listener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    /**
     * Keeps register and unregister idempotent. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean mIsReceiverRegistered = false;

    public PathFetchServiceAdapter(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        if (listener != null) {
            mListener = listener;

            registerReceiver();
        } else {
            // The receiver is removed before mListener becomes null, so the listener is cleared
            // only after broadcasts stop being received here.
            unregisterReceiver();

            mListener = null;
        }
    }

    private void registerReceiver() {
        if (mIsReceiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(PathFetchService.EVENT_SUCCESS);
        filter.addAction(PathFetchService.EVENT_ERROR);
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // this app reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        if (!mIsReceiverRegistered) {
            return;
        }

        mIsReceiverRegistered = false;

        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();

        // The code is parsed for every broadcast, with 0 as the default when the extra is absent.
        // Only the error branch uses it, because success broadcasts carry no code.
        PelladexResponseCode code = PelladexResponseCode.getErrorCode(
                intent.getIntExtra(PathFetchService.EXTRA_ERROR_CODE, 0));
        String path = intent.getStringExtra(PathFetchService.EXTRA_PATH);

        ArrayList<PathNodeData> pathNodes;

        // Both branches call mListener directly and rely on the receiver being registered only
        // while a listener is set. The filter admits only these two actions.
        switch (action) {
            case PathFetchService.EVENT_SUCCESS:
                pathNodes = intent.getParcelableArrayListExtra(PathFetchService.EXTRA_PATH_NODES);
                mListener.onPathFetchSuccess(path, pathNodes);
                break;
            case PathFetchService.EVENT_ERROR:
                mListener.onPathFetchError(path, code);
                break;
        }
    }

    public void fetchPath(String path) {
        Intent intent = new Intent(mContext, PathFetchService.class);
        intent.setAction(PathFetchService.ACTION_FETCH_PATH);
        intent.putExtra(PathFetchService.EXTRA_PATH, path);
        mContext.startService(intent);
    }
}
