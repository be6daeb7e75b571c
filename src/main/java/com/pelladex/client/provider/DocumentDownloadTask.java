/*
 * Runs one download of a node's file: it first fetches the node's metadata, then streams the file
 * contents at the same time into a local file and into a caller-supplied file descriptor. The
 * running thread blocks until the asynchronous download reports finished, canceled or failed.
 * Progress is recorded through DAOs: a created row is inserted at construction, then started,
 * finished, canceled or failed states follow; on success the node's download status is also
 * updated and a files row is inserted. Errors reach the reader of the descriptor because the
 * descriptor is closed with an error message.
 */
package com.pelladex.client.provider;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.FileData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.FileDownloadCallback;
import com.pelladex.sdk.model.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DocumentDownloadTask implements Runnable {

    private static final String LOG_TAG = DocumentDownloadTask.class.getSimpleName();

    /**
     * Writes every call to each wrapped stream in the order given, so an exception from one stream
     * stops the write before the later streams get it. The three-argument write is inherited from
     * OutputStream, which calls write(int) once per byte, so every byte still reaches all the
     * streams.
     */
    private static class ProxyOutputStream extends OutputStream {

        private final OutputStream[] mStreams;

        public ProxyOutputStream(OutputStream... streams) {
            mStreams = streams;
        }

        @Override
        public void write(int b) throws IOException {
            for (OutputStream out : mStreams) {
                out.write(b);
            }
        }

        @Override
        public void write(byte[] b) throws IOException {
            for (OutputStream out : mStreams) {
                out.write(b);
            }
        }

    }

    /**
     * The DAOs, the client and the files directory all come from this application object.
     */
    private final PelladexApplication mApplication;

    private final NodeDataDao mNodeDao;

    private final DownloadDataDao mDownloadDao;

    private final FileDataDao mFileDao;

    /**
     * Converted to a string and used as the job id both to start and to cancel, so a cancel
     * addresses this exact download.
     */
    private final int mDownloadId;

    /**
     * The stream is closed through an AutoCloseOutputStream on success, or through closeWithError
     * when a failure is delivered.
     */
    private final ParcelFileDescriptor mTargetFd;

    private final CancellationSignal mCancellationSignal;

    private final long mNodeId;

    /**
     * Null until getNode succeeds; run skips the download while it is null.
     */
    private Node mNode;

    /**
     * The created row is inserted here, on the constructing thread, before run is ever called.
     */
    public DocumentDownloadTask(PelladexApplication application, int downloadId,
                                ParcelFileDescriptor targetFd, CancellationSignal cancellationSignal, long nodeId) {

        // Get application
        mApplication = application;

        // Init DB access
        PelladexDatabase database = mApplication.getDatabase();
        mNodeDao = database.nodeDataDao();
        mDownloadDao = database.downloadDataDao();
        mFileDao = database.fileDataDao();

        // Get IDs
        mDownloadId = downloadId;
        mNodeId = nodeId;

        // Get file descriptor to proxy download stream to
        mTargetFd = targetFd;

        // Get cancellation signal to attach an onCancel listener to it
        mCancellationSignal = cancellationSignal;

        // Notify listener
        notifyStateCreated(nodeId);

    }

    @Override
    public void run() {

        // Get node and start download
        getNode();
        // If getNode failed, it has already delivered the error and recorded the state, so no
        // further reporting is needed here.
        if (mNode != null) {
            downloadFile();
        }

    }

    /**
     * An interrupted fetch closes the descriptor with a message and records the download as
     * canceled. Any other Pelladex error is mapped to a response code; its message resource goes
     * to the descriptor, and its number goes to the failed row.
     */
    private void getNode() {

        // Get node
        try {

            PelladexClient pelladexClient = mApplication.getPelladexClient();
            mNode = pelladexClient.nodes().getNode(mNodeId);

        } catch (PelladexNetIOInterruptedException pelladexNetIOInterruptedException) {

            // Log canceled
            Log.d(LOG_TAG, String.format("Retrieval of node '%d' was canceled", mNodeId));
            deliverError(String.format("Retrieval of node '%d' was canceled", mNodeId));
            notifyStateCanceled(mNodeId);

        } catch (PelladexException pelladexException) {

            // Log error
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(
                    pelladexException);
            Log.e(LOG_TAG, String.format("Retrieval of node '%d' failed with '%d'!", mNodeId,
                    responseCode.getNumber()));

            // Send error to information retrieval listener
            deliverError(mApplication.getString(responseCode.getTextResId()));

            // Notify listener
            notifyStateFailed(mNodeId, responseCode);

        }

    }

    private void downloadFile() {

        // Init target stream
        FileOutputStream fileOutputStream = null;
        AutoCloseOutputStream autoCloseOutputStream = null;
        ProxyOutputStream proxyOutputStream = null;

        // Init temporary file
        File downloadDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/downloads");
        File downloadFile = new File(downloadDir, Long.toString(mNodeId));

        // Start download
        try {

            // Get PelladexClient
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            // Create file and file stream
            fileOutputStream = new FileOutputStream(downloadFile.getAbsolutePath());

            // Create auto-closing stream on provided file descriptor
            autoCloseOutputStream = new AutoCloseOutputStream(mTargetFd);

            // Proxy stream
            proxyOutputStream = new ProxyOutputStream(fileOutputStream, autoCloseOutputStream);

            // Register onCancel listener for download
            if (mCancellationSignal != null) {
                // Cancelling the signal asks the client to cancel the job with the same id that
                // was used to start it.
                mCancellationSignal.setOnCancelListener(() -> pelladexClient.nodes().cancelDownloadFileAsync(
                        Integer.toString(mDownloadId)));
            }

            // Start download and wait until it has ended
            final Lock lock = new ReentrantLock();
            final Condition finishChallengeCondition = lock.newCondition();
            final boolean[] finished = {false};
            pelladexClient.nodes().startDownloadFileAsync(Integer.toString(mDownloadId), mNodeId,
                    proxyOutputStream, new FileDownloadCallback() {

                        // Takes the lock on the callback thread and keeps it until onFinished,
                        // onCanceled or onFailed unlocks it. A ReentrantLock can only be unlocked
                        // by the thread that holds it.
                        @Override
                        public void onStarted(String jobId) {

                            // Acquire lock
                            lock.lock();

                            // Log started
                            Log.d(LOG_TAG, String.format("Started download of node '%d'.", mNodeId));

                            // Notify listener
                            notifyStateStarted(mNodeId, mNode.getSize());

                        }

                        // Progress is not written here, so the row keeps 0 bytes read from
                        // onStarted until it finishes.
                        @Override
                        public void onRunning(String jobId, long bytesRead, long bytesTotal) {

                            // Do nothing

                        }

                        // Sets both read and total bytes to the node's size, marks the node as
                        // finished and copies it into the files table before waking the waiting
                        // thread.
                        @Override
                        public void onFinished(String jobId) {

                            // Log finished
                            Log.d(LOG_TAG, String.format("Download of node '%d' was successful.",
                                    mNodeId));

                            // Notify listener
                            notifyStateFinished(mNodeId, mNode.getSize());

                            // Signal finish challenge
                            finished[0] = true;
                            // The signal is sent while the lock is held; the waiting thread
                            // resumes only after the unlock below.
                            finishChallengeCondition.signal();

                            // Release lock
                            lock.unlock();

                        }

                        @Override
                        public void onCanceled(String jobId) {

                            // Log canceled
                            Log.d(LOG_TAG, String.format("Download of node '%d' was canceled",
                                    mNodeId));

                            // Notify listener
                            notifyStateCanceled(mNodeId);

                            // Signal finish challenge
                            finished[0] = true;
                            finishChallengeCondition.signal();

                            // Release lock
                            lock.unlock();

                        }

                        // Closes the descriptor with the mapped error message, then records the
                        // failed state with the code number before waking the waiting thread.
                        @Override
                        public void onFailed(String jobId, PelladexException pelladexException) {

                            // Get response code
                            PelladexResponseCode responseCode =
                                    PelladexResponseParser.fromPelladexException(pelladexException);

                            // Send error to information retrieval listener
                            deliverError(mApplication.getString(responseCode.getTextResId()));

                            // Notify listener
                            notifyStateFailed(mNodeId, responseCode);

                            // Signal finish challenge
                            finished[0] = true;
                            finishChallengeCondition.signal();

                            // Release lock
                            lock.unlock();

                        }

                    });

            // Await finish challenge/acquire lock
            lock.lock();
            while (!finished[0]) {
                finishChallengeCondition.await();
            }
            lock.unlock();

        } catch (PelladexException pelladexException) {

            // Log error
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(
                    pelladexException);
            Log.e(LOG_TAG, String.format("Download of node '%d' failed with '%d'!", mNodeId,
                    responseCode.getNumber()));

            // Send error to information retrieval listener
            deliverError(mApplication.getString(responseCode.getTextResId()));

            // Notify listener
            notifyStateFailed(mNodeId, responseCode);

        } catch (InterruptedException interruptedException) {

            // Log canceled
            Log.d(LOG_TAG, String.format("Download of node '%d' was canceled", mNodeId));

            // Notify listener
            notifyStateCanceled(mNodeId);

        } catch (IOException ioException) {

            // Log IO error
            Log.e(LOG_TAG, String.format(
                    "File system IO error occurred at download of node '%d'! (Exception message: %s)",
                    mNodeId, ioException.getMessage()));

            // Report as file write failure
            PelladexResponseCode responseCode = PelladexResponseCode.FS_FILE_WRITE_FAILED;

            // Send error to information retrieval listener
            deliverError(mApplication.getString(responseCode.getTextResId()));

            // Notify listener
            notifyStateFailed(mNodeId, responseCode);

        } finally {

            // Close streams
            StreamUtils.closeStream(proxyOutputStream);
            StreamUtils.closeStream(autoCloseOutputStream);
            StreamUtils.closeStream(fileOutputStream);

        }

    }

    /**
     * Hands errorMessage to the other end of the descriptor through closeWithError, which also
     * closes it; if that fails, the error is only logged.
     */
    private void deliverError(String errorMessage) {

        try {

            // Send error to provided file descriptor
            mTargetFd.closeWithError(errorMessage);

        } catch (IOException ioException) {

            // Log IO error
            Log.e(LOG_TAG, String.format(
                    "Failed to close target file descriptor for download of '%d'!", mNodeId), ioException);

        }

    }
    private void notifyStateCreated(long nodeId) {

        // Insert node into DB
        initDownloadsTable(nodeId);

    }

    private void notifyStateStarted(long nodeId, long totalBytes) {

        // Update transfer in DB (status: started)
        updateDownloadsTable(nodeId, PelladexConstants.DownloadStatus.STARTED, 0, totalBytes);

    }

    /**
     * Updates three tables in turn: the download row, the node's download status, and a new files
     * row.
     */
    private void notifyStateFinished(long nodeId, long totalBytes) {

        // Update transfers in DB (status: finished)
        updateDownloadsTable(nodeId, PelladexConstants.DownloadStatus.FINISHED, totalBytes, totalBytes);
        updateNodesTable(nodeId, PelladexConstants.DownloadStatus.FINISHED);
        updateFilesTable(nodeId);

    }

    /**
     * Changes only the status, leaving the byte counts as they were.
     */
    private void notifyStateCanceled(long nodeId) {

        // Update transfers in DB (status: canceled)
        updateDownloadsTable(nodeId, PelladexConstants.DownloadStatus.CANCELED);

    }

    /**
     * Records the failed status together with the response code's number.
     */
    private void notifyStateFailed(long nodeId, PelladexResponseCode responseCode) {

        // Update transfers in DB
        updateDownloadsTable(nodeId, responseCode);

    }

    private void initDownloadsTable(long nodeId) {

        // Create table entry (status: created)
        DownloadData downloadData = new DownloadData();
        downloadData.setId(nodeId);
        // The created time is stored in whole seconds since the epoch, e.g. 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        downloadData.setCreatedAt(System.currentTimeMillis()/1000);
        downloadData.setStatus(PelladexConstants.DownloadStatus.CREATED);

        // Write into database
        mDownloadDao.insert(downloadData);

    }

    /**
     * The three overloads write the status alone, the status with byte progress, or the failed
     * status with an error code.
     */
    private void updateDownloadsTable(long nodeId, int status) {

        // Write into database
        mDownloadDao.updateDownloadStatus(nodeId, status);

    }

    private void updateDownloadsTable(long nodeId, int status, long bytesRead, long bytesTotal) {

        // Write into database
        mDownloadDao.updateDownloadStatusAndProgress(nodeId, status, bytesRead, bytesTotal);

    }

    private void updateDownloadsTable(long nodeId, PelladexResponseCode responseCode) {

        // Write into database (status: failed)
        mDownloadDao.updateDownloadStatusAndErrorCode(nodeId, PelladexConstants.DownloadStatus.FAILED,
                responseCode.getNumber());
    }

    private void updateNodesTable(long nodeId, int downloadStatus) {

        // Update download status
        mNodeDao.updateNodeDownloadStatus(nodeId, downloadStatus);

    }

    /**
     * Copies the stored node's id, parent path, name, extension, server version and hash into a
     * new files row. Nothing is inserted if the node has no row in the nodes table.
     */
    private void updateFilesTable(long nodeId) {

        // Get node info
        NodeData nodeData = mNodeDao.getNode(nodeId);
        if (nodeData == null) {
            return;
        }

        // Create table entry
        FileData fileData = new FileData();
        fileData.setId(nodeData.getId());
        fileData.setPath(nodeData.getParentPath());
        fileData.setName(nodeData.getName());
        fileData.setExtension(nodeData.getExtension());
        fileData.setServerVersion(nodeData.getServerVersion());
        fileData.setHash(nodeData.getHash());

        // Write into database
        mFileDao.insert(fileData);

    }

}
