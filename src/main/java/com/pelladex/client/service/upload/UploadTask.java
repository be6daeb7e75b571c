/*
 * Uploads one file, given as a content URI, into a parent node on the server and records each
 * state change in the uploads table and through a Callback. The constructor reads the file's
 * display name and size, inserts a CREATED row and reports creation. run() then reports the start
 * and streams the file through the SDK client, with progress arriving through
 * FileUploadCallback.onRunning. On success it stores the returned node's user infos and its node
 * and file rows, creates file keys for encrypted nodes, and reports the finish. Errors travel
 * inside the class as UploadException carrying a response code and end as FAILED, while
 * interruptions end as CANCELED. mThread holds the running thread so that cancelTask() can
 * interrupt it, and run() clears it before each return.
 */
package com.pelladex.client.service.upload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.FileUploadCallback;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.UserInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UploadTask implements Runnable, FileUploadCallback {

    /**
     * Upper limit passed to generateMissingFileKeys for one encrypted node.
     */
    private static final int MAX_FILE_KEYS = 10;

    private static final String LOG_TAG = "UploadTask";

    private final PelladexApplication mApplication;

    private final NodeDataDao mNodeDao;
    private final UploadDataDao mUploadDao;
    private final FileDataDao mFileDao;

    private final Callback mCallback;

    /**
     * mUploadId is both the uploads-table key and the SDK upload tag; the batch id, number and
     * total are only passed through to the callbacks and the table row.
     */
    private final int mUploadId;
    private final int mUploadBatchId;
    private final int mUploadNumber;
    private final int mUploadTotal;
    private final long mParentNodeId;
    private final Uri mUri;
    private final int mClassification;
    private final boolean mIsTakePhotoUpload;

    /**
     * Set by run() on entry and cleared before every return; while it is null, cancelTask() does
     * nothing.
     */
    private Thread mThread;

    /**
     * Stays null when the metadata query throws or returns no row, and run() treats that as an
     * unreadable file; mFileSize likewise stays 0.
     */
    private String mFileName = null;
    private long mFileSize = 0;

    public UploadTask(@NonNull PelladexApplication application,
                      @NonNull Callback callback,
                      int uploadId,
                      int uploadBatchId,
                      int uploadNumber,
                      int uploadTotal,
                      long parentNodeId,
                      @NonNull Uri uri,
                      int classification,
                      boolean isTakePhotoUpload) {
        // Besides storing fields, the constructor queries the content resolver, inserts a database
        // row and calls onTaskCreated, so creating a task already makes it visible.
        mApplication = application;
        PelladexDatabase database = application.getDatabase();
        mNodeDao = database.nodeDataDao();
        mUploadDao = database.uploadDataDao();
        mFileDao = database.fileDataDao();

        mCallback = callback;

        mUploadId = uploadId;
        mUploadBatchId = uploadBatchId;
        mUploadNumber = uploadNumber;
        mUploadTotal = uploadTotal;
        mParentNodeId = parentNodeId;
        mUri = uri;
        mClassification = classification;
        mIsTakePhotoUpload = isTakePhotoUpload;

        // Get file metadata
        readFileMetaData();

        // Must follow readFileMetaData() so that the created callback already carries the resolved
        // file name.
        notifyStateCreated();
    }

    public int getUploadId() {
        return mUploadId;
    }

    @Nullable
    public Thread getThread() {
        return mThread;
    }

    @Override
    public void run() {
        // Stored before any check so that a cancelTask() during the upload can reach this thread.
        mThread = Thread.currentThread();

        // An unreadable file fails before the started state, so listeners get onTaskFailed without
        // any onTaskStarted.
        if(mFileName == null) {
            Log.e(LOG_TAG, String.format("File '%s' could not be read!", mUri));

            notifyStateFailed(
                    PelladexResponseCode.FS_FILE_READ_FAILED
            );

            mThread = null;
            return;
        }

        // Reports the size from the metadata query; the SDK upload itself uses the descriptor's
        // stat size, which can differ.
        notifyStateStarted(mFileSize);

        Node node;
        // ---------------------------- UPLOAD FILE --------------------------------------------
        try {
            // Blocks until the upload ends; progress comes back meanwhile through onRunning on
            // this object.
            node = uploadFile(
                    mParentNodeId,
                    mFileName,
                    mUri
            );
        } catch (InterruptedException e) {
            notifyStateCanceled();
            mThread = null;
            return;
        } catch (UploadException e) {
            notifyStateFailed(e.getCode());
            mThread = null;
            return;
        }

        // Upload returned no node
        if(node == null) {
            mThread = null;
            return;
        }

        // ---------------------------- CREATE DB ENTRIES --------------------------------------
        try {
            // Runs after the server has accepted the file, so a failure here marks the upload
            // FAILED although the node exists remotely; updateNodesTable throwing skips
            // updateFilesTable.
            updateUserInfo(
                    node.getCreatedBy(),
                    node.getUpdatedBy()
            );
            updateNodesTable(
                    mUploadId,
                    node
            );
            updateFilesTable(
                    node
            );
        } catch (UploadException e) {
            notifyStateFailed(e.getCode());
            mThread = null;
            return;
        }

        // ---------------------------- CREATE FILE KEYS ---------------------------------------
        // Failures of the file key creation don't fail the upload

        try {
            // Only encrypted nodes need file keys; an interruption here still reports CANCELED
            // even though the file is already uploaded.
            if (node.isEncrypted()) {
                createFileKeys(node.getId());
            }
        } catch (InterruptedException e) {
            notifyStateCanceled();
            mThread = null;
            return;
        } catch (UploadException e) {
            // Ignored
        }

        // Marks progress complete using the metadata size, not the count of bytes actually sent.
        notifyStateFinished(node.getId(), mFileSize);

        mThread = null;
    }

    public void cancelTask() {
        // Copied to a local so that run() clearing the field between the null check and
        // interrupt() cannot cause a NullPointerException.
        Thread thread = mThread;
        if(thread != null) {
            // Interrupt thread
            // Will result in a "InterruptedException"
            thread.interrupt();
        }
    }

    /**
     * Fills mFileName and mFileSize from the provider's first row, with column 0 as DISPLAY_NAME
     * and column 1 as SIZE, in the order requested.
     */
    private void readFileMetaData() {
        ContentResolver contentResolver = mApplication.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    mUri,
                    new String[]{
                            OpenableColumns.DISPLAY_NAME,
                            OpenableColumns.SIZE},
                    null,
                    null,
                    null
            );
        } catch (SecurityException e) {
            // A provider refusing access leaves both fields at their defaults, which run() later
            // reports as a read failure.
            Log.e(LOG_TAG, String.format("URI '%s' could not be read!", mUri), e);

            return;
        }

        if(cursor != null && cursor.moveToNext()) {
            mFileName = cursor.getString(0);
            mFileSize = cursor.getLong(1);


            // Adds an extension when the display name has none; for example, if FileUtils maps the
            // MIME type to "pdf", the name "report" becomes "report.pdf".
            if(FileUtils.getExtensionFromName(mFileName) == null) {
                String extension = FileUtils.getExtensionFromMimeType(contentResolver.getType(mUri));
                if (extension != null) {
                    mFileName += "." + extension;
                }
            }
        }

        // Closed here on both the row and the no-row paths.
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Opens the URI read-only and hands the stream, its size and this callback to the SDK,
     * returning the created node or translating each error into UploadException or
     * InterruptedException.
     */
    private Node uploadFile(long parentNodeId, String name, Uri uri)
            throws UploadException, InterruptedException {
        FileInputStream inputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            FileUploadRequest request = new FileUploadRequest.Builder(parentNodeId, name)
                    .build();

            // Use parcel file descriptor to get the file size
            parcelFileDescriptor = mApplication.getContentResolver().openFileDescriptor(uri, "r");

            if(parcelFileDescriptor != null) {
                inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                // ParcelFileDescriptor.getStatSize() returns -1 when the descriptor is not a
                // regular file, and that value is passed on unchanged.
                long streamSize = parcelFileDescriptor.getStatSize();

                // The upload id as a string is the tag the SDK echoes back in the
                // FileUploadCallback methods.
                return pelladexClient.nodes().uploadFile(
                        Integer.toString(mUploadId),
                        request,
                        inputStream,
                        streamSize,
                        this
                );
            } else {
                // A missing descriptor is mapped to FileNotFoundException so it shares the
                // FS_FILE_READ_FAILED path below.
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            PelladexResponseCode code = PelladexResponseCode.FS_FILE_READ_FAILED;
            Log.e(LOG_TAG, String.format("Upload of '%s' failed with '%d'!", uri, code.getNumber()));

            throw new UploadException(mUploadId, code);
        } catch (PelladexNetIOInterruptedException e) {
            // SDK interruption becomes InterruptedException so run() reports the task as canceled
            // instead of failed. This catch must stay ahead of the general PelladexException catch.
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            // The parser maps the SDK exception to the app's response code, which becomes the
            // FAILED state's stored error number.
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Upload of '%s' failed with '%d'!", uri, code.getNumber()));

            throw new UploadException(mUploadId, code);
        } finally {
            // Runs on every exit, including the successful return, so the SDK call must finish
            // reading before uploadFile returns.
            StreamUtils.closeStream(inputStream);
            StreamUtils.closeFileDescriptor(parcelFileDescriptor);
        }
    }

    /**
     * Asks the server to generate missing file keys for the new node, with the same interruption
     * and error translation as uploadFile.
     */
    private void createFileKeys(long nodeId) throws  UploadException, InterruptedException {
        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            Log.d(LOG_TAG, String.format(
                    "Started creation of file keys for file '%d'",
                    nodeId
            ));

            pelladexClient.nodes().generateMissingFileKeys(nodeId, MAX_FILE_KEYS);

            Log.d(LOG_TAG, String.format(
                    "Creation of file keys for file '%d' was successful.",
                    nodeId
            ));
        } catch (PelladexNetIOInterruptedException e) {
            // Lets run() report CANCELED rather than treating the interruption as an ignored
            // key-creation failure.
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format(
                    "Creation of file keys for file '%d' failed with '%d'!",
                    nodeId, code.getNumber()
            ));

            throw new UploadException(mUploadId, code);
        }
    }

    /**
     * The started state was already reported by run() before the upload began.
     */
    @Override
    public void onStarted(String tag) {
    }

    /**
     * Every progress event both writes the uploads table and calls the listener with the same
     * values.
     */
    @Override
    public void onRunning(String tag, long bytesSend, long bytesTotal) {
        notifyStateRunning(bytesSend, bytesTotal);
    }

    /**
     * Reports CANCELED when the SDK itself signals a canceled upload.
     */
    @Override
    public void onCanceled(String tag) {
        Log.d(LOG_TAG, String.format("Canceled upload of '%s'.", mUri));

        notifyStateCanceled();
    }

    /**
     * Failures reach run() as the PelladexException caught in uploadFile, so nothing is done here.
     */
    @Override
    public void onFailed(String tag, PelladexException e) {
    }

    /**
     * The finished node is taken from uploadFile's return value instead.
     */
    @Override
    public void onFinished(String tag, Node node) {
    }

    /**
     * The row must be inserted before any later update, because every updateUploadsTable call
     * addresses it by mUploadId.
     */
    private void notifyStateCreated() {
        initUploadsTable(mUploadId, mUploadBatchId, mParentNodeId, mUri, mClassification);

        mCallback.onTaskCreated(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName
        );
    }

    private void notifyStateStarted(long bytesTotal) {
        // Resets progress to 0 of bytesTotal.
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.STARTED, 0, bytesTotal);

        mCallback.onTaskStarted(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName,
                bytesTotal
        );
    }

    private void notifyStateRunning(long bytesSend, long bytesTotal) {
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.RUNNING, bytesSend, bytesTotal);

        mCallback.onTaskRunning(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName,
                bytesSend,
                bytesTotal
        );
    }

    private void notifyStateFinished(long nodeId, long bytesTotal) {
        // Records sent equal to total, for example 2048 of 2048.
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.FINISHED, bytesTotal, bytesTotal);

        mCallback.onTaskFinished(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName,
                nodeId,
                bytesTotal,
                mIsTakePhotoUpload
        );
    }

    private void notifyStateCanceled() {
        // Only the status changes; the last recorded progress stays in the row.
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.CANCELED);

        mCallback.onTaskCanceled(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName
        );
    }

    private void notifyStateFailed(@NonNull PelladexResponseCode code) {
        // The table stores the code's number, not the enum.
        updateUploadsTable(mUploadId, PelladexConstants.UploadStatus.FAILED, code);

        mCallback.onTaskFailed(
                mUploadId,
                mUploadBatchId,
                mUploadNumber,
                mUploadTotal,
                mUri,
                mFileName,
                code
        );
    }

    /**
     * The row's name comes from a separate query, so it lacks the extension added by
     * readFileMetaData and falls back to the URI path when metadata is unavailable.
     */
    private void initUploadsTable(int uploadId, int uploadBatchId, long parentId,
                                  @NonNull Uri fileUri, int classification) {
        String name = queryFileName(fileUri);

        UploadData uploadData = new UploadData();
        uploadData.setId(uploadId);
        uploadData.setBatchId(uploadBatchId);
        uploadData.setParentId(parentId);
        uploadData.setFileUri(fileUri.toString());
        uploadData.setName(name);
        uploadData.setClassification(classification);
        uploadData.setStatus(PelladexConstants.UploadStatus.CREATED);
        mUploadDao.insert(uploadData);
    }

    private void updateUploadsTable(int uploadId, int status) {
        mUploadDao.updateUploadStatus(uploadId, status);
    }

    private void updateUploadsTable(int uploadId, int status, long bytesSent, long bytesTotal) {
        mUploadDao.updateUploadStatusAndProgress(uploadId, status, bytesSent, bytesTotal);
    }

    private void updateUploadsTable(int uploadId, int status, @NonNull PelladexResponseCode code) {
        mUploadDao.updateUploadStatusAndErrorCode(uploadId, status, code.getNumber());
    }

    /**
     * Stores both the creator and the last updater returned with the uploaded node.
     */
    private void updateUserInfo(@NonNull UserInfo createdBy, @NonNull UserInfo updatedBy) {
        UserInfoData createdByUserInfoData = ModelConverter.toUserInfoData(createdBy);
        mApplication.storeUserInfoData(createdByUserInfoData);

        UserInfoData updatedByUserInfoData = ModelConverter.toUserInfoData(updatedBy);
        mApplication.storeUserInfoData(updatedByUserInfoData);
    }

    private void updateNodesTable(int uploadId, @NonNull Node serverNode) throws UploadException {
        // The local store time is passed to the converter along with the server node.
        long timestamp = System.currentTimeMillis(); // Get timestamp

        NodeData localNode = ModelConverter.toNodeData(serverNode, timestamp);

        // Update database
        try {
            mNodeDao.insert(localNode);
        } catch (SQLiteConstraintException e) {
            PelladexResponseCode code = PelladexResponseCode.DATABASE_UNKNOWN_ERROR;
            Log.e(LOG_TAG, String.format(
                    "Database update failed at upload of file '%s' failed with '%d'!",
                    mUri, code.getNumber()
            ));

            throw new UploadException(uploadId, code);
        }
    }

    /**
     * Inserts the file row; unlike updateNodesTable it catches nothing, so only an exception
     * thrown here escapes run().
     */
    private void updateFilesTable(@NonNull Node serverNode) {
        FileData fileData = ModelConverter.toFileData(serverNode);

        // Update database
        mFileDao.insert(fileData);
    }

    /**
     * Returns the provider's display name, or a name derived from the URI's last path segment,
     * which may still be null.
     */
    @Nullable
    private String queryFileName(@NonNull Uri uri) {
        Cursor cursor = null;
        try {
            cursor = mApplication.getContentResolver()
                    .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        } catch (SecurityException e) {
            // Logged only; the path fallback below still supplies a name.
            Log.e(LOG_TAG, String.format("Could not read metadata from '%s'!", uri));
        }

        String name = null;
        if(cursor != null && cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        if(cursor != null) {
            cursor.close();
        }

        // If name could not be found from metadata, take it from the path
        if(name == null) {
            name = FileUtils.getFileNameFromPath(uri.getLastPathSegment());
        }

        return name;
    }

    /**
     * Carries the response code from the point of failure up to run(), which turns it into the
     * FAILED state.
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
     * The constructor triggers onTaskCreated; run() then triggers onTaskStarted, onTaskRunning per
     * progress event, and onTaskFinished, onTaskFailed or onTaskCanceled, with fileName null when
     * no metadata could be read.
     */
    public interface Callback {

        void onTaskCreated(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                           @NonNull Uri fileUri, @Nullable String fileName);

        void onTaskStarted(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                           @NonNull Uri fileUri, @Nullable String fileName, long fileSize);

        void onTaskRunning(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                           @NonNull Uri fileUri, @Nullable String fileName, long progress,
                           long fileSize);

        void onTaskFinished(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                            @NonNull Uri fileUri, @Nullable String fileName, long nodeId,
                            long fileSize, boolean isTakePhotoUpload);

        void onTaskCanceled(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                            @NonNull Uri fileUri, @Nullable String fileName);

        void onTaskFailed(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal,
                          @NonNull Uri fileUri, @Nullable String fileName,
                          @NonNull PelladexResponseCode code);
    }
}
