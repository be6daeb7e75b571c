/*
 * Signs the user out in two phases. onPreExecute, on the main thread, captures the current tokens
 * and then deletes user, encryption and token data. doInBackground then notifies the documents
 * provider, cancels the background services and waits for them, revokes the captured tokens,
 * resets the stored update times, and removes node data, user info and cached files. The
 * background step returns SUCCESS in every case, because a revoke failure is only logged.
 */
package com.pelladex.client.service.auth;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.provider.DocumentsProviderHelper;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.download.CacheService;
import com.pelladex.client.service.download.DownloadService;
import com.pelladex.client.service.download.ImageDownloadService;
import com.pelladex.client.service.download.ThumbnailService;
import com.pelladex.client.service.node.NodeSyncService;
import com.pelladex.client.service.upload.CameraUploadService;
import com.pelladex.client.service.upload.UploadService;
import com.pelladex.client.service.user.AvatarDownloadService;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.internal.oauth.OAuthClient;

public class LogoutTask extends AsyncTask<Void, Void, PelladexResponse> {

    private static final String LOG_TAG = "LogoutTask";

    private final PelladexApplication mApplication;
    private final OAuthClient mOAuthClient;
    /**
     * Captured in onPreExecute before the token data is deleted, so revokeTokens still has the
     * tokens afterwards; it may be null, which revokeTokens treats as nothing to revoke.
     */
    private TokenData mTokenData;
    private Callback mCallback;

    public interface Callback {
        void onSuccess();
        void onFailure(PelladexResponseCode responseCode);
    }

    public LogoutTask(PelladexApplication application) {
        this.mApplication = application;
        this.mOAuthClient = application.getOAuthClient();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Must run before removeUserData, which deletes the token data read here.
        mTokenData = mApplication.getTokenData();

        removeUserData();
    }

    @Override
    protected PelladexResponse doInBackground(Void... voids) {
        // Runs after onPreExecute has already removed user, encryption and token data.
        DocumentsProviderHelper.notifyRootChange(mApplication);

        // Services are cancelled and awaited before node data, user info and files are removed
        // below, so those removals start only once the services have stopped or the wait has timed
        // out.
        stopServices();
        revokeTokens();
        clearStates();
        removeNodeData();
        removeUserInfoData();
        removeFiles();

        return new PelladexResponse(PelladexResponseCode.SUCCESS);
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        if (mCallback == null) {
            return;
        }

        if (response.wasSuccessful()) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure(response.getCode());
        }
    }

    private void removeUserData() {
        mApplication.removeUserData();
        mApplication.removeEncryptionData();
        mApplication.removeTokenData();
    }

    private void stopServices() {
        Log.d(LOG_TAG, "Stopping services.");

        // Stop node sync service
        Intent nodeSyncServiceIntent = new Intent(mApplication, NodeSyncService.class);
        // Each service is sent an ACTION_CANCEL intent through startService rather than
        // stopService; the wait loop below then polls each service's static isRunning flag.
        nodeSyncServiceIntent.setAction(NodeSyncService.ACTION_CANCEL);
        mApplication.startService(nodeSyncServiceIntent);

        // Stop thumbnail service
        Intent thumbnailServiceIntent = new Intent(mApplication, ThumbnailService.class);
        thumbnailServiceIntent.setAction(ThumbnailService.ACTION_CANCEL);
        mApplication.startService(thumbnailServiceIntent);

        // Stop download service
        Intent downloadServiceIntent = new Intent(mApplication, DownloadService.class);
        downloadServiceIntent.setAction(DownloadService.ACTION_CANCEL);
        mApplication.startService(downloadServiceIntent);

        // Stop image download service
        Intent imageDownloadServiceIntent = new Intent(mApplication, ImageDownloadService.class);
        imageDownloadServiceIntent.setAction(ImageDownloadService.ACTION_CANCEL);
        mApplication.startService(imageDownloadServiceIntent);

        // Stop upload service
        Intent uploadServiceIntent = new Intent(mApplication, UploadService.class);
        uploadServiceIntent.setAction(UploadService.ACTION_CANCEL);
        mApplication.startService(uploadServiceIntent);

        // Stop camera upload service
        Intent cameraUploadServiceIntent = new Intent(mApplication, CameraUploadService.class);
        cameraUploadServiceIntent.setAction(CameraUploadService.ACTION_CANCEL);
        mApplication.startService(cameraUploadServiceIntent);

        // Stop avatar download service
        Intent avatarDownloadServiceIntent = new Intent(mApplication, AvatarDownloadService.class);
        avatarDownloadServiceIntent.setAction(AvatarDownloadService.ACTION_CANCEL);
        mApplication.startService(avatarDownloadServiceIntent);

        // Wait until services are stopped
        long waitEndTime = System.currentTimeMillis() + 10 * 1000;
        boolean servicesStopped = false;

        while ((System.currentTimeMillis() < waitEndTime)) {
            boolean servicesRunning = NodeSyncService.isRunning()
                    || ThumbnailService.isRunning()
                    || DownloadService.isRunning()
                    || ImageDownloadService.isRunning()
                    || UploadService.isRunning()
                    || CameraUploadService.isRunning()
                    || AvatarDownloadService.isRunning();

            if (!servicesRunning) {
                servicesStopped = true;
                break;
            }

            // An interrupt ends the wait early and leaves servicesStopped false, so the log
            // reports that the stop could not be awaited.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Stop waiting when interrupted
                break;
            }
        }

        if (servicesStopped) {
            Log.d(LOG_TAG, "Services stopped.");
        } else {
            Log.d(LOG_TAG, "Could not await service stop.");
        }
    }

    private void revokeTokens() {
        // Logged out already: there are no tokens to revoke
        if (mTokenData == null) {
            return;
        }

        // Revocation is best effort: a PelladexException is logged and logout goes on with the
        // local cleanup.
        try {
            // Revoke tokens
            mOAuthClient.revokeTokens(mTokenData.getAccessToken(),
                    mTokenData.getRefreshToken());
        } catch (PelladexException e) {
            PelladexResponseCode pelladexResponseCode = PelladexResponseParser.fromPelladexException(e);

            Log.e(LOG_TAG, "Could not revoke OAuth tokens. (Error: "
                    + pelladexResponseCode.name() + ")");
        }
    }

    private void removeUserInfoData() {
        mApplication.removeUserInfoData();
    }

    private void clearStates() {
        // BrandingService compares the branding update time against its interval, so resetting it
        // decides whether the next non-forced branding download is skipped.
        mApplication.getStates().resetBrandingUpdateTime();
        mApplication.getStates().resetNodeSyncTime();
    }

    private void removeNodeData() {
        mApplication.removeNodeData();
    }

    private void removeFiles() {
        // File deletion is handed to CacheService with ACTION_DELETE_ALL and not awaited, so this
        // task can report success before the files are gone.
        Intent intent = new Intent(mApplication, CacheService.class);
        intent.setAction(CacheService.ACTION_DELETE_ALL);
        mApplication.startService(intent);
    }
}
