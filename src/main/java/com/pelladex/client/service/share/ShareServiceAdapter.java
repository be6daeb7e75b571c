/*
 * Sends share requests to ShareService as explicit started-service intents and turns the service's
 * replies into Listener callbacks. Each request method puts its arguments into extras under an
 * action constant. The reply comes back as a SHARE_SUCCESS or SHARE_ERROR broadcast whose "ACTION"
 * extra names the request, and handleBroadcast dispatches on both values. The receiver is
 * registered only while a listener is set, so setListener should be called with a listener before
 * any request whose result is wanted.
 */
package com.pelladex.client.service.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;


import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.service.PelladexResponseCode;

import java.util.Date;

public class ShareServiceAdapter {

    /**
     * Both QR code requests report through the same pair of callbacks, so a caller that asks for a
     * download and an upload QR code at the same time cannot tell the two results apart.
     */
    public interface Listener {

        public void onCreateDownloadShareSuccess(DownloadShareData share);
        public void onCreateDownloadShareError(PelladexResponseCode errorCode);

        public void onRequestQrCodeSuccess(Bitmap qrCode);
        public void onRequestQrCodeError(PelladexResponseCode errorCode);

        public void onCreateUploadShareSuccess(UploadShareData share);
        public void onCreateUploadShareError(PelladexResponseCode errorCode);
    }

    /**
     * Lets registerReceiver and unregisterReceiver be called repeatedly without registering twice
     * or unregistering a receiver that is not registered.
     */
    private boolean mIsReceiverRegistered = false;

    /**
     * The handlers call this without a null check, which holds because setListener(null)
     * unregisters the receiver before clearing it.
     */
    private Listener mListener;

    private final Context mContext;

