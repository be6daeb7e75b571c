/*
 * Runs one node download on the thread that calls run: it fetches the node's metadata through the
 * client, asks the subclass whether there is enough free space, then hands off to the subclass's
 * download. An interrupted network call becomes a cancellation and any other error becomes a
 * failure with a parsed response code. Subclasses supply the space check, the transfer and the
 * state notifications; the base class calls the created, canceled and failed ones itself.
 * cancelTask may come from another thread and works through a volatile flag, the recorded running
 * thread and a lock shared with the end of run. runWithResult returns the stored result code once
 * run returns.
 */
package com.pelladex.client.service.download;

import android.util.Log;

import androidx.annotation.NonNull;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.Node;

import java.util.Locale;

/**
 * Implements the core file download functionality.
 *
 * Checks pre-conditions before starting the download, updates the download table contents
 * and notifies the download service of the current state.
 *
 * Also provides an interface to the PelladexSDK download function.
 */
public abstract class DownloadTask implements Runnable {

    protected static final String LOG_TAG = DownloadTask.class.getSimpleName();

    protected static final int BLOCK_SIZE = 2048;

    /**
     * Send a progress update after configured number of milliseconds only.
     */
    protected static final int PROGRESS_UPDATE_INTERVAL = 250;

    protected final PelladexApplication mApplication;
    protected final NodeDataDao mNodeDao;
    protected final DownloadDataDao mDownloadDao;
    protected final ImageDownloadDataDao mImageDownloadDao;
    protected final FileDataDao mFileDao;

    protected final Callback mCallback;

    protected final long mNodeId;
    protected final String mNodeName;

    /**
     * Null until run fetches it, so checkIsSpaceAvailable and the subclasses' transfer callbacks,
     * which read its size, only work after that fetch.
     */
    protected Node mNode;

    /**
     * Volatile because cancelTask writes it from another thread while run reads it during cleanup.
     */
    protected volatile boolean mIsCanceled = false;
    /**
     * Starts at construction time, so progress reports in the first 250 ms after the task is built
     * are dropped; subclasses reset it after each report they send.
     */
    protected long mProgressUpdateTime = System.currentTimeMillis();

    /**
     * Stays SUCCESS unless notifyStateFailed or a cancellation of the run overwrites it.
     */
    protected PelladexResponseCode mResultCode = PelladexResponseCode.SUCCESS;

    protected final int mDownloadId;
    /**
     * Non-null only while run is executing, which is how cancelTask tells a running task from an
     * idle or finished one.
     */
    private volatile Thread mThread;
    /**
     * Guards clearing mThread at the end of run against cancelTask reading and interrupting it, so
     * a cancel either interrupts a live run or reports the cancellation itself.
     */
    private final Object mThreadLock = new Object();

    /**
     * Receives the task's lifecycle events; the subclasses' notifyState methods are the ones that
     * call it.
     */
    public interface Callback {
        void onTaskCreated(long nodeId, String nodeName);
        void onTaskStarted(long nodeId, String nodeName, long bytesTotal);
        void onTaskRunning(long nodeId, String nodeName, long bytesReceived, long bytesTotal);
        void onTaskFinished(long nodeId, String nodeName, long bytesReceived);
        void onTaskFailed(long nodeId, String nodeName, PelladexResponseCode code);
        void onTaskCanceled(long nodeId, String nodeName);
    }

    /**
     * Class that represents a task processing error.
     */
    protected static class DownloadException extends Exception {

        private final long mNodeId;
        private final PelladexResponseCode mCode;

        public DownloadException(long nodeId, @NonNull PelladexResponseCode code) {

            super(String.format(Locale.getDefault(),
                    "Download of node '%d' failed with '%d'!", nodeId, code.getNumber()));

            mNodeId = nodeId;
            mCode = code;
        }

        public long getNodeId() {
            return mNodeId;
        }

        @NonNull
        public PelladexResponseCode getCode() {
            return mCode;
        }
    }

