/*
 * Runs queued file uploads for the app. Each command intent is parsed on the main thread and then
 * handled on a new thread. For an upload, that thread builds one UploadTask per source URI and
 * queues the tasks on a single-thread executor; for a cancel, it removes waiting tasks and cancels
 * running ones. Tasks report back through the Callback methods, which update a shared batch map
 * and the notification, and send a broadcast restricted to this package. A static counter records
 * how many batches are open for isRunning(). The service enters the foreground when the first
 * batch is registered and stops itself once the map is empty after a finish, cancel or failure.
 */
package com.pelladex.client.service.upload;

import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.EncryptionHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.ThumbnailService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each UploadTask built in startUpload gets this instance as its callback, and the onTask methods
 * below turn the task's events into batch-map updates, notifications and broadcasts.
 */
public class UploadService extends Service implements UploadTask.Callback {

    private static final String LOG_TAG = UploadService.class.getSimpleName();

    /**
     * Counts open batches, not files: a batch of five URIs adds 1. It is static so isRunning works
     * without a service instance, and volatile so readers see the latest value, while writes go
     * through the synchronized updateUploadCount.
     */
    private static volatile int sUploadCount;

    /**
     * The only two actions handleAction accepts; any other action throws
     * UnsupportedOperationException on the worker thread.
     */
    public static final String ACTION_UPLOAD = "com.pelladex.action.UPLOAD";
    public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";

    /**
     * Actions of the broadcasts sent to this package; UploadServiceAdapter registers a filter for
     * exactly these six.
     */
    public static final String EVENT_CREATED = "com.pelladex.event.UPLOAD_CREATED";
    public static final String EVENT_STARTED = "com.pelladex.event.UPLOAD_STARTED";
    public static final String EVENT_PROGRESS = "com.pelladex.event.UPLOAD_PROGRESS";
    public static final String EVENT_FINISHED = "com.pelladex.event.UPLOAD_FINISHED";
    public static final String EVENT_CANCELED = "com.pelladex.event.UPLOAD_CANCELED";
    public static final String EVENT_FAILED = "com.pelladex.event.UPLOAD_FAILED";

    /**
     * Keys shared by the incoming command intents and the outgoing event broadcasts.
     */
    public static final String EXTRA_UPLOAD_ID = "UPLOAD_ID";
    public static final String EXTRA_UPLOAD_BATCH_ID = "UPLOAD_BATCH_ID";
    public static final String EXTRA_IS_TAKE_PHOTO_UPLOAD = "IS_PHOTO_UPLOAD";
    public static final String EXTRA_UPLOAD_NUMBER = "UPLOAD_POS";
    public static final String EXTRA_UPLOAD_TOTAL = "UPLOAD_TOTAL";
    public static final String EXTRA_BYTES_SEND = "BYTES_SEND";
    public static final String EXTRA_BYTES_TOTAL = "BYTES_TOTAL";
    public static final String EXTRA_FILE_NAME = "FILE_NAME";
    public static final String EXTRA_PARENT_NODE_ID = "PARENT_NODE_ID";
    public static final String EXTRA_CLASSIFICATION = "FILE_CLASSIFICATION";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    private PelladexApplication mApplication;
    private EncryptionHelper mEncryptionHelper;
    private NodeDataDao mNodeDao;
    /**
     * Batch id mapped to the tasks of that batch that have not finished. Command threads and task
     * callbacks use it at the same time, so the map is concurrent; each list is a plain ArrayList,
     * which code guards by synchronizing on the list.
     */
    private Map<Integer, List<UploadTask>> mUploadBatches;
    private UploadTaskExecutor mUploadExecutor;
    private UploadNotifier mNotifier;

