package com.pelladex.client.service.upload;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

import java.util.ArrayList;

/**
 * Adapter class for {@link UploadService}.
 */
public class UploadServiceAdapter {

    /**
     * The same context must be used for registering and unregistering the receiver.
     */
    private final Context mContext;
    private Listener mListener;
    /**
     * Guards against double registration and against unregistering a receiver that was never
     * registered, which Context rejects with an exception.
     */
    private boolean mIsReceiverRegistered = false;

    /**
     * Default constructor.
     *
     * @param context current context
     */
    public UploadServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets a listener for upload service. When the listener is not null,
     * the {@link BroadcastReceiver} will be registered.
     *
     * @param listener the listener or null
     * @see Listener#onUploadCreated(int, int, int, int)
     * @see Listener#onUploadStarted(int, int, int, int, String, long)
     * @see Listener#onUploadFinished(int, int, int, int, String, long)
     * @see Listener#onUploadCanceled(int, int, int, int, String)
     * @see Listener#onUploadFailed(int, int, int, int, String, PelladexResponseCode)
     */
    public void setListener(Listener listener) {
        // A new non-null listener replaces the old one without registering a second time.
        if (listener != null) {
            mListener = listener;
            registerReceiver();
        } else {
            // The receiver is unregistered before the listener is cleared, so no broadcast is
            // handled with a null listener.
            unregisterReceiver();
            mListener = null;
        }
    }

    private void registerReceiver() {
        if (mIsReceiverRegistered) return;

        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadService.EVENT_CREATED);
        intentFilter.addAction(UploadService.EVENT_STARTED);
        intentFilter.addAction(UploadService.EVENT_PROGRESS);
        intentFilter.addAction(UploadService.EVENT_FINISHED);
        intentFilter.addAction(UploadService.EVENT_CANCELED);
        intentFilter.addAction(UploadService.EVENT_FAILED);

        // RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from delivering these
        // actions. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        if (!mIsReceiverRegistered) return;

        // The flag is cleared before the call, so the receiver counts as unregistered even if
        // unregistering throws.
        mIsReceiverRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        // The service always sets these extras, so these defaults apply only to intents from
        // elsewhere. Byte counts are absent for cancel and failure events and read as 0.
        int uploadId = intent.getIntExtra(UploadService.EXTRA_UPLOAD_ID, 1);
        int uploadBatchId = intent.getIntExtra(UploadService.EXTRA_UPLOAD_BATCH_ID, 1);
        int uploadPos = intent.getIntExtra(UploadService.EXTRA_UPLOAD_NUMBER, 1);
        int uploadCount = intent.getIntExtra(UploadService.EXTRA_UPLOAD_TOTAL, 1);
        long bytesSend = intent.getLongExtra(UploadService.EXTRA_BYTES_SEND, 0);
        long bytesTotal = intent.getLongExtra(UploadService.EXTRA_BYTES_TOTAL, 0);
        // Null for the encryption setup failure, which happens before any task exists.
        String fileName = intent.getStringExtra(UploadService.EXTRA_FILE_NAME);

