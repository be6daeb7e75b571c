/*
 * Lets UI code start or cancel avatar downloads and be told about failures. downloadAvatars and
 * cancelAvatarsDownload send start intents with the matching action to AvatarDownloadService.
 * Setting a non-null listener registers a receiver for EVENT_DOWNLOAD_FAILED, which turns the code
 * number back into a PelladexResponseCode for the listener. Passing null unregisters that
 * receiver, so registration lasts exactly as long as a listener is set.
 */
package com.pelladex.client.service.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class AvatarDownloadServiceAdapter {
    public interface Listener {
        void onAvatarDownloadError(PelladexResponseCode code);
    }

    private final Context mContext;

    /**
     * Tracks registration because Context.unregisterReceiver throws for a receiver that is not
     * registered, and so that a second listener does not register the same receiver twice.
     */
    private boolean mIsReceiverRegistered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    private Listener mListener;

    public AvatarDownloadServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swapping one listener for another keeps the single registration and only changes the target.
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            mListener = listener;
            registerReceiver();
        } else {
            unregisterReceiver();
            mListener = null;
        }
    }

    private void registerReceiver() {
        // Check if receiver is already registered
        if (mIsReceiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(AvatarDownloadService.EVENT_DOWNLOAD_FAILED);
        // From API 33 (TIRAMISU), registering for non-system broadcasts requires an export flag;
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        // Check if receiver is not registered
        if (!mIsReceiverRegistered) {
            return;
        }

        // Reset receiver status
        mIsReceiverRegistered = false;

        // Unregister the receiver
        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case AvatarDownloadService.EVENT_DOWNLOAD_FAILED:
                // A missing extra reads as 0, which is passed to getErrorCode like any other
                // number.
                int responseCodeNumber = intent.getIntExtra(
                        AvatarDownloadService.EXTRA_ERROR_CODE, 0);
                PelladexResponseCode code = PelladexResponseCode.getErrorCode(responseCodeNumber);
                mListener.onAvatarDownloadError(code);
                break;
        }
    }

    public void downloadAvatars(boolean force) {
        Intent intent = new Intent(mContext, AvatarDownloadService.class);
        intent.setAction(AvatarDownloadService.ACTION_DOWNLOAD);
        intent.putExtra(AvatarDownloadService.EXTRA_FORCE, force);
        // Each call is a separate start command; the service decides whether a download actually
        // begins, based on the interval, force and any running thread.
        mContext.startService(intent);
    }

    public void cancelAvatarsDownload() {
        Intent intent = new Intent(mContext, AvatarDownloadService.class);
        intent.setAction(AvatarDownloadService.ACTION_CANCEL);
        mContext.startService(intent);
    }
}