    public UploadService() {}

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(LOG_TAG, "STATE: onCreate");
        mApplication = (PelladexApplication) getApplication();
        mEncryptionHelper = mApplication.getEncryptionHelper();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
        mUploadBatches = new ConcurrentHashMap<>();
        // One executor per service instance, so uploads from all batches run one at a time in
        // queue order.
        mUploadExecutor = UploadTaskExecutor.create();
        mNotifier = new UploadNotifier(mApplication);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(LOG_TAG, "STATE: onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // A missing action fails here on the main thread, before any worker thread is started.
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        Log.v(LOG_TAG, String.format("New intent: action='%s'", action));

        // A missing batch id becomes 0, which a cancel reads as all batches; an upload with id 0
        // is simply stored under key 0.
        int uploadBatchId = intent.getIntExtra(EXTRA_UPLOAD_BATCH_ID, 0);
        long parentNodeId = intent.getLongExtra(EXTRA_PARENT_NODE_ID, 0);
        // UploadServiceAdapter never puts this extra, so its uploads always use PUBLIC.
        int classification = intent.getIntExtra(EXTRA_CLASSIFICATION, PelladexConstants.NodeClassification.PUBLIC);
        boolean isTakePhotoUpload = intent.getBooleanExtra(EXTRA_IS_TAKE_PHOTO_UPLOAD, false);
        // URIs come only from the ClipData, so an intent without ClipData gives an empty list and
        // a batch with no tasks.
        List<Uri> sourceUris = getUrisFromIntent(intent);

        handleAction(action, uploadBatchId, parentNodeId, sourceUris, classification, isTakePhotoUpload);

        // With START_NOT_STICKY the system does not restart a killed service with a null intent,
        // so getAction above is never called on null from such a restart.
        return START_NOT_STICKY;
    }

    private void handleAction(String action,
                              int uploadBatchId,
                              long parentNodeId,
                              List<Uri> sourceUris,
                              int classification,
                              boolean isTakePhotoUpload) {
        // Every command gets its own thread, so the database lookup and encryption check stay off
        // the main thread, and two commands can run at once.
        Thread thread = new Thread(() -> {
            switch (action) {
                case ACTION_UPLOAD:
                    startUpload(uploadBatchId, parentNodeId, sourceUris, classification, isTakePhotoUpload);
                    break;

                case ACTION_CANCEL:
                    // Batch id 0 is the cancel-everything case used by
                    // UploadServiceAdapter.cancelUpload(0).
                    if (uploadBatchId != 0) {
                        cancelBatchUpload(uploadBatchId);
                    } else {
                        cancelAllUploads();
                    }
                    break;

                default:
                    throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
            }
        });
        thread.start();
    }

    private void startUpload(int uploadBatchId,
                             long parentNodeId,
                             List<Uri> sourceUris,
                             int classification,
                             boolean isTakePhotoUpload) {
        NodeData node = mNodeDao.getNode(parentNodeId);
        // With an unknown parent node nothing is queued and no event is sent; the service stops
        // only if no other batch is open.
        if (node == null) {
            if (mUploadBatches.isEmpty()) {
                stopSelf();
            }
            return;
        }

        // The check runs for every upload but only blocks one whose parent node is encrypted; that
        // failure is reported with a null file name and all ids 0.
        PelladexResponseCode error = mEncryptionHelper.checkEncryptionSetup();
        if (node.isEncrypted() && !error.isSuccess()) {
            mNotifier.notifyFailed(null, error);
            sendBroadcast(EVENT_FAILED,
                    0,
                    0,
                    0,
                    0,
                    null,
                    error);
            if (mUploadBatches.isEmpty()) {
                stopSelf();
            }
            return;
        }

        // Move service to foreground for the first batch
        if (mUploadBatches.size() == 0) {
            // The foreground switch happens only on API 24 and later; see
            // startServiceInForeground.
            startServiceInForeground();
        }

        List<UploadTask> batchTasks = new ArrayList<>();

        // uploadNumber is 1-based: three URIs give tasks numbered 1, 2 and 3, each with total 3.
        for (int i = 0; i < sourceUris.size(); i++) {
            int uploadId = mApplication.getStates().getUploadId();
            int uploadNumber = i + 1;

            UploadTask task = new UploadTask(mApplication,
                    this,
                    uploadId,
                    uploadBatchId,
                    uploadNumber,
                    sourceUris.size(),
                    parentNodeId,
                    sourceUris.get(i),
                    classification,
                    isTakePhotoUpload);
            batchTasks.add(task);
        }

        // The batch is registered before any task is queued, so the first task's callbacks can
        // already find its list.
        mUploadBatches.put(uploadBatchId, batchTasks);
        updateUploadCount(1);

        // Execute
        for (UploadTask ul : batchTasks) {
            // Tasks queue behind those of earlier batches on the executor's single thread.
            mUploadExecutor.enqueue(ul);
        }
    }

    private void cancelAllUploads() {
        // The key set of a ConcurrentHashMap tolerates removal during iteration, so
        // cancelBatchUpload can remove entries inside this loop.
        for (int uploadBatchId : mUploadBatches.keySet()) {
            cancelBatchUpload(uploadBatchId);
        }
    }

