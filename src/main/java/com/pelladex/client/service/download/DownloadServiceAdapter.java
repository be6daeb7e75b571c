/*
 * Lets a caller start and cancel downloads in DownloadService by sending it action intents, and
 * turns the service's event broadcasts back into Listener calls. setListener with a listener
 * registers a receiver for the six event actions, and setListener(null) unregisters it, so events
 * are delivered only between those two calls. Each request method builds an explicit intent and
 * passes it to startService, and the results arrive later through the receiver.
 */
package com.pelladex.client.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

/**
 * The download service adapter starts file downloads in a background service
 * thread and handles download events.
 */
public class DownloadServiceAdapter {
    private final Context mContext;

    private Listener mListener;
    /**
     * Stops the same receiver from being registered twice, and stops an unregistered one from
     * being unregistered, which Context rejects with an exception.
     */
    private boolean mIsReceiverRegistered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public interface Listener {
        void onDownloadCreated(long nodeId);

        void onDownloadStarted(long nodeId, long totalBytes);

        void onDownloadRunning(long nodeId, long readBytes, long totalBytes);

        void onDownloadFinished(long nodeId, long totalBytes);

        void onDownloadCanceled(long nodeId);

        void onDownloadFailed(long nodeId, PelladexResponseCode responseCode);
    }

    public DownloadServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * The receiver is registered after mListener is set and unregistered before it is cleared, so
     * broadcasts reaching handleBroadcast find a listener set.
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            // Register listener.
            mListener = listener;

            // Register broadcast receiver.
            registerReceiver();
        } else {
            // Unregister broadcast receiver.
            unregisterReceiver();

            // Remove listener.
            mListener = null;
        }
    }

    private void registerReceiver() {
        if (mIsReceiverRegistered) {
            return;
        }

        // Create intent filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.EVENT_CREATED);
        filter.addAction(DownloadService.EVENT_STARTED);
        filter.addAction(DownloadService.EVENT_PROGRESS);
        filter.addAction(DownloadService.EVENT_FINISHED);
        filter.addAction(DownloadService.EVENT_CANCELED);
        filter.addAction(DownloadService.EVENT_FAILED);

        // On Android 13 and later the receiver is marked not exported, which limits it to
        // broadcasts from this app; the service sets its own package on every event it sends.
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
        String event = intent.getAction();
        // A missing node id reads as 0.
        long nodeId = intent.getLongExtra(DownloadService.EXTRA_NODE_ID, 0L);
        long totalBytes = 0L;
        long readBytes = 0L;
        PelladexResponseCode responseCode;

        // Actions other than the six filtered events fall through without any listener call.
        switch (event) {
            case DownloadService.EVENT_CREATED:
                mListener.onDownloadCreated(nodeId);
                break;
            case DownloadService.EVENT_STARTED:
                totalBytes = intent.getLongExtra(DownloadService.EXTRA_BYTES_TOTAL, 0L);
                mListener.onDownloadStarted(nodeId, totalBytes);
                break;
            case DownloadService.EVENT_PROGRESS:
                totalBytes = intent.getLongExtra(DownloadService.EXTRA_BYTES_TOTAL, 0L);
                readBytes = intent.getLongExtra(DownloadService.EXTRA_BYTES_READ, 0L);
                mListener.onDownloadRunning(nodeId, readBytes, totalBytes);
                break;
            case DownloadService.EVENT_FINISHED:
                // The service's finished broadcast carries only the node id, so totalBytes stays 0
                // here.
                totalBytes = intent.getLongExtra(DownloadService.EXTRA_BYTES_TOTAL, 0L);
                mListener.onDownloadFinished(nodeId, totalBytes);
                break;
            case DownloadService.EVENT_CANCELED:
                mListener.onDownloadCanceled(nodeId);
                break;
            case DownloadService.EVENT_FAILED:
                // The service sends the response code as its number; a missing extra reads as 0
                // before it is mapped back to a code.
                int responseNumber = intent.getIntExtra(DownloadService.EXTRA_ERROR_CODE, 0);
                responseCode = PelladexResponseCode.getErrorCode(responseNumber);
                mListener.onDownloadFailed(nodeId, responseCode);
                break;
        }
    }

    /**
     * If the file is already cached, the service skips the download and broadcasts EVENT_FINISHED;
     * if a download for the node is already running, it does nothing.
     */
    public void downloadFile(long nodeId) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_NODE_ID, nodeId);

        mContext.startService(intent);
    }

    public void downloadFileExternal(long nodeId, Uri targetUri) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD_EXTERNAL);
        intent.putExtra(DownloadService.EXTRA_NODE_ID, nodeId);
        // The service reads this Uri via getData; if the node is already cached it copies the
        // cached file there, otherwise it queues an external download task.
        intent.setData(targetUri);

        mContext.startService(intent);
    }

    /**
     * The service cancels only this node's task; a nodeId of 0 makes it cancel every tracked
     * download instead, so cancelFileDownload(0) clears them all.
     */
    public void cancelFileDownload(long nodeId) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(DownloadService.ACTION_CANCEL);
        intent.putExtra(DownloadService.EXTRA_NODE_ID, nodeId);

        mContext.startService(intent);
    }
}
