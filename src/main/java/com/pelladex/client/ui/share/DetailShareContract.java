package com.pelladex.client.ui.share;

import android.graphics.Bitmap;

import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.ui.AuthBaseContract;

/**
 * Contract for view and actions available in DetailShareActivity.
 */
public interface DetailShareContract {

    /**
     * Implemented by DetailShareActivity. Fragments reach it only through their hosting activity.
     */
    interface View extends AuthBaseContract.View {

        /**
         * Show download share fragment.
         */
        void showDownloadShareFragment();

        /**
         * Show upload share fragment.
         */
        void showUploadShareFragment();

        /**
         * Refresh QR code in visible fragment.
         */
        void refreshQrCode();

    }


    /**
     * Expected call order is setView, setParameters, onRestoreState, then onStart, onResume and
     * onPause following the activity lifecycle. The getter for the share type that does not match
     * the mode returns null.
     */
    interface Presenter extends AuthBaseContract.Presenter {

        /**
         * Set presenter view.
         * NOTE: Has to be called right after constructor to provide a valid view reference for initialization.
         * @param view View to use for presenter
         */
        void setView(DetailShareContract.View view);

        /**
         * Set parameters required to view download share.
         * NOTE: Has to be called before onRestoreState.
         * @param mode View mode
         * @param downloadShare Download share data
         * @param password Share password
         */
        void setParameters(int mode, DownloadShareData downloadShare, String password);

        /**
         * Set parameters required to view upload share.
         * NOTE: Has to be called before onRestoreState.
         * @param mode View mode
         * @param uploadShare Upload share data
         * @param password Share password
         */
        void setParameters(int mode, UploadShareData uploadShare, String password);

        /** Called in view onStart. */
        void onStart();

        /**
         * Return download share data.
         * @return Download share data
         */
        DownloadShareData getDownloadShare();

        /**
         * Return upload share data.
         * @return Upload share data
         */
        UploadShareData getUploadShare();

        /**
         * Return QR code bitmap.
         * @return QR code bitmap
         */
        Bitmap getQrCodeBitmap();

        /**
         * Check if QR code bitmap is ready to display.
         * @return True if ready
         */
        boolean isQrCodeBitmapReady();

        /**
         * Share share link.
         */
        void executeShareLink();

        /**
         * Share share QR code.
         */
        void executeShareQrCode();

        /**
         * Share share password.
         */
        void executeSharePassword();

    }

}
