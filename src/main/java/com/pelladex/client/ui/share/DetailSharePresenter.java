/*
 * Holds the state of the share detail screen and carries out its actions. The activity passes in
 * the mode, share and password through setParameters. onStart tells the view once which fragment
 * to add, and onResume registers with ShareServiceAdapter and asks it once for the share's QR
 * code. The adapter answers through the listener methods, which store the result and ask the view
 * to refresh the QR code display. Fragments read the share and bitmap through the getters and call
 * the execute methods, each of which hands a share intent to a chooser. Flags and bitmap go
 * through the saved-instance bundle, so a recreated screen keeps its fragment and a loaded QR
 * code.
 */
package com.pelladex.client.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.share.ShareServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.util.ImageUtils;

import java.io.IOException;

/**
 * Presenter for upload and download shares.
 * By {@link #setParameters(int, UploadShareData, String)}/{@link #setParameters(int, DownloadShareData, String)} change view parameters and thereby view mode.
 */
public class DetailSharePresenter extends AuthBasePresenter implements DetailShareContract.Presenter, ShareServiceAdapter.Listener {

    private static final String STATE_INITIALIZED = "initialized";
    private static final String STATE_QR_CODE_LOADED = "qr_code_loaded";
    private static final String STATE_QR_CODE_READY = "qr_code_ready";
    private static final String STATE_QR_CODE = "qr_code";


    /**
     * Created once here. This presenter is set as its listener only between onResume and onPause.
     */
    private final ShareServiceAdapter mShareService;


    /**
     * View for this presenter
     */
    private DetailShareContract.View mView;

    /**
     * One of the activity's mode values. Each method that touches a share branches on it.
     */
    private int mMode;
    private String mPassword;

    /**
     * Only the share for the current mode is set and the other stays null, so callers must follow
     * the mode.
     */
    private DownloadShareData mDownloadShare;
    private UploadShareData mUploadShare;


    /**
     * Becomes true once onStart has told the view to add its fragment. It is saved and restored so
     * that the fragment the manager restores is not replaced by a new one.
     */
    private boolean mInitialized = false;

    /**
     * Loaded means the request has been sent; ready means a result, success or error, has come
     * back. A ready flag with a null bitmap marks a failed request.
     */
    private boolean mIsQrCodeBitmapLoaded = false;
    private boolean mIsQrCodeBitmapReady = false;
    private Bitmap mQrCodeBitmap = null;


    public DetailSharePresenter(AppCompatActivity activity) {
        super(activity);

        // Initialize service
        mShareService = new ShareServiceAdapter(mApplication);
    }


    /**
     * Presenter life cycle
     */

    /**
     * See {@link DetailShareContract.Presenter#setView(DetailShareContract.View)}.
     */
    @Override
    public void setView(DetailShareContract.View view) {
        mView = view;
    }

    /**
     * See {@link DetailShareContract.Presenter#setParameters(int, DownloadShareData, String)}.
     */
    @Override
    public void setParameters(int mode, DownloadShareData downloadShare, String password) {
        mMode = mode;
        mDownloadShare = downloadShare;
        mPassword = password;
    }

    /**
     * See {@link DetailShareContract.Presenter#setParameters(int, UploadShareData, String)}.
     */
    @Override
    public void setParameters(int mode, UploadShareData uploadShare, String password) {
        mMode = mode;
        mUploadShare = uploadShare;
        mPassword = password;
    }

    @Override
    public void onRestoreState(Bundle state) {
        // Keep initial state if no saved state is available
        if (state == null) {
            // A first launch keeps the initial values, so onStart adds the fragment and onResume
            // sends the QR code request.
            return;
        }

        mInitialized = state.getBoolean(STATE_INITIALIZED);

        // A request counts as sent only if its result had also arrived. Saved as sent but not
        // ready, it was still in flight when the state was saved, so loaded comes back false and
        // the next onResume asks again. Saved as sent and ready, it restores as loaded and no new
        // request is made.
        mIsQrCodeBitmapLoaded = state.getBoolean(STATE_QR_CODE_LOADED)
                && state.getBoolean(STATE_QR_CODE_READY);
        mIsQrCodeBitmapReady = state.getBoolean(STATE_QR_CODE_READY);
        mQrCodeBitmap = state.getParcelable(STATE_QR_CODE);
    }

    @Override
    public void onSaveState(Bundle state) {
        state.putBoolean(STATE_INITIALIZED, mInitialized);

        state.putBoolean(STATE_QR_CODE_LOADED, mIsQrCodeBitmapLoaded);
        state.putBoolean(STATE_QR_CODE_READY, mIsQrCodeBitmapReady);
        // The bitmap itself goes into the bundle, so a recreated screen can show it without a new
        // request.
        state.putParcelable(STATE_QR_CODE, mQrCodeBitmap);
    }