    /**
     * notifyStateCreated runs here, before a subclass constructor body has run, so an override
     * must not rely on fields the subclass sets after calling super; for example mUri in
     * FileDownloadExternalTask is still null at that point.
     */
    public DownloadTask(@NonNull PelladexApplication application,  @NonNull  Callback callback,
                        int downloadId, long nodeId, @NonNull String nodeName) {

        mApplication = application;
        PelladexDatabase database = application.getDatabase();
        mNodeDao = database.nodeDataDao();
        mDownloadDao = database.downloadDataDao();
        mImageDownloadDao = database.imageDownloadDataDao();
        mFileDao = database.fileDataDao();

        mCallback = callback;

        mDownloadId = downloadId;

        mNodeId = nodeId;
        mNodeName = nodeName;

        notifyStateCreated();
    }

    public Thread getThread() {
        return mThread;
    }

    @Override
    public void run() {
        // Recorded so cancelTask can interrupt this thread while the download blocks.
        mThread = Thread.currentThread();
        try {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Started download of node '%d'.", mNodeId));

            // Must come before checkPreconditions, since the space check compares free space
            // against mNode's size.
            mNode = getNode(mNodeId);

            checkPreconditions();

            download(mNodeId);

            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Download of node '%d' was successful.", mNodeId));

        } catch (InterruptedException e) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Canceled download of node '%d'.", mNodeId));
            // Set before notifying because runWithResult returns this field; failures set it
            // through the subclasses' notifyStateFailed instead.
            mResultCode = PelladexResponseCode.CANCELLATION;
            notifyStateCanceled();
        } catch (DownloadException e) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Download of node '%d' failed with '%d'.", mNodeId, e.getCode().getNumber()));
            notifyStateFailed(e.getCode());
        }
        synchronized (mThreadLock) {
            mThread = null;
            // Drops an interrupt from a cancelTask that arrived after the download had ended.
            if (mIsCanceled) {
                Thread.interrupted();
            }
        }
    }

    @NonNull
    public PelladexResponseCode runWithResult() {
        // Blocks on the calling thread until the download ends, then yields SUCCESS, CANCELLATION
        // or whatever code notifyStateFailed stored.
        run();
        return mResultCode;
    }

    public void cancelTask() {
        Log.d(LOG_TAG, String.format(Locale.getDefault(),
                "Canceling download of file '%s'.", mNodeId));

        // Set before taking the lock so run's cleanup sees it and clears any interrupt this call
        // delivers late.
        mIsCanceled = true;
        synchronized (mThreadLock) {
            // Thread will be null in case task is not running
            Thread thread = mThread;
            if (thread != null) {
                thread.interrupt();
            } else {
                // Covers both a task that has not started and one whose run already ended, so
                // cancelling after completion still reports a cancellation.
                notifyStateCanceled();
            }
        }
    }

    /**
     * An interrupted network call is rethrown as InterruptedException so run treats it as a
     * cancellation; every other SDK error becomes a DownloadException carrying the code parsed
     * from it.
     */
    private Node getNode(long nodeId) throws DownloadException, InterruptedException {
        try {
            return mApplication.getPelladexClient().nodes().getNode(nodeId);
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format(Locale.getDefault(),
                    "Retrieval of node '%d' failed with '%d'!", nodeId, code.getNumber()));
            throw new DownloadException(nodeId, code);
        }
    }

    private void checkPreconditions() throws DownloadException {

        if (!checkIsSpaceAvailable()) {
            throw new DownloadException(mNodeId, PelladexResponseCode.FS_NOT_ENOUGH_FREE_SPACE);
        }
    }

    /**
     * Used by subclasses to write a node's download status, for example FINISHED once the file is
     * complete.
     */
    protected void updateNodesTable(long nodeId, int status) {
        mNodeDao.updateNodeDownloadStatus(nodeId, status);
    }

    protected abstract boolean checkIsSpaceAvailable();

    protected abstract void download(long nodeId)
            throws DownloadException, InterruptedException;

    protected abstract void notifyStateCreated();

    protected abstract void notifyStateStarted(long totalBytes);

    protected abstract void notifyStateRunning(long receivedBytes, long totalBytes);

    protected abstract void notifyStateFinished(long totalBytes);

    protected abstract void notifyStateCanceled();

    protected abstract void notifyStateFailed(@NonNull PelladexResponseCode code);
}
