/*
 * Downloads or builds thumbnails for the image children of folders whose node ids are pushed onto
 * a shared stack, always working on the folder at the top. For each folder it lists the child
 * image and video nodes that have no thumbnail yet, in the current sort order. If a media token
 * can be fetched for one of those images, it polls and fetches server-rendered thumbnails by media
 * URL. Otherwise it downloads each full image and scales it locally. Both paths store the bitmap
 * and record the status in the nodes table. Both stop early if the folder stops being the top of
 * the stack or the sort method changes, and the folder is then listed again.
 */
package com.pelladex.client.service.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants.FileType;
import com.pelladex.client.PelladexConstants.SortMethod;
import com.pelladex.client.PelladexConstants.SupportedFileExtensions;
import com.pelladex.client.PelladexConstants.ThumbnailStatus;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.ArrayUtils;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.HttpStatus;
import com.pelladex.client.util.HttpUtils;
import com.pelladex.client.util.StreamUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.model.Node;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs as a ThumbnailTask; the service pushes or removes folder ids while createThumbnails
 * consumes them.
 */
public class ThumbnailDownloadTask extends ThumbnailTask {

    private static final String LOG_TAG = "ThumbnailDownloadTask";

    /**
     * Attempts wait retryCount seconds before retrying: 0, 1, then 2 seconds, so a network error
     * gets up to four attempts in total before it is rethrown.
     */
    private static final int     DOWNLOAD_RETRY       = 3;
    private static final int     DOWNLOAD_BLOCK_SIZE  = 8192;
    /**
     * The pending queue is filled to this many tokens before its head is checked, as long as
     * unloaded nodes remain.
     */
    private static final int     PENDING_MIN_COUNT    = 3;
    private static final int     PENDING_DROP_COUNT   = 4;
    private static final long    PENDING_SLEEP_INTERVAL  = 500L;      // 0.5 seconds
    /**
     * A token still not ready this long after it first reached the head is moved to the end of the
     * queue and its skipCount is raised.
     */
    private static final long    PENDING_SKIP_INTERVAL   = 5000L;     // 5 seconds
    /**
     * A token with at least PENDING_DROP_COUNT skips and at least this much pending time is
     * dropped; its node keeps the no-thumbnail status.
     */
    private static final long    PENDING_DROP_INTERVAL   = 20000L;    // 20 seconds

    /**
     * LIFO order: the most recently enqueued folder is processed first. The caller's thread pushes
     * and removes ids while the task thread peeks them, each through Stack's individually
     * synchronized methods.
     */
    private final Stack<Long>   mNodeIds   = new Stack<>();

    /** The sort method the current folder's media nodes were listed in. */
    private SortMethod          mSortMethod;

    /**
     * A child node selected for thumbnailing, with its type derived from its file extension.
     */
    private static class MediaNode {
        public long             nodeId;
        public FileType         fileType;

        public MediaNode(
                long nodeId,
                FileType fileType) {
            this.nodeId = nodeId;
            this.fileType = fileType;
        }
    }

    /**
     * A thumbnail URL built from a node's media token, plus the bookkeeping downloadThumbnails
     * uses to skip or drop it.
     */
    private static class MediaToken {

        public long                 nodeId;
        public URL                  url;

        /**
         * Zero until the token first reaches the head of the pending queue. It is never reset, so
         * later skip and drop checks measure from that first moment.
         */
        public long                 pendingTime;
        public int                  skipCount;

        public MediaToken(long nodeId, URL url) {
            this.nodeId = nodeId;
            this.url = url;
        }
    }

    public ThumbnailDownloadTask(
            PelladexApplication application,
            Callback callback) {
        super(application,callback);
    }

    /**
     * The new id goes on top and becomes the next folder worked on.
     */
    public void enqueueNodeId(long nodeId) {
        mNodeIds.push(nodeId);
    }

    /**
     * The long is boxed to Long, so this removes the first entry equal to that id, not an index;
     * an id pushed twice needs two removals.
     */
    public void dequeueNodeId(long nodeId) {
        mNodeIds.remove(nodeId);
    }

