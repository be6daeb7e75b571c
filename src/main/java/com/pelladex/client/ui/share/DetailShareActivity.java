/*
 * Hosts the detail screen for one download or upload share. onCreate reads the mode, share and
 * password from the launching intent and hands them to a new DetailSharePresenter before
 * super.onCreate runs. The presenter adds the matching fragment on the first onStart, and asks
 * this activity through the view contract to refresh the QR code when its request completes.
 * Fragments reach the presenter through getPresenter. The presenter's state travels in the
 * saved-instance bundle, so a recreated activity neither adds the fragment again nor, once the QR
 * code has arrived, requests it anew.
 */
package com.pelladex.client.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.util.UiUtils;

/**
 * Activity that displays a download or upload share.
 */
public class DetailShareActivity extends AuthBaseActivity implements DetailShareContract.View {

    /**
     * Values for EXTRA_MODE. The presenter acts only on MODE_DOWNLOAD and MODE_UPLOAD, so any
     * other value, MODE_UNKNOWN included, shows no fragment and requests no QR code.
     */
    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_DOWNLOAD = 1;
    public static final int MODE_UPLOAD = 2;

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_DOWNLOAD_SHARE = "download_share";
    public static final String EXTRA_UPLOAD_SHARE = "upload_share";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * The tags let onResume find the fragments again after the fragment manager has restored them.
     */
    private static final String FRAGMENT_TAG_DOWNLOAD_SHARE_DETAIL = "download_share_detail_fragment";
    private static final String FRAGMENT_TAG_DETAIL_UPLOAD_SHARE = "upload_share_detail_fragment";


    private BrandingHelper mBrandingHelper;


    private DetailShareContract.Presenter mPresenter;

    private Toolbar mToolbar;

    /**
     * refreshQrCode forwards to the first non-null one of these, checking the download fragment
     * first.
     */
    private DetailDownloadShareFragment mDownloadShareFragment;
    private DetailUploadShareFragment mUploadShareFragment;


    @Override
    public DetailShareContract.Presenter getPresenter() {
        return mPresenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize presenter
        mPresenter = new DetailSharePresenter(this);
        // Must follow the constructor at once, as the contract requires, because the presenter
        // calls the view from onStart and from its QR code callbacks.
        mPresenter.setView(this);

        // Branding helper
        mBrandingHelper = mPresenter.getBrandingHelper();

        // Check and set view parameters
        Intent intent = getIntent();

        // A missing mode is a launch error and stops creation with an exception. A present but
        // unrecognized mode passes on with no title and no parameters set.
        if (!intent.hasExtra(EXTRA_MODE)) {
            throw new IllegalStateException("Extra 'mode' must be provided!");
        }

        int mode = intent.getIntExtra(EXTRA_MODE, MODE_UNKNOWN);

        DownloadShareData downloadShare = intent.getParcelableExtra(EXTRA_DOWNLOAD_SHARE);
        UploadShareData uploadShare = intent.getParcelableExtra(EXTRA_UPLOAD_SHARE);
        String password = intent.getStringExtra(EXTRA_PASSWORD);

        // Each branch sets the title and passes only its own share, before onRestoreState as the
        // presenter contract requires. The share extra for the other mode is read but not used.
        if (mode == MODE_DOWNLOAD) {
            setTitle(R.string.activity_title_create_download_share);
            mPresenter.setParameters(mode, downloadShare, password);
        } else if (mode == MODE_UPLOAD) {
            setTitle(R.string.activity_title_create_upload_share);
            mPresenter.setParameters(mode, uploadShare, password);
        }

        // The presenter and its parameters exist before super.onCreate, so fragments restored
        // during it can fetch the presenter and its share in their own onCreate.
        super.onCreate(savedInstanceState);

        initViews();
        // On first launch the bundle is null and the presenter keeps its initial state. After
        // recreation it restores the flags that stop the fragment from being added twice.
        mPresenter.onRestoreState(savedInstanceState);
    }

    private void initViews() {
        setContentView(R.layout.activity_detail_share);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Set back button
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the first start this makes the presenter add the fragment for the mode. Later starts
        // change nothing there.
        mPresenter.onStart();

        // Set status bar color
        setStatusBarColor();

        // Set toolbar color
        setToolBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPresenter.onResume();

        // Get references to fragments
        mDownloadShareFragment = (DetailDownloadShareFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DOWNLOAD_SHARE_DETAIL);
        // Both fragment fields are looked up again by tag. A recreated activity starts with them
        // null while the fragment manager has restored the fragment, so without this refreshQrCode
        // would reach neither fragment.
        mUploadShareFragment = (DetailUploadShareFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DETAIL_UPLOAD_SHARE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter's flags and bitmap go into the same bundle that onCreate later passes to
        // onRestoreState.
        mPresenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back navigates up to the parent activity within this task, while the toolbar's home
        // button only finishes this activity.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void showDownloadShareFragment() {
        // replace swaps out whatever sits in the content container, so a repeated call still
        // leaves one download fragment there.
        mDownloadShareFragment = new DetailDownloadShareFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_content, mDownloadShareFragment, FRAGMENT_TAG_DOWNLOAD_SHARE_DETAIL)
                .commit();
    }

    @Override
    public void showUploadShareFragment() {
        mUploadShareFragment = new DetailUploadShareFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_content, mUploadShareFragment, FRAGMENT_TAG_DETAIL_UPLOAD_SHARE)
                .commit();
    }

    @Override
    public void refreshQrCode() {
        // The fragments are reached only through these fields, which onResume refreshes after
        // recreation.
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.refreshQrCodeView();
        } else if (mUploadShareFragment != null) {
            mUploadShareFragment.refreshQrCodeView();
        }
    }

    /**
     * Branding colors are read from the helper and applied again on every onStart.
     */
    private void setStatusBarColor() {
        // Status bar background color
        int colorId = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, colorId);
    }

    private void setToolBarColor() {
        int colorId = mBrandingHelper.getToolBarBgColor();
        // Toolbar background color
        UiUtils.setToolbarBgColor(mToolbar, colorId);

        // Toolbar icon and text color
        colorId = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, colorId);
    }
}
