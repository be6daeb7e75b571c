/*
 * Runs as a scheduled job that uploads new camera photos, and videos too unless the setting is
 * "photos", from the DCIM/Camera folder of each readable storage volume, one item at a time in
 * ascending media-store id order. onStartJob checks settings, login, network type and read
 * permission, then starts a WorkerThread. The worker queries the next item whose id is above the
 * stored last camera upload id, runs an UploadTask on its own thread and waits for it, then stores
 * that item's id so a later run resumes after it. start, cancel and restart manage the job through
 * JobScheduler, and onStartCommand handles explicit cancel and reset intents. Each outcome goes to
 * the notifier, and the job ends through jobFinished.
 */
package com.pelladex.client.service.upload;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelladex.client.BuildConfig;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.DbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraUploadService extends JobService {
    private static final String LOG_TAG = CameraUploadService.class.getSimpleName();

    /**
     * Appended to each storage directory path, so "/storage/emulated/0" becomes
     * "/storage/emulated/0/DCIM/Camera".
     */
    public static final String CAMERA_DIRECTORY_PATH = "/DCIM/Camera";

    private PelladexApplication mApplication;
    /**
     * Receives every start, progress, finish, cancel and failure event that the worker reports
     * through the service's callbacks.
     */
    private CameraUploadNotifier mNotifier;

    /**
     * Set by onStartJob before it launches a worker; the upload callbacks hand it back to
     * jobFinished.
     */
    private JobParameters mJobParameters;

    /**
     * The current upload worker. startUpload replaces it only when the previous one is no longer
     * alive, and stopUpload clears it after interrupting it.
     */
    private WorkerThread mWorkerThread;

    public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";
    public static final String ACTION_RESET = "com.pelladex.action.RESET";

    /**
     * Read only for ACTION_RESET. When true, the reset stores id 0, so every existing camera item
     * counts as new.
     */
    public static final String EXTRA_UPLOAD_EXISTING = "UPLOAD_EXISTING";

    /**
     * Flag to indicate whether the camera upload service is running or not.
     */
    private static boolean sIsRunning = false;


    // Life Cycle

    @Override
    public void onCreate() {
        super.onCreate();

        // When the application is not a PelladexApplication, mApplication stays null and mNotifier
        // is never created. Every entry point checks for null and returns early.
        mApplication = getPelladexApplication();
        if (mApplication == null) {
            return;
        }

        mNotifier = new CameraUploadNotifier(mApplication);
    }

    private PelladexApplication getPelladexApplication() {
        Application application = getApplication();
        if (!(application instanceof PelladexApplication)) {
            return null;
        }

        return (PelladexApplication) application;
    }


    // Commands

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mApplication == null) {
            Log.d(LOG_TAG, "Could not get application context! Aborting ...");
            return START_NOT_STICKY;
        }

        // Only two explicit actions are accepted here. Any other action, or a missing one, throws
        // instead of being ignored.
        String action = intent.getAction();
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        switch (action) {
            case ACTION_CANCEL:
                stopUpload();
                break;
            case ACTION_RESET:
                boolean uploadExisting = intent.getBooleanExtra(EXTRA_UPLOAD_EXISTING, false);
                resetUpload(uploadExisting);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
        }

        // START_NOT_STICKY tells the system not to recreate the service to redeliver this command
        // if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (mApplication == null) {
            Log.d(LOG_TAG, "Could not get application context! Aborting camera upload start ...");
            return false;
        }

        // If the upload is refused, for example because a worker is already running, the previous
        // parameters are restored, so the running worker's later jobFinished call still names its
        // own job.
        JobParameters previousJobParameters = mJobParameters;
        mJobParameters = params;
        boolean wasStarted = startUpload();
        if (!wasStarted) {
            mJobParameters = previousJobParameters;
        }

        // Returning true tells JobScheduler that work continues on the worker thread and the job
        // stays active until jobFinished is called.
        return wasStarted;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mApplication == null) {
            Log.d(LOG_TAG, "Could not get application context! Aborting camera upload stop ...");
            return false;
        }

        stopUpload();

        // Returning false asks JobScheduler not to reschedule. The interrupted worker still calls
        // onUploadCanceled, which posts the cancel notice.
        return false;
    }


    // Helpers

    private void resetUpload(boolean uploadExisting) {
        // Example: with uploadExisting false and the newest matching camera item at id 120, 120 is
        // stored, so the next run uploads only ids above 120. With uploadExisting true, 0 is
        // stored and all matching items qualify.
        int lastCameraUploadId = 0;
        if (!uploadExisting) {
            ArrayList<String> cameraDirectoryPaths = getCameraDirectoryPaths();
            lastCameraUploadId = getLastPhotoVideoId(cameraDirectoryPaths);
        }

        mApplication.getStates().setLastCameraUploadId(lastCameraUploadId);
    }

    private boolean startUpload() {
        // The checks run in this order and each one returns false. Only the missing storage
        // permission also posts a failure notification.
        if (!mApplication.getSettings().isCameraUploadEnabled()) {
            return false;
        }

        if (!mApplication.isLoggedIn()) {
            Log.d(LOG_TAG, "Skipping camera upload. (User is not logged in.)");
            return false;
        }

        if (mApplication.getConnectionType() == ConnectivityManager.TYPE_MOBILE
                && !mApplication.getSettings().isCameraUploadMobile()) {
            Log.d(LOG_TAG, "Skipping camera upload. (Upload via mobile network is not " +
                    "enabled.)");
            return false;
        }

        if (!mApplication.hasReadExternalStoragePermission()) {
            mNotifier.notifyFailed(null, PelladexResponseCode.PERMISSION_NO_READ_EXTERNAL);
            Log.d(LOG_TAG, "Abort camera upload. (App has no storage permission.)");
            return false;
        }

        // A second job start while a worker is alive is refused rather than starting a parallel
        // upload over the same items.
        if (mWorkerThread != null && mWorkerThread.isAlive()) {
            Log.d(LOG_TAG, "Skipping camera upload. (Upload is already running.)");
            return false;
        }

        Log.d(LOG_TAG, "Starting camera upload.");
        mWorkerThread = new WorkerThread();
        mWorkerThread.start();

        return true;
    }

    private void stopUpload() {
        // Nothing to do when no worker exists or it has already ended.
        if (mWorkerThread == null || !mWorkerThread.isAlive()) {
            return;
        }

        Log.d(LOG_TAG, "Stopping camera upload.");
        // The worker sees the interrupt either as an InterruptedException from join or through
        // isInterrupted at the top of its loop. Both paths call onUploadCanceled.
        mWorkerThread.interrupt();
        // Clearing the reference lets startUpload create a new worker at once, even while the
        // interrupted one is still unwinding.
        mWorkerThread = null;
    }

    private void onUploadStarted() {
        // This is the only place that sets the flag, so a run that finds nothing to upload never
        // marks itself running.
        sIsRunning = true;
        mNotifier.notifyStarted();
    }

    private void onUploadProgress(String fileName, long uploadProgress, long uploadTotal) {
        mNotifier.notifyProgress(fileName, uploadProgress, uploadTotal);
    }

    private void onUploadFinished() {
        sIsRunning = false;
        mNotifier.notifyFinished();

        // Called from the worker thread. false asks for no reschedule, and mJobParameters is the
        // value onStartJob saved for this run.
        jobFinished(mJobParameters, false);
    }

    private void onUploadCanceled() {
        sIsRunning = false;
        mNotifier.notifyCanceled();

        jobFinished(mJobParameters, false);
    }

    private void onUploadFailed(String errorItemName, PelladexResponseCode errorCode) {
        sIsRunning = false;
        mNotifier.notifyFailed(errorItemName, errorCode);

        jobFinished(mJobParameters, false);
    }


    // Job Scheduling

    public static void start(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceComponent = new ComponentName(
                BuildConfig.APPLICATION_ID,
                CameraUploadService.class.getName()
        );

        // Job id 2 is also used by restart and cancel; all three must agree.
        // Latency and deadline are both 3000 ms, so the job runs about 3 s after scheduling.
        // Reaching the deadline lets it run even if the network constraint is not yet met.
        JobInfo jobInfo = new JobInfo.Builder(PelladexConstants.JobIds.CAMERA_UPLOAD, serviceComponent)
                .setMinimumLatency(3000)  // start delay
                .setOverrideDeadline(3000)  // max start delay
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        // Scheduling with the same job id replaces any pending job with that id instead of adding
        // a second one.
        jobScheduler.schedule(jobInfo);

        Log.d(LOG_TAG, "Camera upload job was scheduled.");
    }

    public static void restart(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);

        // Searches the pending jobs for the camera upload id.
        JobInfo cameraUploadJob = null;
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo job : pendingJobs) {
            if (job.getId() == PelladexConstants.JobIds.CAMERA_UPLOAD) {
                cameraUploadJob = job;
                break;
            }
        }

        // restart never schedules a job that was not already pending.
        if (cameraUploadJob == null) {
            return;
        }

        // Cancelling and then starting replaces the pending job with a fresh one, which restarts
        // its 3000 ms latency.
        cancel(context);
        start(context);
    }

    public static void cancel(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);

        // Cancels by id, which covers both a pending job and one that is currently running.
        jobScheduler.cancel(PelladexConstants.JobIds.CAMERA_UPLOAD);

        Log.d(LOG_TAG, "Camera upload job was unscheduled.");
    }


    // Camera

    private static ArrayList<String> getCameraDirectoryPaths() {
        ArrayList<String> storageDirectoryPaths = getStorageDirectoryPaths();
        ArrayList<String> cameraDirectoryPaths = new ArrayList<>();

        for (String storageDirectoryPath : storageDirectoryPaths) {
            String cameraDirectoryPath = storageDirectoryPath + CAMERA_DIRECTORY_PATH;

            File cameraDirectory = new File(cameraDirectoryPath);
            // Missing or unreadable folders are dropped, so the result can be empty when no volume
            // has a camera folder.
            if (cameraDirectory.exists() && cameraDirectory.canRead()) {
                cameraDirectoryPaths.add(cameraDirectoryPath);
            }
        }

        return cameraDirectoryPaths;
    }

    private static ArrayList<String> getStorageDirectoryPaths() {
        // The set removes duplicates, for example when the default storage path also appears as a
        // child of /storage. The returned list follows set iteration order, not discovery order.
        Set<String> directoryPaths = new HashSet<>();

        // Default directory

        try {
            File directory = Environment.getExternalStorageDirectory();
            // A failure here is logged and skipped, so the additional directories below can still
            // be collected.
            directoryPaths.add(directory.getCanonicalPath());
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Could not read default external storage directory.");
        }

        // Additional directories

        try {
            File rootDirectory = new File("/storage");
            // listFiles returns null when /storage cannot be listed. The loop then throws a
            // NullPointerException, which the catch below logs, leaving only the default
            // directory.
            File[] childDirectories = rootDirectory.listFiles();
            for (File childDirectory : childDirectories) {
                if (!childDirectory.canRead()) {
                    continue;
                }

                String directoryPath = childDirectory.getCanonicalPath();
                // Children under /storage/emulated are skipped. Only the default directory added
                // above can represent emulated storage.
                if (directoryPath.startsWith("/storage/emulated")) {
                    continue;
                }

                directoryPaths.add(directoryPath);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Could not read additional external storage directories.");
        }

        return new ArrayList<>(directoryPaths);
    }

    private int getLastPhotoVideoId(ArrayList<String> cameraDirectoryPaths) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID
        };
        // The camera folders are matched through their bucket ids, computed by getBucketIds.
        String bucketIdsSelection = DbUtils.toSelectionString(getBucketIds(cameraDirectoryPaths));
        String mediaTypeSelection;
        // Any setting other than "photos" also includes videos. The same rule is applied in
        // getNextUploadItem, so the reset id and the upload queue cover the same media types.
        if (mApplication.getSettings().getCameraUploadItems().equals("photos")) {
            mediaTypeSelection = DbUtils.toSelectionString(new int[]{
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            });
        } else {
            mediaTypeSelection = DbUtils.toSelectionString(new int[]{
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            });
        }

        String selection = MediaStore.Files.FileColumns.BUCKET_ID + " IN (" + bucketIdsSelection + ") AND "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + mediaTypeSelection + ")";
        // Descending id order puts the newest matching item in the first row.
        String order = MediaStore.Files.FileColumns._ID + " DESC";

        Cursor cursor = getContentResolver().query(uri, projection, selection, null, order);

        // Stays 0 when the query returns no cursor or no rows, so a reset then behaves as if every
        // future item is new.
        int lastCameraUploadId = 0;
        if (cursor != null && cursor.moveToNext()) {
            lastCameraUploadId = cursor.getInt(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return lastCameraUploadId;
    }

    /**
     * Each path is lowercased and turned into its String hashCode as a decimal string, which may
     * be negative. These strings are compared with the BUCKET_ID column. toLowerCase uses the
     * default locale.
     */
    private static String[] getBucketIds(ArrayList<String> cameraDirectoryPaths) {
        String[] cameraDirectoryBucketPaths = new String[cameraDirectoryPaths.size()];
        for (int i = 0; i < cameraDirectoryPaths.size(); i++) {
            cameraDirectoryBucketPaths[i] = String.valueOf(cameraDirectoryPaths.get(i).toLowerCase().hashCode());
        }

        return cameraDirectoryBucketPaths;
    }


    // Helper Classes

    private class WorkerThread extends Thread implements UploadTask.Callback {

        /**
         * Written by onTaskFailed on the upload thread and read by run after join returns. join
         * makes the write visible to the worker.
         */
        private PelladexResponseCode mErrorCode;

        /**
         * Set when the worker is interrupted during join, so that progress callbacks from the task
         * being cancelled no longer update the notification.
         */
        private boolean mIsCancelled = false;


        public WorkerThread() {
            // Nothing to do
        }

        @Override
        public void run() {
            // Camera directories used for filtering
            ArrayList<String> cameraDirectoryPaths = CameraUploadService.getCameraDirectoryPaths();
            // The folders are resolved once per run. A volume mounted during the run is not seen
            // until the next run.
            for (String cameraDirectoryPath : cameraDirectoryPaths) {
                Log.d(LOG_TAG, String.format("Using camera directory '%s'", cameraDirectoryPath));
            }

            // Returns null when nothing is newer than the stored last upload id.
            UploadItem uploadItem = getNextUploadItem(cameraDirectoryPaths);
            // No item has been taken prior to camera upload
            // i.e. there is nothing to upload
            if (uploadItem == null) {
                Log.d(LOG_TAG, "No photos/videos have been taken. Nothing to upload.");
                // Ends the job without onUploadStarted, so no notification is posted and
                // sIsRunning is left unchanged.
                jobFinished(mJobParameters, false);
                return;
            }

            // Start upload
            onUploadStarted();

            // The target folder is read once, so a settings change during the run affects only the
            // next run.
            long uploadFolderId = mApplication.getSettings().getCameraUploadFolderId();

            // Upload loop
            while (uploadItem != null) {
                // Catches an interrupt that arrives between items, when no join is waiting to
                // receive it.
                if (isInterrupted()) {
                    onUploadCanceled();
                    return;
                }

                // The network type is rechecked before each item, so switching to a mobile
                // connection mid-run cancels the remaining items when mobile uploads are disabled.
                if (mApplication.getConnectionType() == ConnectivityManager.TYPE_MOBILE
                        && !mApplication.getSettings().isCameraUploadMobile()) {
                    onUploadCanceled();
                    return;
                }

                UploadTask uploadTask = new UploadTask(
                        mApplication, this, mApplication.getStates().getUploadId(), 0, 1, 1,
                        uploadFolderId, uploadItem.uri, PelladexConstants.NodeClassification.PUBLIC,
                        false
                );

                // Running the task on a separate thread and joining it keeps this worker
                // interruptible. stopUpload's interrupt surfaces here as an InterruptedException.
                Thread uploadThread = new Thread(uploadTask);
                uploadThread.start();
                try {
                    uploadThread.join();
                } catch (InterruptedException e) {
                    mIsCancelled = true;

                    String fileUri = uploadItem.uri.toString();
                    Log.d(LOG_TAG, "Canceling camera upload of '" + fileUri + "'.");
                    // Asks the task to stop. The worker does not wait for the upload thread to end
                    // before reporting the cancel.
                    uploadTask.cancelTask();

                    onUploadCanceled();

                    // Terminate job
                    return;
                }

                // Check for errors

                if (mErrorCode != null) {
                    // Only the first failure is reported, and the run stops there. Later items
                    // wait for the next job.
                    onUploadFailed(uploadItem.name, mErrorCode);

                    // Terminate job
                    return;
                }

                // Save last camera upload ID to indicate successful execution

                int lastCameraUploadId = uploadItem.id;
                // The id is stored only after a success, so a failed or cancelled item keeps the
                // previous id and is tried again on the next run.
                mApplication.getStates().setLastCameraUploadId(lastCameraUploadId);

                // Get next item

                uploadItem = getNextUploadItem(cameraDirectoryPaths);
            }

            // Finish upload

            onUploadFinished();
        }

        /**
         * Queries matching camera items with ids above the stored last id, in ascending order, and
         * takes the first row. Example: with the stored id 121 and items 118, 121 and 125, it
         * returns 125, and once 125 is stored it returns null.
         */
        private UploadItem getNextUploadItem(ArrayList<String> cameraDirectoryPaths) {
            UploadItem uploadItem = null;

            String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE
            };
            String cameraDirectoryBucketPathsSelection = DbUtils.toSelectionString(
                    CameraUploadService.getBucketIds(cameraDirectoryPaths));
            // Read fresh on each call, so it picks up the id that run just stored for the previous
            // item.
            Integer lastCameraUploadId = mApplication.getStates().getLastCameraUploadId();
            String mediaTypeSelection;
            if (mApplication.getSettings().getCameraUploadItems().equals("photos")) {
                mediaTypeSelection = DbUtils.toSelectionString(new int[]{
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                });
            } else {
                mediaTypeSelection = DbUtils.toSelectionString(new int[]{
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                });
            }

            String where = MediaStore.Files.FileColumns.BUCKET_ID + " IN (" + cameraDirectoryBucketPathsSelection + ") AND "
                    + MediaStore.Files.FileColumns._ID + " > " + String.valueOf(lastCameraUploadId) + " AND "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + mediaTypeSelection + ")";
            String order = MediaStore.Files.FileColumns._ID + " ASC";

            Uri contentUri = MediaStore.Files.getContentUri("external");
            Cursor cursor = getContentResolver().query(contentUri, projection, where, null, order);
            // The cursor indices follow the projection order: id, data path, display name, MIME
            // type, size.
            if (cursor != null && cursor.moveToNext()) {
                uploadItem = new UploadItem(
                        cursor.getInt(0),
                        ContentUris.withAppendedId(contentUri, cursor.getInt(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4)
                );
            }

            if (cursor != null) {
                cursor.close();
            }

            return uploadItem;
        }


        // Lifecycle

        @Override
        public void onTaskCreated(int uploadId, int uploadBatchId, int uploadNumber,
                                  int uploadTotal,
                                  Uri fileUri, String fileName) {
            // Nothing to do for now
        }

        @Override
        public void onTaskStarted(int uploadId, int uploadBatchId, int uploadNumber,
                                  int uploadTotal,
                                  Uri fileUri, String fileName, long fileSize) {
            Log.d(LOG_TAG, "Camera upload for '" + fileUri + "' started.");

            // Each progress update passes the file name and byte counts to onUploadProgress, which
            // forwards them to the notifier.
            if (!mIsCancelled) {
                onUploadProgress(fileName, 0, fileSize);
            }
        }

        @Override
        public void onTaskRunning(int uploadId, int uploadBatchId, int uploadNumber,
                                  int uploadTotal,
                                  Uri fileUri, String fileName, long bytesWritten, long bytesTotal) {
            Log.d(LOG_TAG, "Camera upload for '" + fileUri + "' running. (" + bytesWritten
                    + "/" + bytesTotal + ")");

            if (!mIsCancelled) {
                onUploadProgress(fileName, bytesWritten, bytesTotal);
            }
        }

        @Override
        public void onTaskFinished(int uploadId, int uploadBatchId, int uploadNumber,
                                   int uploadTotal, Uri fileUri, String fileName, long nodeId,
                                   long bytesTotal, boolean isTakePhotoUpload) {
            Log.d(LOG_TAG, "Camera upload for '" + fileUri + "' completed.");

            if (!mIsCancelled) {
                // A finished file is reported as fully written, using bytesTotal for both values.
                onUploadProgress(fileName, bytesTotal, bytesTotal);
            }
        }

        @Override
        public void onTaskFailed(int uploadId, int uploadBatchId, int uploadNumber,
                                 int uploadTotal,
                                 Uri fileUri, String fileName, PelladexResponseCode errorCode) {
            Log.d(LOG_TAG, "Camera upload for '" + fileUri + "' failed. ("
                    + errorCode.getNumber() + ")");

            // Only records the error. run reports it after join returns, so the failure notice
            // comes from the worker thread.
            mErrorCode = errorCode;
        }

        @Override
        public void onTaskCanceled(int uploadId, int uploadBatchId, int uploadNumber,
                                   int uploadTotal, Uri fileUri, String fileName) {
            Log.d(LOG_TAG, "Camera upload for '" + fileUri + "' canceled.");
        }
    }

    /**
     * Holds one media-store row. run uses id to advance the stored position, uri to upload and
     * name in failure notices.
     */
    private static class UploadItem {
        public Integer id;
        public Uri uri;
        public String path;
        public String name;
        public String type;
        public int size;

        public UploadItem(Integer id, Uri uri, String path, String name, String type, int size) {
            this.id = id;
            this.uri = uri;
            this.path = path;
            this.name = name;
            this.type = type;
            this.size = size;
        }
    }


    // Getters

    public static boolean isRunning() {
        // Static, so callers can check it without a service instance. It reflects the latest
        // started run until that run finishes, is cancelled or fails.
        return sIsRunning;
    }

}
