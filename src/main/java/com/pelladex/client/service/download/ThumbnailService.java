/*
 * Android service that turns start intents into thumbnail work: download requests for a folder,
 * cancellation, and creation from a local URI. Download requests share a single
 * ThumbnailDownloadTask that accepts more folder ids while it runs, and a new task is created only
 * when none is alive. Tasks report back through the Callback methods, which keep a process-wide
 * count of running tasks used by isRunning. Failures are also broadcast with the node id and
 * numeric error code.
 */
package com.pelladex.client.service.download;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;

public class ThumbnailService extends Service implements ThumbnailTask.Callback {

    private static final String LOG_TAG = "ThumbnailService";

    public static final String ACTION_CREATE_FROM_DOWNLOAD = "com.pelladex.action.CREATE_FROM_DOWNLOAD";
    public static final String ACTION_CREATE_FROM_URI = "com.pelladex.action.CREATE_FROM_URI";
    public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";

    public static final String EVENT_CREATION_FAILED = "com.pelladex.event.THUMBNAIL_CREATION_FAILED";

    public static final String EXTRA_NODE_ID = "NODE_ID";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    /**
     * Number of tasks that have started and not yet finished, been canceled or failed.
     */
    private static final AtomicInteger sRunningTaskCount = new AtomicInteger();

    private PelladexApplication mApplication;
    /**
     * Reused while it is running, so later download requests only push their folder id onto its
     * stack.
     */
    private ThumbnailDownloadTask mDownloadTask;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Extract arguments from intent
        String action = intent.getAction();
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        // A missing extra yields 0, which cancelDownload reads as cancel everything.
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        Uri uri = intent.getData();

        // Switch thumbnail service actions
        switch (action) {
            case ACTION_CANCEL:
                cancelDownload(nodeId);
                break;
            case ACTION_CREATE_FROM_DOWNLOAD:
                startDownload(nodeId);
                break;
            case ACTION_CREATE_FROM_URI:
                createFromLocalFile(nodeId, uri);
                break;
            default:
                throw new UnsupportedOperationException(String.format("Unsupported action '%s'!", action));
        }

        // Do not restart service on process end
        return START_NOT_STICKY;
    }

    /**
     * Synchronized so that the check for a live task and its replacement happen as one step.
     * Requests arriving on mobile data while mobile thumbnail download is disabled are dropped
     * without being queued.
     */
    private synchronized void startDownload(long nodeId) {

        // Abort download, if setting for mobile download is disabled and connectivity is not fulfilled
        if (mApplication.getConnectionType() == ConnectivityManager.TYPE_MOBILE &&
            !mApplication.getSettings().isThumbnailDownloadMobile()) {
            return;
        }

        Log.d(LOG_TAG, String.format("Starting thumbnails download for node '%d'.", nodeId));

        // The id is pushed before start so that the new task does not see an empty stack and
        // finish at once.
        if (mDownloadTask == null || mDownloadTask.isFinished()) {
            mDownloadTask = new ThumbnailDownloadTask(mApplication, this);
            mDownloadTask.enqueueNodeId(nodeId);
            mDownloadTask.start();
        } else {
            mDownloadTask.enqueueNodeId(nodeId);
        }
    }

    private void cancelDownload(long nodeId) {

        Log.d(LOG_TAG, String.format("Stopping thumbnails download for node '%d'.", nodeId));

        if (mDownloadTask == null || mDownloadTask.isFinished()) {
            return;
        }

        // A nonzero id removes just that folder; 0 interrupts the whole task and forgets it, so
        // the next request starts a fresh one.
        if (nodeId != 0L) {
            mDownloadTask.dequeueNodeId(nodeId);
        } else {
            mDownloadTask.interrupt();
            mDownloadTask = null;
        }
    }

    private void createFromLocalFile(long nodeId, Uri uri) {
        ThumbnailUriTask uriTask = new ThumbnailUriTask(mApplication, this, nodeId, uri);
        uriTask.start();
    }

    @Override
    public void onTaskStarted() {
        sRunningTaskCount.incrementAndGet();
    }

    @Override
    public void onTaskFinished() {
        sRunningTaskCount.decrementAndGet();
    }

    @Override
    public void onTaskCanceled() {
        sRunningTaskCount.decrementAndGet();
    }

    @Override
    public void onTaskFailed(long nodeId, PelladexResponseCode code) {
        sRunningTaskCount.decrementAndGet();
        sendErrorBroadcast(nodeId, code);
    }

    private void sendErrorBroadcast(long nodeId, PelladexResponseCode errorCode) {

        Intent intent = new Intent(EVENT_CREATION_FAILED);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode.getNumber());

        sendBroadcast(intent);
    }

    /**
     * Reads the static count, so it reflects tasks started from any instance of this service in
     * the process.
     */
    public static boolean isRunning() {
        return sRunningTaskCount.get() > 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
