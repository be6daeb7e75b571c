/*
 * Full-screen gallery that pages through the images among a parent node's children, opening at the
 * requested node. It builds the presenter, hands it the parent and node ids from the intent, and
 * observes the child list to fill the pager. On the first list it jumps to the current node and
 * titles the toolbar "name.extension". It keeps the current node and title across pause and saved
 * state, sends download results from the presenter to the fragment for that node, and toggles the
 * toolbar when an image is tapped.
 */
package com.pelladex.client.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.AuthBaseActivity;

import java.util.List;

public class ImageViewerActivity extends AuthBaseActivity implements ImageViewerContract.View, View.OnClickListener,
        ViewPager.OnPageChangeListener {
    public static final String EXTRA_PARENT_ID = "parent_id";
    public static final String EXTRA_NODE_ID = "node_id";

    private static final String STATE_CURRENT_NODE_ID = "current_node_id";
    private static final String STATE_CURRENT_TOOLBAR_TITLE = "current_toolbar_title";

    private ImageViewerContract.Presenter mPresenter;

    private Toolbar mToolbar;
    private ViewPager mGalleryPager;
    private GalleryPagerAdapter mGalleryPagerAdapter;

    private long mCurrentNodeId;
    private String mCurrentToolbarTitle;

    private List<NodeData> mChildNodes;
    private boolean mFirstLoad = true;

    @Override
    public ImageViewerContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter exists before super.onCreate runs, so any getPresenter call made during
        // that call already gets it.
        mPresenter = new ImageViewerPresenter(this);
        mPresenter.setView(this);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both ids default to -1 when the intent lacks them.
        long parentId = intent.getLongExtra(ImageViewerActivity.EXTRA_PARENT_ID, -1L);
        long nodeId = intent.getLongExtra(ImageViewerActivity.EXTRA_NODE_ID, -1L);

        initViews();
        mPresenter.setParameters(parentId, nodeId);
        mPresenter.onRestoreState(savedInstanceState);
        // Own state is restored before loadChildNodeData because the first loaded list positions
        // the pager from mCurrentNodeId.
        restoreState(savedInstanceState);
        loadChildNodeData();
    }

    private void initViews() {
        setContentView(R.layout.activity_image_viewer);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mGalleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());

        mGalleryPager = findViewById(R.id.view_gallery_pager);
        mGalleryPager.setAdapter(mGalleryPagerAdapter);
        // Fragments for up to two pages on each side of the current one stay created, so
        // findImageViewerFragment can still reach them when their downloads finish.
        mGalleryPager.setOffscreenPageLimit(2);
        mGalleryPager.addOnPageChangeListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Absent keys give node id 0 and an empty title.
        mCurrentNodeId = savedInstanceState.getLong(STATE_CURRENT_NODE_ID, 0L);
        mCurrentToolbarTitle = savedInstanceState.getString(STATE_CURRENT_TOOLBAR_TITLE, "");
    }

    @Override
    public void onStart() {
        super.onStart();

        mPresenter.onStart();
        // Shows the title captured in onPause or restored from state; on a first start without
        // saved state it is still null.
        mToolbar.setTitle(mCurrentToolbarTitle);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.onPause();
        // Captured on pause so a later onSaveInstanceState writes the page and title being shown;
        // the id is -1 when the pager has no node.
        mCurrentNodeId = getCurrentNodeId();
        CharSequence toolbarTitle = mToolbar.getTitle();
        mCurrentToolbarTitle = (toolbarTitle != null) ? toolbarTitle.toString() : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mPresenter.onSaveState(outState);

        outState.putLong(STATE_CURRENT_NODE_ID, mCurrentNodeId);
        outState.putString(STATE_CURRENT_TOOLBAR_TITLE, mCurrentToolbarTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_image_viewer_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_show_comments:
                // Asks for comments on the node at the current page, which is -1 if no list has
                // loaded.
                mPresenter.handleShowComments(getCurrentNodeId());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Fragments register this activity as their image's click listener, so a tap on any image
        // shows or hides the toolbar.
        if (mToolbar.getVisibility() == View.VISIBLE) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateToolbarTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showImage(long nodeId) {
        // Only records the id; the pager is not moved here.
        this.mCurrentNodeId = nodeId;
    }

    private void updateToolbarTitle(int position) {
        // Positions past the list are ignored. The title joins name and extension, e.g. "photo"
        // and "jpg" give "photo.jpg".
        if ((mChildNodes != null) && !mChildNodes.isEmpty() && (mChildNodes.size() > position)) {
            NodeData node = mChildNodes.get(position);
            mToolbar.setTitle(node.getName() + "." + node.getExtension());
        }
    }

    private void loadChildNodeData() {
        // The observer is tied to this activity's lifecycle and runs for each new child list.
        mPresenter.getChildImages().observe(this, nodeData -> onChildNodeDataLoaded(nodeData));
    }

    private void onChildNodeDataLoaded(List<NodeData> nodes) {
        mChildNodes = nodes;

        // The adapter gets the list even when it is null, which leaves the pager with zero pages.
        mGalleryPagerAdapter.replaceData(nodes);

        if (nodes == null) {
            return;
        }

        // Only the first non-null list moves the pager, so later updates keep the page the user is
        // on.
        if (mFirstLoad) {
            int pagerIndex = determineImagePosition(nodes, mCurrentNodeId);
            updateToolbarTitle(pagerIndex);
            // false jumps straight to the page without a scroll animation.
            mGalleryPager.setCurrentItem(pagerIndex,false);
            mFirstLoad = false;
        }
    }

    /**
     * Example: for ids [5, 9, 12], node 9 gives 1, while an unknown id such as 7, 0 or -1 falls
     * back to 0.
     */
    private static int determineImagePosition(List<NodeData> nodes, long nodeId) {
        for (int i = 0; i < nodes.size(); i++) {
            long currentId = nodes.get(i).getId();
            if (currentId == nodeId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps the pager's index to a node id through the adapter.
     */
    private long getCurrentNodeId() {
        int currentIndex = mGalleryPager.getCurrentItem();
        return mGalleryPagerAdapter.getItemId(currentIndex);
    }

    @Override
    public void onImageDownloadSuccess(long nodeId) {
        // A result for a node whose fragment the fragment manager no longer holds is dropped.
        ImageViewerFragment fragment = findImageViewerFragment(nodeId);
        if (fragment == null) {
            return;
        }

        fragment.onImageDownloadSuccess();
    }

    @Override
    public void onImageDownloadError(long nodeId, PelladexResponseCode errorCode) {
        ImageViewerFragment fragment = findImageViewerFragment(nodeId);
        if (fragment == null) {
            return;
        }

        fragment.onImageDownloadError(errorCode);
    }

    private ImageViewerFragment findImageViewerFragment(long nodeId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == null) {
                continue;
            }

            // The class must match exactly, so subclasses are skipped.
            if (!fragment.getClass().equals(ImageViewerFragment.class)) {
                continue;
            }

            ImageViewerFragment imageViewerFragment = (ImageViewerFragment) fragment;
            if (imageViewerFragment.getNodeId() != nodeId) {
                continue;
            }

            return imageViewerFragment;
        }

        return null;
    }
}
