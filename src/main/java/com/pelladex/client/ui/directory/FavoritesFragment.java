/*
 * Shows the user's favorite nodes in the shared directory list by observing a LiveData that the
 * presenter supplies. The source is fetched on create and again on reload. An observer is attached
 * while the fragment is started and removed on stop. Each emission swaps the list data, restores
 * scroll position and selection, and toggles an empty-state message.
 */
package com.pelladex.client.ui.directory;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;

import java.util.List;

public class FavoritesFragment extends DirectoryFragment
{
    /**
     * Current favorites source, replaced by reloadData, so the observer has to be attached to
     * whichever instance is stored here.
     */
    private LiveData<List<NodeData>> mFavoriteNodes;

    /**
     * True when the last emission was null or empty; updateInfoViews reads it to decide whether to
     * show the empty message.
     */
    private boolean mIsFavoritesEmpty = false;
    
    // Callbacks
    private final Observer<List<NodeData>> mFavoriteNodesObserver = this::onFavoriteNodeDataLoaded;

    @Override
    protected void onCreateInternally()
    {
        // Cleared before loading so copy and move stay off for this list.
        mEnableCopyMove = false;

        loadFavoriteNodeData();
    }

    @Override
    protected void onStartInternally()
    {
        mToolbar.setTitle(R.string.activity_title_favorites);

        registerFavoriteNodeDataObserver();
    }

    @Override
    protected void onStopInternally()
    {
        unregisterFavoriteNodeDataObserver();
    }

    @Override
    protected boolean onOptionsItemSelectedInternally(MenuItem menuItem)
    {
        // No other menu options to check

        return false;
    }

    @Override
    protected void onCreateOptionsMenuInternally(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.fragment_favorites_action, menu);
    }

    private void loadFavoriteNodeData()
    {
        mFavoriteNodes = mPresenter.getFavoriteNodes();
    }

    private void registerFavoriteNodeDataObserver()
    {
        // The fragment is the lifecycle owner, so LiveData delivers the latest value once the
        // observer becomes active and stops delivering when the fragment is destroyed.
        mFavoriteNodes.observe(this, mFavoriteNodesObserver);
    }

    private void unregisterFavoriteNodeDataObserver()
    {
        mFavoriteNodes.removeObserver(mFavoriteNodesObserver);
    }

    private void onFavoriteNodeDataLoaded(final List<NodeData> nodes)
    {
        // Computed before the list update so that updateInfoViews, called last, reflects this
        // emission.
        mIsFavoritesEmpty = nodes == null || nodes.isEmpty();

        // Update list
        swapData(nodes);
        // Runs after swapData so the restored scroll position and selection apply to the newly set
        // data.
        restoreScrollPosition();

        restoreSelection();

        updateInfoViews();
    }

    @Override
    protected void reloadData()
    {
        // The observer must come off the old LiveData before it is replaced, otherwise it would
        // stay attached to the old source. When the fragment is not started, onStartInternally
        // attaches to the new source later.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            unregisterFavoriteNodeDataObserver();
        }

        loadFavoriteNodeData();

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            registerFavoriteNodeDataObserver();
        }
    }

    private void updateInfoViews()
    {
        // Update info message views
        if (mIsFavoritesEmpty)
        {
            mInfoContainer.setVisibility(View.VISIBLE);
            mInfoIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            mInfoTextView.setText(getResources().getString(R.string.favorites_empty));
        }
        else
        {
            mInfoContainer.setVisibility(View.GONE);
        }
    }
}