    /**
     * See {@link DetailShareContract.Presenter#onStart()}.
     */
    @Override
    public void onStart() {
        // Select view on first init
        if (!mInitialized) {
            // A view must have been set by now, since this calls it directly.
            if (mMode == DetailShareActivity.MODE_DOWNLOAD) {
                mView.showDownloadShareFragment();
            } else if (mMode == DetailShareActivity.MODE_UPLOAD) {
                mView.showUploadShareFragment();
            }

            mInitialized = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerServiceListeners();

        // The flag is set right after sending, so a later resume while the request is pending does
        // not send a second one.
        if (!mIsQrCodeBitmapLoaded) {
            // Request QR code on first resume
            executeGetQrCode();

            mIsQrCodeBitmapLoaded = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterServiceListeners();
    }


    private void registerServiceListeners() {
        mShareService.setListener(this);
    }

    private void unregisterServiceListeners() {
        mShareService.setListener(null);
    }

    @Override
    public DownloadShareData getDownloadShare() {
        return mDownloadShare;
    }

    @Override
    public UploadShareData getUploadShare() {
        return mUploadShare;
    }

    @Override
    public Bitmap getQrCodeBitmap() {
        return mQrCodeBitmap;
    }

    @Override
    public boolean isQrCodeBitmapReady() {
        return mIsQrCodeBitmapReady;
    }

    private void executeGetQrCode() {
        // Only the id of the current mode's share is sent. Results come back through
        // onRequestQrCodeSuccess or onRequestQrCodeError.
        if (mMode == DetailShareActivity.MODE_DOWNLOAD) {
            mShareService.getDownloadShareQrCode(mDownloadShare.getId());
        } else if (mMode == DetailShareActivity.MODE_UPLOAD) {
            mShareService.getUploadShareQrCode(mUploadShare.getId());
        }
    }

    /**
     * Share link of download or upload share.
     */
    @Override
    public void executeShareLink() {
        String accessKey = "";
        String shareLink = "";
        // The link is built from the server URL, a fixed public path for the share type, and the
        // access key.
        if (mMode == DetailShareActivity.MODE_DOWNLOAD) {
            accessKey = mDownloadShare.getAccessKey();
            shareLink = mApplication.getServerUrl() + "/#/public/shares-downloads/" + accessKey;
        } else if (mMode == DetailShareActivity.MODE_UPLOAD) {
            accessKey = mUploadShare.getAccessKey();
            shareLink = mApplication.getServerUrl() + "/#/public/shares-uploads/" + accessKey;
        }

        // Send new intent with share link
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        // The chooser lets the user pick the receiving app. The text sent is the link alone.
        mActivity.startActivity(Intent.createChooser(shareIntent, mApplication.getText(R.string.share_link)));
    }

    @Override
    public void executeShareQrCode() {
        String accessKey = "";
        if (mMode == DetailShareActivity.MODE_DOWNLOAD) {
            accessKey = mDownloadShare.getAccessKey();
        } else if (mMode == DetailShareActivity.MODE_UPLOAD) {
            accessKey = mUploadShare.getAccessKey();
        }

        // Store bitmap in temporary file
        Uri bitmapFileUri;
        try {
            // ImageUtils gets the access key along with the bitmap and returns a Uri for the saved
            // file.
            bitmapFileUri = ImageUtils.saveBitmapToTempFile(mApplication, accessKey, mQrCodeBitmap);
        } catch (IOException e) {
            // On a write failure the user sees the file read/write error dialog and no share
            // intent is sent.
            PelladexResponseCode errorCode = PelladexResponseCode.FS_FILE_READ_WRITE_FAILED;
            mView.showErrorDialog(R.string.title_error, errorCode.getTextResId());
            return;
        }
        // Send new intent with share QR code
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app read access to the file's Uri, which it needs to open the
        // image.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapFileUri);
        mActivity.startActivity(Intent.createChooser(shareIntent, mApplication.getText(R.string.share_qr_code)));
    }

    @Override
    public void executeSharePassword() {
        // Send new intent with share password
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The password given by the activity is sent as is. The fragments offer this action only
        // for protected shares, and for download shares also for encrypted ones.
        shareIntent.putExtra(Intent.EXTRA_TEXT, mPassword);
        mActivity.startActivity(Intent.createChooser(shareIntent, mApplication.getText(R.string.share_password)));
    }


    /**
     * Interface ShareServiceAdapter.Listener implementation
     */
    @Override
    public void onRequestQrCodeSuccess(Bitmap bitmap) {
        // QR code bitmap loaded
        mIsQrCodeBitmapReady = true;
        // Ready is set before the refresh, so the fragment leaves its loading state and shows the
        // bitmap.
        mQrCodeBitmap = bitmap;
        mView.refreshQrCode();
    }

    @Override
    public void onRequestQrCodeError(PelladexResponseCode errorCode) {
        // "Ready" but failed
        mIsQrCodeBitmapReady = true;
        // The bitmap is left untouched, so a refresh while it is still null shows the error icon
        // and keeps the QR action disabled.
        mView.refreshQrCode();
    }

    @Override
    public void onCreateDownloadShareSuccess(DownloadShareData newDownloadShare) {}

    @Override
    public void onCreateDownloadShareError(PelladexResponseCode errorCode) {}

    @Override
    public void onCreateUploadShareSuccess(UploadShareData newUploadShare) {}

    @Override
    public void onCreateUploadShareError(PelladexResponseCode errorCode) {}

    @Override
    protected void showError(PelladexResponseCode errorCode) {}
}
