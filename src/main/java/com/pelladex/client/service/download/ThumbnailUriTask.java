/*
 * Builds one thumbnail for a single node from content behind a URI. createThumbnails() returns
 * early for encrypted nodes and requires free space. It then acts only when the URI's MIME type
 * maps to IMAGE: it reads all bytes through the content resolver, scales them, stores the file and
 * marks the node HAS_THUMBNAIL. An undecodable image is marked CORRUPTED_IMAGE and ends as a
 * normal finish, and other types end without any change.
 */
package com.pelladex.client.service.download;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates a single thumbnail for a specific node from an URI and stores it in cache.
 */
public class ThumbnailUriTask extends ThumbnailTask {

    private static final String LOG_TAG = ThumbnailUriTask.class.getSimpleName();

    /**
     * Read chunk size; it also bounds how many bytes are read between cancellation checks.
     */
    private static final int BLOCK_SIZE = 8192;

    private final long mNodeId;

    private final Uri mUri;

    public ThumbnailUriTask(PelladexApplication application, Callback callback, long nodeId,
            Uri uri) {
        super(application, callback);
        mNodeId = nodeId;

        mUri = uri;
    }

    @Override
    public void createThumbnails() throws InterruptedException, ThumbnailException {
        // Skip creation of thumbnail, if node is an encrypted file
        if (isNodeEncrypted(mNodeId)) {
            return;
        }

        // Check free storage space
        if (!checkIsSpaceAvailable()) {
            // Thrown before any content is read, so no partial work is left behind.
            throw new ThumbnailException(mNodeId, PelladexResponseCode.FS_NOT_ENOUGH_FREE_SPACE);
        }

        ContentResolver resolver = mApplication.getContentResolver();

        String mimeType = resolver.getType(mUri);
        PelladexConstants.FileType fileType = FileUtils.getFileTypeFromMimeType(mimeType);
        if (fileType == PelladexConstants.FileType.IMAGE) {
            byte[] image = readImage(mNodeId, mUri);

            Bitmap thumbnail;
            try {
                thumbnail = scaleImage(mNodeId, image);
            } catch (ThumbnailException e) {
                // Mark file as corrupt in database
                if (e.getCode() == PelladexResponseCode.FS_FILE_CORRUPT) {
                    updateNodesTable(mNodeId, PelladexConstants.ThumbnailStatus.CORRUPTED_IMAGE);
                    return;
                }

                throw e;
            }

            // If storing fails, the exception propagates before the status update, so the node is
            // not marked as having a thumbnail.
            storeFile(mNodeId, thumbnail);

            // Mark file as available in database
            updateNodesTable(mNodeId, PelladexConstants.ThumbnailStatus.HAS_THUMBNAIL);
        }
    }

    private byte[] readImage(long nodeId, Uri uri) throws InterruptedException, ThumbnailException {
        byte[] resultBuffer = null;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            Log.d(LOG_TAG, String.format("Started reading image '%d'.", nodeId));
            inputStream = mApplication.getContentResolver().openInputStream(uri);
            outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[BLOCK_SIZE];
            int bytesRead;
            // openInputStream() may return null; the loop then never runs, and an empty array is
            // passed on to scaling.
            while (inputStream != null && (bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);

                // Checked after each block so a cancel stops a large read within one block; the
                // finally still closes both streams.
                if (isInterrupted()) {
                    throw new InterruptedException();
                }
            }
            Log.d(LOG_TAG, String.format("Successfully read image '%d'.", nodeId));

            resultBuffer = outputStream.toByteArray();
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("File IO error while reading image '%d'! "
                    + "(Exception message: %s)", nodeId, e.getMessage()));
            // Also covers FileNotFoundException from openInputStream(), so an unopenable URI
            // reports FS_FILE_READ_FAILED.
            throw new ThumbnailException(nodeId, PelladexResponseCode.FS_FILE_READ_FAILED);
        } finally {
            StreamUtils.closeStream(outputStream);
            StreamUtils.closeStream(inputStream);
        }

        return resultBuffer;
    }
}