    /**
     * The batch is removed before its tasks are cancelled, so callbacks for it find no list, and
     * the counter drops only once for this batch.
     */
    private void cancelBatchUpload(int uploadBatchId) {
        // Get pending uploads
        List<UploadTask> pendingTasks = mUploadBatches.remove(uploadBatchId);
        if (pendingTasks != null) {
            // Cancel tasks
            cancelUploads(pendingTasks);
            // Update counter
            updateUploadCount(-1);
        }
    }

    private void cancelUploads(List<UploadTask> tasks) {
        // Locks the same list object that onTaskFinished locks while removing entries.
        synchronized (tasks) {
            for (UploadTask ul : tasks) {
                cancelUpload(ul);
            }
        }
    }

    private void cancelUpload(UploadTask task) {
        // dequeue is true when the task was still waiting; it is then dropped without ever
        // running. False means the worker already took it, so the task itself is told to stop.
        if (!mUploadExecutor.dequeue(task)) {
            // Task is running -> stop it
            task.cancelTask();
        }
    }

    @Override
    public void onTaskCreated(int uploadId,
                              int uploadBatchId,
                              int uploadNumber,
                              int uploadTotal,
                              Uri sourceUri,
                              String fileName) {
        // The log prints the batch id before the upload id.
        Log.d(LOG_TAG, String.format("Created upload %d/%d (%d of %d) (Filename: %s).",
                uploadBatchId,
                uploadId,
                uploadNumber,
                uploadTotal,
                fileName));

        // The created event carries zero for both byte counts.
        sendBroadcast(EVENT_CREATED,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                0,
                0);
    }

    @Override
    public void onTaskStarted(int uploadId,
                              int uploadBatchId,
                              int uploadNumber,
                              int uploadTotal,
                              Uri sourceUri,
                              String fileName,
                              long bytesTotal) {
        Log.d(LOG_TAG, String.format("Started upload %d/%d (%d of %d) (Filename: %s).",
                uploadBatchId,
                uploadId,
                uploadNumber,
                uploadTotal,
                fileName));
        // The notification is updated first and then the broadcast is sent, for started, progress
        // and failed events.
        mNotifier.notifyStarted(fileName);
        sendBroadcast(EVENT_STARTED,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                0,
                bytesTotal);
    }

    @Override
    public void onTaskRunning(int uploadId,
                              int uploadBatchId,
                              int uploadNumber,
                              int uploadTotal,
                              Uri sourceUri,
                              String fileName,
                              long bytesSend,
                              long bytesTotal) {
        // The notification gets the batch id, while the broadcast carries the single upload's
        // counts.
        mNotifier.notifyProgress(uploadBatchId, fileName, bytesSend, bytesTotal);
        sendBroadcast(EVENT_PROGRESS,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                bytesSend,
                bytesTotal);
    }

