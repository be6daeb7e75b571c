/*
 * Deletes locally stored files on request, running on IntentService, which hands each incoming
 * intent to onHandleIntent on a worker thread, one at a time. The intent action picks one of three
 * jobs. The first clears downloaded files and preview images and keeps the database in step. The
 * second clears thumbnails and resets their status. The third empties five storage directories
 * outright. The DAOs are fetched once in onCreate and shared by the handlers, and only the first
 * two jobs announce completion with a broadcast event.
 */
package com.pelladex.client.service.download;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.ImageDownloadData;

import java.io.File;

public class CacheService extends IntentService {

    /**
     * Action strings accepted by onHandleIntent; any other action is ignored.
     */
    public static final String ACTION_DELETE_CACHE = "com.pelladex.action.DELETE_CACHE";
    public static final String ACTION_DELETE_THUMBNAILS = "com.pelladex.action.DELETE_THUMBNAILS";
    public static final String ACTION_DELETE_ALL = "com.pelladex.action.DELETE_ALL";

    /**
     * Broadcast after the cache job and the thumbnail job finish; the delete-all job sends
     * neither.
     */
    public static final String EVENT_CACHE_DELETED = "com.pelladex.event.CACHE_DELETED";
    public static final String EVENT_THUMBNAILS_DELETED =
            "com.pelladex.event.THUMBNAILS_DELETED";

    private static final String LOG_TAG = "CacheService";

    /**
     * Set once in onCreate from the application's database and then shared by every handler.
     */
    private NodeDataDao mNodeDao;
    private DownloadDataDao mDownloadDao;
    private ImageDownloadDataDao mImageDownloadDao;
    private FileDataDao mFileDao;


    public CacheService() {
        // The name given to IntentService labels its worker thread.
        super(CacheService.class.getName());
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The cast requires the application context to be a PelladexApplication, otherwise a
        // ClassCastException is thrown when the service is created.
        PelladexApplication application = (PelladexApplication) getApplicationContext();
        PelladexDatabase database = application.getDatabase();
        mNodeDao = database.nodeDataDao();
        mDownloadDao = database.downloadDataDao();
        mImageDownloadDao = database.imageDownloadDataDao();
        mFileDao = database.fileDataDao();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Switching on a String needs a non-null action; an intent without one throws
        // NullPointerException here.
        switch (intent.getAction()) {
            case ACTION_DELETE_CACHE:
                handleDeleteCache();
                break;
            case ACTION_DELETE_THUMBNAILS:
                handleDeleteThumbnails();
                break;
            case ACTION_DELETE_ALL:
                handleDeleteAll();
                break;
            // Unknown actions do nothing and send no event.
            default:
                break;
        }
    }

    /**
     * Downloaded files are cleared before images, and the event goes out only after both passes
     * have run.
     */
    private void handleDeleteCache() {
        deleteFileCache();
        deleteImageCache();

        sendBroadcast(new Intent(EVENT_CACHE_DELETED));
    }

    private void deleteFileCache() {
        // Each entry directly under downloads is named by its node id, which is parsed below.
        File baseDirectory = new File(getFilesDir().getAbsolutePath() + "/downloads");

        String[] fileNames = baseDirectory.list();
        // list() returns null when the directory does not exist or cannot be read, and then
        // nothing is deleted.
        if (fileNames == null) {
            return;
        }

        for (String fileName : fileNames) {
            // Every entry name must be a decimal long; any other name makes parseLong throw
            // NumberFormatException, which ends the whole job before the broadcast.
            long nodeId = Long.parseLong(fileName);

            // Files with an active download are kept. For example, a node whose download row has
            // status RUNNING is skipped, while a node with no download row is deleted.
            if (!isFileDownloading(nodeId) && !isFileInUse(nodeId)) {
                Log.d(LOG_TAG, String.format("Deleting cached file '%s'.", fileName));

                // File.delete removes only a file or an empty directory and reports failure
                // through its return value rather than by throwing.
                boolean deleted = (new File(baseDirectory, fileName)).delete();
                if (!deleted) {
                    Log.e(LOG_TAG, String.format("Cached file '%s' could not be deleted!",
                            fileName));
                } else {
                    // Rows change only after the file is gone, so a failed delete leaves the
                    // database still describing the file that remains on disk.
                    updateFileTables(nodeId);
                }
            }
        }
    }

    private boolean isFileDownloading(long nodeId) {
        // The node id is also the key of the node's download row.
        DownloadData downloadData = mDownloadDao.getDownload(nodeId);
        if (downloadData != null) {
            int downloadStatus = downloadData.getStatus();
            // CREATED, STARTED and RUNNING count as active; any other status allows deletion.
            return downloadStatus == PelladexConstants.DownloadStatus.CREATED
                    || downloadStatus == PelladexConstants.DownloadStatus.STARTED
                    || downloadStatus == PelladexConstants.DownloadStatus.RUNNING;
        } else {
            return false;
        }
    }

