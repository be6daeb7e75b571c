package com.pelladex.client.ui.directory;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Contract between the screen that receives files shared from other apps and its presenter. The
 * view renders the target folder picker, and the presenter owns navigation and the upload.
 */
public interface ShareContract {
    /**
     * The picker's view, plus the error shown when the share holds nothing to upload.
     */
    interface View extends PickerContract.View {
        // Error handling
        /**
         * Shown when the share holds nothing to upload; closing it finishes the screen.
         */
        void showShareErrorDialog(int titleId, int messageId);
    }

    interface Presenter extends PickerContract.DirectoryPresenter {
        void setView(ShareContract.View view);

        // Parameter
        /**
         * The URIs of the share. An empty list is reported through showShareErrorDialog.
         */
        void setParameters(ArrayList<Uri> sourceUris);

        void setNewParameters(ArrayList<Uri> sourceUris);

        // Lifecycle
        void onRestart();

        void onStart();

        // Picking
        void handlePickNode();

        // Back navigation
        void handleBackNavigation();

        // Change layout
        void handleChangeLayout();

        void handleShowDirectory(long nodeId);

        // Encryption setup
        void handleSetEncryptionPassword();

        // Error handling
        void handleRetryFetchNode(long nodeId);
        void handleRetrySyncNodes();
    }
}