    @Override
    public void onTaskFinished(int uploadId,
                               int uploadBatchId,
                               int uploadNumber,
                               int uploadTotal,
                               Uri sourceUri,
                               String fileName,
                               long nodeId,
                               long bytesTotal,
                               boolean isTakePhotoUpload) {
        Log.d(LOG_TAG, String.format("Finished upload %d/%d (%d of %d) (Filename: %s).",
                uploadBatchId,
                uploadId,
                uploadNumber,
                uploadTotal,
                fileName));

        // Send 100 % notification
        mNotifier.notifyProgress(uploadBatchId, fileName, bytesTotal, bytesTotal);
        // bytesTotal is sent as the sent count, so listeners reach 100 % even if the last progress
        // event was lower, as in 900 of 1000 bytes.
        sendBroadcast(EVENT_PROGRESS,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                bytesTotal,
                bytesTotal);

        // Remove finished task from its batch
        List<UploadTask> activeTasks = mUploadBatches.get(uploadBatchId);
        if (activeTasks != null) {
            synchronized (activeTasks) {
                Iterator<UploadTask> iterator = activeTasks.iterator();
                while (iterator.hasNext()) {
                    // Tasks are matched by upload id, and only the first match is removed.
                    if (iterator.next().getUploadId() == uploadId) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // If last task of the batch
        if (activeTasks != null && activeTasks.isEmpty()) {
            // Remove batch from map
            if (mUploadBatches.remove(uploadBatchId) != null) {
                // Only the thread whose remove returned the list reduces the counter, so a cancel
                // running at the same time cannot make the counter drop twice for one batch.
                updateUploadCount(-1);
            }
        }

        // A taken photo is a temporary copy in the app's uploads folder, so it is deleted after a
        // successful upload.
        if (isTakePhotoUpload) {
            deleteTakePhotoFile(sourceUri);
        }

        // Create thumbnail
        createThumbnail(nodeId, sourceUri);

        // The finished notification appears only after the last open batch: with batches A and B
        // open, finishing A's last task leaves B, so nothing is shown for A.
        if (mUploadBatches.size() == 0) {
            mNotifier.notifyFinished(uploadNumber, uploadTotal, fileName);
        }

        // Broadcast top activities
        sendBroadcast(EVENT_FINISHED,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                bytesTotal,
                bytesTotal);

        // Stop service if no uploads are left
        if (mUploadBatches.size() == 0) {
            // The foreground state is dropped before stopSelf; with STOP_FOREGROUND_DETACH the
            // notification remains shown.
            stopServiceInForeground();
            stopSelf();
        }
    }

    @Override
    public void onTaskCanceled(int uploadId,
                               int uploadBatchId,
                               int uploadNumber,
                               int uploadTotal,
                               Uri sourceUri,
                               String fileName) {
        Log.d(LOG_TAG, String.format("Canceled upload %d/%d (%d of %d) (Filename: %s).",
                uploadBatchId,
                uploadId,
                uploadNumber,
                uploadTotal,
                fileName));

        // Notify user
        if (mUploadBatches.size() == 0) {
            // This callback leaves the batch map alone, because cancelBatchUpload removes the
            // batch before cancelling its tasks.
            mNotifier.notifyCanceled(uploadNumber, uploadTotal, fileName);
        }

        // Broadcast cancellation
        sendBroadcast(EVENT_CANCELED,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName);


        // Stop service if all tasks are canceled
        if (mUploadBatches.size() == 0) {
            stopServiceInForeground();
            stopSelf();
        }
    }

    @Override
    public void onTaskFailed(int uploadId,
                             int uploadBatchId,
                             int uploadNumber,
                             int uploadTotal,
                             Uri sourceUri,
                             String fileName,
                             PelladexResponseCode error) {
        Log.d(LOG_TAG, String.format("Failed upload %d/%d (%d of %d) (Filename: %s).",
                uploadBatchId,
                uploadId,
                uploadNumber,
                uploadTotal,
                fileName));

        // Remove tasks from registry
        List<UploadTask> activeTasks = mUploadBatches.remove(uploadBatchId);
        if (activeTasks != null) {
            // Cancel remaining tasks
            for (UploadTask t : activeTasks) {
                mUploadExecutor.dequeue(t);
            }
            updateUploadCount(-1);
        }

        // Unlike finish and cancel, a failure is always shown to the user, even while other
        // batches stay open.
        mNotifier.notifyFailed(fileName, error);
        sendBroadcast(EVENT_FAILED,
                uploadId,
                uploadBatchId,
                uploadNumber,
                uploadTotal,
                fileName,
                error);

        // Stop service
        if (mUploadBatches.size() == 0) {
            stopServiceInForeground();
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service supports no binding; clients use it only through started intents.
        return null;
    }

    private void startServiceInForeground() {
        // Below API 24 the service runs as a plain started service; the same version check guards
        // stopForeground, since STOP_FOREGROUND_DETACH requires API 24.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Log.d(LOG_TAG, "Moving upload service to foreground ...");
            startForeground(UploadNotifier.getNotificationId(), mNotifier.getUploadNotification());
        }
    }

    private void stopServiceInForeground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Log.d(LOG_TAG, "Removing upload service from foreground ...");
            stopForeground(Service.STOP_FOREGROUND_DETACH);
        }
    }

    /**
     * Three overloads share the id and name extras; the others add byte counts or an error code.
     * setPackage limits delivery to receivers in this app.
     */
    private void sendBroadcast(String event,
                               int uploadId,
                               int uploadBatchId,
                               int uploadNumber,
                               int uploadTotal,
                               String fileName) {
        Intent broadcastIntent = new Intent(event);
        broadcastIntent.putExtra(EXTRA_UPLOAD_ID, uploadId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_NUMBER, uploadNumber);
        broadcastIntent.putExtra(EXTRA_UPLOAD_TOTAL, uploadTotal);
        broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    private void sendBroadcast(String event,
                               int uploadId,
                               int uploadBatchId,
                               int uploadNumber,
                               int uploadTotal, String fileName, long bytesSend, long bytesTotal) {
        Intent broadcastIntent = new Intent(event);
        broadcastIntent.putExtra(EXTRA_UPLOAD_ID, uploadId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_NUMBER, uploadNumber);
        broadcastIntent.putExtra(EXTRA_UPLOAD_TOTAL, uploadTotal);
        broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
        broadcastIntent.putExtra(EXTRA_BYTES_SEND, bytesSend);
        broadcastIntent.putExtra(EXTRA_BYTES_TOTAL, bytesTotal);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    private void sendBroadcast(String event,
                               int uploadId,
                               int uploadBatchId,
                               int uploadNumber,
                               int uploadTotal,
                               String fileName,
                               PelladexResponseCode error) {
        Intent broadcastIntent = new Intent(event);
        broadcastIntent.putExtra(EXTRA_UPLOAD_ID, uploadId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        broadcastIntent.putExtra(EXTRA_UPLOAD_NUMBER, uploadNumber);
        broadcastIntent.putExtra(EXTRA_UPLOAD_TOTAL, uploadTotal);
        broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
        // The numeric code is converted back to a PelladexResponseCode by the adapter. The error
        // must not be null here.
        broadcastIntent.putExtra(EXTRA_ERROR_CODE, error.getNumber());
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Thumbnails are requested only while the app is in the foreground; otherwise none is made for
     * this node.
     */
    private void createThumbnail(long nodeId, Uri sourceUri) {
        if (!mApplication.isInForeground()) {
            return;
        }

        Intent imageServiceIntent = new Intent(this, ThumbnailService.class);
        imageServiceIntent.setAction(ThumbnailService.ACTION_CREATE_FROM_URI);
        imageServiceIntent.putExtra("NODE_ID", nodeId);
        imageServiceIntent.setData(sourceUri);

        startService(imageServiceIntent);
    }

    private void deleteTakePhotoFile(Uri sourceUri) {
        String filename = sourceUri.getLastPathSegment();
        // The file is located by the last path segment of the URI, so the URI must name a file
        // directly in files/uploads. A failed delete is not logged.
        File uploadDir = new File(getFilesDir().getAbsolutePath() + "/uploads");
        File file = new File(uploadDir, filename);
        boolean deleted = file.delete();
        if (deleted) {
            Log.d(LOG_TAG, String.format("Successfully deleted temporary '%s'", sourceUri));
        }
    }

    /**
     * A null intent or an intent without ClipData gives an empty list.
     */
    private static ArrayList<Uri> getUrisFromIntent(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();

        if (intent != null && intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }
        return uris;
    }

    /**
     * True while at least one batch is open; being static, it can be checked without binding to
     * the service.
     */
    public static boolean isRunning() {
        return sUploadCount > 0;
    }

    /**
     * Synchronized on the class, because += on a volatile field is not atomic.
     */
    private static synchronized void updateUploadCount(int delta) {
        sUploadCount += delta;
    }

    /**
     * Core and maximum pool size are both 1 and the queue is unbounded, so every task is queued
     * and run in order. The keep-alive applies to the core thread too, so the thread of an idle
     * executor ends and no thread is left behind by a destroyed service. The queue reference is
     * kept so that waiting tasks can be removed.
     */
    private static class UploadTaskExecutor extends ThreadPoolExecutor {

        /**
         * This is the same queue the pool uses, so removing from it takes a waiting task out
         * before the worker picks it up.
         */
        private final LinkedBlockingDeque<Runnable> mQueue;

        private UploadTaskExecutor(LinkedBlockingDeque<Runnable> queue) {
            super(1, 1, 1, TimeUnit.SECONDS, queue);
            allowCoreThreadTimeOut(true);
            this.mQueue = queue;
        }

        public void enqueue(UploadTask task) {
            // With one thread and an unbounded queue, execute either hands the task to the idle
            // thread or appends it, and does not reject it for lack of room.
            execute(task);
        }

        public boolean dequeue(UploadTask task) {
            // Returns false once the worker has taken the task, whether it is still running or
            // already done.
            return mQueue.remove(task);
        }

        public static UploadTaskExecutor create() {
            // The queue is created first so the constructor can both pass it to the pool and keep
            // a reference to it.
            LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
            return new UploadTaskExecutor(queue);
        }
    }
}
