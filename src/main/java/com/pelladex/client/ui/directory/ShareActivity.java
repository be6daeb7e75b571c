package com.pelladex.client.ui.directory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.ui.ErrorDialogFragment;
import com.pelladex.client.ui.crypto.EncryptSetupDialogFragment;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives files that other apps share (ACTION_SEND, ACTION_SEND_MULTIPLE), lets the user pick the
 * target folder and uploads the files there through SharePresenter.
 */
public class ShareActivity extends AuthBaseActivity implements ShareContract.View,
        PickerFragment.PickerFragmentListener,
        EncryptSetupDialogFragment.EncryptSetupDialogListener {

    private static final String LOG_TAG = ShareActivity.class.getSimpleName();

    private static final String FRAGMENT_TAG_DIRECTORY = "directory_fragment";
    private static final String FRAGMENT_TAG_ENCRYPTION_SETUP = "encryption_setup_fragment";
    private static final String FRAGMENT_TAG_SHARE_ERROR = "share_error_fragment";

    private ShareContract.Presenter mPresenter;

    private CoordinatorLayout mCoordinatorLayout;
    private FloatingActionButton mFab;
    private Toolbar mToolbar;

    // Helper
    private BrandingHelper mBrandingHelper;

    // List of directory fragment connected to this activity
    private final List<PickerFragment> mPickerFragments = new ArrayList<>();

    @Override
    public ShareContract.Presenter getPresenter() {
        return mPresenter;
    }

    /* LIFE CYCLE */

    @Override
    protected void onCreate(Bundle savedState) {
        Log.v(LOG_TAG, "STATE: onCreate");

        // Presenter
        mPresenter = new SharePresenter(this);
        mPresenter.setView(this);
        mBrandingHelper = mPresenter.getBrandingHelper();

        // The presenter is created before super.onCreate because fragments restored during
        // super.onCreate call getPresenter() from their own onCreate.
        super.onCreate(savedState);

        // Presenter setup with the shared URIs
        mPresenter.setParameters(getSourceUris(getIntent()));

        initViews();

        // Presenter onRestoreState
        mPresenter.onRestoreState(savedState);
    }

    /**
     * Reads the URIs of a share. A share without any gives an empty list, never null.
     */
    private ArrayList<Uri> getSourceUris(Intent intent) {
        ArrayList<Uri> sourceUris = new ArrayList<>();

        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                sourceUris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null) {
                sourceUris.addAll(uris);
            }
        }

        return sourceUris;
    }

    private void initViews() {
        // Content layout and toolbar
        setContentView(R.layout.activity_picker);

        mCoordinatorLayout = findViewById(R.id.container_coordinator);

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.app_name);
            setSupportActionBar(mToolbar);
        }

        // Back button
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // FAB
        mFab = findViewById(R.id.fab);
        if (mFab != null) {
            mFab.setImageResource(R.drawable.ic_upload_white_24dp);
            // Uploads into the directory the presenter currently tracks.
            mFab.setOnClickListener(view -> mPresenter.handlePickNode());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(LOG_TAG, "STATE: onNewIntent");

        // A new share for the running instance; the presenter handles it on its next onStart.
        mPresenter.setNewParameters(getSourceUris(intent));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(LOG_TAG, "STATE: onRestart");

        mPresenter.onRestart();
        // Rebuilds the options menu so the layout toggle matches the presenter's layout type.
        invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "STATE: onStart");

        // Presenter
        mPresenter.onStart();

        // Set color of status bar and toolbar
        setStatusBarColor();
        setToolBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "STATE: onResume");

        // Presenter
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(LOG_TAG, "STATE: onPause");

        // Presenter
        mPresenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        Log.v(LOG_TAG, "STATE: onSaveInstanceState");

        // Presenter
        mPresenter.onSaveState(savedState);

        // Call through
        super.onSaveInstanceState(savedState);
    }

    /* TOOLBAR */

    @Override
    public void showToolbarBackButton() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white_24dp);
        }

        setToolBarColor();
    }

    @Override
    public void showToolbarCloseButton() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_cancel_white_24dp);
        }

        setToolBarColor();
    }

    /* FAB */

    @Override
    public void setFabEnabled(boolean enabled) {
        mFab.setEnabled(enabled);

        // The background is switched between the accent colour and the disabled colour to make
        // the state visible.
        setFabBgColor(mFab, enabled);
    }

    /* DIRECTORY FRAGMENT */

    @Override
    public void showRootDirectoryFragment() {
        Bundle arguments = new Bundle();
        // The root directory is node id 0. It is not put on the back stack.
        arguments.putLong(PickerFragment.BUNDLE_KEY_NODE_ID, PelladexConstants.NodeIds.ROOT);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(arguments);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_DIRECTORY);
        ft.commit();
    }

    @Override
    public void showDirectoryFragment(long nodeId) {
        Bundle arguments = new Bundle();
        arguments.putLong(PickerFragment.BUNDLE_KEY_NODE_ID, nodeId);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(arguments);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_DIRECTORY);
        // Each opened subdirectory is pushed, so popFragmentStack returns to the parent.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void popFragmentStack() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    /* NAVIGATION */

    @Override
    public void onBackPressed() {
        Log.v(LOG_TAG, "STATE: onBackPressed");

        // super is deliberately not called. Back navigation, including finishing, is left to the
        // presenter.
        mPresenter.handleBackNavigation();
    }

    /* APP BAR MENU */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_picker_action, menu);

        // Update menu items according to layout type
        updateLayoutTypeMenuItem(menu, mPresenter.getLayoutType());

        // Set color of menu icons
        setMenuIconColor(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar up/close button behaves exactly like the system back button.
            mPresenter.handleBackNavigation();
            return true;
        } else if (id == R.id.action_change_layout) {
            mPresenter.handleChangeLayout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateLayoutTypeMenuItem(Menu menu, PelladexConstants.LayoutType layoutType) {
        MenuItem item = menu.findItem(R.id.action_change_layout);
        if (item == null) {
            return;
        }

        // The icon and title show the layout the user would switch to, not the current one.
        int iconId = layoutType == PelladexConstants.LayoutType.LIST
                ? R.drawable.ic_view_grid_white_24dp : R.drawable.ic_view_list_white_24dp;
        int titleId = layoutType == PelladexConstants.LayoutType.LIST
                ? R.string.action_change_layout_grid : R.string.action_change_layout_list;

        item.setIcon(iconId);
        item.setTitle(titleId);

        // Set color of menu icon
        setMenuItemIconColor(item);
    }

    @Override
    public void setLayout(PelladexConstants.LayoutType layoutType) {
        // Update menu icon and title
        Menu menu = mToolbar.getMenu();
        if (menu == null) {
            return;
        }

        updateLayoutTypeMenuItem(menu, layoutType);

        // Update directories in fragment
        updateLayout(layoutType);
    }

    /**
     * Called by PickerFragment only for node types it treats as openable directories.
     */
    @Override
    public void onDirectoryClicked(long id) {
        mPresenter.handleShowDirectory(id);
    }

    /* ENCRYPTION DIALOG */

    @Override
    public void showSetEncryptionPasswordDialog() {
        EncryptSetupDialogFragment dialog =
                EncryptSetupDialogFragment.newInstance(EncryptSetupDialogFragment.MODE_SET);

        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_ENCRYPTION_SETUP);
    }

    @Override
    public void showEnterEncryptionPasswordDialog() {
        EncryptSetupDialogFragment dialog =
                EncryptSetupDialogFragment.newInstance(EncryptSetupDialogFragment.MODE_ENTER);

        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_ENCRYPTION_SETUP);
    }

    @Override
    public void onEncryptSetupDialogOk() {
        mPresenter.handleSetEncryptionPassword();
    }

    @Override
    public void onEncryptSetupDialogCancel() {
        // Do nothing
    }

    /* INFO MESSAGES */

    @Override
    public void showInfo(int messageId) {
        Snackbar.make(mCoordinatorLayout, messageId, Snackbar.LENGTH_LONG).show();
    }

    /* ERROR HANDLING */

    @Override
    public void showError(int messageId, Object... messageArgs) {
        // The resource string is a format template, and messageArgs fill its placeholders in
        // order.
        String error = String.format(getString(messageId), messageArgs);
        Snackbar.make(mCoordinatorLayout, error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showShareErrorDialog(int titleId, int messageId) {
        ErrorDialogFragment fragment =
                ErrorDialogFragment.newInstance(getString(titleId), getString(messageId));
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_SHARE_ERROR);
    }

    @Override
    public void onErrorDialogOk(String dialogTag) {
        // With nothing to upload there is nothing left to do here.
        if (FRAGMENT_TAG_SHARE_ERROR.equals(dialogTag)) {
            finish();
            return;
        }

        super.onErrorDialogOk(dialogTag);
    }

    @Override
    public void showFetchNodeError(long nodeId) {
        // Show error with retry action
        int color = mBrandingHelper.getAccentColor();
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, R.string.message_e_node_sync_failed,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.retry,
                view -> mPresenter.handleRetryFetchNode(nodeId));

        snackbar.setActionTextColor(color);
        snackbar.show();
    }

    @Override
    public void showSyncNodesError() {
        // Show error with retry action
        int color = mBrandingHelper.getAccentColor();
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, R.string.message_e_node_sync_failed,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.retry,
                view -> mPresenter.handleRetrySyncNodes());

        snackbar.setActionTextColor(color);
        snackbar.show();
    }

    /* COLOR HANDLING */

    // Status bar coloring
    private void setStatusBarColor() {
        int statusBarColor = getResources().getColor(R.color.app_color_grey_primary_dark);
        UiUtils.setStatusBarBgColor(this, statusBarColor);
    }

    // Toolbar coloring
    private void setToolBarColor() {
        int toolbarBgColor = getResources().getColor(R.color.app_color_grey_primary);
        UiUtils.setToolbarBgColor(mToolbar, toolbarBgColor);

        int iconTextColor = getResources().getColor(R.color.action_bar_dark_text_color);
        UiUtils.setToolBarIconTextColor(mToolbar, iconTextColor);
    }

    private void setFabBgColor(FloatingActionButton fab, boolean enabled) {
        int colorActive = mBrandingHelper.getAccentColor();
        int colorInactive = ContextCompat.getColor(this, R.color.fab_bg_color_disabled);

        int color = enabled ? colorActive : colorInactive;
        UiUtils.setFabBgColor(fab, color);
    }

    private void setMenuIconColor(Menu menu) {
        int menuIconColor = ContextCompat.getColor(this, R.color.action_bar_dark_text_color);
        UiUtils.setToolbarMenuIconColor(menu, menuIconColor);
    }

    private void setMenuItemIconColor(MenuItem item) {
        int menuIconColor = ContextCompat.getColor(this, R.color.action_bar_dark_text_color);
        UiUtils.setToolbarMenuItemIconColor(item, menuIconColor);
    }

    /* REGISTER CALLBACK FROM REFERENCED FRAGMENTS */

    @Override
    public void registerCallback(PickerFragment fragment) {
        mPickerFragments.add(fragment);
    }

    @Override
    public void unregisterCallback(PickerFragment fragment) {
        mPickerFragments.remove(fragment);
    }

    /* CHANGE LAYOUT OF MANAGED FRAGMENTS */

    private void updateLayout(PelladexConstants.LayoutType layoutType) {
        for (PickerFragment fragment : mPickerFragments) {
            fragment.onLayoutChange(layoutType);
        }
    }
}