    private boolean isFileInUse(long nodeId) {
        return false;
    }

    private void updateFileTables(long nodeId) {
        // Drops the download and file rows and marks the node as not downloaded, so its status
        // matches the removed file.
        mDownloadDao.delete(nodeId);
        mFileDao.delete(nodeId);
        mNodeDao.updateNodeDownloadStatus(nodeId, PelladexConstants.DownloadStatus.NONE);
    }

    /**
     * Runs the same pass as deleteFileCache over the images directory, with the image download
     * table deciding what is still active.
     */
    private void deleteImageCache() {
        File baseDirectory = new File(getFilesDir().getAbsolutePath() + "/images");

        String[] fileNames = baseDirectory.list();
        if (fileNames == null) {
            return;
        }

        for (String fileName : fileNames) {
            long nodeId = Long.parseLong(fileName);

            if (!isImageDownloading(nodeId) && !isImageInUse(nodeId)) {
                Log.d(LOG_TAG, String.format("Deleting cached image '%s'.", fileName));

                boolean deleted = (new File(baseDirectory, fileName)).delete();
                if (!deleted) {
                    Log.e(LOG_TAG, String.format("Cached image '%s' could not be deleted!",
                            fileName));
                } else {
                    updateImageTables(nodeId);
                }
            }
        }
    }

    private boolean isImageDownloading(long nodeId) {
        ImageDownloadData downloadData = mImageDownloadDao.getImageDownload(nodeId);
        if (downloadData != null) {
            int downloadStatus = downloadData.getStatus();
            return downloadStatus == PelladexConstants.DownloadStatus.CREATED
                    || downloadStatus == PelladexConstants.DownloadStatus.STARTED
                    || downloadStatus == PelladexConstants.DownloadStatus.RUNNING;
        } else {
            return false;
        }
    }

    private boolean isImageInUse(long nodeId) {
        return false;
    }

    private void updateImageTables(long nodeId) {
        mImageDownloadDao.delete(nodeId);
        // A node whose image was removed is reset to having no preview.
        mNodeDao.updateNodePreviewStatus(nodeId, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
    }

    private void handleDeleteThumbnails() {
        File baseDirectory = new File(getFilesDir().getAbsolutePath() + "/thumbnails");

        String[] fileNames = baseDirectory.list();

        // Thumbnails are deleted without checking for running downloads
        if (fileNames != null) {
            for (String fileName : fileNames) {
                Log.d(LOG_TAG, String.format("Deleting thumbnail '%s'.", fileName));

                boolean deleted = (new File(baseDirectory, fileName)).delete();
                if (!deleted) {
                    // A failed delete is logged at debug level and leaves the node's thumbnail
                    // status unchanged.
                    Log.d(LOG_TAG, String.format("Thumbnail '%s' could not be deleted!", fileName));
                } else {
                    // The name is parsed only after a successful delete, so a non-numeric entry is
                    // already removed when parseLong throws.
                    long nodeId = Long.parseLong(fileName);
                    mNodeDao.updateNodeThumbnailStatus(nodeId, PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL);
                }
            }
        }

        // Sent even when the thumbnails directory is missing or empty.
        sendBroadcast(new Intent(EVENT_THUMBNAILS_DELETED));
    }

    /**
     * Empties downloads, uploads, images, thumbnails and avatars in that order. It checks no
     * download status, touches no DAO and sends no event.
     */
    private void handleDeleteAll() {
        File downloadDirectory =
                new File(getFilesDir().getAbsolutePath() + "/downloads");

        clearDirectory(downloadDirectory);

        File uploadDirectory =
                new File(getFilesDir().getAbsolutePath() + "/uploads");

        clearDirectory(uploadDirectory);

        File imagesDirectory =
                new File(getFilesDir().getAbsolutePath() + "/images");

        clearDirectory(imagesDirectory);

        File thumbnailsDirectory =
                new File(getFilesDir().getAbsolutePath() + "/thumbnails");

        clearDirectory(thumbnailsDirectory);

        File avatarsDirectory =
                new File(getFilesDir().getAbsolutePath() + "/avatars");

        clearDirectory(avatarsDirectory);
    }

    /**
     * Deletes direct entries only. A non-empty subdirectory cannot be removed by File.delete, so
     * it is logged as a failure and kept, and a missing directory is skipped.
     */
    private void clearDirectory(File directory) {
        String[] fileNames = directory.list();
        if (fileNames == null) {
            return;
        }

        for (String fileName : fileNames) {
            Log.d(LOG_TAG, String.format("Deleting file '%s/%s'.", directory.getPath(),
                    fileName));

            boolean deleted = (new File(directory, fileName)).delete();
            if (!deleted) {
                Log.e(LOG_TAG, String.format("File '%s/%s' could not be deleted!",
                        directory.getPath(),
                        fileName));
            }
        }
    }

}
