package com.pelladex.client.ui.feedback;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.BaseActivity;
import com.pelladex.client.util.UiUtils;

/**
 * Hosts a single NpsFragment and owns the presenter, which the fragment reads through
 * getPresenter(). Leaving the screen by back or up skips the survey.
 */
public class NpsActivity extends BaseActivity implements NpsContract.View {

    /**
     * The restored fragment is looked up under this tag, so the value must match the one passed to
     * replace().
     */
    private static final String FRAGMENT_TAG = "fragment";

    // members
    private NpsContract.Presenter mPresenter;
    private NpsFragment mFragment;
    private BrandingHelper mBrandingHelper;

    // views
    private Toolbar mToolbar;

    //
    // presenter
    //

    @Override
    public NpsContract.Presenter getPresenter() {
        return mPresenter;
    }

    //
    // lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // presenter
        mPresenter = new NpsPresenter(this);
        // The presenter and branding helper are set up before super.onCreate because on restore
        // super.onCreate re-creates NpsFragment, whose onCreate already reads both through
        // getPresenter().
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
        setContentView(R.layout.activity_nps);

        // toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // fragment - recover or create new one
        mFragment = (NpsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new NpsFragment();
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
    public void onSaveInstanceState(Bundle outState) {
        mPresenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the menu show; the fragment adds its send item through
        // setHasOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up skips the survey like back; the presenter finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            mPresenter.executeSkipNpsFeedback();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called: the presenter records the skip and finishes the activity.
        mPresenter.executeSkipNpsFeedback();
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
