/*
 * Bound service that starts FetchServerConfigTask runs and passes each result to a single
 * Callback, limiting unforced fetches to one per 15 minutes. The service keeps the start time of
 * the last fetch. It also keeps any result that arrived while no callback was set, so a client
 * that registers later still receives it. Expected order: bind, get the service through
 * Binder.getService, call setCallback, then fetchServerConfig.
 */
package com.pelladex.client.service.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;

public class ServerConfigService extends Service {

    private final IBinder mBinder;

    /**
     * 15 minutes, which is 900000 milliseconds.
     */
    private static final long FETCH_SERVER_CONFIG_INTERVAL = 15 * DateUtils.MINUTE_IN_MILLIS;

    private PelladexApplication mApplication;

    /**
     * Start time of the last fetch that was not skipped. The initial 0 lets the first unforced
     * call through.
     */
    private long mFetchServerConfigTime;
    /**
     * Holds a result only while no callback was set when it arrived. It is cleared once it has
     * been delivered.
     */
    private PelladexResponseCode mLastServerConfigFetchResult;

    private Callback mCallback;

    public ServerConfigService() {
        mBinder = new Binder();

        mFetchServerConfigTime = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class Binder extends android.os.Binder {

        public ServerConfigService getService() {
            return ServerConfigService.this;
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;

        // Delayed fetch config result
        if (mLastServerConfigFetchResult != null) {
            // A result that is waiting is delivered at once to the new callback. With a null
            // callback it is simply stored again.
            notifyServerConfigFetched(mLastServerConfigFetchResult);
        }
    }

    public void fetchServerConfig(boolean force) {
        // Abort fetch if it's too soon
        if (!force && mFetchServerConfigTime + FETCH_SERVER_CONFIG_INTERVAL > System.currentTimeMillis()) {
            return;
        }
        // The time is stamped when the fetch starts, not when it finishes, so a failed fetch also
        // blocks unforced retries for the full interval.
        mFetchServerConfigTime = System.currentTimeMillis();

        FetchServerConfigTask task = new FetchServerConfigTask(mApplication);
        // Both outcomes go through notifyServerConfigFetched, so success and failure are stored or
        // delivered the same way.
        task.setCallback(new FetchServerConfigTask.Callback() {
            @Override
            public void onSuccess() {
                notifyServerConfigFetched(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode errorCode) {
                notifyServerConfigFetched(errorCode);
            }
        });
        task.execute();
    }

    private void notifyServerConfigFetched(PelladexResponseCode responseCode) {
        if (mCallback == null) {
            // Only the latest undelivered result is kept; a newer one overwrites an older one.
            mLastServerConfigFetchResult = responseCode;
            return;
        }

        mCallback.onServerConfigFetched(responseCode);
        // Cleared after delivery, so the same result is not delivered again by a later
        // setCallback.
        mLastServerConfigFetchResult = null;
    }

    public interface Callback {

        void onServerConfigFetched(PelladexResponseCode responseCode);
    }
}
