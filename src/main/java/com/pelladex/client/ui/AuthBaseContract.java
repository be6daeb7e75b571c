package com.pelladex.client.ui;

/**
 * Base contract for screens that need a logged-in user. An auth error ends the session: the view
 * shows it, and confirming the dialog logs out.
 */
public interface AuthBaseContract {

    interface View extends BaseContract.View {

        /**
         * Shows an auth error. Closing the dialog calls Presenter.executeLogout.
         */
        void showAuthErrorDialog(int titleResId, int messageResId);
    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * Logs the user out and shows the start screen in a fresh task.
         */
        void executeLogout();
    }
}
