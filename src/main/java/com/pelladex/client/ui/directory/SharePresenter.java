/*
 * Lets the user choose a directory as the upload target for URIs handed in by another app, then
 * uploads them there. On start it checks login and, once per set of parameters, checks the URI
 * list. On resume it registers as listener on the fetch, sync and upload adapters and refetches
 * the directory at the top of a stack of node IDs; that stack also drives the toolbar button and
 * the pick button. Picking fetches the current node, runs an encryption check, starts an upload of
 * all URIs and finishes the activity. Service errors go either to retry views for network failures
 * or to showError, which asks for encryption passwords where needed.
 */
package com.pelladex.client.ui.directory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.node.NodeFetchServiceAdapter;
import com.pelladex.client.service.node.NodeSyncServiceAdapter;
import com.pelladex.client.service.upload.UploadServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.ui.crypto.EncryptSetupActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SharePresenter extends AuthBasePresenter implements
        ShareContract.Presenter,
        NodeFetchServiceAdapter.Listener,
        NodeSyncServiceAdapter.Listener,
        UploadServiceAdapter.Listener {

    /**
     * Bundle keys shared by onSaveState and onRestoreState, so both must use the same constants.
     */
    private static final String STATE_ACTION_HANDLED = "action_handled";
    private static final String STATE_PATH_NODE_IDS  = "path_node_ids";

    /**
     * Same object handed to super.setView, kept here with the share-specific type for the calls
     * below.
     */
    private ShareContract.View mView;

    // Global instances
    private final NodeDataDao mNodeDao = mApplication.getDatabase().nodeDataDao();

    // Node services
    private final NodeFetcher mNodeFetcher = new NodeFetcher(mApplication);
    /**
     * Fetch and sync results reach this presenter through its Listener methods only between
     * onResume and onPause.
     */
    private final NodeFetchServiceAdapter mNodeFetchService = new NodeFetchServiceAdapter(mApplication);
    private final NodeSyncServiceAdapter  mNodeSyncService  = new NodeSyncServiceAdapter(mApplication);

    /**
     * Its onUploadStarted callback finishes the activity with RESULT_OK.
     */
    private final UploadServiceAdapter mUploadService = new UploadServiceAdapter(mApplication);

    // Helpers
    private final EncryptionCheckHelper mEncryptionCheckHelper = new EncryptionCheckHelper(mApplication);

    // Activity parameters
    private ArrayList<Uri> mSourceUris;

    // State
    private boolean mActionHandled = false;
    /**
     * Path from root to the shown directory, top being the current one; a size of 1 means only the
     * root entry, where back closes the screen and the pick button is disabled.
     */
    private Stack<Long> mPathNodeIds = new Stack<>();
    /**
     * Read from settings here and in onRestart; handleChangeLayout toggles it and writes it back.
     */
    private PelladexConstants.LayoutType mLayoutType;

    public SharePresenter(AppCompatActivity activity) {
        super(activity);

        mLayoutType = mApplication.getSettings().getLayoutType();
    }

    @Override
    public void setView(ShareContract.View view) {
        super.setView(view);

        mView = view;
    }

    @Override
    public void setParameters(ArrayList<Uri> sourceUris) {
        // Unlike setNewParameters this keeps mActionHandled, so a value restored from state is not
        // overwritten.
        mSourceUris = sourceUris;
    }

    @Override
    public void setNewParameters(ArrayList<Uri> sourceUris) {
        // A new share arriving at the running instance clears the flag so onStart checks the new
        // URIs again.
        mSourceUris = sourceUris;

        // Reset state
        mActionHandled = false;
    }


    // ---------------------------------------------------
    // Lifecycle callbacks
    // ---------------------------------------------------
    @Override
    public void onRestoreState(Bundle state) {
        // No saved state, so the path stays empty and onResume starts at the root.
        if (state == null) {
            return;
        }

        mActionHandled = state.getBoolean(STATE_ACTION_HANDLED, false);

        // Restore path
        long[] pathNodeIds = state.getLongArray(STATE_PATH_NODE_IDS);
        if (pathNodeIds != null) {
            // The array is bottom-first, so pushing in order rebuilds the same stack, e.g. [ROOT,
            // 5, 9] gives top 9.
            for (long pathNodeId : pathNodeIds) {
                mPathNodeIds.push(pathNodeId);
            }
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        outState.putBoolean(STATE_ACTION_HANDLED, mActionHandled);

        // Save path
        long[] pathNodeIds = new long[mPathNodeIds.size()];

        // Stack extends Vector, so get(i) reads from the bottom and index 0 holds the root entry.
        for (int i = 0; i < mPathNodeIds.size(); ++i) {
            pathNodeIds[i] = mPathNodeIds.get(i);
        }

        outState.putLongArray(STATE_PATH_NODE_IDS, pathNodeIds);
    }

    @Override
    public void onRestart() {
        // Reload layout type from settings
        mLayoutType = mApplication.getSettings().getLayoutType();
    }

    @Override
    public void onStart() {
        // Check login state
        if (!mApplication.isLoggedIn()) {
            // Finishing and returning here skips handleShareAction, leaving mActionHandled false.
            Toast.makeText(mActivity, R.string.message_e_not_logged_in, Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }

        // General tasks
        if (!mActionHandled) {
            // Must be after login state check!
            handleShareAction();
            // Set after handling so a later onStart, such as returning from EncryptSetupActivity,
            // does not repeat the check; the flag is also saved in state.
            mActionHandled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register service listeners
        registerServiceListeners();

        // Fetch initial contents to local DB
        if (mPathNodeIds.isEmpty()) {
            // Initialize root directory state
            handleShowRootDirectory();
        } else {
            // Re-fetch contents of current active directory
            fetchChildNodes(mPathNodeIds.peek());
            // Not forced on resume; only handleRetrySyncNodes passes true.
            syncNodes(false);
        }

        // Toolbar state is set here and on back navigation; the root path from
        // handleShowRootDirectory relies on this call.
        updateToolbarButtons();
        updateFabState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister service listeners
        unregisterServiceListeners();
    }


    // ---------------------------------------------------
    // Service listeners
    // ---------------------------------------------------
    private void registerServiceListeners() {
        // Paired with unregisterServiceListeners in onPause, so callbacks are only delivered while
        // resumed.
        mNodeFetchService.setListener(this);
        mNodeSyncService.setListener(this);
        mUploadService.setListener(this);
    }

    private void unregisterServiceListeners() {
        mNodeFetchService.setListener(null);
        mNodeSyncService.setListener(null);
        mUploadService.setListener(null);
    }


    // ---------------------------------------------------
    // Request data
    // ---------------------------------------------------
    @Override
    public PelladexConstants.LayoutType getLayoutType() {
        return mLayoutType;
    }

    @Override
    public LiveData<NodeData> getNode(long nodeId) {
        return mNodeDao.getNodeLiveData(nodeId);
    }

    @Override
    public LiveData<List<NodeData>> getChildNodes(long nodeId) {
        return mNodeDao.getChildNodesLiveData(nodeId);
    }


    // ---------------------------------------------------
    // Share action handling
    // ---------------------------------------------------
    private void handleShareAction() {
        // Only an empty list is rejected; a non-empty list waits for handlePickNode.
        if (mSourceUris.isEmpty()) {
            mView.showShareErrorDialog(R.string.title_error, PelladexResponseCode.SEND_INVALID_DATA.getTextResId());
        }
    }


    // ---------------------------------------------------
    // General event handlers
    // ---------------------------------------------------
    @Override
    public void handleBackNavigation() {
        // At the root the screen closes instead of popping, so the stack keeps its root entry.
        if (mPathNodeIds.size() <= 1) {
            mActivity.finish();
            return;
        }

        // Move to previous directory
        mPathNodeIds.pop();
        // After the pop, peek gives the parent: [ROOT, 5, 9] becomes [ROOT, 5] and node 5 is
        // refetched.
        fetchChildNodes(mPathNodeIds.peek());
        syncNodes(false);
        // The fragment stack mirrors the node stack, one fragment per handleShowDirectory push.
        mView.popFragmentStack();

        updateToolbarButtons();
        updateFabState();
    }


    // ---------------------------------------------------
    // Fragment event handlers
    // ---------------------------------------------------
    private void handleShowRootDirectory() {
        // Clear/reset path
        mPathNodeIds = new Stack<>();
        // Replaces the path with just the root; reached only from onResume when the stack is
        // empty.
        mPathNodeIds.push(PelladexConstants.NodeIds.ROOT);

        fetchChildNodes(PelladexConstants.NodeIds.ROOT);
        syncNodes(false);
        mView.showRootDirectoryFragment();

        updateFabState();
    }

    @Override
    public void handleShowDirectory(long nodeId) {
        // Pushed first so later peeks, in onResume and handlePickNode, see the new directory.
        mPathNodeIds.push(nodeId);

        fetchChildNodes(nodeId);
        syncNodes(false);
        mView.showDirectoryFragment(nodeId);

        // Going one level deeper always leaves at least two entries, so the back button is correct
        // without updateToolbarButtons.
        mView.showToolbarBackButton();

        updateFabState();
    }


    // ---------------------------------------------------
    // Action bar event handlers
    // ---------------------------------------------------
    private void updateToolbarButtons() {
        if (mPathNodeIds.size() <= 1) {
            mView.showToolbarCloseButton();
        } else {
            mView.showToolbarBackButton();
        }
    }

    private void updateFabState() {
        // Enabled only below the root, e.g. [ROOT] gives disabled, [ROOT, 5] gives enabled.
        mView.setFabEnabled(mPathNodeIds.size() > 1);
    }

    @Override
    public void handleChangeLayout() {
        // Any value other than LIST turns into LIST.
        mLayoutType = (mLayoutType == PelladexConstants.LayoutType.LIST) ?
                PelladexConstants.LayoutType.GRID : PelladexConstants.LayoutType.LIST;
        mApplication.getSettings().setLayoutType(mLayoutType);

        mView.setLayout(mLayoutType);
    }


    // ---------------------------------------------------
    // Action event handlers
    // ---------------------------------------------------
    @Override
    public void handleSetEncryptionPassword() {
        // Invoke activity for setting encryption password
        Intent intent = new Intent(mActivity, EncryptSetupActivity.class);
        // This screen is not finished, so returning runs onRestart and onStart, where
        // mActionHandled stays true.
        mActivity.startActivity(intent);
    }

    @Override
    public void handlePickNode() {
        // Pick current directory
        mNodeFetcher.fetch(mPathNodeIds.peek(), new EncryptionCheckWrapper(node -> {
            // Runs only when the encryption check in EncryptionCheckWrapper succeeds; otherwise
            // showError may prompt for a password and the screen stays open.
            executeUpload(node.getId(), mSourceUris);
            // Finishes right after handing the URIs to the upload adapter, without waiting for
            // onUploadStarted.
            mActivity.finish();
        }));
    }


    // ---------------------------------------------------
    // Service actions
    // ---------------------------------------------------
    @Override
    public void handleRetryFetchNode(long nodeId) {
        fetchChildNodes(nodeId);
    }

    @Override
    public void handleRetrySyncNodes() {
        syncNodes(true);
    }


    // ---------------------------------------------------
    // Node action invocation
    // ---------------------------------------------------
    private void fetchChildNodes(long nodeId) {
        mNodeFetchService.fetchChildNodes(nodeId);
    }

    private void syncNodes(boolean force) {
        mNodeSyncService.syncNodes(force);
    }

    private void executeUpload(long targetNodeId, ArrayList<Uri> sourceUris) {
        // All URIs go in one call under the batch ID taken from application state.
        int uploadBatchId = mApplication.getStates().getUploadBatchId();

        // Invoke action
        mUploadService.uploadFiles(uploadBatchId, targetNodeId, sourceUris);
    }


    // ---------------------------------------------------
    // Service listeners
    // ---------------------------------------------------
    @Override
    public void onNodeFetchSuccess(long nodeId) {

    }

    @Override
    public void onNodeFetchError(long nodeId, PelladexResponseCode responseCode) {
        // Network errors get a retry view for this node, which leads to handleRetryFetchNode;
        // other codes go through showError.
        if (responseCode.isNetworkError()) {
            mView.showFetchNodeError(nodeId);
        } else {
            showError(responseCode);
        }
    }

    @Override
    public void onNodeSyncError(PelladexResponseCode responseCode) {
        // The retry view leads to handleRetrySyncNodes, which forces the sync.
        if (responseCode.isNetworkError()) {
            mView.showSyncNodesError();
        } else {
            showError(responseCode);
        }
    }


    @Override
    public void onUploadCreated(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal) {
        // NOP Pick mode does not react on create/cancel
    }

    @Override
    public void onUploadCanceled(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName) {
        // NOP Pick mode does not react on create/cancel
    }

    /**
     * The result is set before finishing so the caller receives RESULT_OK.
     */
    @Override
    public void onUploadStarted(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesTotal) {
        // Finish instance once the first upload has started
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    public void onUploadRunning(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesSend, long bytesTotal) {

    }

    @Override
    public void onUploadFinished(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesTotal) {

    }

    @Override
    public void onUploadFailed(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, PelladexResponseCode responseCode) {
        // Routed through the override below, so crypto codes still become password dialogs.
        showError(responseCode);
    }


    // ---------------------------------------------------
    // Helper classes
    // ---------------------------------------------------
    @Override
    protected void showError(PelladexResponseCode responseCode) {
        // Two crypto codes turn into password dialogs; every other code goes to the base class.
        if (responseCode == PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET) {
            mView.showSetEncryptionPasswordDialog();
        } else if (responseCode == PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET) {
            mView.showEnterEncryptionPasswordDialog();
        } else {
            super.showError(responseCode);
        }
    }

    /**
     * Wraps a NodeFetcher.Handler so the fetched node passes the encryption check before the
     * wrapped handler sees it.
     */
    private class EncryptionCheckWrapper implements NodeFetcher.Handler {
        private final NodeFetcher.Handler mWrappedHandler;

        public EncryptionCheckWrapper(NodeFetcher.Handler wrappedHandler) {
            mWrappedHandler = wrappedHandler;
        }

        @Override
        public void handle(NodeData nodeData) {
            PelladexResponseCode responseCode = mEncryptionCheckHelper.check(nodeData);
            // On failure the wrapped handler is skipped, so no upload starts and the activity
            // stays open.
            if (!responseCode.isSuccess()) {
                showError(responseCode);
                return;
            }

            mWrappedHandler.handle(nodeData);
        }
    }
}
