/*
 * Downloads avatar images in the background for users held in the user info cache. Start intents
 * carry a download or cancel action, and onStartCommand dispatches on that action. startDownload
 * runs at most one AvatarDownloader thread at a time and, unless forced, only once five minutes
 * have passed since the last completed run. The thread keeps picking the first cached entry whose
 * status is still NONE, fetches and writes that entry's image under the app's avatars directory,
 * and stores the new status in both the cache and the database. Cancel interrupts the thread; a
 * hard failure ends the run and sends an EVENT_DOWNLOAD_FAILED broadcast carrying the response
 * code number.
 */
package com.pelladex.client.service.user;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.data.dao.UserInfoDataDao;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.util.FileUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AvatarDownloadService extends Service {
    public static final String ACTION_DOWNLOAD = "com.pelladex.action.DOWNLOAD";
    public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";
    public static final String EVENT_DOWNLOAD_FAILED = "com.pelladex.event.AVATAR_DOWNLOAD_FAILED";
    /**
     * Boolean extra; when true, the DOWNLOAD_INTERVAL wait since the last finished run is skipped,
     * but a run already in progress still prevents a second one.
     */
    public static final String EXTRA_FORCE = "FORCE";
    /**
     * Int extra holding PelladexResponseCode.getNumber() of the failure; sendErrorBroadcast writes
     * it and AvatarDownloadServiceAdapter reads it back.
     */
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000) between the end of one successful run
     * and the next unforced start.
     */
    private static final long DOWNLOAD_INTERVAL = 5L * 60 * 1000;
    private static final String LOG_TAG = AvatarDownloadService.class.getSimpleName();

    /**
     * Static so isRunning can be queried without a service instance; the thread sets it at the
     * start of run and clears it at the end, whether the run succeeded, was cancelled or failed.
     */
    private static volatile boolean sIsRunning = false;

    private PelladexApplication mApplication;

    /**
     * Wall-clock time of the last run that finished without cancel or failure; it starts at 0, so
     * the first unforced start always passes the interval check.
     */
    private volatile long mDownloadTime = 0L;
    /**
     * The active downloader thread, or null when none runs; the thread resets it to null itself
     * when run ends, and that reset is what allows the next start.
     */
    private volatile AvatarDownloader mDownloader;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start must name one of the two actions; a missing or unknown action throws instead
        // of being ignored.
        String action = intent.getAction();
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        // Read before the switch but only used by ACTION_DOWNLOAD.
        boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
        switch(action) {
            case ACTION_DOWNLOAD:
                startDownload(force);
                break;
            case ACTION_CANCEL:
                cancelDownload();
                break;
            default:
                throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
        }

        // No intent redelivery, no service restart
        return START_NOT_STICKY;
    }

    /**
     * Synchronized so two start commands cannot both see mDownloader as null and start two
     * threads. Example: if the last run finished at T, an unforced start at T+240000 ms returns
     * early because T+300000 is still in the future.
     */
    private synchronized void startDownload(boolean force) {
        if (!force) {
            // Check if delay is finished
            long nextDownloadTime = mDownloadTime + DOWNLOAD_INTERVAL;
            if (nextDownloadTime > System.currentTimeMillis()) {
                return;
            }
        }

        // Check if download is already in progress
        if (mDownloader != null) {
            return;
        }

        // Assigned before start(); if it were assigned afterwards, a very short run could reset
        // the field to null first and then be overwritten by a finished thread, blocking later
        // starts.
        mDownloader = new AvatarDownloader();
        mDownloader.start();
    }

    private void cancelDownload() {
        // Copied to a local because the downloader thread may set the field to null at any moment.
        AvatarDownloader downloader = mDownloader;
        if (downloader == null) {
            return;
        }

        // Interrupting is only a request: the loop checks it after each avatar, and a client call
        // in progress reports it as PelladexNetIOInterruptedException; either way the run ends as
        // cancelled.
        downloader.interrupt();
    }

    /**
     * Only the response code number goes into the broadcast. The adapter maps it back with
     * PelladexResponseCode.getErrorCode.
     */
    private void sendErrorBroadcast(PelladexResponseCode responseCode) {
        Intent intent = new Intent(EVENT_DOWNLOAD_FAILED);
        intent.putExtra(EXTRA_ERROR_CODE, responseCode.getNumber());
        sendBroadcast(intent);
    }

    public static boolean isRunning() {
        return sIsRunning;
    }

    /**
     * One thread object per run; it takes the DAO and the cache from the application once, at
     * construction, on the thread that calls startDownload.
     */
    private class AvatarDownloader extends Thread {
        private final UserInfoDataDao mUserInfoDataDao;
        private final UserInfoDataCache mUserInfoDataCache;

        public AvatarDownloader() {
            mUserInfoDataDao = mApplication.getDatabase().userInfoDataDao();
            mUserInfoDataCache = mApplication.getUserInfoDataCache();
        }

        @Override
        public void run() {
            sIsRunning = true;

            try {
                // Download avatars
                Log.d(LOG_TAG, "Started avatars download.");
                downloadAvatars();

                // Avatars download finished
                mDownloadTime = System.currentTimeMillis();
                Log.d(LOG_TAG, "Finished avatars download.");
            } catch (InterruptedException e) {
                Log.d(LOG_TAG, "Canceled avatars download.");
            } catch (AvatarDownloadException e) {
                Log.d(LOG_TAG, String.format("Avatars download failed with '%d'.", e.getCode().getNumber()));

                // Notify listener
                sendErrorBroadcast(e.getCode());
            }

            // Reached on success, cancel and failure alike, so a new start is possible afterwards;
            // mDownloadTime is left unchanged on cancel or failure.
            mDownloader = null;
            sIsRunning = false;
        }

        private void downloadAvatars() throws InterruptedException, AvatarDownloadException {
            // Each pass sets the chosen entry to FINISHED or FAILED before the next lookup, so the
            // same entry is not picked again; the loop ends when no NONE entry is left.
            while (true) {
                // Get next waiting avatar image
                UserInfoData userInfo = getNextUserInfoData();
                if (userInfo == null) {
                    // Avatars download finished
                    break;
                }

                // Download avatar image
                int status = downloadAvatar(userInfo.getId(), userInfo.getAvatarUuid());

                // Update cache and database
                UserInfoData downloadedUserInfo = userInfo.clone();
                downloadedUserInfo.setAvatarDownloadStatus(status);
                updateUserInfoData(downloadedUserInfo);

                // Checked only after the status is saved, so a cancel between avatars never loses
                // an update; only an interrupted network call leaves its entry at NONE.
                if (isInterrupted()) {
                    throw new InterruptedException();
                }
            }
        }

        private UserInfoData getNextUserInfoData() {
            // Scans from the start of the cache each time, so entries are handled in the cache's
            // iteration order; an empty cache or one with no NONE entry gives null.
            for (UserInfoData userInfo : mUserInfoDataCache.get()) {
                // Status 0: avatar download is still waiting
                if (userInfo.getAvatarDownloadStatus() == PelladexConstants.AvatarDownloadStatus.NONE) {
                    return userInfo;
                }
            }

            return null;
        }

        // Returns the download status: 1 if the image is available, 2 if there is no image
        private int downloadAvatar(long userId, String avatarId) throws InterruptedException, AvatarDownloadException {
            // A user without an avatar id is marked FAILED (no image) without any network call.
            if (avatarId == null) {
                return PelladexConstants.AvatarDownloadStatus.FAILED;
            }

            // Same directory and file-name scheme as FetchUserDataTask.getUserAvatar, so a file
            // written there counts as already downloaded here.
            File avatarDir = new File(mApplication.getFilesDir().getAbsolutePath()
                    + "/avatars");
            File avatarFile = new File(avatarDir, avatarId);
            if (avatarFile.exists()) {
                Log.e(LOG_TAG, String.format("Avatar image '%s' already exists!", avatarId));
                return PelladexConstants.AvatarDownloadStatus.FINISHED;
            }

            byte[] avatarImage;
            try {
                PelladexClient pelladexClient = mApplication.getPelladexClient();
                avatarImage = pelladexClient.users().getUserAvatar(userId, UUID.fromString(avatarId));
            } catch (PelladexNetIOInterruptedException e) {
                // Avatar image download stopped because service has been canceled
                throw new InterruptedException(e.getMessage());
            } catch (PelladexException e) {
                Log.e(LOG_TAG, String.format("Could not download avatar image '%s'!", avatarId));

                // Do not throw exception if there is no avatar image
                boolean isAvatarImageMissing = e instanceof PelladexApiException
                        && ((PelladexApiException) e).getCode() == PelladexApiCode.SERVER_USER_AVATAR_NOT_FOUND;
                if (!isAvatarImageMissing) {
                    PelladexResponseCode responseCode = PelladexResponseParser.fromPelladexException(e);
                    throw new AvatarDownloadException(avatarId, responseCode);
                }

                return PelladexConstants.AvatarDownloadStatus.FAILED;
            }

            try {
                // A write failure aborts the run with FS_FILE_WRITE_FAILED; the entry keeps status
                // NONE, so the next run tries it again.
                FileUtils.write(avatarFile, avatarImage);
            } catch (IOException e) {
                Log.e(LOG_TAG, String.format("Could not write avatar image '%s'!", avatarId));
                throw new AvatarDownloadException(avatarId, PelladexResponseCode.FS_FILE_WRITE_FAILED);
            }

            return PelladexConstants.AvatarDownloadStatus.FINISHED;
        }

        private void updateUserInfoData(UserInfoData userInfoData) {
            // Cache first, because getNextUserInfoData scans the cache and must see the new status
            // on its next pass; the database is updated after.
            mUserInfoDataCache.put(userInfoData);
            mUserInfoDataDao.update(userInfoData);
        }
    }

    /**
     * Carries the avatar id and the response code that run() broadcasts; the message includes the
     * code number.
     */
    private static class AvatarDownloadException extends Exception {
        private final String mAvatarId;
        private final PelladexResponseCode mCode;

        public  AvatarDownloadException(String avatarId, PelladexResponseCode code) {
            super(String.format("Download of avatar '%s' failed with '%d'!", avatarId, code.getNumber()));

            mAvatarId = avatarId;
            mCode = code;
        }

        public String getAvatarId() {
            return mAvatarId;
        }

        public PelladexResponseCode getCode() {
            return mCode;
        }
    }
}
