/*
 * Shows the child directories of one node, named by the BUNDLE_KEY_NODE_ID argument, as either a
 * list or a grid. The host activity supplies the presenter, from which onCreate takes LiveData for
 * the node and its children. Observers are attached in onStart and removed in onStop, in the same
 * steps where the fragment registers with and unregisters from the host. Child data goes into
 * whichever adapter matches the current layout, and an info panel reports a missing or empty
 * directory. Taps on rooms and folders go back to the host; layout changes arrive through
 * onLayoutChange and reload the child data.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;

import java.util.List;

/**
 * Both a ListView and a GridView are inflated; only the one matching mLayoutType is visible and
 * holds data.
 */
public class PickerFragment extends Fragment {

    /**
     * The activity that hosts this fragment: PickerActivity or ShareActivity.
     */
    public interface PickerFragmentListener {
        PickerContract.DirectoryPresenter getPresenter();

        void onDirectoryClicked(long id);

        void registerCallback(PickerFragment fragment);

        void unregisterCallback(PickerFragment fragment);
    }
    
    public static final String BUNDLE_KEY_NODE_ID = "node_id";

    private static final String STATE_LAYOUT_TYPE = "layout_type";
    private static final String STATE_SCROLL_POSITION = "scroll_position";
    
    /**
     * Column width plus spacing sets the grid's column count in setGridColumns.
     */
    private static final int COLUMN_WIDTH = 100;
    private static final int COLUMN_SPACING = 1;

    private PickerContract.DirectoryPresenter mPresenter;
    
    private LinearLayout mInfoContainer;
    private ImageView mInfoIcon;
    private TextView mInfoTextView;

    private ListView mListView;
    private GridView mGridView;
    
    /**
     * Points at whichever of mListView or mGridView matches mLayoutType; updateLayoutViews keeps
     * the two in step.
     */
    private AbsListView mAbsListView;

    private NodesListAdapter mListAdapter;
    private NodesGridAdapter mGridAdapter;

    // Current activity
    private PickerFragmentListener mActivity;

    // Nodes data
    private LiveData<NodeData> mNode;
    private LiveData<List<NodeData>> mChildNodes;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long mNodeId;

    private PelladexConstants.LayoutType mLayoutType = PelladexConstants.LayoutType.LIST;

    /**
     * Set by the node observer when the node is null; checked before mIsDirectoryEmpty in
     * updateInfoViews.
     */
    private boolean mIsDirectoryGone = false;
    private boolean mIsDirectoryEmpty = false;
    
    // Restore scroll position
    private int mScrollPosition = 0;
    /**
     * Starts true so the first child data load scrolls to the saved position; cleared once the
     * position has been applied.
     */
    private boolean mRestoreScrollPosition = true;

    protected BrandingHelper mBrandingHelper;

    public PickerFragment() {
        
    }

