/*
 * Hosts the feedback screen: it creates a FeedbackPresenter, inflates a layout with a toolbar, and
 * puts a single FeedbackFragment in the content container, which gets the presenter back through
 * getPresenter. Branding colors from the presenter's BrandingHelper are applied to the status bar
 * and toolbar again on each onStart. onResume and onPause are passed on to the presenter, so it
 * listens to its service only while the screen is in the foreground.
 */
package com.pelladex.client.ui.feedback;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.BaseActivity;
import com.pelladex.client.util.UiUtils;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View {

    private static final String FRAGMENT_TAG = "fragment";

    // members
    private FeedbackContract.Presenter mPresenter;
    private FeedbackFragment mFragment;
    private BrandingHelper mBrandingHelper;

    // views
    private Toolbar mToolbar;

    //
    // presenter
    //

    @Override
    public FeedbackContract.Presenter getPresenter() {
        return mPresenter;
    }

    //
    // lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // presenter
        mPresenter = new FeedbackPresenter(this);
        // The presenter and branding helper are set up before super.onCreate because, on
        // recreation, the restored FeedbackFragment's onCreate can run inside super.onCreate and
        // calls getPresenter().getBrandingHelper(), which would throw on a null presenter.
        mPresenter.setView(this);

        // branding
        mBrandingHelper = mPresenter.getBrandingHelper();

        // lifecycle
        super.onCreate(savedInstanceState);

        // init ui elements
        initViews();

        // restore instance state
        mPresenter.onRestoreState(savedInstanceState);
    }

    private void initViews() {
        // content
        setContentView(R.layout.activity_feedback);

        // toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up arrow is enabled only when an action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // fragment - recover or create new one
        mFragment = (FeedbackFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // After recreation the FragmentManager has already re-added the earlier fragment, so a new
        // one is committed only when none is found; replacing it would discard its saved feedback
        // type.
        if (mFragment == null) {
            mFragment = new FeedbackFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.container_content, mFragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // set colors
        setStatusBarColor();
        setToolBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start presenter
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop presenter
        mPresenter.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the menu show; its items come from the fragment, which calls
        // setHasOptionsMenu(true).
        return true;
    }

    //
    // ui
    //

    private void setStatusBarColor() {
        int color = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, color);
    }

    private void setToolBarColor() {
        // action bar
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolbarTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolbarTextColor);
    }
}
