/*
 * Runs a single upload of a staged file to a parent node through the SDK client, and mirrors each
 * state change in the uploads table and in a Callback. The constructor inserts the CREATED row.
 * run(), executed on a worker thread, then reports started, running progress through the SDK's
 * onRunning callback, and finally finished, canceled or failed. After a successful upload it
 * stores the user info, node and file rows locally and, for encrypted nodes, requests missing file
 * keys. cancelTask interrupts the thread that run() recorded, and the resulting SDK interruption
 * is turned into a cancellation.
 */
package com.pelladex.client.provider;

import android.database.sqlite.SQLiteConstraintException;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.data.dao.UploadDataDao;
import com.pelladex.client.model.FileData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UploadData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.FileUploadCallback;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.ResolutionStrategy;
import com.pelladex.sdk.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DocumentUploadTask implements Runnable, FileUploadCallback {

    private final static String LOG_TAG = DocumentUploadTask.class.getSimpleName();

    /**
     * Limit passed to generateMissingFileKeys for an encrypted upload.
     */
    private static final int MAX_FILE_KEYS = 10;

    /**
     * Set when run() starts and cleared only at the end of a successful run; cancelTask reads it
     * to find the thread to interrupt.
     */
    private Thread mThread;

    private final Callback mCallback;

    private final PelladexApplication mApplication;

    private final NodeDataDao mNodeDao;

    private final UploadDataDao mUploadDao;

    private final FileDataDao mFileDao;

    private final int mUploadId;

    private final int mUploadBatchId;

    private final long mParentNodeId;

    private final String mDocumentId;

    private final String mFileName;

    private final int mClassification;

    public DocumentUploadTask(Callback callback, PelladexApplication application,
                              int uploadId, int uploadBatchId, long parentNodeId,
                              String documentId, String fileName, int classification) {

        mCallback = callback;

        mApplication = application;

        PelladexDatabase database = mApplication.getDatabase();

        mNodeDao = database.nodeDataDao();

        mUploadDao = database.uploadDataDao();

        mFileDao = database.fileDataDao();

        mUploadId = uploadId;

        mUploadBatchId = uploadBatchId;

        mParentNodeId = parentNodeId;

        mDocumentId = documentId;

        mFileName = fileName;

        mClassification = classification;

        // The constructor already writes the CREATED row and calls onTaskCreated, so the row
        // exists before run() updates it by upload id, and the callback must be ready to receive
        // calls during construction.
        notifyStateCreated();
    }

    public Thread getThread() {
        return mThread;
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();

        // Staged files live under the app files directory in "uploads", named by the upload id,
        // for example uploads/42 for id 42.
        File uploadsDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/uploads");

        File file = new File(uploadsDir, Integer.toString(mUploadId));

        // length() yields 0 for a missing file; the value is only used after the existence check
        // below.
        long fileSize = file.length();

        if (!file.exists()) {
            Log.e(LOG_TAG, String.format("The file '%s' could not be found!", mUploadId));

            notifyStateFailed(PelladexResponseCode.FS_FILE_NOT_FOUND);

            return;
        }

        // The size reported as the start total, and later as the finished total, is this length
        // measured before the upload.
        notifyStateStarted(fileSize);

        Node node;

        try {
            node = uploadFile(mParentNodeId, mFileName, file);
        }  catch (InterruptedException ex) {
            notifyStateCanceled();

            return;
        } catch (UploadException ex) {
            notifyStateFailed(ex.getCode());

            return;
        }

        // A null node only comes from the SDK call returning null; run() then ends without a final
        // status, so the row keeps its last RUNNING or STARTED state.
        if (node == null) {
            return;
        }

        // Local persistence happens in the order user info, node row, file row; only a constraint
        // violation on the node insert becomes a failed upload.
        try {
            updateUserInfo(node.getCreatedBy(), node.getUpdatedBy());

            updateNodesTable(mUploadId, node);

            updateFilesTable(node);
        } catch (UploadException e) {
            notifyStateFailed(e.getCode());

            return;
        }

        // File key creation is best effort: an interruption still cancels the task, but an
        // UploadException is swallowed and the upload is reported as finished.
        try {
            if (node.isEncrypted()) {
                createFileKeys(node.getId());
            }
        } catch (InterruptedException e) {
            notifyStateCanceled();

            return;
        } catch (UploadException e) {
            // A failed file key creation does not fail the upload.
        }

        notifyStateFinished(node.getId(), fileSize);

        mThread = null;
    }

    /**
     * Has no effect before run() starts or after a successful run; otherwise the interrupt
     * surfaces as PelladexNetIOInterruptedException and is reported as canceled.
     */
    public void cancelTask() {
        Thread thread = mThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Opens the staged file as a descriptor, uploads it with the upload id as the SDK transfer id
     * and this task as progress callback, and maps every error to either InterruptedException or
     * an UploadException carrying a response code.
     */
    private Node uploadFile(long parentId, String fileName, File file)
            throws UploadException, InterruptedException {

        Node node = null;

        FileInputStream inputStream = null;
        ParcelFileDescriptor pfd = null;

        try {
            PelladexClient client = mApplication.getPelladexClient();

            FileUploadRequest request = new FileUploadRequest.Builder(parentId, fileName)
                    .resolutionStrategy(ResolutionStrategy.OVERWRITE)
                    .build();

            // An unopenable file throws FileNotFoundException, and a null descriptor is routed to
            // the same branch, so both become FS_FILE_READ_FAILED.
            pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);

            if (pfd != null) {
                inputStream = new FileInputStream(pfd.getFileDescriptor());

                long size = pfd.getStatSize();

                node = client.nodes().uploadFile(Integer.toString(mUploadId), request, inputStream,
                        size, this);
            } else {
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            PelladexResponseCode code = PelladexResponseCode.FS_FILE_READ_FAILED;

            Log.e(LOG_TAG, String.format("Upload of '%s' failed with '%d'!", fileName, code.getNumber()));

            throw new UploadException(mUploadId, code);
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, String.format("Upload of '%s' failed with '%d'!", fileName, code.getNumber()));

            throw new UploadException(mUploadId, code);
        } finally {
            StreamUtils.closeStream(inputStream);

            StreamUtils.closeFileDescriptor(pfd);
        }

        return node;
    }

    /**
     * Uses the same error mapping as uploadFile, with the upload id in the exception so it can be
     * matched to this task.
     */
    private void createFileKeys(long nodeId) throws UploadException, InterruptedException {
        try {
            PelladexClient client = mApplication.getPelladexClient();

            Log.d(LOG_TAG, String.format("Started creation of file keys for file '%d'", nodeId));

            client.nodes().generateMissingFileKeys(nodeId, MAX_FILE_KEYS);

            Log.d(LOG_TAG, String.format("Creation of file keys for file '%d' was successful.", nodeId));
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, String.format("Creation of file keys for file '%d' failed with '%d'!", nodeId, code.getNumber()));

            throw new UploadException(mUploadId, code);
        }
    }

    /**
     * No-op because run() reports the start itself before the transfer begins.
     */
    @Override
    public void onStarted(String uuid) {
    }

    @Override
    public void onRunning(String uuid, long bytesWritten, long bytesTotal) {
        notifyStateRunning(bytesWritten, bytesTotal);
    }

    /**
     * No-op because run() reports completion only after the local tables are updated.
     */
    @Override
    public void onFinished(String uuid, Node node) {
    }

    /**
     * Reports a cancellation signalled by the SDK through this callback, separately from the
     * interruption handling in run().
     */
    @Override
    public void onCanceled(String uuid) {
        Log.d(LOG_TAG, String.format("Canceled upload of '%s'.", mFileName));

        notifyStateCanceled();
    }

    @Override
    public void onFailed(String uuid, PelladexException error) {
        // The failure also ends uploadFile with an exception, which run() reports.
    }

    /**
     * Each notifyState method writes the uploads row first and then calls the matching Callback
     * method, so a listener that reads the table already sees the new status.
     */
    private void notifyStateCreated() {
        initUploadsTable(mUploadId, mUploadBatchId, mParentNodeId, mFileName, mClassification);

        mCallback.onTaskCreated(mUploadId, mUploadBatchId, mDocumentId, mFileName);
    }

    private void notifyStateStarted(long bytesTotal) {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.STARTED, 0, bytesTotal);

        mCallback.onTaskStarted(mUploadId, mUploadBatchId, mDocumentId, mFileName, bytesTotal);
    }

    private void notifyStateRunning(long bytesSend, long bytesTotal) {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.RUNNING, bytesSend, bytesTotal);

        mCallback.onTaskRunning(mUploadId, mUploadBatchId, mDocumentId, mFileName, bytesSend, bytesTotal);
    }

    /**
     * Processed bytes are set equal to the total, for example 2048 of 2048.
     */
    private void notifyStateFinished(long nodeId, long bytesTotal) {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.FINISHED, bytesTotal, bytesTotal);

        mCallback.onTaskFinished(mUploadId, mUploadBatchId, mDocumentId, mFileName, nodeId, bytesTotal);
    }

    /**
     * Only the status changes; the progress columns keep their last values.
     */
    private void notifyStateCanceled() {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.CANCELED);

        mCallback.onTaskCanceled(mUploadId, mUploadBatchId, mDocumentId, mFileName);
    }

    /**
     * The response code is stored as its number next to the FAILED status.
     */
    private void notifyStateFailed(PelladexResponseCode code) {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.FAILED, code);

        mCallback.onTaskFailed(mUploadId, mUploadBatchId, mDocumentId, mFileName, code);
    }

    private void initUploadsTable(int uploadId, int uploadBatchId, long parentId, String name, int classification) {
        UploadData uploadData = new UploadData();

        uploadData.setId(uploadId);

        uploadData.setBatchId(uploadBatchId);

        uploadData.setParentId(parentId);

        uploadData.setName(name);

        uploadData.setClassification(classification);

        uploadData.setStatus(PelladexConstants.UploadStatus.CREATED);

        mUploadDao.insert(uploadData);
    }

    /**
     * The three overloads differ in which columns they change: status only, status with progress,
     * or status with error code.
     */
    private void updateUploadsTable(int uploadId, int status) {
        mUploadDao.updateUploadStatus(uploadId, status);
    }

    private void updateUploadsTable(int uploadId, int status, long processedBytes, long totalBytes) {
        mUploadDao.updateUploadStatusAndProgress(uploadId, status, processedBytes, totalBytes);
    }

    private void updateUploadsTable(int uploadId, int status, PelladexResponseCode code) {
        mUploadDao.updateUploadStatusAndErrorCode(uploadId, status, code.getNumber());
    }

    /**
     * Both users are converted and stored separately, even when the creator and the updater are
     * the same.
     */
    private void updateUserInfo(UserInfo createdByUserInfo, UserInfo updatedByUserInfo) {
        UserInfoData createdByUserInfoData  = ModelConverter.toUserInfoData(createdByUserInfo);

        mApplication.storeUserInfoData(createdByUserInfoData);

        UserInfoData updatedByUserInfoData  = ModelConverter.toUserInfoData(updatedByUserInfo);

        mApplication.storeUserInfoData(updatedByUserInfoData);
    }

    private void updateNodesTable(int uploadId, Node node) throws UploadException {
        // The current time is handed to the converter together with the node.
        long now = System.currentTimeMillis();

        NodeData nodeData = ModelConverter.toNodeData(node, now);

        try {
            mNodeDao.insert(nodeData);
        } catch (SQLiteConstraintException e) {
            PelladexResponseCode code = PelladexResponseCode.DATABASE_UNKNOWN_ERROR;

            Log.e(LOG_TAG, String.format("Database update failed at upload of file '%s' failed with '%d'!", mDocumentId, code.getNumber()));

            throw new UploadException(uploadId, code);
        }
    }

    private void updateFilesTable(Node node) {
        FileData fileData = ModelConverter.toFileData(node);

        mFileDao.insert(fileData);
    }

    /**
     * Carries the response code that run() passes on to notifyStateFailed; the message combines
     * upload id and code number.
     */
    private static class UploadException extends Exception {

        private final PelladexResponseCode mCode;

        public UploadException(int uploadId, PelladexResponseCode code) {
            super(String.format("Upload '%d' failed with '%d'!", uploadId, code.getNumber()));

            mCode = code;
        }

        public PelladexResponseCode getCode() {
            return mCode;
        }
    }

    /**
     * onTaskCreated is called on the thread that constructs the task; the other methods are called
     * from run() or from the SDK upload callbacks.
     */
    public interface Callback {
        void onTaskCreated(int id, int batchId, String documentId, String name);

        void onTaskStarted(int id, int batchId, String documentId, String name, long bytesTotal);

        void onTaskRunning(int id, int batchId, String documentId, String name, long bytesWritten, long bytesTotal);

        void onTaskFinished(int id, int batchId, String documentId, String name, long nodeId, long bytesTotal);

        void onTaskCanceled(int id, int batchId, String documentId, String name);

        void onTaskFailed(int id, int batchId, String documentId, String name, PelladexResponseCode code);
    }
}
