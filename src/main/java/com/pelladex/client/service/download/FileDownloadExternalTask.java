/*
 * Streams a node's content into a content URI opened through the ContentResolver rather than into
 * app storage. The task registers itself as the SDK's transfer callback and forwards start,
 * progress, finish and cancel events to the task Callback without writing any database table.
 * Progress events are throttled to at most one every 250 ms. Failures reach the Callback through
 * the base class's catch of DownloadException, not through the SDK's onFailed.
 */
package com.pelladex.client.service.download;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.FileDownloadCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Implements the file download into an external URI.
 *
 * Checks pre-conditions before starting the download and notifies the download service
 * of the current state.
 *
 * Also provides an interface to the PelladexSDK download function.
 */
public class FileDownloadExternalTask extends DownloadTask implements FileDownloadCallback {

    private static final String LOG_TAG = FileDownloadExternalTask.class.getSimpleName();

    private final Uri mUri;

    public FileDownloadExternalTask(@NonNull PelladexApplication application,  @NonNull  Callback callback,
                                    int downloadId, long nodeId, @NonNull String nodeName, @NonNull Uri uri) {
        super(application, callback, downloadId, nodeId, nodeName);

        mUri = uri;
    }

    @Override
    protected boolean checkIsSpaceAvailable() {
        // Strictly greater: with 1000 bytes free and a 1000-byte node this returns false and run
        // fails with FS_NOT_ENOUGH_FREE_SPACE. It measures the app's files directory, not the
        // storage behind mUri.
        return mApplication.getFilesDir().getFreeSpace() > mNode.getSize();
    }

    @Override
    protected void download(long nodeId) throws DownloadException, InterruptedException {

        // Stays null if opening fails, so the finally block passes on whatever was opened.
        OutputStream fos = null;

        // The inner try catches the interrupted exception before the outer PelladexException
        // handler can see it. An interruption therefore becomes a cancellation, not a failure.
        try {

            try {
                PelladexClient pelladexClient = mApplication.getPelladexClient();

                // A failure to open the URI surfaces as an IOException and is reported as
                // FS_FILE_WRITE_FAILED.
                fos = mApplication.getContentResolver().openOutputStream(mUri);

                // Blocks until the transfer ends; this task receives the progress callbacks, and
                // the download id is passed as its decimal string.
                pelladexClient.nodes().downloadFile(Integer.toString(mDownloadId), nodeId, fos, this);

            } catch (IOException e) {
                // Every IO error maps to this one write-failure code, whatever its cause.
                PelladexResponseCode code = PelladexResponseCode.FS_FILE_WRITE_FAILED;
                Log.e(LOG_TAG, String.format(Locale.getDefault(),
                        "Download of node '%d' failed with '%d'!", nodeId, code.getNumber()));
                throw new DownloadException(nodeId, code);
            } catch (PelladexNetIOInterruptedException e) {
                throw new InterruptedException(e.getMessage());
            }
        } catch (PelladexException e) {
            PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format(Locale.getDefault(),
                    "Download of node '%d' failed with '%d'!", nodeId, code.getNumber()));
            throw new DownloadException(nodeId, code);
        } finally {
            // Runs on success, failure and cancellation alike, so the URI's stream is handed for
            // closing on every path.
            StreamUtils.closeStream(fos);
        }
    }

    @Override
    public void onStarted(@Nullable String localPath){
        // Reports the size from the fetched node metadata rather than a count from the SDK.
        notifyStateStarted(mNode.getSize());
    }

    @Override
    public void onRunning(@Nullable String localPath, long receivedBytes, long totalBytes) {
        notifyStateRunning(receivedBytes, totalBytes);
    }

    @Override
    public void onFinished(@Nullable String localPath) {
        // The finished byte count is again the node's metadata size, not the bytes actually
        // received.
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
        mCallback.onTaskCreated(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateStarted(long totalBytes) {
        mCallback.onTaskStarted(mNodeId, mNodeName, totalBytes);
    }

    @Override
    protected void notifyStateRunning(long receivedBytes, long totalBytes) {

        // Example: last report at 1000 ms and now 1200 ms gives 1250 > 1200, so the event is
        // dropped; at 1250 ms the test fails and the event goes out.
        if ((mProgressUpdateTime + PROGRESS_UPDATE_INTERVAL) > System.currentTimeMillis()) {
            return;
        }

        mCallback.onTaskRunning(mNodeId, mNodeName, receivedBytes, totalBytes);
        // Taken after the callback, so the 250 ms gap is measured from when the report finished.
        mProgressUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyStateFinished(long totalBytes) {
        mCallback.onTaskFinished(mNodeId, mNodeName, totalBytes);
    }

    @Override
    protected void notifyStateCanceled() {
        mCallback.onTaskCanceled(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateFailed(@NonNull PelladexResponseCode code) {
        // Stored so runWithResult returns this code instead of SUCCESS.
        mResultCode = code;
        mCallback.onTaskFailed(mNodeId, mNodeName, code);
    }
}
