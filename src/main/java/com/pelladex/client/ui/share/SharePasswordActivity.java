/*
 * Hosts the screen where a share password is entered and returns it to the caller. onCreate reads
 * the intent extras, builds the presenter and gives it the policy id, then adds the entry
 * fragment. That fragment gets the presenter, and through it the policy data and branding, via
 * getPresenter. The presenter is told about resume, pause, save and restore, and on confirm it
 * sets RESULT_OK with the password and finishes this activity.
 */
package com.pelladex.client.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.BaseActivity;
import com.pelladex.client.util.UiUtils;

public class SharePasswordActivity extends BaseActivity implements SharePasswordContract.View {
    //-----------------------------------------CONSTANTS---------------------------------------------------
    private static final String FRAGMENT_TAG = "fragment";
    /**
     * Callers pass these extras; EXTRA_PASSWORD also carries the chosen password back in the
     * result intent.
     */
    public static final String EXTRA_IS_PASSWORD_REQUIRED = "is_password_required";
    public static final String EXTRA_PASSWORD_POLICIES_ID = "password_policies_id";
    public static final String EXTRA_PASSWORD = "password";
    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    private SharePasswordContract.Presenter mPresenter;
    private Toolbar mToolbar;
    private BrandingHelper mBrandingHelper;

    //-----------------------------------------METHODS---------------------------------------------------

    @Override
    public SharePasswordContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is set up before super.onCreate because on recreation the fragment manager
        // restores the fragment during super.onCreate, and the fragment's onCreate asks this
        // activity for the presenter.
        mPresenter = new SharePasswordPresenter(this);
        mPresenter.setView(this);
        mBrandingHelper = mPresenter.getBrandingHelper();

        Intent intent = getIntent();
        boolean isPasswordRequired = intent.getBooleanExtra(EXTRA_IS_PASSWORD_REQUIRED, false);
        long passwordPoliciesId = intent.getLongExtra(EXTRA_PASSWORD_POLICIES_ID, 0);
        String password = intent.getStringExtra(EXTRA_PASSWORD);
        // An absent policy id reads as 0 and is refused, so callers must supply a nonzero
        // EXTRA_PASSWORD_POLICIES_ID.
        if (passwordPoliciesId == 0) {
            throw new IllegalStateException("Action missing!");
        }
        mPresenter.setParameters(passwordPoliciesId);

        super.onCreate(savedInstanceState);
        initViews(isPasswordRequired, password);
        // Saved presenter state is restored only after the policy id has been set and the views
        // have been built.
        mPresenter.onRestoreState(savedInstanceState);
    }

    private void initViews(boolean isPasswordRequired, String password) {
        setContentView(R.layout.activity_nps);

        // Setup toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // If first run, show fragment to select password
        SharePasswordFragment fragment =
                (SharePasswordFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // After recreation the fragment manager brings the old fragment back, so a new one is
        // added only on first run. Replacing it would reset the typed text to the intent's
        // password.
        if (fragment == null) {
            showFragment(isPasswordRequired, password);
        }
    }

    private void showFragment(boolean isPasswordRequired, String password) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SharePasswordFragment.BUNDLE_KEY_IS_PASSWORD_REQUIRED, isPasswordRequired);
        bundle.putString(SharePasswordFragment.BUNDLE_KEY_PASSWORD, password);
        SharePasswordFragment fragment = new SharePasswordFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_content, fragment, FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setStatusBarColor();
        setToolBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Returning true lets the menu show; the done action comes from the fragment's own options
        // menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes without setResult, so the caller receives RESULT_CANCELED and no
                // password.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setStatusBarColor() {
        int statusBarBgColor = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, statusBarBgColor);
    }

    private void setToolBarColor() {
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }
}
