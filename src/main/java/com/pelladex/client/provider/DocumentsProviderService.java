/*
 * Runs document uploads as a started service. An intent with ACTION_UPLOAD and its extras is
 * handed to a worker thread, which builds a DocumentUploadTask with this service as its callback
 * and runs that task on a further thread. The task reports back through the Callback methods.
 * Start, finish and failure each send a broadcast keyed by the document id, and finish and failure
 * also show a notification. When an upload finishes, the local file is first copied into the
 * downloads cache and recorded as a finished download, so the uploaded node can be opened without
 * fetching it again.
 */
package com.pelladex.client.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentsProviderService extends Service implements DocumentUploadTask.Callback {

    /**
     * The only action onStartCommand accepts; any other non-null action makes the worker thread
     * throw.
     */
    public static final String ACTION_UPLOAD        = "com.pelladex.action.UPLOAD_DOC";

    /**
     * Extras read by onStartCommand. The upload id and the parent node id default to -1 when
     * absent, and upload treats -1 as invalid.
     */
    public static final String EXTRA_UPLOAD_ID      = "UPLOAD_ID";
    public static final String EXTRA_DOCUMENT_ID    = "DOCUMENT_ID";
    public static final String EXTRA_PARENT_NODE_ID = "PARENT_NODE_ID";
    public static final String EXTRA_FILE_NAME      = "FILE_NAME";

    /**
     * Broadcast actions sent from the task callbacks. Each carries EXTRA_DOCUMENT_ID, and
     * EVENT_FAILED also carries EXTRA_ERROR_CODE with the numeric response code.
     */
    public static final String EVENT_STARTED        = "com.pelladex.event.UPLOAD_DOC_STARTED";
    public static final String EVENT_FINISHED       = "com.pelladex.event.UPLOAD_DOC_FINISHED";
    public static final String EVENT_FAILED         = "com.pelladex.event.UPLOAD_DOC_FAILED";
    public static final String EXTRA_ERROR_CODE     = "ERROR_CODE";

    private static final String LOG_TAG             = "DocumentsService";

    private PelladexApplication mApplication;

    private NodeDataDao mNodeDao;
    private DownloadDataDao mDownloadDao;

    private DocumentsProviderNotifier mNotifier;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();

        PelladexDatabase mDatabase = mApplication.getDatabase();
        mNodeDao = mDatabase.nodeDataDao();
        mDownloadDao = mDatabase.downloadDataDao();

        mNotifier = new DocumentsProviderNotifier(getApplicationContext());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent. There is
        // nothing to run then, so the service just stays sticky.
        if (intent == null) {
            return START_STICKY;
        }

        // Get action
        final String action = intent.getAction();

        // A missing action is rejected on the calling thread, before any worker thread is started.
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        // The extras are read on the calling thread and captured by the lambda. documentId may be
        // null, because upload does not check it.
        final int uploadId = intent.getIntExtra(EXTRA_UPLOAD_ID, -1);
        final String documentId = intent.getStringExtra(EXTRA_DOCUMENT_ID);
        final long parentNodeId = intent.getLongExtra(EXTRA_PARENT_NODE_ID, -1);
        final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);

        // The switch runs on a new thread, so an unknown action throws on that thread and not in
        // onStartCommand.
        new Thread(() -> {
            switch (action) {
                case ACTION_UPLOAD:
                    upload(uploadId, documentId, parentNodeId, fileName);
                    break;

                default:
                    throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
            }
        }).start();

        return START_STICKY;
    }

    private void upload(int localId, String documentId, long parentNodeId, String fileName) {
        // Rejects the -1 defaults and a missing file name. The method only logs, and no callback,
        // notification or broadcast follows.
        if (localId == -1 || parentNodeId == -1 || fileName == null) {
            Log.e(LOG_TAG, "Invalid upload!");
            return;
        }

        Log.d(LOG_TAG, "Creating document upload.");

        // The batch id is read from the shared application state each time an upload is created.
        int batchId = mApplication.getStates().getUploadBatchId();

        // Every upload started by this service is classified PUBLIC, and this service receives the
        // task's callbacks.
        DocumentUploadTask task = new DocumentUploadTask(this, mApplication, localId, batchId, parentNodeId, documentId, fileName, PelladexConstants.NodeClassification.PUBLIC);

        Log.d(LOG_TAG, "Starting document upload.");

        // The task runs on its own thread, so the worker thread from onStartCommand ends right
        // after starting it.
        new Thread(task).start();
    }

    /**
     * Creation and progress events are ignored; only start, finish, failure and cancel are acted
     * on.
     */
    @Override
    public void onTaskCreated(int localId, int batchId, String documentId, String name) {
        // Do nothing
    }

    @Override
    public void onTaskStarted(int localId, int batchId, String documentId, String name, long total) {
        Log.d(LOG_TAG, String.format("Document upload '%s' started.", name));

        // Send broadcast
        Intent msg = new Intent(EVENT_STARTED);
        msg.putExtra(EXTRA_DOCUMENT_ID, documentId);
        sendBroadcast(msg);
    }

    @Override
    public void onTaskRunning(int localId, int batchId, String documentId, String name, long read, long total) {
        // Do nothing
    }

    @Override
    public void onTaskFinished(int localId, int batchId, String documentId, String name, long nodeId, long total) {
        // The cache copy runs synchronously before the broadcast, so a receiver of EVENT_FINISHED
        // can already open downloads/<nodeId> if the copy succeeded. A failed copy is only logged,
        // and the success notification and broadcast still follow.
        Log.d(LOG_TAG, String.format("Document upload '%s' finished.", name));

        // Copy upload to cache
        insertIntoFileCache(localId, nodeId);

        // Show notification
        mNotifier.showUploadSuccess(name);

        // Send broadcast
        Intent msg = new Intent(EVENT_FINISHED);
        msg.putExtra(EXTRA_DOCUMENT_ID, documentId);
        sendBroadcast(msg);
    }

    @Override
    public void onTaskFailed(int localId, int batchId, String documentId, String name, PelladexResponseCode code) {
        Log.d(LOG_TAG, String.format("Document upload '%s' failed.", name));

        // Show notification
        mNotifier.showUploadError(name, code);

        // Send broadcast
        Intent msg = new Intent(EVENT_FAILED);
        msg.putExtra(EXTRA_DOCUMENT_ID, documentId);
        // The response code is sent as its number, not as the enum.
        msg.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(msg);
    }

    @Override
    public void onTaskCanceled(int localId, int batchId, String documentId, String name) {
        // A cancel is only logged; no notification or broadcast is sent.
        Log.d(LOG_TAG, String.format("Document upload '%s' canceled.", name));
    }

    /**
     * Copies files/uploads/<localId> to files/downloads/<nodeId> and records it as a completed
     * download. For example, local file 7 uploaded as node 1042 becomes downloads/1042. If the
     * source is missing or the copy throws, nothing is recorded.
     */
    private void insertIntoFileCache(int localId, long nodeId) {
        // The downloads directory is not created here. If it is missing, opening the output stream
        // throws an IOException, and the method ends before anything is recorded.
        File uploadDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/uploads");
        File downloadDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/downloads");

        File uploadFile = new File(uploadDir, Integer.toString(localId));
        // The cached file is named by the node id, which is the name FilesProvider resolves for
        // downloads URIs.
        File downloadFile = new File(downloadDir, Long.toString(nodeId));

        if (!uploadFile.exists()) {
            Log.e(LOG_TAG, String.format("File IO error at opening file '%d'!", localId));
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        // The length is taken before copying and used as both bytes read and bytes total. For
        // example, a 20000-byte upload is recorded as 20000 of 20000.
        long size;

        try {
            // Open streams
            size = uploadFile.length();
            inputStream = new FileInputStream(uploadFile.getAbsolutePath());
            outputStream = new FileOutputStream(downloadFile.getAbsolutePath());

            // Copy upload file to download file
            byte[] buf = new byte[8192];
            int len;

            // Copies in 8192-byte chunks until read returns -1. For 20000 bytes the chunks are
            // 8192, 8192 and 3616.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException ex) {
            // This return runs after the finally block closes both streams, so a failed copy
            // leaves no database row.
            Log.e(LOG_TAG, String.format("File IO error at reading image from uri '%d'! (Exception message: %s)", localId, ex.getMessage()));
            return;
        } finally {
            StreamUtils.closeStream(outputStream);
            StreamUtils.closeStream(inputStream);
        }

        // Insert into database
        DownloadData downloadData = new DownloadData();
        downloadData.setId(nodeId);
        downloadData.setStatus(PelladexConstants.DownloadStatus.FINISHED); // We previously copied the file into the cache
        // The creation time is stored in seconds, not milliseconds.
        downloadData.setCreatedAt(System.currentTimeMillis() / 1000L);
        downloadData.setBytesRead(size);
        downloadData.setBytesTotal(size);

        // The download row and the node's status are written only after the copy has completed, so
        // FINISHED never points at a partly copied file.
        mDownloadDao.insert(downloadData);
        mNodeDao.updateNodeDownloadStatus(nodeId, PelladexConstants.DownloadStatus.FINISHED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }
}
