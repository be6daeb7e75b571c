/*
 * Downloads a node into the app's files directory under downloads, naming the file after the node
 * id, and mirrors each lifecycle step into the database. Creation inserts a downloads row; start,
 * throttled progress, cancel and failure update its status, progress or error code. On finish it
 * also marks the node as finished and copies the node's local metadata into the files table before
 * telling the Callback. The task is its own SDK transfer callback, and every database write
 * happens before the matching Callback event.
 */
package com.pelladex.client.service.download;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.FileData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.FileDownloadCallback;

import java.io.File;
import java.util.Locale;

/**
 * Implements the core file download functionality.
 *
 * Checks pre-conditions before starting the download, updates the download table contents
 * and notifies the download service of the current state.
 *
 * Also provides an interface to the PelladexSDK download function.
 */
public class FileDownloadTask extends DownloadTask implements FileDownloadCallback {

    private static final String LOG_TAG = FileDownloadTask.class.getSimpleName();

    public FileDownloadTask(@NonNull PelladexApplication application,  @NonNull  Callback callback,
                            int downloadId, long nodeId, @NonNull String nodeName) {
        super(application, callback, downloadId, nodeId, nodeName);
    }

    @Override
    protected boolean checkIsSpaceAvailable() {
        return mApplication.getFilesDir().getFreeSpace() > mNode.getSize();
    }

    @Override
    protected void download(long nodeId) throws DownloadException, InterruptedException {

        // For node 42 the target is the files directory, then downloads, then a file named 42.
        File downloadsFile = new File(mApplication.getFilesDir().getAbsolutePath() + "/downloads");
        File file = new File(downloadsFile, Long.toString(nodeId));

        try {
            // Passes a File rather than a stream, so the SDK writes the file itself; interrupted
            // IO becomes a cancellation and other errors a failure with a parsed code.
            mApplication.getPelladexClient().nodes().downloadFile(Integer.toString(mDownloadId), nodeId, file, this);
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format(Locale.getDefault(),
                    "Download of node '%d' failed with '%d'!", nodeId, code.getNumber()));
            throw new DownloadException(nodeId, code);
        }
    }

    @Override
    public void onStarted(@Nullable String localPath){
        notifyStateStarted(mNode.getSize());
    }

    @Override
    public void onRunning(@Nullable String localPath, long receivedBytes, long totalBytes) {
        notifyStateRunning(receivedBytes, totalBytes);
    }

    @Override
    public void onFinished(@Nullable String localPath) {
        notifyStateFinished(mNode.getSize());
    }

    @Override
    public void onFailed(@Nullable String localPath, @Nullable PelladexException e) {
        // Handled by interface method onTaskFailed
    }

    @Override
    public void onCanceled(@Nullable String localPath) {
        Log.d(LOG_TAG, String.format(Locale.getDefault(),
                "Canceled download of node '%d'.", mNodeId));
        notifyStateCanceled();
    }

    @Override
    protected void notifyStateCreated() {
        // Called from the base constructor, so the row exists before any listener hears
        // onTaskCreated.
        initDownloadsTable(mNodeId);
        mCallback.onTaskCreated(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateStarted(long totalBytes) {
        // Progress starts at 0 of the node's metadata size.
        updateDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.STARTED, 0, totalBytes);
        mCallback.onTaskStarted(mNodeId, mNodeName, totalBytes);
    }

    @Override
    protected void notifyStateRunning(long receivedBytes, long totalBytes) {

        if ((mProgressUpdateTime + PROGRESS_UPDATE_INTERVAL) > System.currentTimeMillis()) {
            return;
        }

        // Database writes share the 250 ms throttle, so the stored progress can lag the real count
        // by up to one interval.
        updateDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.RUNNING,
                receivedBytes, totalBytes);

        mCallback.onTaskRunning(mNodeId, mNodeName, receivedBytes, totalBytes);
        mProgressUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyStateFinished(long totalBytes) {
        // Received is set equal to total, so the row reads as fully complete.
        updateDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.FINISHED,
                totalBytes, totalBytes);
        updateNodesTable(mNodeId, PelladexConstants.DownloadStatus.FINISHED);
        // Runs after the node status update and reads the node row to build the file entry.
        updateFilesTable(mNodeId);
        mCallback.onTaskFinished(mNodeId, mNodeName, totalBytes);
    }

    @Override
    protected void notifyStateCanceled() {
        // Only the status changes; the last stored progress stays in the row.
        updateDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.CANCELED);
        mCallback.onTaskCanceled(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateFailed(@NonNull PelladexResponseCode code) {
        mResultCode = code;
        // Writes status FAILED together with the response code's number.
        updateDownloadsTable(mNodeId, code);
        mCallback.onTaskFailed(mNodeId, mNodeName, code);
    }

    private void initDownloadsTable(long nodeId) {

        DownloadData downloadData = new DownloadData();

        // The row's id is the node id, so later updates find it by node id.
        downloadData.setId(nodeId);
        // Stored in whole seconds: 12345678 ms becomes 12345.
        downloadData.setCreatedAt(System.currentTimeMillis()/1000);
        downloadData.setStatus(PelladexConstants.DownloadStatus.CREATED);

        mDownloadDao.insert(downloadData);
    }

    private void updateDownloadsTable(long nodeId, int status) {
        mDownloadDao.updateDownloadStatus(nodeId, status);
    }

    private void updateDownloadsTable(long nodeId, int status, long receivedBytes, long totalBytes) {
        mDownloadDao.updateDownloadStatusAndProgress(nodeId, status, receivedBytes, totalBytes);
    }

    private void updateDownloadsTable(long nodeId, @NonNull PelladexResponseCode code) {
        mDownloadDao.updateDownloadStatusAndErrorCode(nodeId,
                PelladexConstants.DownloadStatus.FAILED, code.getNumber());
    }

    private void updateFilesTable(long nodeId) {

        // Retrieve current local state from database
        NodeData nodeData = mNodeDao.getNode(nodeId);
        // Without a local node row no file entry is written and the method returns quietly.
        if (nodeData == null) {
            return;
        }

        // Create new entry with current local state
        FileData fileData = new FileData();

        fileData.setId(nodeData.getId());
        // The file's path comes from the node's parent path, while the name and extension are
        // stored separately.
        fileData.setPath(nodeData.getParentPath());
        fileData.setName(nodeData.getName());
        fileData.setExtension(nodeData.getExtension());
        fileData.setServerVersion(nodeData.getServerVersion());
        fileData.setHash(nodeData.getHash());

        // Insert into database
        mFileDao.insert(fileData);
    }
}
