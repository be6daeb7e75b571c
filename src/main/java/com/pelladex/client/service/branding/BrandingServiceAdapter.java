/*
 * Lets a UI component use BrandingService through binding: setting a listener starts and binds the
 * service, and clearing it unbinds. Download and cancel requests are queued on a WaitingExecutor,
 * which is started only after onServiceConnected sets mService and stopped before mService is
 * cleared. Results come back through the service callback and are forwarded to whichever listener
 * is current.
 */
package com.pelladex.client.service.branding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelladex.client.service.BrandingResponseCode;
import com.pelladex.client.util.WaitingExecutor;

public class BrandingServiceAdapter
        implements BrandingService.Callback {

    public interface Listener {
        void onBrandingDownloadFinished();
        void onBrandingDownloadFailed(BrandingResponseCode brandingResponseCode);
    }

    private final Context mContext;
    private final WaitingExecutor mExecutor;
    private Listener mListener;

    private BrandingService mService;
    /**
     * Set to true at the bind request, before onServiceConnected fires; it guards against binding
     * twice and against unbinding when not bound.
     */
    private boolean mBound;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BrandingService.Binder binder = (BrandingService.Binder) iBinder;
            mService = binder.getService();
            // Registering as the callback makes the service replay any result it stored while no
            // callback was set.
            mService.setCallback(BrandingServiceAdapter.this);
            
            mExecutor.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mExecutor.stop();
            mService = null;
        }
    };

    public BrandingServiceAdapter(Context context) {
        mExecutor = new WaitingExecutor();
        this.mContext = context;
    }

    /**
     * Sets the listener. This should be called in onResume and unset with onPause.
     *
     * @param listener The listener or null to unset the listener.
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            this.mListener = listener;
            bindService();
        } else {
            unbindService();
            this.mListener = null;
        }
    }

    private void bindService() {
        if (!mBound) {
            Intent brandingServiceIntent = new Intent(mContext, BrandingService.class);
            // Starting the service as well as binding it keeps it running after unbind, so a
            // download in progress is not ended by the UI pausing.
            mContext.startService(brandingServiceIntent);
            mContext.bindService(brandingServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    private void unbindService() {
        if (mBound) {
            if (mService != null) {
                // Detaching the callback first makes the service keep later results for the next
                // binding instead of calling this adapter.
                mService.setCallback(null);
            }
            mExecutor.stop();
            mService = null;
            mBound = false;

            mContext.unbindService(mServiceConnection);
        }
    }

    @Override
    public void onBrandingDownloadFinished() {
        if (mListener != null) {
            mListener.onBrandingDownloadFinished();
        }
    }

    @Override
    public void onBrandingDownloadFailed(BrandingResponseCode brandingResponseCode) {
        if (mListener != null) {
            mListener.onBrandingDownloadFailed(brandingResponseCode);
        }
    }

    /**
     * Downloads the branding from the server.
     *
     * @param forceDownload Indicates if branding should be downloaded only in interval or all the
     *                      time.
     */
    public void downloadBranding(boolean forceDownload) {
        // The lambda reads mService when the executor runs it, not when the request is queued.
        mExecutor.enqueueExecution(() -> mService.downloadBranding(forceDownload));
    }

    /**
     * Cancels branding download.
     */
    public void cancelDownloadBranding() {
        mExecutor.enqueueExecution(() -> mService.cancelDownloadBranding());
    }
}
