package com.pelladex.client.ui;

import android.os.Bundle;

import com.pelladex.client.BrandingHelper;

/**
 * Base contract between a screen and its presenter. The screen contracts extend both interfaces
 * and add their own setView.
 */
public interface BaseContract {

    /**
     * Messages the presenter can show on any screen. The int arguments are string resource ids.
     */
    interface View {

        void showInfo(int messageResId);

        /**
         * The message resource is a format template, which argumentList fills in order.
         */
        void showError(int messageResId, Object... argumentList);

        void showInfoDialog(int titleResId, int messageResId);

        void showErrorDialog(int titleResId, int messageResId, Object... argumentList);
    }

    interface Presenter {

        BrandingHelper getBrandingHelper();

        void onSaveState(Bundle outState);

        /**
         * Called with null on first creation.
         */
        void onRestoreState(Bundle savedInstanceState);

        void onResume();

        void onPause();
    }
}
