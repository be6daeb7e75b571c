package com.pelladex.client.ui.auth;

import com.pelladex.client.ui.BaseContract;

/**
 * This class defines the contract between the view and presenter.
 */
public interface StartContract {

    /**
     * Adds the progress dialog shown during the server version check.
     */
    interface View extends BaseContract.View {

        void showProgressDialog();

        void hideProgressDialog();
    }

    interface Presenter extends BaseContract.Presenter {

        void setView(View view);

        void onCreate();

        boolean isStandardServerUrl();

        // Register link

        void handleOpenRegisterWebPage();

        // Login

        void handleLogin();

        /**
         * Shows progress and starts the check. The result arrives through the auth service
         * callbacks.
         */
        void executeCheckServerVersion();

        void executeCancelCheckServerVersion();
    }
}
