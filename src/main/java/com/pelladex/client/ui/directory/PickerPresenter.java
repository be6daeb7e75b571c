/*
 * Runs a screen for choosing a target directory node. A stack of node ids holds the path from the
 * root to the directory on display. Each push or pop fetches that directory's children, starts a
 * node sync and moves the view's fragment stack in step. The FAB is enabled only below the root,
 * away from the given parent node and outside any directory whose id was passed as nodeIds.
 * Picking fetches the top node, optionally checks encryption setup, and returns its id as the
 * activity result. setView and setParameters must run before onResume, which registers the service
 * listeners that onPause clears.
 */
package com.pelladex.client.ui.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.node.NodeFetchServiceAdapter;
import com.pelladex.client.service.node.NodeSyncServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.ui.crypto.EncryptSetupActivity;

import java.util.List;
import java.util.Stack;

/**
 * Implementation of {@link PickerContract.Presenter}.
 */
public class PickerPresenter extends AuthBasePresenter implements PickerContract.Presenter,
        NodeFetchServiceAdapter.Listener, NodeSyncServiceAdapter.Listener {

    /**
     * Bundle keys written by onSaveState and read back by onRestoreState.
     */
    private static final String STATE_PATH_NODE_IDS = "path_node_ids";
    private static final String STATE_IN_ILLEGAL_NODE = "in_illegal_node";


    private PickerContract.View mView;

    /**
     * Navigation path: after handleShowRootDirectory the bottom entry is ROOT and the top is the
     * directory on screen. A size of 1 or less means the root level.
     */
    private Stack<Long> mPathNodeIds = new Stack<>();

    /**
     * Set once the path enters a directory whose id is in mNodeIds, and cleared only when that
     * same id is popped. Example with mNodeIds {7}: showing 7 sets it, showing child 9 keeps it,
     * backing out of 9 keeps it, backing out of 7 clears it.
     */
    private boolean mInIllegalNode = false;

    private long[] mNodeIds;
    /**
     * The directory the FAB stays disabled in; updateFabState compares it with the stack top.
     */
    private long mParentNodeId;
    private boolean mCheckEncryptionSetup;

    private PelladexConstants.LayoutType mLayoutType;


    private final NodeDataDao mNodeDao;

    private final NodeFetcher mNodeFetcher;
    private final NodeFetchServiceAdapter mNodeFetchService;
    private final NodeSyncServiceAdapter mNodeSyncService;

    private final EncryptionCheckHelper mEncryptionCheckHelper;


    public PickerPresenter(AppCompatActivity activity) {
        super(activity);

        this.mNodeDao = mApplication.getDatabase().nodeDataDao();

        this.mNodeFetcher = new NodeFetcher(mApplication);
        this.mNodeFetchService = new NodeFetchServiceAdapter(mApplication);
        this.mNodeSyncService = new NodeSyncServiceAdapter(mApplication);

        this.mEncryptionCheckHelper = new EncryptionCheckHelper(mApplication);

        // Read here so getLayoutType has a value before onStart refreshes it.
        this.mLayoutType = mApplication.getSettings().getLayoutType();
    }


    @Override
    public void setView(PickerContract.View view) {
        super.setView(view);

        this.mView = view;
    }


    @Override
    public void setParameters(long parentNodeId, long[] nodeIds,
            boolean checkEncryptionSetup) {
        this.mParentNodeId = parentNodeId;
        this.mNodeIds = nodeIds;
        this.mCheckEncryptionSetup = checkEncryptionSetup;
    }


    @Override
    public void onRestoreState(Bundle state) {
        // A null state leaves the stack untouched, so onResume falls back to the root when nothing
        // was pushed.
        if (state == null){
            return;
        }

        long[] pathNodeIds = state.getLongArray(STATE_PATH_NODE_IDS);
        if (pathNodeIds != null) {
            // Pushing in array order rebuilds the stack exactly, because onSaveState writes index
            // 0 as the bottom element.
            for (long pathNodeId : pathNodeIds) {
                mPathNodeIds.push(pathNodeId);
            }
        }

        mInIllegalNode = state.getBoolean(STATE_IN_ILLEGAL_NODE);
    }


    @Override
    public void onSaveState(Bundle state) {
        // Stack.get(i) counts from the bottom, so the array lists the path from the root down to
        // the current directory.
        long[] pathNodeIds = new long[mPathNodeIds.size()];
        for (int i = 0; i < mPathNodeIds.size(); i++) {
            pathNodeIds[i] = mPathNodeIds.get(i);
        }
        state.putLongArray(STATE_PATH_NODE_IDS, pathNodeIds);
        state.putBoolean(STATE_IN_ILLEGAL_NODE, mInIllegalNode);
    }


    @Override
    public void onStart() {
        // layout
        mLayoutType = mApplication.getSettings().getLayoutType();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached before any fetch or sync starts, so those callbacks reach this
        // presenter.
        registerServiceListeners();

        // An empty stack means nothing was restored, so navigation starts at the root. Otherwise
        // the restored top is reloaded and re-synced.
        if (mPathNodeIds.isEmpty()) {
            handleShowRootDirectory();
        } else {
            fetchChildNodes(mPathNodeIds.peek());

            syncNodes(false);
        }

        updateToolbarButtons();
        updateFabState();
    }


    @Override
    public void onPause() {
        super.onPause();

        unregisterServiceListeners();
    }


    private void registerServiceListeners() {
        mNodeFetchService.setListener(this);
        mNodeSyncService.setListener(this);
    }


    private void unregisterServiceListeners() {
        // With the listeners cleared, fetch and sync errors do not call into the view between
        // onPause and the next onResume.
        mNodeFetchService.setListener(null);
        mNodeSyncService.setListener(null);
    }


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


    @Override
    public void handleBackNavigation() {
        // At the root level, back closes the picker instead of popping the last entry.
        if (mPathNodeIds.size() <= 1) {
            // close activity
            mActivity.finish();
        } else {
            // navigate back
            long oldParentId = mPathNodeIds.pop();
            // After the pop, peek gives the directory being returned to. Its children are fetched
            // again and the fragment stack is popped to match.
            fetchChildNodes(mPathNodeIds.peek());

            syncNodes(false);

            mView.popFragmentStack();

            // reset illegal node
            for (long nodeId : mNodeIds) {
                // The flag is cleared only if the directory being left is itself in mNodeIds.
                // Leaving a child of such a directory keeps it set.
                if (nodeId == oldParentId) {
                    mInIllegalNode = false;
                    break;
                }
            }

            updateToolbarButtons();
            updateFabState();
        }
    }


    private void handleShowRootDirectory() {
        // A fresh stack replaces any earlier path, leaving the root as the only entry.
        mPathNodeIds = new Stack<>();
        mPathNodeIds.push(PelladexConstants.NodeIds.ROOT);
        fetchChildNodes(PelladexConstants.NodeIds.ROOT);

        syncNodes(false);

        mView.showRootDirectoryFragment();

        updateFabState();
    }


    @Override
    public void handleShowDirectory(long nodeId) {
        mPathNodeIds.push(nodeId);
        fetchChildNodes(nodeId);

        syncNodes(false);

        mView.showDirectoryFragment(nodeId);

        // update illegal node
        for (long node : mNodeIds) {
            // Entering any directory listed in mNodeIds marks the path as illegal until that id is
            // popped. mNodeIds must be non-null here, or the loop throws.
            if (node == nodeId) {
                mInIllegalNode = true;
                break;
            }
        }

        mView.showToolbarBackButton();

        updateFabState();
    }

    
    private void updateToolbarButtons() {
        // One entry or fewer is the root level, where the toolbar offers close instead of back.
        if (mPathNodeIds.size() <= 1) {
            mView.showToolbarCloseButton();
        } else {
            mView.showToolbarBackButton();
        }
    }


    private void updateFabState() {
        // The FAB is disabled at the root, in the parent node given to setParameters, and anywhere
        // under a directory from mNodeIds. peek returns a Long, which is unboxed for the
        // comparison with mParentNodeId.
        if (mPathNodeIds.size() <= 1) {
            // root directory
            mView.setFabEnabled(false);
        } else if (mPathNodeIds.peek() == mParentNodeId) {
            // parent node
            mView.setFabEnabled(false);
        } else if (mInIllegalNode) {
            // in illegal node
            mView.setFabEnabled(false);
        } else {
            mView.setFabEnabled(true);
        }
    }


    @Override
    public void handleChangeLayout() {
        // Toggles between LIST and GRID, so any value other than LIST becomes LIST. The choice is
        // saved to settings before the view switches.
        mLayoutType = (mLayoutType == PelladexConstants.LayoutType.LIST)
                ? PelladexConstants.LayoutType.GRID : PelladexConstants.LayoutType.LIST;
        mApplication.getSettings().setLayoutType(mLayoutType);
        mView.setLayout(mLayoutType);
    }


    @Override
    public void handleSetEncryptionPassword() {
        mActivity.startActivity(new Intent(mActivity, EncryptSetupActivity.class));
    }


    @Override
    public void handlePickNode() {
        // The node on top of the stack is fetched first, so the encryption check and the result
        // use its fetched data. The activity only finishes if the wrapped handler runs.
        mNodeFetcher.fetch(mPathNodeIds.peek(),
                new EncryptionCheckWrapper(node -> {
                    Intent data = new Intent();
                    // The caller reads the chosen id from the target_node_id extra, with
                    // RESULT_OK.
                    data.putExtra("target_node_id", node.getId());
                    mActivity.setResult(Activity.RESULT_OK, data);

                    mActivity.finish();
                })
        );
    }


    @Override
    public void handleRetryFetchNode(long nodeId) {
        fetchChildNodes(nodeId);
    }


    @Override
    public void handleRetrySyncNodes() {
        syncNodes(true);
    }


    private void fetchChildNodes(long nodeId) {
        mNodeFetchService.fetchChildNodes(nodeId);
    }


    private void syncNodes(boolean fromRetry) {
        mNodeSyncService.syncNodes(fromRetry);
    }


    @Override
    public void onNodeFetchError(long nodeId, PelladexResponseCode code) {
        // Network errors get a retry view tied to this node id, which leads back to
        // handleRetryFetchNode. All other codes go through showError.
        if (code.isNetworkError()) {
            mView.showFetchNodeError(nodeId);
        } else {
            showError(code);
        }

    }


    @Override
    public void onNodeFetchSuccess(long nodeId) {
        // do nothing
    }


    @Override
    public void onNodeSyncError(PelladexResponseCode code) {
        // Network failures get a sync retry view that leads to handleRetrySyncNodes with fromRetry
        // true.
        if (code.isNetworkError()) {
            mView.showSyncNodesError();
        } else {
            showError(code);
        }
    }


    @Override
    protected void showError(PelladexResponseCode code) {
        // Two encryption codes open the matching password dialog instead of the generic error.
        // Every other code goes to the base handler.
        if (code == PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET) {
            mView.showSetEncryptionPasswordDialog();
        } else if (code == PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET) {
            mView.showEnterEncryptionPasswordDialog();
        } else {
            super.showError(code);
        }
    }


    /**
     * Wrapper class that can be used when creating a new instance of {@link NodeFetcher.Handler}.
     * This wrapper class checks encryption setup (if enabled) before handing over to existing
     * node fetch handler.
     */
    private class EncryptionCheckWrapper implements NodeFetcher.Handler {

        /**
         * The handler that runs when the check passes or checking is disabled.
         */
        private final NodeFetcher.Handler mWrappedHandler;


        public EncryptionCheckWrapper(NodeFetcher.Handler wrappedHandler) {
            this.mWrappedHandler = wrappedHandler;
        }


        @Override
        public void handle(NodeData node) {
            // check encryption setup, if necessary
            if (mCheckEncryptionSetup) {
                PelladexResponseCode encryptionCheckResponseCode = mEncryptionCheckHelper.check(node);

                // On a failed check the error is shown and the wrapped handler is skipped, so no
                // result is set and the picker stays open.
                if (!encryptionCheckResponseCode.isSuccess()) {
                    // show error
                    showError(encryptionCheckResponseCode);
                    return;
                }
            }

            // hand over to wrapped handler
            mWrappedHandler.handle(node);
        }
    }

}