    // Broadcast receiver for receiving status updates
    // from ShareService
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            handleBroadcast(intent);
        }
    };

    public ShareServiceAdapter(Context context)
    {
        mContext = context;
    }

    public void setListener(Listener listener)
    {
        if (listener != null)
        {
            // The listener is assigned before registering, so a broadcast that arrives right away
            // finds it. The null branch reverses this order for the same reason.
            mListener = listener;
            registerReceiver();
        }
        else
        {
            unregisterReceiver();
            mListener = null;
        }
    }

    /*
        Request-related broadcast data
     */
    private void registerReceiver()
    {
        if (mIsReceiverRegistered) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelladex.event.SHARE_SUCCESS");
        filter.addAction("com.pelladex.event.SHARE_ERROR");

        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within
        // this app. Older versions use the overload without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver()
    {
        if (!mIsReceiverRegistered) return;
        mIsReceiverRegistered = false;

        mContext.unregisterReceiver(mReceiver);
    }

    private void handleBroadcast(Intent intent)
    {
        String broadcastType = intent.getAction();
        String action = intent.getStringExtra("ACTION");

        // The code is read for every broadcast and falls back to 0 when ERROR_CODE is absent, but
        // only the error branch uses it.
        PelladexResponseCode errorCode = PelladexResponseCode.getErrorCode(intent.getIntExtra("ERROR_CODE", 0));

        switch (broadcastType)
        {
            case "com.pelladex.event.SHARE_SUCCESS":
                handleSuccessBroadcast(action, intent);
                break;

            case "com.pelladex.event.SHARE_ERROR":
                handleErrorBroadcast(action, errorCode);
                break;
        }
    }

    private void handleSuccessBroadcast(String type, Intent intent)
    {
        switch (type)
        {
            case ShareService.ACTION_CREATE_DOWNLOAD_SHARE:
                // A missing extra yields null, which is passed on to the listener as it is.
                DownloadShareData downloadShare = (DownloadShareData) intent.getParcelableExtra("DOWNLOAD_SHARE");
                mListener.onCreateDownloadShareSuccess(downloadShare);
                break;

            case ShareService.ACTION_GET_DOWNLOAD_SHARE_QR_CODE:
                Bitmap qrCode = intent.getParcelableExtra("QR_CODE");
                mListener.onRequestQrCodeSuccess(qrCode);
                break;

            case ShareService.ACTION_GET_UPLOAD_SHARE_QR_CODE:
                qrCode = intent.getParcelableExtra("QR_CODE");
                mListener.onRequestQrCodeSuccess(qrCode);
                break;

            case ShareService.ACTION_CREATE_UPLOAD_SHARE:
                UploadShareData uploadShare = (UploadShareData) intent.getParcelableExtra("UPLOAD_SHARE");
                mListener.onCreateUploadShareSuccess(uploadShare);
                break;
        }
    }

    private void handleErrorBroadcast(String type, PelladexResponseCode errorCode)
    {
        switch (type)
        {
            case ShareService.ACTION_CREATE_DOWNLOAD_SHARE:
                mListener.onCreateDownloadShareError(errorCode);
                break;

            case ShareService.ACTION_GET_DOWNLOAD_SHARE_QR_CODE:
                mListener.onRequestQrCodeError(errorCode);
                break;

            case ShareService.ACTION_GET_UPLOAD_SHARE_QR_CODE:
                mListener.onRequestQrCodeError(errorCode);
                break;

            case ShareService.ACTION_CREATE_UPLOAD_SHARE:
                mListener.onCreateUploadShareError(errorCode);
                break;
        }
    }

    // Service messaging
    public void createDownloadShare(long nodeId, Date expiration,
                                    String password, boolean showCreatorName,
                                    boolean notifyCreator, int maxDownloads, String notes)
    {
        // The action selects the operation for the service, and the Date travels as a Serializable
        // extra.
        Intent intent = new Intent(mContext, ShareService.class);
        intent.setAction(ShareService.ACTION_CREATE_DOWNLOAD_SHARE);
        intent.putExtra("NODE_ID", nodeId);
        intent.putExtra("EXPIRE_DATE", expiration);
        intent.putExtra("PASSWORD", password);
        intent.putExtra("SHOW_CREATOR_NAME", showCreatorName);
        intent.putExtra("NOTIFY_CREATOR", notifyCreator);
        // maxDownloads uses the same LIMIT_COUNT key as maxUploads in createUploadShare. The
        // service tells the two apart by the action.
        intent.putExtra("LIMIT_COUNT", maxDownloads);
        intent.putExtra("NOTES", notes);

        // Returns at once. The result arrives later through mReceiver, and only while a listener
        // is set.
        mContext.startService(intent);
    }

    public void getDownloadShareQrCode(long shareId)
    {
        Intent intent = new Intent(mContext, ShareService.class);
        intent.setAction(ShareService.ACTION_GET_DOWNLOAD_SHARE_QR_CODE);
        // The Bitmap that results comes back in the QR_CODE extra of the success broadcast.
        intent.putExtra("SHARE_ID", shareId);

        mContext.startService(intent);
    }

    public void getUploadShareQrCode(long shareId)
    {
        Intent intent = new Intent(mContext, ShareService.class);
        intent.setAction(ShareService.ACTION_GET_UPLOAD_SHARE_QR_CODE);
        intent.putExtra("SHARE_ID", shareId);

        mContext.startService(intent);
    }

    public void createUploadShare(long nodeId, Date expiration,
                                    String password, boolean notifyCreator, int filesExpiration,
                                    boolean listFiles, int maxUploads, long maxSize, String notes)
    {
        Intent intent = new Intent(mContext, ShareService.class);
        intent.setAction(ShareService.ACTION_CREATE_UPLOAD_SHARE);
        intent.putExtra("NODE_ID", nodeId);
        intent.putExtra("EXPIRE_DATE", expiration);
        intent.putExtra("PASSWORD", password);
        intent.putExtra("NOTIFY_CREATOR", notifyCreator);
        intent.putExtra("FILES_EXPIRATION", filesExpiration);
        intent.putExtra("LIST_FILES", listFiles);
        intent.putExtra("LIMIT_COUNT", maxUploads);
        // maxSize is put as a long and filesExpiration as an int, so the service must read each
        // with the getter of the matching type to avoid getting the default.
        intent.putExtra("MAX_QUOTA", maxSize);
        intent.putExtra("NOTES", notes);

        mContext.startService(intent);
    }
}
