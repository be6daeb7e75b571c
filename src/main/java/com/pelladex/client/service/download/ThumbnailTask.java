/*
 * Runs thumbnail creation on its own thread. run() reports the start to the callback, calls the
 * subclass's createThumbnails(), and then reports finished, canceled (on InterruptedException) or
 * failed (on ThumbnailException, with node id and response code); after that it sets the finished
 * flag. Subclasses chain the protected helpers: they decode and scale image bytes, write the
 * bitmap to a file named by node id under the app's "thumbnails" directory, and record the
 * thumbnail status through the shared node DAO. Helper failures are raised as ThumbnailException,
 * so run() can forward their node id and code.
 */
package com.pelladex.client.service.download;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.ImageUtils;
import com.pelladex.client.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides base functionality for creating thumbnails in cache
 * (asynchronous task, to be used in a dedicated thread).
 */
public abstract class ThumbnailTask extends Thread {

    private static final String LOG_TAG = ThumbnailTask.class.getSimpleName();

    /**
     * Target size handed to ImageUtils.getScaledDownBitmap; protected so subclasses can size their
     * own requests to match.
     */
    protected static final int THUMBNAIL_SIZE = 240;
    /**
     * Compression quality for JPEG output; Android ignores the quality hint for lossless PNG.
     */
    private static final int THUMBNAIL_QUALITY = 60;

    protected final PelladexApplication mApplication;
    protected final NodeDataDao mNodeDao;

    private final Callback mCallback;

    /**
     * Volatile because run() writes it on the task thread while other threads poll isFinished().
     */
    private volatile boolean mIsFinished;

    public interface Callback {
        void onTaskStarted();
        void onTaskCanceled();
        void onTaskFinished();
        void onTaskFailed(long nodeId, PelladexResponseCode code);
    }

    public ThumbnailTask(PelladexApplication application, Callback callback) {
        mApplication = application;
        mNodeDao = application.getDatabase().nodeDataDao();

        mCallback = callback;

        mIsFinished = false;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * Exactly one of the three end callbacks fires, chosen by how createThumbnails() returns or
     * which checked exception it throws.
     */
    @Override
    public void run() {
        try {
            Log.d(LOG_TAG, "Started thumbnail creation.");
            mCallback.onTaskStarted();

            createThumbnails();

            Log.d(LOG_TAG, "Finished thumbnail creation.");
            mCallback.onTaskFinished();
        } catch (InterruptedException e) {
            Log.d(LOG_TAG, "Canceled thumbnail creation.");
            mCallback.onTaskCanceled();
        } catch (ThumbnailException e) {
            Log.d(LOG_TAG, String.format("Thumbnail creation failed with '%d'.",
                    e.getCode().getNumber()));
            mCallback.onTaskFailed(e.getNodeId(), e.getCode());
        }

        // Placed after the try so the flag is also set after a cancel or a failure.
        mIsFinished = true;
    }

    @Override
    public void interrupt() {
        Log.d(LOG_TAG, "Canceling thumbnail creation.");
        // Only sets the thread's interrupt flag; a subclass must poll isInterrupted() and throw
        // InterruptedException to reach onTaskCanceled().
        super.interrupt();
    }

    protected abstract void createThumbnails() throws InterruptedException, ThumbnailException;

    /**
     * A null bitmap from ImageUtils means the bytes could not be decoded, so it is reported as
     * FS_FILE_CORRUPT, a code callers can catch to mark the node rather than fail.
     */
    protected Bitmap scaleImage(long nodeId, byte[] image) throws ThumbnailException {
        Bitmap thumbnail = ImageUtils.getScaledDownBitmap(image, THUMBNAIL_SIZE);
        if (thumbnail == null) {
            Log.e(LOG_TAG, String.format("Image of node '%d' is corrupt!", nodeId));
            throw new ThumbnailException(nodeId, PelladexResponseCode.FS_FILE_CORRUPT);
        }

        return thumbnail;
    }

    protected void storeFile(long nodeId, Bitmap thumbnail) throws ThumbnailException {
        // The directory is not created here; if it is missing, opening the stream throws
        // FileNotFoundException, which becomes FS_FILE_WRITE_FAILED.
        File thumbnailDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/thumbnails");
        File thumbnailFile = new File(thumbnailDir, Long.toString(nodeId));

        boolean isCompressed = false;

        FileOutputStream outputStream = null;
        try {
            // false truncates any earlier thumbnail for the same node instead of appending.
            outputStream = new FileOutputStream(thumbnailFile.getAbsolutePath(), false);

            Bitmap.CompressFormat format;
            // Bitmaps with an alpha channel are saved as PNG to keep transparency, which JPEG
            // cannot store.
            if (thumbnail.hasAlpha()) {
                format = Bitmap.CompressFormat.PNG;
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }
            isCompressed = thumbnail.compress(format, THUMBNAIL_QUALITY, outputStream);
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("File IO error at writing thumbnail "
                    + "for node '%d'!", nodeId), e);
            throw new ThumbnailException(nodeId, PelladexResponseCode.FS_FILE_WRITE_FAILED);
        } finally {
            StreamUtils.closeStream(outputStream);
        }

        // compress() signals failure by returning false rather than throwing, so it is checked
        // after the stream is closed.
        if (!isCompressed) {
            Log.e(LOG_TAG, String.format("File IO error at writing thumbnail "
                    + "for node '%d'!", nodeId));
            throw new ThumbnailException(nodeId, PelladexResponseCode.FS_FILE_WRITE_FAILED);
        }
    }

    protected boolean checkIsSpaceAvailable() {
        long freeSpace = mApplication.getFilesDir().getFreeSpace();
        // Strictly greater: 100000 bytes free or less counts as too little space.
        if (freeSpace > 100000) {
            return true;
        }

        return false;
    }

    protected boolean isNodeEncrypted(long nodeId) {
        NodeData nodeData = mNodeDao.getNode(nodeId);
        // A node missing from the database (null) counts as not encrypted.
        if (nodeData != null && nodeData.isEncrypted()) {
            return true;
        }

        return false;
    }

    protected void updateNodesTable(long nodeId, int status) {
        mNodeDao.updateNodeThumbnailStatus(nodeId, status);
    }

    /**
     * Carries the node id and response code that run() passes to onTaskFailed().
     */
    protected static class ThumbnailException extends Exception {
        private final long mNodeId;
        private final PelladexResponseCode mCode;

        public ThumbnailException(long nodeId, PelladexResponseCode code) {
            super(String.format("Download/creation of thumbnail for node '%d' failed with '%d'!",
                    nodeId, code.getNumber()));
            mNodeId = nodeId;
            mCode = code;
        }

        public long getNodeId() {
            return mNodeId;
        }

        public PelladexResponseCode getCode() {
            return mCode;
        }
    }
}
