package com.pelladex.client.ui.directory;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.ui.AuthBaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the screen that receives files shared from other apps and its presenter. The
 * view renders the target folder picker, and the presenter owns navigation and the upload.
 */
public interface ShareContract {
    interface View extends AuthBaseContract.View {
        // Toolbar
        void showToolbarBackButton();

        void showToolbarCloseButton();

        // FAB
        void setFabEnabled(boolean status);

        // Directory fragment
        void showRootDirectoryFragment();

        void showDirectoryFragment(long nodeId);

        void popFragmentStack();

        // Layout
        void setLayout(PelladexConstants.LayoutType layoutType);

        // Encryption setup dialog
        void showSetEncryptionPasswordDialog();

        void showEnterEncryptionPasswordDialog();

        // Error handling
        /**
         * Shown when the share holds nothing to upload; closing it finishes the screen.
         */
        void showShareErrorDialog(int titleId, int messageId);

        void showFetchNodeError(long nodeId);

        void showSyncNodesError();
    }

    interface Presenter extends AuthBaseContract.Presenter {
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

        PelladexConstants.LayoutType getLayoutType();

        void handleShowDirectory(long nodeId);

        // Encryption setup
        void handleSetEncryptionPassword();

        // Error handling
        void handleRetryFetchNode(long nodeId);
        void handleRetrySyncNodes();

        // Data sources
        LiveData<NodeData> getNode(long nodeId);
        /**
         * A null or empty list is shown as an empty directory.
         */
        LiveData<List<NodeData>> getChildNodes(long nodeId);
    }
}