    /**
     * Loops until the stack is empty. A folder is removed only when its pass finishes fully, so an
     * interrupted pass re-lists the folder, including its sort order, on the next loop.
     */
    @Override
    public void createThumbnails() throws InterruptedException, ThumbnailException {

        while (!mNodeIds.isEmpty()) {
            boolean nodeProcessed = false;
            long nodeId = mNodeIds.peek();
            if (isNodeEncrypted(nodeId)) {
                mNodeIds.remove(nodeId);
                continue;
            }

            // Captured before listing so that the per-node checks can detect a later sort change
            // and abandon this ordering.
            mSortMethod = mApplication.getGlobals().getSortMethod();
            List<MediaNode> mediaNodes = getMediaNodes(nodeId, mSortMethod);
            if (isMediaServerAvailable(mediaNodes)) {
                nodeProcessed = downloadThumbnails(nodeId, mediaNodes);
            } else {
                nodeProcessed = createThumbnails(nodeId, mediaNodes);
            }

            if (nodeProcessed) {        // all thumbnails of folder are loaded/created
                mNodeIds.remove(nodeId);
            }
        }
    }

    /**
     * Keeps only children whose status is HAS_NO_THUMBNAIL, so nodes already finished or marked
     * corrupted are not listed again on a repeated pass.
     */
    private List<MediaNode> getMediaNodes(long nodeId, SortMethod sortMethod) {

        List<NodeData> nodes = getNodes(nodeId, sortMethod);
        List<MediaNode> mediaNodes = new ArrayList<>();

        for (NodeData node : nodes) {
            // Only nodes without thumbnail status are processed
            if (node.getThumbnailStatus() != ThumbnailStatus.HAS_NO_THUMBNAIL) {
                continue;
            }
            FileType fileType = FileUtils.getFileTypeFromExtension(node.getExtension());
            mediaNodes.add(new MediaNode(node.getId(), fileType));
        }

        return mediaNodes;
    }

    /**
     * Any sort method not matched here, such as name, falls through to name ordering.
     */
    private List<NodeData> getNodes(long nodeId, SortMethod sortMethod) {

        List<String> extensions = ArrayUtils.toList(ArrayUtils.concat(SupportedFileExtensions.IMAGE, SupportedFileExtensions.VIDEO));

        switch (sortMethod) {

            case EXTENSION:
                return mNodeDao.getChildNodesByExtensionsOrderByExtension(nodeId,extensions);
            case LAST_MODIFIED:
                return mNodeDao.getChildNodesByExtensionsOrderChangedAt(nodeId,extensions);
            case SIZE_USED:
                return mNodeDao.getChildNodesByExtensionsOrderBySize(nodeId,extensions);
        }

        return mNodeDao.getChildNodesByExtensionsOrderByName(nodeId, extensions);
    }

    /**
     * Probes the server with the last image node in the list. A null media token selects local
     * creation, while an error fetching the token propagates and aborts the task. A list with no
     * images returns false, and createThumbnails then skips every non-image.
     */
    private boolean isMediaServerAvailable(List<MediaNode> mediaNodes) throws ThumbnailException, InterruptedException {

        long mediaNodeId = 0L;
        for (MediaNode mediaNode : mediaNodes) {
            if (mediaNode.fileType == FileType.IMAGE) {
                mediaNodeId = mediaNode.nodeId;
            }
        }

        if (mediaNodeId == 0L) {
            return false;
        }

        MediaToken mediaToken = getMediaToken(mediaNodeId);
        return (mediaToken != null);
    }

