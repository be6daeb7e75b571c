/*
 * Shows the child nodes of one directory node in a list or a grid that share one multi-choice
 * selection, and passes clicks, search and copy/move/delete requests to the hosting
 * DirectoryActivity. The node and its children come as LiveData from the activity's presenter.
 * Observers are attached in onStart and removed in onStop. Each delivery of the child list fills
 * the adapter of the current layout, then restores the scroll position and the checked items.
 * mAbsListView points at whichever of the two views is visible, and all selection and scroll reads
 * go through it. Subclasses hook in through the protected *Internally methods called from the
 * lifecycle and menu callbacks.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants.LayoutType;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.util.UiUtils;

import java.util.List;

public class DirectoryFragment extends Fragment implements ListFragment {

    private static final String LOG_TAG = DirectoryFragment.class.getSimpleName();

    // Bundle keys
    public static final String BUNDLE_KEY_NODE_ID = "node_id";

    /**
     * Keys for the instance-state Bundle, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_LAYOUT_TYPE = "layout_type";
    private static final String STATE_SCROLL_POSITION = "scroll_position";
    private static final String STATE_CHECKED_ROOMS_COUNT = "checked_rooms_count";
    private static final String STATE_CHECKED_NODE_IDS = "checked_node_ids";

    /**
     * Cell width and gap are summed into one divisor that setGridColumns applies to the grid's
     * measured width to get a column count.
     */
    private static final int COLUMN_WIDTH = 100;
    private static final int COLUMN_SPACING = 1;

    // Activity
    protected DirectoryActivity mActivity;
    protected DirectoryContract.Presenter mPresenter;

    // Node
    private LiveData<NodeData> mNode;
    /**
     * Subclasses may clear this to hide copy and move in the selection menu, whatever is checked.
     */
    protected boolean mEnableCopyMove = true;

    // Child node
    private LiveData<List<NodeData>> mChildNodes;

    /**
     * Read from the fragment arguments and stays 0 when there are none; it is passed to the
     * presenter and to search.
     */
    private long mNodeId;

    // Toolbar
    protected Toolbar mToolbar;

    // List view
    private ListView mListView;
    private NodesListAdapter mListAdapter;
    private GridView mGridView;
    private NodesGridAdapter mGridAdapter;

    /**
     * Points at mListView or mGridView, whichever is shown, and is swapped in updateLayoutViews;
     * scroll position and checked items are read from it and applied to it.
     */
    private AbsListView mAbsListView;

    // Branding
    protected BrandingHelper mBrandingHelper;

    // View elements
    protected LinearLayout mInfoContainer;
    protected ImageView mInfoIcon;
    protected TextView mInfoTextView;

    // State
    protected LayoutType mLayoutType = LayoutType.LIST;

    private boolean mIsDirectoryGone = false;
    private boolean mIsDirectoryEmpty = false;

    /**
     * First visible position to reapply once data arrives; the flag starts true so the first load
     * restores it, and it is cleared when the posted restore runs.
     */
    private int mScrollPosition = 0;
    private boolean mRestoreScrollPosition = true;

    /**
     * Number of checked items of room type, kept by onItemCheckedStateChanged and used to hide
     * copy and move while any room is selected.
     */
    private int mCheckedRoomsCount = 0;
    /**
     * Item ids captured in onPause and re-checked by restoreSelection; the flag is set in each
     * onStart and cleared after one restore.
     */
    private long[] mCheckedNodeIds = {};
    private boolean mRestoreCheckedNodeIds = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.v(LOG_TAG, "STATE: onAttach (" + this + ")");

        try {
            // The cast must succeed here because onCreate reads the presenter through mActivity
            // right after.
            mActivity = (DirectoryActivity) context;
        }
        catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    DirectoryActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(LOG_TAG, "STATE: onCreate (" + this + ")");

        // Depends on onAttach having set mActivity; the branding helper is needed by the adapters
        // built in onCreateView.
        mPresenter = mActivity.getPresenter();
        mBrandingHelper = mPresenter.getBrandingHelper();

        // Runs before the saved state is read, so the node id and the LiveData come from the
        // arguments only.
        onCreateInternally();

        if (savedInstanceState != null) {
            // Only a stored 0 gives LIST; any other int gives GRID, and a missing key reads as 0.
            mLayoutType = (savedInstanceState.getInt(STATE_LAYOUT_TYPE, 0) == 0) ?
                    LayoutType.LIST : LayoutType.GRID;
            mScrollPosition = savedInstanceState.getInt(STATE_SCROLL_POSITION, 0);
            // Rooms are counted again as restoreSelection re-checks them, so the count starts at 0.
            mCheckedRoomsCount = 0;
            mCheckedNodeIds = savedInstanceState.getLongArray(STATE_CHECKED_NODE_IDS);
        }

        onCreateInternally(savedInstanceState);
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     */
    protected void onCreateInternally() {
        // The LiveData references are fetched here but are only observed from onStart.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mNodeId = bundle.getLong(BUNDLE_KEY_NODE_ID);
        }

        loadNodeData();
        loadChildNodeData();
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called at the end of onCreate and allows access to saved instance.
     */
    protected void onCreateInternally(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateView (" + this + ")");

        // Both adapters live as long as the view; only the one matching mLayoutType gets data in
        // swapData.
        mListAdapter = new NodesListAdapter(getActivity(), mBrandingHelper);
        mListAdapter.setOnActionClickListener(mOnActionClickListener);

        mGridAdapter = new NodesGridAdapter(getActivity(), mBrandingHelper);
        mGridAdapter.setOnActionClickListener(mOnActionClickListener);

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_directory, container, false);

        // Set non-list view elements
        mInfoContainer = view.findViewById(R.id.container_info);
        mInfoIcon = view.findViewById(R.id.image_info);
        mInfoTextView = view.findViewById(R.id.view_info);

        // Set list view
        mListView = view.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        // Visibility follows mLayoutType, which onCreate may have restored from saved state.
        mListView.setVisibility((mLayoutType == LayoutType.LIST) ? View.VISIBLE : View.GONE);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setMultiChoiceModeListener(mMultiChoiceModeListener);

        // Prevent inner dividers
        View footerView = inflater.inflate(R.layout.footer_view, null);
        // The footer is passed as not selectable and has no data object.
        mListView.addFooterView(footerView, null, false);
        mListView.setFooterDividersEnabled(false);

        // Set grid view
        mGridView = view.findViewById(R.id.grid);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setVisibility((mLayoutType == LayoutType.GRID) ? View.VISIBLE : View.GONE);
        mGridView.setOnScrollListener(mOnScrollListener);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setMultiChoiceModeListener(mMultiChoiceModeListener);

        setGridColumns();

        mAbsListView = (mLayoutType == LayoutType.LIST) ?
                mListView : mGridView;

        onCreateViewInternally(inflater, container, savedInstanceState);

        return view;
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     */
    protected void onCreateViewInternally(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "STATE: onStart (" + this + ")");

        mActivity.registerCallback(this);
        // Fetched before onStartInternally attaches the observers, because updateTitle in the node
        // observer uses mToolbar.
        mToolbar = mActivity.getToolbar();

        // Possibly layout type changed while fragment was stopped
        LayoutType layoutType = mPresenter.getLayoutType();
        if (layoutType != mLayoutType) {
            // For example, a fragment saved in LIST while the presenter now reports GRID swaps the
            // views before data arrives, so swapData fills the grid adapter.
            updateLayoutViews(layoutType);
        }

        // Restore checked nodes on view start when back navigation
        mRestoreCheckedNodeIds = true;

        // Observers are attached last, so a delivery that comes at once sees the updated layout,
        // the toolbar and the restore flag.
        onStartInternally();
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called at the end of onStart.
     */
    protected void onStartInternally() {
        registerNodeDataObserver();
        registerChildNodeDataObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(LOG_TAG, "STATE: onPause (" + this + ")");

        // Captured here because onStop clears the selection; onPause runs first, so the ids kept
        // are those checked when the user left.
        mScrollPosition = mAbsListView.getFirstVisiblePosition();
        mCheckedNodeIds = mAbsListView.getCheckedItemIds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(LOG_TAG, "STATE: onSaveInstanceState (" + this + ")");

        // Stored as the enum ordinal; onCreate maps 0 to LIST and anything else to GRID.
        outState.putInt(STATE_LAYOUT_TYPE, mLayoutType.ordinal());
        outState.putInt(STATE_SCROLL_POSITION, mScrollPosition);
        outState.putInt(STATE_CHECKED_ROOMS_COUNT, mCheckedRoomsCount);
        outState.putLongArray(STATE_CHECKED_NODE_IDS, mCheckedNodeIds);

        onSaveInstanceStateInternally(outState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called at the end of onSaveInstanceState.
     */
    protected void onSaveInstanceStateInternally(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(LOG_TAG, "STATE: onStop (" + this + ")");

        mActivity.unregisterCallback(this);
        // Unchecks every item in the visible view, while mCheckedNodeIds still holds the ids taken
        // in onPause, so the next onStart re-checks them.
        clearSelection();

        onStopInternally();
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called at the end of onStop.
     */
    protected void onStopInternally() {
        unregisterNodeDataObserver();
        unregisterChildNodeDataObserver();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.v(LOG_TAG, "STATE: onDetach (" + this + ")");

        // Several listeners test mActivity for null so that callbacks arriving after detach do
        // nothing.
        mActivity = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        onCreateOptionsMenuInternally(menu, inflater);

        // Tinting follows inflation, so items added by a subclass override are tinted too.
        setMenuIconColor(menu);
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called at the beginning of onCreateOptionsMenu.
     */
    protected void onCreateOptionsMenuInternally(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_directory_action, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelectedInternally(item);
    }

    /**
     * Protected method to be overwritten by inheriting classes.
     * Called from onOptionsItemSelected.
     */
    protected boolean onOptionsItemSelectedInternally(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search is scoped to the current node id.
                mActivity.onSearch(mNodeId);
                return true;
            default:
                return false;
        }
    }

    // List view adapter callback handlers
    protected void onItemClicked(NodeData node) {
        int nodeType = node.getType();

        // Types 1 and 2 are directories (room and folder)
        if (nodeType == PelladexConstants.NodeTypes.ROOM || nodeType == PelladexConstants.NodeTypes.FOLDER) {
            mActivity.onDirectoryClicked(node.getId());
        }
        else {
            // Any other type, unknown ones included, is handled as a file.
            mActivity.onFileClicked(node.getId());
        }
    }

    protected void onActionClicked(NodeData node) {
        mActivity.onMoreClicked(node.getId());
    }

    // Called from activity
    public void onLayoutChange(LayoutType layoutType) {
        // Read before updateLayoutViews swaps mAbsListView, so the position comes from the view
        // that is about to be hidden.
        mScrollPosition = mAbsListView.getFirstVisiblePosition();

        updateLayoutViews(layoutType);

        // Set again so the position is reapplied in the newly shown view when reloadData delivers.
        mRestoreScrollPosition = true;

        // Data is fetched again rather than moved across, so swapData fills the new adapter and
        // empties the old one.
        reloadData();
    }

    /**
     * Filter and sort changes reuse reloadData and get a fresh child LiveData from the presenter.
     */
    public void onFileFilterChange() {
        reloadData();
    }

    public void onSortMethodChange() {
        reloadData();
    }

    @Override
    public void uncheckItems() {
        if (mAbsListView != null) {
            for (int i = 0; i < mAbsListView.getCount(); i++) {
                mAbsListView.setItemChecked(i, false);
            }
        }

        // With the stored ids emptied, the next restoreSelection clears any leftover checks
        // instead of re-checking old items.
        mCheckedNodeIds = new long[0];
    }

    private void loadNodeData() {
        mNode = mPresenter.getNode(mNodeId);
    }

    private void registerNodeDataObserver() {
        // The fragment is the lifecycle owner; onStop still removes the observer so each onStart
        // registration has a matching removal.
        mNode.observe(DirectoryFragment.this, mNodeObserver);
    }

    private void unregisterNodeDataObserver() {
        mNode.removeObserver(mNodeObserver);
    }

    private final Observer<NodeData> mNodeObserver = nodeData -> onNodeDataLoaded(nodeData);

    private void onNodeDataLoaded(NodeData nodeData)  {
        // A null node is taken to mean the directory no longer exists.
        mIsDirectoryGone = (nodeData == null);

        updateTitle(nodeData);
        updateInfoViews();
    }

        private void loadChildNodeData() {
        mChildNodes = mPresenter.getChildNodes(mNodeId);
    }

    private void registerChildNodeDataObserver() {
        mChildNodes.observe(DirectoryFragment.this, mChildNodesObserver);
    }

    private void unregisterChildNodeDataObserver() {
        mChildNodes.removeObserver(mChildNodesObserver);
    }

    private final Observer<List<NodeData>> mChildNodesObserver = (list) -> onChildNodeDataLoaded(list);

    private void onChildNodeDataLoaded(List<NodeData> childDataList) {
        // Null and empty lists both count as empty; swapData still receives the null.
        mIsDirectoryEmpty = (childDataList == null) || (childDataList.isEmpty());

        swapData(childDataList);

        // Selection state should be preserved across layout changes
        restoreScrollPosition();
        // Acts only on the first delivery after onStart, since restoreSelection clears its flag.
        restoreSelection();

        updateInfoViews();
    }

    /**
     * Protected convenience method to support data reload on list layout change.
     */
    protected void reloadData() {
        // The observer moves from the old LiveData to the new one only while started. Otherwise
        // the next onStart registers on the new LiveData.
        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            unregisterChildNodeDataObserver();
        }

        loadChildNodeData();

        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registerChildNodeDataObserver();
        }
    }

    /**
     * Protected convenience method to support data reload on list layout change.
     */
    protected void swapData(List<NodeData> childDataList) {
        // Only the visible view's adapter holds data; the hidden one is emptied, so position
        // lookups in the click and check listeners match the shown view.
        if(mLayoutType == LayoutType.LIST) {
            mListAdapter.replaceData(childDataList);
            mGridAdapter.replaceData(null);
        }
        else {
            mListAdapter.replaceData(null);
            mGridAdapter.replaceData(childDataList);
        }
    }

    protected void restoreScrollPosition() {
        if (!mRestoreScrollPosition) {
            return;
        }

        // Restore once the view has processed the new data
        mAbsListView.post(() -> {
            mAbsListView.setSelection(mScrollPosition);
            // Cleared inside the posted task, so a second delivery before it runs posts another
            // restore with the same position.
            mRestoreScrollPosition = false;
        });
    }

    protected void restoreSelection() {
        if (!mRestoreCheckedNodeIds) {
            return;
        }

        // Clear a remaining selection if no checked nodes were stored
        if(mCheckedNodeIds.length == 0 && mAbsListView.getCheckedItemCount() > 0) {
            for (int i = 0; i < mAbsListView.getCount(); i++) {
                mAbsListView.setItemChecked(i, false);
            }
        }
        else {
            // Ids are matched against adapter item ids position by position, and ids missing from
            // the new data are skipped; stored {7, 9} with 9 deleted checks only the row whose id
            // is 7.
            for(long id: mCheckedNodeIds) {
                for (int i = 0; i < mAbsListView.getCount(); i++) {
                    if(mAbsListView.getItemIdAtPosition(i) == id) {
                        mAbsListView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }

        mRestoreCheckedNodeIds = false;
    }

    protected void clearSelection() {
        // mAbsListView is null until onCreateView runs.
        if (mAbsListView != null) {
            for (int i = 0; i < mAbsListView.getCount(); i++) {
                mAbsListView.setItemChecked(i, false);
            }
        }
    }

    private void updateTitle(NodeData nodeData) {
        // Clear and hide custom toolbar content
        FrameLayout toolbarView = mToolbar.findViewById(R.id.toolbar_content);
        toolbarView.removeAllViews();
        toolbarView.setVisibility(View.GONE);

        if(nodeData == null) {
            mToolbar.setTitle(R.string.activity_title_node_gone);
        }
        else if(mNodeId == PelladexConstants.NodeIds.ROOT) {
            mToolbar.setTitle(R.string.activity_title_node_root);
        }
        else {
            mToolbar.setTitle(nodeData.getName());
        }
    }

    private void updateInfoViews() {
        // A gone directory takes precedence over an empty one; only when neither applies is the
        // info container hidden.
        if (mIsDirectoryGone) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_error_black_24dp);
            mInfoTextView.setText(getResources().
                    getString(R.string.container_gone));
        }
        else if (mIsDirectoryEmpty) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_file_black_24dp);
            mInfoTextView.setText(getResources().getString(R.string.container_empty));
        } else {
            mInfoContainer.setVisibility(View.GONE);
        }
    }

    private void updateLayoutViews(LayoutType layoutType) {
        mListView.setVisibility((layoutType == LayoutType.LIST) ?
                View.VISIBLE : View.GONE);
        mGridView.setVisibility((layoutType == LayoutType.GRID) ?
                View.VISIBLE : View.GONE);

        mAbsListView = (layoutType == LayoutType.LIST) ?
                mListView : mGridView;

        // No data moves here; the next swapData fills the newly shown adapter.
        mLayoutType = layoutType;
    }

    public void setViewColors() {
        // Update context action bar
        setMenuIconColor(mMultiChoiceModeMenu);

        mListAdapter.notifyDataSetChanged();
        mGridAdapter.notifyDataSetChanged();
    }

    private void setMenuIconColor(Menu menu) {
        UiUtils.setToolbarMenuIconColor(
                menu, mBrandingHelper.getToolBarIconTextColor());
    }

    // For multi-selection
    private Menu mMultiChoiceModeMenu;

    private void setGridColumns() {
        // Runs on every layout pass but acts only until a column count is set. A width of 0 before
        // the first measure gives 0 columns and is skipped. The division is an integer division.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mGridAdapter.getColumnCount() == 0) {
                int width = mGridView.getWidth();
                int columnWidth = COLUMN_WIDTH + COLUMN_SPACING;
                // A width of 1010 gives 1010 / 101 = 10 columns; a width of 100 gives 0, so a
                // later layout pass tries again.
                int numColumns = width / columnWidth;
                if(numColumns > 0) {
                    mGridAdapter.setColumnCount(numColumns);
                }
            }
        });
    }

    // Listener callbacks
    private final AbsListView.OnScrollListener mOnScrollListener =
            new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if(mActivity != null) {
                        // Offset of the first child's top edge; with no children it counts as 0,
                        // so an empty view reports being at the top.
                        int top = (view != null && view.getChildCount() > 0) ?
                                view.getChildAt(0).getTop() : 0;

                        // The top is reached only at the first item with its top edge not above
                        // the view; first item visible with top -12 reports false.
                        mActivity.onTopReached(firstVisibleItem == 0 && top >= 0);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            };

    private final AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Use onClick only if multi selection is inactive
                    if(mAbsListView.getCheckedItemCount() > 0) {
                        return;
                    }

                    if(mActivity == null) {
                        return;
                    }

                    // The position is looked up in the adapter of the current layout, the same one
                    // swapData filled.
                    NodesAdapter adapter = (mLayoutType == LayoutType.LIST) ? mListAdapter : mGridAdapter;
                    NodeData node = adapter.getItem(position);

                    onItemClicked(node);
                }
            };

    private final NodesAdapter.OnActionClickListener mOnActionClickListener =
            new NodesAdapter.OnActionClickListener() {
                @Override
                public void onActionClick(NodeData node) {
                    // Ignored once the fragment is detached.
                    if(mActivity != null) {
                        onActionClicked(node);
                    }
                }
            };

    private final AbsListView.MultiChoiceModeListener mMultiChoiceModeListener =
            new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Process copy/move option
                    boolean hasRooms = (mCheckedRoomsCount > 0);

                    // Copy and move are hidden when a subclass disabled them or any room is
                    // checked; delete stays visible.
                    menu.findItem(R.id.action_copy).setVisible(mEnableCopyMove && !hasRooms);
                    menu.findItem(R.id.action_move).setVisible(mEnableCopyMove && !hasRooms);

                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Reset because the selection is gone; any later re-check counts rooms again
                    // from zero.
                    mCheckedRoomsCount = 0;

                    mActivity.onSelectionStateChanged(false);
                    // The per-row action buttons are disabled in onCreateActionMode and enabled
                    // again here.
                    mListAdapter.setActionAvailable(true);
                    mGridAdapter.setActionAvailable(true);

                    mMultiChoiceModeMenu = null;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mActivity.onSelectionStateChanged(true);

                    mListAdapter.setActionAvailable(false);
                    mGridAdapter.setActionAvailable(false);

                    mMultiChoiceModeMenu = menu;

                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.fragment_directory_context, menu);

                    // The title shows how many items are checked.
                    mode.setTitle(String.valueOf(mAbsListView.getCheckedItemCount()));

                    // Process copy/move option (needed if menu changes during selection)
                    boolean hasRooms = (mCheckedRoomsCount > 0);

                    menu.findItem(R.id.action_copy).setVisible(mEnableCopyMove && !hasRooms);
                    menu.findItem(R.id.action_move).setVisible(mEnableCopyMove && !hasRooms);

                    setMenuIconColor(menu);

                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Stable ids of the checked items in the visible view.
                    long[] ids = mAbsListView.getCheckedItemIds();

                    if (mActivity == null || ids == null || ids.length == 0) {
                        // With nothing to act on or no activity to tell, the mode is closed.
                        mode.finish();
                        return false;
                    }

                    switch (item.getItemId()) {
                        case R.id.action_delete: {
                            mActivity.onDeleteNodes(ids);
                            return true;
                        }
                        case R.id.action_copy: {
                            mActivity.onCopyNodes(ids);
                            return true;
                        }
                        case R.id.action_move: {
                            mActivity.onMoveNodes(ids);
                            return true;
                        }
                        default:
                            return false;
                    }
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    int count = mAbsListView.getCheckedItemCount();

                    NodesAdapter adapter = (mLayoutType == LayoutType.LIST) ?
                            mListAdapter : mGridAdapter;
                    NodeData node = adapter.getItem(position);

                    // A missing node falls back to type 0.
                    int type = (node != null) ? node.getType() : 0;

                    // Compute the number of checked rooms
                    if (type == PelladexConstants.NodeTypes.ROOM) {
                        if (checked) {
                            // Checking a room and then a folder gives count 2 with one room, so
                            // copy and move disappear; unchecking the room brings the room count
                            // to 0, and because it is a room the menu is invalidated and they
                            // return.
                            mCheckedRoomsCount++;
                        } else {
                            mCheckedRoomsCount--;
                        }
                    }

                    mode.setTitle(String.valueOf(count));

                    // Force switch between action menus only where needed
                    if (count == 1 || count == 2 || type == PelladexConstants.NodeTypes.ROOM) {
                        // invalidate makes onPrepareActionMode run again, which reapplies the copy
                        // and move visibility.
                        mode.invalidate();
                    }
                }
            };
}
