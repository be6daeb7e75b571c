package com.pelladex.client.ui.directory;

import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.ui.AuthBaseContract;

import java.util.List;

/**
 * Contract between the picker screen and its presenter. The view only renders, and the presenter
 * owns navigation, picking and layout state.
 */
public interface PickerContract {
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
        void showFetchNodeError(long nodeId);

        void showSyncNodesError();
    }

    /**
     * What a PickerFragment reads from the presenter of its host. ShareContract.Presenter extends
     * it too, so the share screen lists directories with the same fragment.
     */
    interface DirectoryPresenter extends AuthBaseContract.Presenter {
        PelladexConstants.LayoutType getLayoutType();

        // Data sources
        LiveData<NodeData> getNode(long nodeId);
        /**
         * A null or empty list is shown as an empty directory.
         */
        LiveData<List<NodeData>> getChildNodes(long nodeId);
    }

    interface Presenter extends DirectoryPresenter {
        void setView(PickerContract.View view);

        // Parameter
        void setParameters(long parentNodeId, long[] nodeIds, boolean checkEncryptionSetup);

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

        void onStart();
    }
}