    /**
     * Returns true only after every node was handled. A false return means the folder was replaced
     * at the top of the stack or the sort changed, and the caller keeps the id.
     */
    private boolean createThumbnails(long nodeId, List<MediaNode> mediaNodes) throws ThumbnailException, InterruptedException {

        for (MediaNode mediaNode : mediaNodes) {

            // Create/download thumbnail
            createThumbnail(mediaNode);

            // Check interrupted state
            if (interrupted()) {
                throw new InterruptedException();
            }

            // Check connectivity state
            if (mApplication.getConnectionType() == ConnectivityManager.TYPE_MOBILE &&
                !mApplication.getSettings().isThumbnailDownloadMobile()) {
                Log.d(LOG_TAG, "Connectivity or setting changed.");
                throw new InterruptedException();
            }

            // Check current folder status
            if (mNodeIds.isEmpty() || nodeId != mNodeIds.peek()) {
                // Another folder was pushed above this one, or this one was dequeued, so the rest
                // of this list is abandoned.
                return false;
            }

            // Check current sort method
            if (mSortMethod != mApplication.getGlobals().getSortMethod()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fails fast on low storage before any network work. Non-images return without a status
     * change.
     */
    private void createThumbnail(MediaNode mediaNode) throws ThumbnailException, InterruptedException {

        long nodeId = mediaNode.nodeId;
        FileType fileType = mediaNode.fileType;

        if (!checkIsSpaceAvailable()) {
            throw new ThumbnailException(nodeId, PelladexResponseCode.FS_NOT_ENOUGH_FREE_SPACE);
        }

        int    retryCount  = 0;

        while (true) {
            Bitmap content;
            try {
                // Only images are handled, other file types are skipped
                if (fileType != FileType.IMAGE) {
                    return;
                }
                byte[] imageData = downloadImage(nodeId);
                content = scaleImage(nodeId, imageData);
            } catch (ThumbnailException ex) {
                // Only network errors are retried; for example, a third consecutive failure sleeps
                // 2 seconds, and a fourth is rethrown.
                if (ex.getCode().isNetworkError() && retryCount < DOWNLOAD_RETRY) {
                    Log.d(LOG_TAG, String.format("Next retry in %d seconds.", retryCount));
                    Thread.sleep(retryCount * 1000);
                    retryCount++;
                    continue;
                } else if (ex.getCode() == PelladexResponseCode.FS_FILE_CORRUPT) {
                    // A corrupt file is recorded so that getMediaNodes no longer selects the node,
                    // and the task moves on instead of failing.
                    updateNodesTable(nodeId, ThumbnailStatus.CORRUPTED_IMAGE);
                    return;
                } else {
                    throw ex;
                }
            }

            storeFile(nodeId, content);
            updateNodesTable(nodeId, ThumbnailStatus.HAS_THUMBNAIL);
            return;
        }
    }

    /**
     * Buffers the whole original file in memory before scaling. SDK interruption becomes
     * InterruptedException, and other SDK errors become a ThumbnailException carrying the parsed
     * response code.
     */
    private byte[] downloadImage(long nodeId) throws ThumbnailException, InterruptedException {

        ByteArrayOutputStream os = null;

        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();

            os = new ByteArrayOutputStream();
            pelladexClient.nodes()
                    .downloadFile(Long.toString(nodeId), nodeId, os, null);
            return os.toByteArray();
        } catch (PelladexNetIOInterruptedException e) {
            throw new InterruptedException(e.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode errorCode = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Download of image '%d' failed with '%d'!",
                    nodeId, errorCode.getNumber()));
            throw new ThumbnailException(nodeId, errorCode);
        } finally {
            StreamUtils.closeStream(os);
        }
    }

    /**
     * Interleaves two queues: unloaded nodes are turned into media tokens and moved to a pending
     * queue, while the head of the pending queue is polled until its thumbnail is ready. Each pass
     * does at most one head check, followed by the same abort checks as createThumbnails.
     */
    private boolean downloadThumbnails(long nodeId, List<MediaNode> mediaNodes) throws ThumbnailException, InterruptedException {

        Queue<MediaNode>    unloadedNodes    = new LinkedList<>(mediaNodes);
        Queue<MediaToken>   pendingNodes     = new LinkedList<>();

        while (!unloadedNodes.isEmpty() || !pendingNodes.isEmpty()) {

            // Pick next unloaded node, while unloaded nodes are left
            if (!unloadedNodes.isEmpty()) {
                MediaNode unloadedNode = unloadedNodes.poll();
                MediaToken mediaToken = getMediaToken(unloadedNode.nodeId);
                if (mediaToken != null) {
                    // The result of this first HEAD request is ignored; only its exceptions matter
                    // here, and readiness is checked again at the head.
                    checkThumbnail(mediaToken);     // performs HEAD request on thumbnail url
                    pendingNodes.add(mediaToken);
                }
                // Keeps converting nodes without checking the head until three tokens are pending,
                // or until no unloaded nodes remain.
                if (pendingNodes.size() < PENDING_MIN_COUNT) {
                    continue;
                }
            }

            // Pick first item from list and check pending time...skip/requeue item, if pending time is reached
            MediaToken mediaToken = pendingNodes.peek();

            if (mediaToken.pendingTime == 0L) {
                mediaToken.pendingTime = System.currentTimeMillis();
            }

            if (checkThumbnail(mediaToken)) {
                // A false return means the server answered 202 on the GET, so the token stays at
                // the head for the next check.
                if (tryThumbnailDownload(mediaToken)) {
                    pendingNodes.remove(mediaToken);
                }
            } else {
                // For example, if a token first reached the head at t=0, it is moved to the end at
                // 5 s. When it returns to the head after four skips, and 20 s have passed, it is
                // dropped.
                long pendingDuration = System.currentTimeMillis() - mediaToken.pendingTime;

                // Remove thumbnail url from queue, if threshold reached
                if (mediaToken.skipCount >= PENDING_DROP_COUNT &&
                    pendingDuration  >= PENDING_DROP_INTERVAL) {
                    pendingNodes.remove(mediaToken);
                }
                else  if (pendingDuration >= PENDING_SKIP_INTERVAL) {
                    // Skip thumbnail url and add back to queue end
                    mediaToken.skipCount++;
                    pendingNodes.remove(mediaToken);
                    pendingNodes.add(mediaToken);
                }

                // Avoid CPU overload, if unloaded thumbnail list is empty
                if (unloadedNodes.isEmpty()) {
                    // Sleeps only when no more tokens can be prepared; otherwise the wait is spent
                    // converting further nodes.
                    Thread.sleep(PENDING_SLEEP_INTERVAL);
                }
            }

            // Check interrupted state
            if (interrupted()) {
                throw new InterruptedException();
            }

            // Check connectivity state
            if (mApplication.getConnectionType() == ConnectivityManager.TYPE_MOBILE &&
                    !mApplication.getSettings().isThumbnailDownloadMobile()) {
                Log.d(LOG_TAG, "Connectivity or setting changed.");
                throw new InterruptedException();
            }

            // Check current folder status
            if (mNodeIds.isEmpty() || nodeId != mNodeIds.peek()) {
                return false;
            }

            // Check current sort method
            if (mSortMethod != mApplication.getGlobals().getSortMethod()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when the node has no media token. The URL asks for a THUMBNAIL_SIZE square, and
     * SDK failures become InterruptedException or ThumbnailException as in downloadImage.
     */
    private MediaToken getMediaToken(long nodeId) throws ThumbnailException, InterruptedException {

        try {
            PelladexClient   pelladexClient   = mApplication.getPelladexClient();

            Node node = pelladexClient.nodes().getNode(nodeId);
            if (node.getMediaToken() == null) {
                return null;
            }

            URL url = pelladexClient.nodes()
                    .buildMediaUrl(node.getMediaToken(), THUMBNAIL_SIZE,  THUMBNAIL_SIZE);
            return new MediaToken(node.getId(), url);
        } catch (PelladexNetIOInterruptedException ex) {
            throw new InterruptedException(ex.getMessage());
        } catch (PelladexException e) {
            PelladexResponseCode errorCode = PelladexResponseParser.fromPelladexException(e);
            Log.e(LOG_TAG, String.format("Retrieval of media token for node '%d' failed with '%d'!",
                    nodeId, errorCode.getNumber()));
            throw new ThumbnailException(nodeId, errorCode);
        }
    }

    /**
     * Sends a HEAD request to the thumbnail URL: 200 means ready, and 202 means not yet ready. Any
     * other status, or an I/O error, throws; interrupted I/O is rethrown as InterruptedException.
     */
    private boolean checkThumbnail(MediaToken mediaToken) throws ThumbnailException, InterruptedException {

        OkHttpClient httpClient = mApplication.getHttpClient();

        try {
            Request request = new Request.Builder()
                    .url(mediaToken.url)
                    .head()
                    .build();

            Call call = httpClient.newCall(request);

            Response res = HttpUtils.executeRequest(LOG_TAG, call);
            int code = res.code();

            switch (HttpStatus.valueOf(code)) {
                case OK:
                    return true;
                case ACCEPTED:
                    return false;
                default: {
                    Log.e(LOG_TAG, String.format("Download of thumbnail for node '%d' failed!",
                            mediaToken.nodeId));
                    throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.SERVER_UNKNOWN_ERROR);
                }
            }
        } catch (InterruptedIOException ex) {
            throw new InterruptedException();
        } catch (IOException ex) {
            Log.e(LOG_TAG, String.format("Network IO error at download of thumbnail for node '%d'!",
                    mediaToken.nodeId));
            throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.NETWORK_COMMUNICATION_ERROR);
        }
    }

    /**
     * Returns true when the node needs no more polling, because it was stored or marked corrupted.
     * It returns false on a 202 reply. Network errors are retried with the same 0, 1, 2 second
     * backoff as createThumbnail.
     */
    private boolean tryThumbnailDownload(MediaToken mediaToken) throws ThumbnailException, InterruptedException {

        Bitmap content = null;
        int    retryCount = 0;

        if (!checkIsSpaceAvailable()) {
            throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.FS_NOT_ENOUGH_FREE_SPACE);
        }

        do {
            try {
                content = downloadThumbnail(mediaToken);
            } catch (ThumbnailException ex) {
                if (ex.getCode().isNetworkError() && retryCount < DOWNLOAD_RETRY) {
                    Log.d(LOG_TAG, String.format("Next retry in %d seconds.", retryCount));
                    Thread.sleep(retryCount * 1000);
                    retryCount++;
                    continue;
                } else if (ex.getCode() == PelladexResponseCode.FS_FILE_CORRUPT) {
                    updateNodesTable(mediaToken.nodeId, ThumbnailStatus.CORRUPTED_IMAGE);
                    return true;
                }
                else {
                    throw ex;
                }
            }

            if (content == null) {
                return false;
            }

            storeFile(mediaToken.nodeId, content);
            updateNodesTable(mediaToken.nodeId, ThumbnailStatus.HAS_THUMBNAIL);

            return true;
        } while (true);
    }

    /**
     * Returns the decoded bitmap on 200 and null on 202; any other status throws. The response is
     * closed on the 202 and error paths before returning.
     */
    private Bitmap downloadThumbnail(MediaToken mediaToken) throws ThumbnailException, InterruptedException {

        OkHttpClient httpClient = mApplication.getHttpClient();

        BufferedInputStream inStream    = null;
        ByteArrayOutputStream outStream = null;

        try {
            Request request = new Request.Builder()
                    .url(mediaToken.url)
                    .build();

            Call call = httpClient.newCall(request);

            Response res = HttpUtils.executeRequest(LOG_TAG, call);

            // Read response status code
            int code = res.code();

            switch (HttpStatus.valueOf(code)) {
                case OK:
                    Log.d(LOG_TAG, String.format("Started download of thumbnail for node '%d'.",
                            mediaToken.nodeId));
                    break;
                case ACCEPTED:
                    res.close();
                    return null;
                default: {
                    res.close();
                    Log.e(LOG_TAG, String.format("Download of thumbnail for node '%d' failed!",
                            mediaToken.nodeId));
                    throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.SERVER_UNKNOWN_ERROR);
                }
            }

            // Open response body stream
            inStream = new BufferedInputStream(res.body().byteStream());

            // Read image from stream
            outStream = new ByteArrayOutputStream();
            int readLen;
            byte[] buffer = new byte[DOWNLOAD_BLOCK_SIZE];
            // The interrupt flag is checked after each 8192-byte block, so a cancel stops a slow
            // transfer mid-body.
            while ((readLen = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readLen);

                // Check interrupted state
                if (isInterrupted()) {
                    throw new InterruptedException();
                }
            }

            Log.d(LOG_TAG, String.format("Successfully downloaded thumbnail for node '%d'.",
                    mediaToken.nodeId));

            byte[] content = outStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);

            if (bitmap == null) {
                Log.e(LOG_TAG, String.format("Decoding of thumbnail for node '%d' failed!",
                        mediaToken.nodeId));
                // The node is marked corrupted here, and the FS_FILE_CORRUPT code makes
                // tryThumbnailDownload mark it again and report success.
                updateNodesTable(mediaToken.nodeId, ThumbnailStatus.CORRUPTED_IMAGE);
                throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.FS_FILE_CORRUPT);
            }

            return bitmap;
        } catch (SocketTimeoutException ex) {
            throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.NETWORK_COMMUNICATION_ERROR);
        } catch (InterruptedIOException ex) {
            throw new InterruptedException();
        } catch (IOException ex) {
            Log.e(LOG_TAG, String.format("Network IO error at download of thumbnail for node '%d'!",
                    mediaToken.nodeId));
            throw new ThumbnailException(mediaToken.nodeId, PelladexResponseCode.NETWORK_COMMUNICATION_ERROR);
        } finally {
            StreamUtils.closeStream(outStream);
            StreamUtils.closeStream(inStream);
        }
    }
}