        // An action outside these cases is ignored.
        switch (action) {
            case UploadService.EVENT_CREATED:
                mListener.onUploadCreated(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount);
                break;

            case UploadService.EVENT_STARTED:
                mListener.onUploadStarted(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount,
                        fileName,
                        bytesTotal);
                break;

            case UploadService.EVENT_PROGRESS:
                mListener.onUploadRunning(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount,
                        fileName,
                        bytesSend,
                        bytesTotal);
                break;

            case UploadService.EVENT_FINISHED:
                mListener.onUploadFinished(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount,
                        fileName,
                        bytesTotal);
                break;

            case UploadService.EVENT_CANCELED:
                mListener.onUploadCanceled(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount,
                        fileName);
                break;

            case UploadService.EVENT_FAILED:
                // Reads 0 if the extra is absent.
                int errorCode = intent.getIntExtra(UploadService.EXTRA_ERROR_CODE, 0);
                PelladexResponseCode error = PelladexResponseCode.getErrorCode(errorCode);
                mListener.onUploadFailed(uploadId,
                        uploadBatchId,
                        uploadPos,
                        uploadCount,
                        fileName,
                        error);
                break;
        }
    }

    /**
     * Uploads one or more files to the specified node in background.
     * The {@link UploadService} will initialize a new upload for each
     * element in the files list and post broadcasts for every event.
     *
     * @param uploadBatchId the upload batch id
     * @param parentNodeId  the parent node id
     * @param filePaths     the local file uris
     */
    public void uploadFiles(int uploadBatchId,
                            long parentNodeId,
                            ArrayList<Uri> filePaths) {
        // Create new intent
        Intent uploadIntent = new Intent(mContext, UploadService.class);
        uploadIntent.setAction(UploadService.ACTION_UPLOAD);
        uploadIntent.putExtra(UploadService.EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        uploadIntent.putExtra(UploadService.EXTRA_PARENT_NODE_ID, parentNodeId);
        // All URIs travel in a single ClipData, whose order becomes the upload number order. The
        // read grant covers the clip data URIs, which lets the service open content URIs. An empty
        // list gives null clip data, so the service receives no URIs.
        uploadIntent.setClipData(createClipData(filePaths));
        uploadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // No classification is sent, so the service uses its default of 1.
        mContext.startService(uploadIntent);
    }

    /**
     * Uploads a taken photo to the specified node in background. The local
     * photo file is deleted after a successful upload.
     * <p>
     * The {@link UploadService} will initialize a new upload and post broadcasts for every event.
     *
     * @param uploadBatchId the upload batch id
     * @param parentNodeId  the parent node id
     * @param filePath      the local photo uri
     */
    public void uploadPhoto(int uploadBatchId,
                            long parentNodeId,
                            Uri filePath) {
        // Create new intent
        Intent uploadIntent = new Intent(mContext, UploadService.class);
        uploadIntent.setAction(UploadService.ACTION_UPLOAD);
        uploadIntent.putExtra(UploadService.EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        uploadIntent.putExtra(UploadService.EXTRA_PARENT_NODE_ID, parentNodeId);
        // Makes the service delete the local file in files/uploads after a successful upload.
        uploadIntent.putExtra(UploadService.EXTRA_IS_TAKE_PHOTO_UPLOAD, true);
        uploadIntent.setClipData(createClipData(filePath));
        uploadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startService(uploadIntent);
    }

    /**
     * Cancels all active and enqueued uploads within the specified upload batch.
     * If the batch id is 0, all uploads will be canceled.
     *
     * @param uploadBatchId the upload batch id or 0
     */
    public void cancelUpload(int uploadBatchId) {
        Intent cancelIntent = new Intent(mContext, UploadService.class);
        cancelIntent.setAction(UploadService.ACTION_CANCEL);
        // A batch id of 0 cancels every batch.
        cancelIntent.putExtra(UploadService.EXTRA_UPLOAD_BATCH_ID, uploadBatchId);
        mContext.startService(cancelIntent);
    }


    private static ClipData createClipData(Uri filePath) {
        // Creates a single raw URI item with no label.
        return ClipData.newRawUri(null, filePath);
    }

    private static ClipData createClipData(ArrayList<Uri> filePaths) {
        // The first URI creates the clip and later URIs are appended, keeping the list order.
        ClipData clipData = null;
        for (Uri uri : filePaths) {
            if (clipData == null) {
                clipData = ClipData.newRawUri(null, uri);
            } else {
                clipData.addItem(new ClipData.Item(uri));
            }
        }
        return clipData;
    }


    /**
     * Listener interface for upload related events.
     */
    public interface Listener {

        /**
         * Called when a new upload task is enqueued.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         */
        void onUploadCreated(int uploadId,
                             int uploadBatchId,
                             int uploadNumber,
                             int uploadCount);

        /**
         * Called when an upload task started.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         * @param fileName      the filename
         * @param fileSize      the filesize in bytes
         */
        void onUploadStarted(int uploadId,
                             int uploadBatchId,
                             int uploadNumber,
                             int uploadCount,
                             String fileName,
                             long fileSize);

        /**
         * Called when an upload task is in running state.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         * @param fileName      the filename
         * @param bytesSend     the send bytes
         * @param fileSize      the filesize in bytes
         */
        void onUploadRunning(int uploadId,
                             int uploadBatchId,
                             int uploadNumber,
                             int uploadCount,
                             String fileName,
                             long bytesSend,
                             long fileSize);

        /**
         * Called when an upload task is finished.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         * @param fileName      the filename
         * @param fileSize      the filesize in bytes
         */
        void onUploadFinished(int uploadId,
                              int uploadBatchId,
                              int uploadNumber,
                              int uploadCount,
                              String fileName,
                              long fileSize);

        /**
         * Called when an upload task has been canceled.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         * @param fileName      the filename
         */
        void onUploadCanceled(int uploadId,
                              int uploadBatchId,
                              int uploadNumber,
                              int uploadCount,
                              String fileName);

        /**
         * Called when an upload task has failed.
         *
         * @param uploadId      the upload id
         * @param uploadBatchId the upload batch id
         * @param uploadNumber  the number of the upload within the batch
         * @param uploadCount   the total upload count
         * @param fileName      the filename
         * @param errorCode     the error code
         */
        void onUploadFailed(int uploadId,
                            int uploadBatchId,
                            int uploadNumber,
                            int uploadCount,
                            String fileName,
                            PelladexResponseCode errorCode);
    }
}
