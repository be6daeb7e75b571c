/*
 * Downloads one image node, bounds it to a size chosen from the screen, and saves it compressed
 * under the app's images directory, recording each lifecycle step in the image-download and node
 * tables and reporting it to the callback. download runs four steps in order: started
 * notification, fetch, write, finished notification. Unencrypted nodes with a media token ask the
 * server for a scaled copy and poll until it is ready. All other nodes are downloaded in full and
 * scaled on the device. Errors leave as DownloadException carrying a response code, and
 * cancellation or interrupted IO leaves as InterruptedException; mIsCanceled and
 * mProgressUpdateTime come from the base class.
 */
package com.pelladex.client.service.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.HttpStatus;
import com.pelladex.client.util.HttpUtils;
import com.pelladex.client.util.ImageUtils;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloadTask extends DownloadTask {

    private static final String LOG_TAG = "ImageDownloadTask";

    /**
     * Size buckets for the longer screen edge: the edge is rounded up to the nearest bucket and
     * capped at the largest, so 1080x2340 picks 2880 and 720x1280 picks 1280.
     */
    private static final int IMAGE_SIZE_S = 1280;
    private static final int IMAGE_SIZE_M = 1920;
    private static final int IMAGE_SIZE_L = 2880;
    /**
     * Passed to Bitmap.compress; it only affects JPEG output, because PNG is lossless and ignores
     * it.
     */
    private static final int IMAGE_QUALITY = 60;

    /**
     * Serves as both the width and height bound for server-side scaling and as the bound for local
     * scaling, so the image fits a square of this edge.
     */
    private final int mImageSize;

    public ImageDownloadTask(PelladexApplication application, Callback callback, int downloadId,
                             long nodeId, String nodeName) {
        super(application, callback, downloadId, nodeId, nodeName);

        WindowManager windowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Only the longer edge is compared. A square screen falls into the width branch, which
        // gives the same result because both edges are equal.
        if (dm.heightPixels > dm.widthPixels) {
            if (dm.heightPixels <= IMAGE_SIZE_S) {
                mImageSize = IMAGE_SIZE_S;
            } else if (dm.heightPixels <= IMAGE_SIZE_M) {
                mImageSize = IMAGE_SIZE_M;
            } else {
                mImageSize = IMAGE_SIZE_L;
            }
        } else {
            if (dm.widthPixels <= IMAGE_SIZE_S) {
                mImageSize = IMAGE_SIZE_S;
            } else if (dm.widthPixels <= IMAGE_SIZE_M) {
                mImageSize = IMAGE_SIZE_M;
            } else {
                mImageSize = IMAGE_SIZE_L;
            }
        }
    }

    @Override
    protected boolean checkIsSpaceAvailable() {
        // More than 1,000,000 free bytes are required in the internal files directory; exactly
        // 1,000,000 counts as not enough.
        return (mApplication.getFilesDir().getFreeSpace() > 1000000L);
    }

    @Override
    protected void download(final long nodeId) throws DownloadException, InterruptedException {
        // 1. Notify task started
        notifyStateStarted(0);

        // 2. Download image (scaled down or full size)
        Bitmap bitmap;
        // Encrypted nodes and nodes without a media token take the full-download path below.
        if (!mNode.isEncrypted() && mNode.getMediaToken() != null) {
            bitmap = tryScaledImageDownload(mNode.getMediaToken());
        } else {
            // The whole original is held in memory as a byte array before it is scaled, so peak
            // memory grows with the original file size.
            byte[] originalImage = downloadOriginalImage(nodeId);
            bitmap = scaleImage(nodeId, originalImage);
        }

        // 3. Write image
        writeBitmap(nodeId, bitmap);

        // 4. Notify task finished
        notifyStateFinished(0);
    }

    /********************************************************************************
     ***                            scaled image download                         ***
     ********************************************************************************/

    private Bitmap tryScaledImageDownload(final String mediaToken) throws DownloadException,
            InterruptedException {
        // The URL is built once and reused for every poll. A failure here is thrown before the
        // loop, so it is never retried.
        final URL url = buildMediaUrl(mediaToken);

        // Try to download scaled image. Will repeat in case of errors.
        int pendingCount = 0;
        // Two independent counters: pendingCount paces polls that return "not ready", and
        // retryCount paces retries after network errors.
        int retryCount = 0;
        do {
            try {
                // Download scaled image proactively. If available return it.
                Bitmap bitmap = downloadScaledImage(url);
                if (bitmap != null) {
                    return bitmap;
                }

                // Give up after a limited number of attempts.
                if (pendingCount >= 6) {
                    // The limit is reached on the seventh not-ready answer, after waits of
                    // 0+500+1000+1500+2000+2500 = 7500 ms. The exception is thrown inside the try,
                    // so it goes through the catch below and the same retry check.
                    PelladexResponseCode resultCode = PelladexResponseCode.NETWORK_COMMUNICATION_ERROR;
                    throw new DownloadException(mNodeId, resultCode);
                }

                // Image is not available: Waiting 0ms, 500ms, 1000ms, 1500ms ...
                Log.d(LOG_TAG, String.format("Scaled image '%d' is not ready. Waiting ...",
                        mNodeId));
                // Post-increment means the sleep uses the old value, so the first wait is 0 ms.
                Thread.sleep(500 * pendingCount++);
            } catch (DownloadException e) {
                // Only network errors are retried.
                if (e.getCode().isNetworkError() && retryCount < 3) {
                    // Error handling: Waiting 0ms, 1000ms, 2000ms ...
                    Log.d(LOG_TAG, String.format("Download of scaled image '%d' failed. " +
                            "Next retry in %d seconds.", mNodeId, retryCount));
                    // retryCount < 3 allows three retries, with waits of 0, 1000 and 2000 ms. The
                    // fourth network failure is rethrown.
                    Thread.sleep(1000 * retryCount++);
                } else {
                    throw e;
                }
            }
        } while (!mIsCanceled);

        // Reached only when the loop condition sees mIsCanceled. A returned bitmap or a rethrown
        // exception leaves the method earlier.
        throw new InterruptedException();
    }

    private URL buildMediaUrl(final String mediaToken) throws DownloadException {
        try {
            return mApplication.getPelladexClient().nodes().buildMediaUrl
                    (mediaToken, mImageSize, mImageSize);
        } catch (PelladexException e) {
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Download of image '%d' failed with '%d'!",
                    mNodeId, responseCode.getNumber()));
            throw new DownloadException(mNodeId, responseCode);
        }
    }

    private Bitmap downloadScaledImage(final URL url) throws DownloadException, InterruptedException {
        InputStream responseStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            final OkHttpClient httpClient = mApplication.getHttpClient();
            final Request request = new Request.Builder().url(url).build();
            final Call call = httpClient.newCall(request);

            final Response response = HttpUtils.executeRequest(LOG_TAG, call);

            // Evaluate http response
            HttpStatus responseCode = HttpStatus.valueOf(response.code());
            // 200 leads to reading the body. 202 returns null so the caller polls again. Any other
            // status becomes SERVER_UNKNOWN_ERROR without reading the body.
            switch (responseCode) {
                case OK:
                    // Image is already scaled down.
                    responseStream = new BufferedInputStream(response.body().byteStream());
                    break;
                case ACCEPTED:
                    // Scaled image is not ready yet
                    response.close();
                    return null;
                default:
                    response.close();
                    Log.e(LOG_TAG, String.format("Download of image '%d' failed!", mNodeId));
                    throw new DownloadException(mNodeId, PelladexResponseCode.SERVER_UNKNOWN_ERROR);
            }

            // Write image data into output buffer
            outputStream = new ByteArrayOutputStream();
            // The body is copied in 2 KB chunks, and cancellation is checked after each chunk, so
            // a cancel takes effect within one read. The finally block closes the streams on that
            // path too.
            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = responseStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);

                // Check cancellation
                if (mIsCanceled) {
                    throw new InterruptedException();
                }
            }

            // Create bitmap from byte array
            byte[] byteArray = outputStream.toByteArray();
            // decodeByteArray returns null for data it cannot decode. That case maps to
            // FS_FILE_CORRUPT, which notifyStateFailed uses to mark the node's preview as
            // corrupted.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            if (bitmap == null) {
                Log.e(LOG_TAG, String.format("Decoding of image '%d' failed!", mNodeId));
                PelladexResponseCode resultCode = PelladexResponseCode.FS_FILE_CORRUPT;
                throw new DownloadException(mNodeId, resultCode);
            }
            return bitmap;
        } catch (SocketTimeoutException e) {
            Log.e(LOG_TAG, String.format("Network IO error at download of image '%d'!",
                    mNodeId));
            throw new DownloadException(mNodeId, PelladexResponseCode.NETWORK_COMMUNICATION_ERROR);
        } catch (InterruptedIOException e) {
            throw new InterruptedException();
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("Network IO error at download of image '%d'!",
                    mNodeId));
            throw new DownloadException(mNodeId, PelladexResponseCode.NETWORK_COMMUNICATION_ERROR);
        } finally {
            // On the OK path the response body is released by closing responseStream. The other
            // branches close the response before leaving.
            StreamUtils.closeStream(outputStream);
            StreamUtils.closeStream(responseStream);
        }
    }

    /********************************************************************************
     ***                            original image download                       ***
     ********************************************************************************/

    private byte[] downloadOriginalImage(final long nodeId) throws DownloadException,
            InterruptedException {
        // Download original image
        ByteArrayOutputStream outputStream = null;
        try {
            final PelladexClient pelladexClient = mApplication.getPelladexClient();
            outputStream = new ByteArrayOutputStream();
            // The task's download id, as a string, is passed along with the node id, and the SDK
            // writes the file bytes into the in-memory buffer.
            pelladexClient.nodes().downloadFile(Integer.toString(mDownloadId), nodeId,
                    outputStream, null);
            return outputStream.toByteArray();
        } catch (PelladexNetIOInterruptedException e) {
            // An interrupted transfer becomes InterruptedException, which keeps cancellation apart
            // from the response-code failures handled next.
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Download of image '%d' failed with '%d'!", nodeId,
                    responseCode.getNumber()));
            throw new DownloadException(nodeId, responseCode);
        } finally {
            StreamUtils.closeStream(outputStream);
        }
    }

    /********************************************************************************
     ***                               scale original image                       ***
     ********************************************************************************/

    private Bitmap scaleImage(final long nodeId, final byte[] imageData) throws DownloadException {
        // A null result is treated as undecodable data and reported as FS_FILE_CORRUPT, like a
        // failed decode on the scaled path.
        Bitmap bitmap = ImageUtils.getScaledDownBitmap(imageData, mImageSize);
        if (bitmap == null) {
            Log.e(LOG_TAG, String.format("Image '%d' is corrupt! ", nodeId));
            PelladexResponseCode responseCode = PelladexResponseCode.FS_FILE_CORRUPT;
            throw new DownloadException(nodeId, responseCode);
        }
        return bitmap;
    }

    /********************************************************************************
     ***                                write bitmap                              ***
     ********************************************************************************/

    private void writeBitmap(long nodeId, Bitmap bitmap) throws DownloadException {
        // Write bitmap as PNG or JPEG
        FileOutputStream outputStream = null;
        try {
            // The images directory is not created here. If it is missing, FileOutputStream throws
            // FileNotFoundException, an IOException, which is reported as FS_FILE_WRITE_FAILED.
            File destDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/images");
            // The file is named by node id with no extension, so a later download of the same node
            // overwrites it.
            File destFile = new File(destDir, Long.toString(nodeId));
            outputStream = new FileOutputStream(destFile.getAbsolutePath());
            // A bitmap with an alpha channel is written as PNG to keep transparency; an opaque one
            // is written as JPEG at IMAGE_QUALITY.
            boolean isPng = bitmap.hasAlpha();
            Bitmap.CompressFormat format = (isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
            // A failed compression is reported as FS_UNKNOWN_ERROR, which keeps it apart from a
            // stream failure, reported as FS_FILE_WRITE_FAILED.
            if (bitmap.compress(format, IMAGE_QUALITY, outputStream) == false) {
                Log.e(LOG_TAG, String.format("Error at compression of image '%d'!",
                        nodeId));
                PelladexResponseCode resultCode = PelladexResponseCode.FS_UNKNOWN_ERROR;
                throw new DownloadException(nodeId, resultCode);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("File IO error at writing image '%d'!", nodeId), e);
            PelladexResponseCode responseCode = PelladexResponseCode.FS_FILE_WRITE_FAILED;
            throw new DownloadException(nodeId, responseCode);
        } finally {
            StreamUtils.closeStream(outputStream);
        }
    }

    /********************************************************************************
     ***                                Notify state changes                      ***
     ********************************************************************************/

    @Override
    protected void notifyStateCreated() {
        // 1. Init image download in db
        initImageDownloadsTable(mNodeId);

        // 2. Notify listener
        mCallback.onTaskCreated(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateStarted(long bytesTotal) {
        // 1. Update db
        updateImageDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.STARTED);

        // 2. Notify listener
        mCallback.onTaskStarted(mNodeId, mNodeName, bytesTotal);
    }

    @Override
    protected void notifyStateRunning(long bytesDownloaded, long bytesTotal) {
        // Call with 4 FPS
        if (mProgressUpdateTime + (1000 / 4) > System.currentTimeMillis()) {
            // Throttles to at most one update per 250 ms. With the last update at t=1000, a call
            // at t=1200 returns here because 1250 > 1200, while a call at t=1250 proceeds.
            return;
        }

        // 1. Update db
        updateImageDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.RUNNING, bytesDownloaded,
                bytesTotal);

        // 2. Notify listener
        mCallback.onTaskRunning(mNodeId, mNodeName, bytesDownloaded, bytesTotal);

        // The timestamp is taken after the database write and the callback, so the 250 ms interval
        // is measured from the end of the previous update.
        mProgressUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyStateFinished(long bytesTotal) {
        // 1. Update db
        updateImageDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.FINISHED);
        // Besides the download row, the node itself is flagged as having a preview, because the
        // image file has been written by now.
        updateNodesTable(mNodeId, PelladexConstants.PreviewStatus.HAS_PREVIEW);

        // 2. Notify listener
        mCallback.onTaskFinished(mNodeId, mNodeName, bytesTotal);
    }

    @Override
    protected void notifyStateCanceled() {
        // 1. Update db
        updateImageDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.CANCELED);

        // 2. Notify listener
        mCallback.onTaskCanceled(mNodeId, mNodeName);
    }

    @Override
    protected void notifyStateFailed(PelladexResponseCode resultCode) {
        // 1. Save result code for caller
        mResultCode = resultCode;

        // 2. Update db
        updateImageDownloadsTable(mNodeId, PelladexConstants.DownloadStatus.FAILED, resultCode);
        // Only FS_FILE_CORRUPT changes the node's preview status. Network and write failures leave
        // it untouched.
        if (resultCode == PelladexResponseCode.FS_FILE_CORRUPT) {
            updateNodesTable(mNodeId, PelladexConstants.PreviewStatus.CORRUPTED_IMAGE);
        }

        // 3. Notify listener
        mCallback.onTaskFailed(mNodeId, mNodeName, resultCode);
    }

    /********************************************************************************
     ***                                Household ImageDownloadsTable             ***
     ********************************************************************************/

    private void initImageDownloadsTable(long nodeId) {
        ImageDownloadData imageDownload = new ImageDownloadData();
        imageDownload.setId(nodeId);
        // The creation time is stored in seconds since the epoch, not milliseconds.
        imageDownload.setCreatedAt(System.currentTimeMillis() / 1000);
        imageDownload.setStatus(PelladexConstants.DownloadStatus.CREATED);
        mImageDownloadDao.insert(imageDownload);
    }

    /**
     * The three overloads pick which DAO update runs: status only, status with progress, or status
     * with a numeric error code.
     */
    private void updateImageDownloadsTable(long nodeId, int status) {
        mImageDownloadDao.updateImageDownloadStatus(nodeId, status);
    }

    private void updateImageDownloadsTable(long nodeId, int status, long bytesDownloaded,
                                           long bytesTotal) {
        mImageDownloadDao.updateImageDownloadStatusAndProgress(nodeId, status, bytesDownloaded,
                bytesTotal);
    }

    private void updateImageDownloadsTable(long nodeId, int status,
                                           PelladexResponseCode resultCode) {
        // The enum is stored by its numeric code, so the table holds the number, not the enum
        // name.
        mImageDownloadDao.updateImageDownloadStatusAndErrorCode(nodeId, status,
                resultCode.getNumber());
    }

    /********************************************************************************
     ***                                Household NodesTable                      ***
     ********************************************************************************/

    @Override
    protected void updateNodesTable(long nodeId, int previewStatus) {
        // Implements the base-class hook by writing only the preview status column for the node.
        mNodeDao.updateNodePreviewStatus(nodeId, previewStatus);
    }

}
