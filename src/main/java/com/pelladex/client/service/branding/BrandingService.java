/*
 * Bound service that starts branding downloads as BrandingDownloadTask runs on a new thread. It
 * throttles them by a stored last-update time and cancels the running task when the server URL
 * changes. The task reports back on its worker thread, and the service posts the result to the
 * main looper. There the result goes to the current Callback, or is kept in
 * mLastBrandingLoadResult until a callback is set.
 */
package com.pelladex.client.service.branding;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.BrandingResponseCode;

public class BrandingService extends Service
        implements BrandingDownloadTask.Callback {

    private static final String LOG_TAG = "BrandingService";
    
    /**
     * Non-forced downloads are skipped until this long after the last stored update time.
     */
    private static final long UPDATE_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private PelladexApplication mApplication;
    private BrandingHelper mBrandingHelper;

    private Callback mCallback;

    private final IBinder mBinder = new Binder();
    private String mCurrentServerUrl = "";
    private BrandingDownloadTask mDownloadTask;

    /**
     * Holds a result that arrived while no callback was set; null means nothing is pending, and a
     * newer result overwrites an older one.
     */
    private BrandingResponseCode mLastBrandingLoadResult;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
        
        // A pending result is replayed to the newly set callback, and the notify methods clear it
        // once it has been delivered.
        if (mLastBrandingLoadResult != null) {
            if (mLastBrandingLoadResult == BrandingResponseCode.SUCCESS) {
                notifyDownloadFinished();
            } else {
                notifyDownloadFailed(mLastBrandingLoadResult);
            }
        }
    }

    /**
     * Downloads branding if it hasn't been downloaded for a specific time. Once branding was
     * downloaded, the local system will be updated (stored data, local files).
     *
     * @param forceDownload If {@code true} the download will be force regardless if the time
     *                      interval has been reached or not.
     */
    public void downloadBranding(boolean forceDownload) {
        // With build-time branding, finished is reported on every call, forced or not, and no
        // update time is stored.
        if (mBrandingHelper.hasBuildTimeBranding()) {
            Log.d(LOG_TAG, "App has build time branding."
                    + " Skipping branding download.");

            notifyDownloadFinished();
            return;
        }

        long lastUpdateTime = mApplication.getStates().getBrandingUpdateTime();
        long currentTime = System.currentTimeMillis();

        // Example: with the last update at t and a non-forced call at t + 10 min, t + 15 min > t +
        // 10 min holds, so the call returns without notifying anyone.
        if (!forceDownload && lastUpdateTime + UPDATE_INTERVAL > currentTime) {
            Log.d(LOG_TAG, "Update time not exceeded. Skipping branding download.");

            return;
        }

        // Check if server was changed
        String serverUrl = mApplication.getServerUrl();
        if (!serverUrl.equals(mCurrentServerUrl)) {
            Log.d(LOG_TAG, "Canceling current branding download.");

            // Interrupts the running task and clears the reference, so the check below does not
            // block starting a task for the new server.
            cancelDownloadBranding();
        }

        mCurrentServerUrl = serverUrl;
        
        // Check if download is already running
        if (mDownloadTask != null) {
            Log.d(LOG_TAG, "Branding download is already running.");

            return;
        }

        // Start download task
        mDownloadTask = new BrandingDownloadTask(mApplication, this);
        // A plain thread is used, so onTaskFinished and onTaskFailed run on that worker thread,
        // which is why they post to the main looper.
        new Thread(mDownloadTask).start();
    }

    /**
     * Cancels branding download (if it has been started).
     */
    public void cancelDownloadBranding() {
        if (mDownloadTask != null) {
            mDownloadTask.cancelTask();
        }

        mDownloadTask = null;
    }
    
    @Override
    public void onTaskFinished() {
        // Cleared so the next downloadBranding call can start a new task. The update time is saved
        // on failure as well as success, so a failed download is not retried until the interval
        // passes unless the call is forced.
        mDownloadTask = null;
        
        // Save last update time
        mApplication.getStates().setBrandingUpdateTime(System.currentTimeMillis());

        // Notify main service thread about finished download
        new Handler(getMainLooper()).post(this::notifyDownloadFinished);
    }

    @Override
    public void onTaskFailed(BrandingResponseCode brandingResponseCode) {
        mDownloadTask = null;
        
        // Save last update time
        mApplication.getStates().setBrandingUpdateTime(System.currentTimeMillis());

        // Notify main service thread about failed download
        new Handler(getMainLooper()).post(() -> notifyDownloadFailed(brandingResponseCode));
    }

    private void notifyDownloadFinished() {
        if (mCallback != null) {
            mCallback.onBrandingDownloadFinished();
            mLastBrandingLoadResult = null;
        } else {
            mLastBrandingLoadResult = BrandingResponseCode.SUCCESS;
        }
    }

    private void notifyDownloadFailed(BrandingResponseCode brandingResponseCode) {
        if (mCallback != null) {
            mCallback.onBrandingDownloadFailed(brandingResponseCode);
            mLastBrandingLoadResult = null;
        } else {
            mLastBrandingLoadResult = brandingResponseCode;
        }
    }

    public class Binder extends android.os.Binder {
        public BrandingService getService() {
            return BrandingService.this;
        }
    }

    public interface Callback {
        void onBrandingDownloadFinished();
        void onBrandingDownloadFailed(BrandingResponseCode brandingResponseCode);
    }
}
