package com.pelladex.client.service.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.EncryptionHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download service handles file downloads in a background service
 * thread.
 *
 * <p>
 *     The service downloads one file at a time without delay. Upcoming
 *     downloads are automatically added to a queue.
 * </p>
 * <p>
 *     To start a new node download add a node id to the download intent.
 *     The node must exist in the database at the time of download. If a node
 *     id of a currently downloading task is added it is ignored.
 * </p>
 * <p>
 *     If a download intent for an already downloaded file is received the download
 *     will be ignored and a DOWNLOAD_FINISHED event emitted.
 *     To cancel an existing download add a node id to the cancel intent. The node id
 *     must match a running task for that node. It is also supported to submit a download
 *     intent with a specific node id and cancel all downloads with a single cancel intent.
 * </p>
 * <p>
 *     Start a node download:         intent.setAction(ACTION_DOWNLOAD)
 *     Cancel a single node download: intent.setAction(ACTION_CANCEL)
 *                                    intent.putExtra(EXTRA_NODE_ID)
 *     Cancel all downloads:          intent.setAction(ACTION_CANCEL)
 * </p>
 */
public class DownloadService extends Service implements LifecycleObserver,
        DownloadTask.Callback {
    private static final String LOG_TAG = DownloadService.class.getSimpleName();

    public static final String ACTION_DOWNLOAD          = "com.pelladex.action.DOWNLOAD";
    public static final String ACTION_DOWNLOAD_EXTERNAL = "com.pelladex.action.DOWNLOAD_EXTERNAL";
    public static final String ACTION_CANCEL            = "com.pelladex.action.CANCEL";

    public static final String EVENT_CREATED    = "com.pelladex.event.DOWNLOAD_CREATED";
    public static final String EVENT_STARTED    = "com.pelladex.event.DOWNLOAD_STARTED";
    public static final String EVENT_PROGRESS   = "com.pelladex.event.DOWNLOAD_PROGRESS";
    public static final String EVENT_FINISHED   = "com.pelladex.event.DOWNLOAD_FINISHED";
    public static final String EVENT_CANCELED   = "com.pelladex.event.DOWNLOAD_CANCELED";
    public static final String EVENT_FAILED     = "com.pelladex.event.DOWNLOAD_FAILED";

    public static final String EXTRA_NODE_ID         = "NODE_ID";
    public static final String EXTRA_BYTES_READ      = "BYTES_READ";
    public static final String EXTRA_BYTES_TOTAL     = "BYTES_TOTAL";
    public static final String EXTRA_ERROR_CODE      = "ERROR_CODE";

    /**
     * Process-wide count of tasks between onTaskCreated and their finished, canceled or failed
     * callback; isRunning reads it without needing a service instance.
     */
    private static volatile int sDownloadCount = 0;

    private NodeDataDao mNodeDao;
    private DownloadDataDao mDownloadDao;
    private EncryptionHelper mEncryptionHelper;
    private PelladexApplication mApplication;

    /**
     * Holds at most one task per node id. It is concurrent because every intent is handled on its
     * own thread, and task callbacks read and remove entries too.
     */
    private Map<Long, DownloadTask> mDownloadTasks;
    private DownloadTaskExecutor mDownloadExecutor;

    private boolean mShowNotifications = false;
    private DownloadNotifier mNotifier;
    /**
     * True after the service was moved to foreground, so stopServiceInForeground only undoes a
     * switch that happened.
     */
    private boolean mSwitchedToBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(LOG_TAG, "STATE: onCreate");

        mApplication = (PelladexApplication) getApplication();
        mEncryptionHelper = mApplication.getEncryptionHelper();
        PelladexDatabase database = mApplication.getDatabase();
        mNodeDao = database.nodeDataDao();
        mDownloadDao = database.downloadDataDao();
        mDownloadTasks = new ConcurrentHashMap<>();
        // Single worker thread, so downloads run one after another in queue order.
        mDownloadExecutor = DownloadTaskExecutor.create();
        mNotifier = new DownloadNotifier(mApplication);

        // Register for app state changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(LOG_TAG, "STATE: onDestroy");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Process ON_STOP means the whole app went to background. Only pending or running tasks
     * justify a foreground service. mShowNotifications is never reset here, so notifications stay
     * on for the rest of this service instance.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Check if any downloads are running.
        if (mDownloadTasks.size() > 0) {
            mShowNotifications = true;
            startServiceInForeground();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        Log.v(LOG_TAG, String.format("New intent: action='%s'", action));

        // A missing node id reads as 0, which ACTION_CANCEL treats as cancel-all.
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
        Uri targetUri = intent.getData();
        handleAction(action, nodeId, targetUri);
        // If the service is killed, don't execute any pending intents.
        return Service.START_NOT_STICKY;
    }

    private void handleAction(String action, long nodeId, Uri targetUri) {
        // onStartCommand runs on the main thread, so database reads and file copies are moved to a
        // fresh thread per intent.
        new Thread(() -> {
            switch (action) {
                case ACTION_DOWNLOAD:
                    if (checkIsFileInCache(nodeId)) {
                        notifyNodeIsInCache(nodeId);
                    } else if (!checkIsFileDownloading(nodeId)) {
                        startDownload(nodeId);
                    }
                    break;
                case ACTION_DOWNLOAD_EXTERNAL:
                    if (checkIsFileInCache(nodeId)) {
                        copyNodeFromCache(nodeId, targetUri);
                    } else {
                        startDownloadExternal(nodeId, targetUri);
                    }
                    break;
                case ACTION_CANCEL:
                    // Zero is reserved for "no node id given" and cancels every task.
                    if (nodeId != 0L) {
                        cancelDownload(nodeId);
                    } else {
                        cancelAllDownloads();
                    }
                    break;
                default:
                    throw new UnsupportedOperationException(
                            "Unsupported action '" + action + "'!");
            }
        }).start();
    }

    // Handle node already in the download cache.

    private void notifyNodeIsInCache(long nodeId) {
        // Update download timestamp.
        mDownloadDao.updateDownloadCreatedAt(nodeId, System.currentTimeMillis() / 1_000L);

        // Notify listeners.
        sendBroadcast(EVENT_FINISHED, nodeId);
    }

    // Handle node download.

    private synchronized void startDownload(long nodeId) {
        // Make sure no other download task for the node is running.
        DownloadTask task = mDownloadTasks.get(nodeId);
        // Only a running cache download blocks a new one. An external task for the same node does
        // not, and the map entry is then replaced by the new task.
        if (task != null && task instanceof FileDownloadTask) {
            return;
        }

        // Load node details from database.
        NodeData nodeData = mNodeDao.getNode(nodeId);
        if (nodeData == null) {
            return;
        }

        // Make sure encryption is setup.
        if (!isEncryptionConfigured(nodeData)) {
            return;
        }

        // Create a new download id.
        int downloadId = mApplication.getStates().getDownloadId();
        // The task is put in the map before it is queued, so the map already counts it if a
        // callback checks the map size.
        FileDownloadTask downloadTask = new FileDownloadTask(
                mApplication, this, downloadId, nodeId, buildNodeName(nodeData));
        mDownloadTasks.put(nodeId, downloadTask);
        mDownloadExecutor.enqueue(downloadTask);
    }

    // Handle node download from cache to user specified location.

    private void copyNodeFromCache(long nodeId, Uri targetUri) {
        // Load node details from database.
        NodeData nodeData = mNodeDao.getNode(nodeId);
        if (nodeData == null) {
            return;
        }

        String nodeName = FileUtils.buildName(
                nodeData.getType(), nodeData.getName(), nodeData.getExtension());

        // Locate cached file.
        String rootDir = mApplication.getFilesDir().getAbsolutePath() + "/downloads";
        // Cached files live under the app files dir as downloads/<nodeId>, with no name or
        // extension.
        File file = new File(rootDir, Long.toString(nodeId));

        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = mApplication.getContentResolver().openOutputStream(targetUri);
            FileUtils.copy(in, out);

            // This copy bypasses the task queue and sends no broadcast, and it notifies even when
            // mShowNotifications is false.
            mNotifier.notifyFinished(nodeName);
        } catch (IOException e) {
            PelladexResponseCode responseCode = PelladexResponseCode.FS_FILE_WRITE_FAILED;
            Log.e(LOG_TAG, String.format("Copying node '%d' failed with '%d'!",
                    nodeId, responseCode.getNumber()));
            mNotifier.notifyFailed(nodeName, responseCode);
        } finally {
            // Close streams.
            StreamUtils.closeStream(out);
            // The output stream is closed before the input.
            StreamUtils.closeStream(in);
        }
    }

    // Handle external node download.

    private synchronized void startDownloadExternal(long nodeId, Uri targetUri) {
        // Make sure no other download task for the node is running.
        DownloadTask task = mDownloadTasks.get(nodeId);
        // Mirrors startDownload: only another external task for the node blocks this one.
        if (task != null && task instanceof FileDownloadExternalTask) {
            return;
        }

        // Load node details from database.
        NodeData nodeData = mNodeDao.getNode(nodeId);
        if (nodeData == null) {
            return;
        }

        // Make sure encryption is setup.
        if (!isEncryptionConfigured(nodeData)) {
            return;
        }

        // Enable progress notifications.
        mShowNotifications = true;

        // Create a new download id.
        int downloadId = mApplication.getStates().getDownloadId();
        FileDownloadExternalTask downloadTask = new FileDownloadExternalTask(
                mApplication, this, downloadId, nodeId, buildNodeName(nodeData), targetUri);
        mDownloadTasks.put(nodeId, downloadTask);
        mDownloadExecutor.enqueue(downloadTask);
    }

    /**
     * Unencrypted nodes always pass, even when the encryption setup check fails. On failure for an
     * encrypted node, listeners get EVENT_FAILED carrying the setup check's response code.
     */
    private boolean isEncryptionConfigured(NodeData nodeData) {
        // Check if encryption password is configured.
        PelladexResponseCode result = mEncryptionHelper.checkEncryptionSetup();

        // Check if encryption is setup for this node.
        if (nodeData.isEncrypted() && !result.isSuccess()) {
            // Notify result about encryption setup check.
            sendBroadcast(EVENT_FAILED, nodeData.getId(), result);

            return false;
        }

        return true;
    }

    // Handle download cancel.

    private void cancelDownload(long nodeId) {
        // Removed from the map before canceling, so the map no longer holds the task when the
        // task's own callbacks check its size.
        DownloadTask task = mDownloadTasks.remove(nodeId);
        if (task != null) {
            cancelDownload(task);
        }
    }

    private void cancelAllDownloads() {
        // The keySet of a ConcurrentHashMap tolerates removal while iterating.
        Set<Long> keys = mDownloadTasks.keySet();
        for (Long key : keys) {
            DownloadTask task = mDownloadTasks.remove(key);
            if (task != null) {
                cancelDownload(task);
            }
        }
    }

    /**
     * A queued task is taken out of the queue and never runs; as it is not running, cancelTask
     * then reports its cancellation. A task already taken by the worker is asked to cancel.
     */
    private void cancelDownload(DownloadTask task) {
        // If task is enqueued remove it, then cancel it.
        mDownloadExecutor.dequeue(task);
        task.cancelTask();
    }

    /**
     * Removes the node's entry once its task has ended. A newer task that replaced the entry for
     * the node is still queued then, and keeps it.
     */
    private void removeEndedTask(long nodeId) {
        DownloadTask task = mDownloadTasks.get(nodeId);
        if (task != null && !mDownloadExecutor.getQueue().contains(task)) {
            mDownloadTasks.remove(nodeId, task);
        }
    }

    // Handle download events.

    @Override
    public void onTaskCreated(long nodeId, String nodeName) {
        // Every created task must reach finished, canceled or failed, or isRunning stays true.
        synchronized (DownloadService.class) { sDownloadCount++; }
        sendBroadcast(EVENT_CREATED, nodeId);
    }

    @Override
    public void onTaskStarted(long nodeId, String nodeName, long totalBytes) {
        if (mShowNotifications) {
            mNotifier.notifyStarted(nodeName);
        }
        sendBroadcast(EVENT_STARTED, nodeId, 0L, totalBytes);
    }

    @Override
    public void onTaskRunning(long nodeId, String nodeName, long readBytes, long totalBytes) {
        if (mShowNotifications) {
            mNotifier.notifyProgress(nodeId, nodeName, readBytes, totalBytes);
        }
        sendBroadcast(EVENT_PROGRESS, nodeId, readBytes, totalBytes);
    }

    @Override
    public void onTaskFinished(long nodeId, String nodeName, long totalBytes) {
        // The task is removed before the size check below, so the last task to end lets the
        // service stop.
        removeEndedTask(nodeId);
        synchronized (DownloadService.class) { sDownloadCount--; }
        if (mShowNotifications) {
            mNotifier.notifyFinished(nodeName);
        }
        sendBroadcast(EVENT_FINISHED, nodeId);

        // Leave foreground before stopSelf so the service stops as a plain started service.
        if (mDownloadTasks.size() == 0) {
            // No more tasks in queue. Stop service.
            stopServiceInForeground();
            stopSelf();
        }
    }

    @Override
    public void onTaskCanceled(long nodeId, String nodeName) {
        // The entry was already removed by cancelDownload, so it is not removed again here.
        synchronized (DownloadService.class) { sDownloadCount--; }
        if (mShowNotifications) {
            mNotifier.notifyCanceled(nodeName);
        }
        sendBroadcast(EVENT_CANCELED, nodeId);

        if (mDownloadTasks.size() == 0) {
            // No more tasks in queue. Stop service.
            stopServiceInForeground();
            stopSelf();
        }
    }

    @Override
    public void onTaskFailed(long nodeId, String nodeName, PelladexResponseCode responseCode) {
        removeEndedTask(nodeId);
        synchronized (DownloadService.class) { sDownloadCount--; }
        if (mShowNotifications) {
            mNotifier.notifyFailed(nodeName, responseCode);
        }
        sendBroadcast(EVENT_FAILED, nodeId, responseCode);

        if (mDownloadTasks.size() == 0) {
            // No more tasks in queue. Stop service.
            stopServiceInForeground();
            stopSelf();
        }
    }

    // Validation.

    private boolean checkIsFileInCache(long nodeId) {
        // Read database state.
        DownloadData downloadData = mDownloadDao.getDownload(nodeId);
        // A node without a download row is treated as status 0.
        int downloadStatus = downloadData != null ? downloadData.getStatus() : PelladexConstants.DownloadStatus.NONE;

        // Only status 5 counts as cached. 0 to 3 count as not cached, and every other value as
        // invalid cache.
        switch (downloadStatus) {
            case PelladexConstants.DownloadStatus.NONE:
            case PelladexConstants.DownloadStatus.CREATED:
            case PelladexConstants.DownloadStatus.STARTED:
            case PelladexConstants.DownloadStatus.RUNNING:
                Log.d(LOG_TAG, String.format("Node '%d' not in download cache.", nodeId));
                return false;
            case PelladexConstants.DownloadStatus.FINISHED:
                Log.d(LOG_TAG, String.format("Node '%d' found in download cache.", nodeId));
                // Return true if the file is downloaded.
                return true;
            default:
                Log.d(LOG_TAG, String.format("Download cache for node '%d' is invalid.", nodeId));
                return false;
        }
    }

    private boolean checkIsFileDownloading(long nodeId) {
        // Read database state.
        DownloadData downloadData = mDownloadDao.getDownload(nodeId);
        // Statuses 1 to 3 mean a download is running. Everything else, including a missing row,
        // does not.
        int downloadStatus = downloadData != null ? downloadData.getStatus() : PelladexConstants.DownloadStatus.NONE;

        switch (downloadStatus) {
            case PelladexConstants.DownloadStatus.CREATED:
            case PelladexConstants.DownloadStatus.STARTED:
            case PelladexConstants.DownloadStatus.RUNNING:
                Log.d(LOG_TAG, String.format("Download for node '%d' already running.", nodeId));
                return true;
            default:
                Log.d(LOG_TAG, String.format("Download for node '%d' not running.", nodeId));
                return false;
        }
    }

    // Update service state.

    private void startServiceInForeground() {
        // Check sdk version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(LOG_TAG, "Moving download service to foreground ...");
            // Below API 24 the service is not moved to foreground, but the flag is still set.
            startForeground(DownloadNotifier.getNotificationId(),
                    mNotifier.getDownloadNotification());
        }

        mSwitchedToBackground = true;
    }

    private void stopServiceInForeground() {
        // Check if service has been running in the foreground.
        if (!mSwitchedToBackground) {
            return;
        }

        // Check sdk version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(LOG_TAG, "Removing download service from foreground ...");
            // STOP_FOREGROUND_DETACH exists only from API 24 and keeps the last notification
            // visible after leaving foreground.
            stopForeground(STOP_FOREGROUND_DETACH);
        }

        mSwitchedToBackground = false;
    }

    // Emit events.

    private void sendBroadcast(String event, long nodeId) {
        // Build intent.
        Intent intent = new Intent(event);
        // Restricting the package delivers these events only to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        sendBroadcast(intent);
    }

    private void sendBroadcast(String event, long nodeId, long transferred, long size) {
        // Build intent.
        Intent intent = new Intent(event);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_BYTES_READ, transferred);
        intent.putExtra(EXTRA_BYTES_TOTAL, size);
        sendBroadcast(intent);
    }

    private void sendBroadcast(String event, long nodeId, PelladexResponseCode responseCode) {
        // Build intent.
        Intent intent = new Intent(event);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, responseCode.getNumber());
        sendBroadcast(intent);
    }

    // Utilities.

    private static String buildNodeName(NodeData nodeData) {
        // A null extension gives the bare name, e.g. "report" with "pdf" gives "report.pdf", with
        // null just "report".
        String nodeName = nodeData.getName();
        String nodeExt = nodeData.getExtension();

        // Create local file name.
        String fileName = nodeName;
        if (nodeExt != null) {
            fileName += "." + nodeExt;
        }
        return fileName;
    }

    /**
     * Reads the static counter, so it works without a bound service.
     */
    public static boolean isRunning() {
        return sDownloadCount > 0;
    }

    /**
     * The download file task executor queues and executes
     * enqueued download tasks in sequence.
     */
    private static class DownloadTaskExecutor extends ThreadPoolExecutor {
        private final LinkedBlockingDeque<Runnable> mQueue;

        private DownloadTaskExecutor(LinkedBlockingDeque<Runnable> queue) {
            // With an unbounded queue, ThreadPoolExecutor never grows beyond the core size, so
            // exactly one worker runs. It ends after 1 idle second, so none outlives the service.
            super(1, 1, 1, TimeUnit.SECONDS, queue);
            allowCoreThreadTimeOut(true);
            mQueue = queue;
        }

        public void enqueue(DownloadTask task) {
            // execute queues the task object itself. submit would wrap it, and dequeue's remove
            // would never find it.
            execute(task);
        }

        public boolean dequeue(DownloadTask task) {
            // Returns false once the worker has taken the task.
            return mQueue.remove(task);
        }

        public static DownloadTaskExecutor create() {
            // Create working queue.
            LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
            return new DownloadTaskExecutor(queue);
        }
    }
}