    /* LIFE CYCLE */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails early with the host's name when the activity cannot provide the presenter and
        // callbacks.
        try {
            // The host gives the presenter and the directory-click callback.
            mActivity = (PickerFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    PickerFragmentListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Needs onAttach to have set mActivity, which the framework calls before onCreate.
        mPresenter = mActivity.getPresenter();

        // Init helper
        mBrandingHelper = mPresenter.getBrandingHelper();

        // Get bundle data
        Bundle arguments = getArguments();
        if (arguments != null) {
            mNodeId = arguments.getLong(BUNDLE_KEY_NODE_ID);
        }
        
        // Restore saved state
        if (savedState != null) {
            // The layout was saved as an ordinal: 0 is read back as LIST, any other value as GRID.
            mLayoutType = savedState.getInt(STATE_LAYOUT_TYPE, 0) == 0 ?
                    PelladexConstants.LayoutType.LIST : PelladexConstants.LayoutType.GRID;
            // Only the LiveData objects are fetched here; observing them waits until onStart.
            mScrollPosition = savedState.getInt(STATE_SCROLL_POSITION, 0);
        }

        // Load node data
        loadNodeData();

        // Load node data of child nodes
        loadChildNodeData();
    }

    /**
     * Both adapters are created with actions turned off, since this screen only browses and opens
     * directories.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Init list/grid adapter and disable actions
        mListAdapter = new PickerListAdapter(getActivity(), mBrandingHelper);
        mListAdapter.setActionAvailable(false);

        mGridAdapter = new PickerGridAdapter(getActivity(), mBrandingHelper);
        mGridAdapter.setActionAvailable(false);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_picker, container, false);
        
        // Info container
        mInfoContainer = rootView.findViewById(R.id.container_info);

        mInfoIcon = rootView.findViewById(R.id.image_info);
        mInfoTextView = rootView.findViewById(R.id.view_info);
        
        // List
        mListView = rootView.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        mListView.setVisibility(mLayoutType == PelladexConstants.LayoutType.LIST ? View.VISIBLE :
                View.GONE);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Add footer view
        View footerView = inflater.inflate(R.layout.footer_view, null);
        // The footer is added as not selectable, and as it sits after the items, list positions
        // still match adapter positions.
        mListView.addFooterView(footerView, null, false);
        mListView.setFooterDividersEnabled(false);
        
        // Grid
        mGridView = rootView.findViewById(R.id.grid);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setVisibility(mLayoutType == PelladexConstants.LayoutType.GRID ? View.VISIBLE :
                View.GONE);
        // One click listener serves both views and reads the item from the adapter of the current
        // layout.
        mGridView.setOnItemClickListener(mOnItemClickListener);
        
        // Listener for getting number of items per row (after layouting of view)
        setGridColumns();

        // The list or grid that is currently visible. Its first visible position is stored
        // in onPause and onLayoutChange.
        mAbsListView = mLayoutType == PelladexConstants.LayoutType.LIST ? mListView : mGridView;

        return rootView;
    }

    @Override
    public void onStart() {
        // Registration with the host and observer setup happen here and are undone in onStop, so
        // layout changes and data updates only reach a started fragment.
        super.onStart();

        // Update registered callbacks
        mActivity.registerCallback(this);
        
        // Update layout from presenter
        PelladexConstants.LayoutType layoutType = mPresenter.getLayoutType();
        // The presenter's layout may differ from the fragment's own, for example after a change
        // made while this fragment sat on the back stack. Only the views switch here; the child
        // observer registered next receives the current list and swapData puts it into the
        // matching adapter.
        if (layoutType != mLayoutType) {
            updateLayoutViews(layoutType);
        }

        registerNodeDataObserver();
        registerChildNodeDataObserver();
    }

    @Override
    public void onPause() {
        // The position saved here is written out in onSaveInstanceState.
        super.onPause();

        // Remember scroll position of selected list/grid view
        mScrollPosition = mAbsListView.getFirstVisiblePosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written as an ordinal; onCreate maps it back.
        outState.putInt(STATE_LAYOUT_TYPE, mLayoutType.ordinal());
        outState.putInt(STATE_SCROLL_POSITION, mScrollPosition);
        
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister callback
        mActivity.unregisterCallback(this);

        unregisterNodeDataObserver();
        unregisterChildNodeDataObserver();
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes the item click listener ignore taps that arrive after
        // detaching.
        super.onDetach();

        // Remove activity reference
        mActivity = null;
    }

    /* LIST ITEM HANDLING */

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps after onDetach are dropped.
            if (mActivity == null) {
                return;
            }

            NodeData nodeData = mLayoutType == PelladexConstants.LayoutType.LIST ?
                    mListAdapter.getItem(position) : mGridAdapter.getItem(position);
            onItemClicked(nodeData);
        }
    };

    /**
     * Taps on any other node type are ignored, so only rooms and folders reach onDirectoryClicked
     * on the host.
     */
    private void onItemClicked(NodeData nodeData) {
        long nodeId = nodeData.getId();
        int nodeType = nodeData.getType();

        // Only node types 1 and 2 are directories that can be opened
        if (nodeType != PelladexConstants.NodeTypes.ROOM && nodeType != PelladexConstants.NodeTypes.FOLDER) {
            return;
        }

        // Notify activity about selected directory
        mActivity.onDirectoryClicked(nodeId);
    }

    /* OPTIONS MENU HANDLING */

    public void onLayoutChange(PelladexConstants.LayoutType layoutType) {
        // Remember scroll position of selected list/grid view
        mScrollPosition = mAbsListView.getFirstVisiblePosition();
                
        // Update layout
        updateLayoutViews(layoutType);

        // Refresh scroll position
        mRestoreScrollPosition = true;

        // Reload data with new layout type
        reloadData();
    }

    /* NODE DATA LOADING */

    // Load node data
    private void loadNodeData() {
        // Fetches the LiveData once per fragment instance; onStart and onStop only attach and
        // detach the observer.
        mNode = mPresenter.getNode(mNodeId);
    }

    private void registerNodeDataObserver() {
        mNode.observe(this, mNodeObserver);
    }

    private void unregisterNodeDataObserver() {
        mNode.removeObserver(mNodeObserver);
    }

    private final Observer<NodeData> mNodeObserver = this::onNodeDataLoaded;

    private void onNodeDataLoaded(NodeData nodeData) {
        // A null node means the directory no longer exists.
        mIsDirectoryGone = (nodeData == null);

        // Update info views
        updateInfoViews();
    }

    // Load node data of child nodes
    private void loadChildNodeData() {
        // Replaced by reloadData after a layout change.
        mChildNodes = mPresenter.getChildNodes(mNodeId);
    }

    private void registerChildNodeDataObserver() {
        mChildNodes.observe(this, mChildNodesObserver);
    }

    private void unregisterChildNodeDataObserver() {
        mChildNodes.removeObserver(mChildNodesObserver);
    }

    private final Observer<List<NodeData>> mChildNodesObserver = this::onChildNodeDataLoaded;

    private void onChildNodeDataLoaded(List<NodeData> nodeData) {
        // A null list counts as empty, and it is still passed on, clearing both adapters' shown
        // data accordingly.
        mIsDirectoryEmpty = (nodeData == null || nodeData.isEmpty());

        // Swap data of list/grid view
        swapData(nodeData);

        // Restore scroll position
        restoreScrollPosition();

        // Update info views
        updateInfoViews();
    }

    private void reloadData() {
        // An observer is attached only while started, so it is detached only in that state.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            unregisterChildNodeDataObserver();
        }

        // Load node data of child nodes
        loadChildNodeData();

        // When the fragment is not started, the new LiveData is picked up by onStart instead.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registerChildNodeDataObserver();
        }
    }

    /**
     * The inactive adapter gets null so only the visible view holds data.
     */
    private void swapData(List<NodeData> nodeData) {
        if (mLayoutType == PelladexConstants.LayoutType.LIST) {
            mListAdapter.replaceData(nodeData);
            mGridAdapter.replaceData(null);
        } else {
            mListAdapter.replaceData(null);
            mGridAdapter.replaceData(nodeData);
        }
    }

    /* RESTORE SCROLL POSITION OF LIST/GRID */
    
    private void restoreScrollPosition() {
        // The selection is posted so it runs after the view has laid out the new data. Clearing
        // the flag stops later data updates from jumping back; for example, switching from a list
        // scrolled to item 30 to the grid scrolls the grid to item 30 once.
        if (!mRestoreScrollPosition) {
            return;
        }
        
        mAbsListView.post(() -> {
            mAbsListView.setSelection(mScrollPosition);
            mRestoreScrollPosition = false;
        });
    }

    /* INFO HANDLING */

    private void updateInfoViews() {
        // A missing directory takes priority over an empty one; otherwise the panel is hidden.
        if (mIsDirectoryGone) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_error_black_24dp);
            mInfoTextView.setText(getResources().getString(R.string.container_gone));
        } else if (mIsDirectoryEmpty) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_folder_black_24dp);
            mInfoTextView.setText(getResources().getString(R.string.container_empty));
        } else {
            mInfoContainer.setVisibility(View.GONE);
        }
    }

    /* LAYOUT HANDLING */

    private void updateLayoutViews(PelladexConstants.LayoutType layoutType) {
        // Update views
        mListView.setVisibility(layoutType == PelladexConstants.LayoutType.LIST ? View.VISIBLE :
                View.GONE);
        mGridView.setVisibility(layoutType == PelladexConstants.LayoutType.GRID ? View.VISIBLE :
                View.GONE);

        mLayoutType = layoutType;
        mAbsListView = mLayoutType == PelladexConstants.LayoutType.LIST ? mListView : mGridView;
    }

    /* GRID VIEW COLUMN HANDLING */

    private void setGridColumns() {
        // Listener for getting number of items per row (after layouting of view)
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mGridAdapter.getColumnCount() == 0) {
                final int columnWidth = COLUMN_WIDTH + COLUMN_SPACING;
                int columnCount = mGridView.getWidth() / columnWidth;
                if (columnCount > 0) {
                    mGridAdapter.setColumnCount(columnCount);
                }
            }
        });
    }
}
