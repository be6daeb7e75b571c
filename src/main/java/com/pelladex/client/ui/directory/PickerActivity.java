/*
 * Hosts a screen where the user picks a destination directory, for a plain target pick, a copy or
 * a move, chosen by the intent action. onCreate reads the action, parent node id, selected node
 * ids and encryption-check flag from the intent and hands them to a PickerPresenter, which then
 * drives the activity through the PickerContract.View callbacks. Directories are shown as
 * PickerFragment instances swapped in a content container. Fragments register themselves while
 * started so layout changes can be pushed to them. The FAB, back key, home button, menu and
 * snackbar retry actions all forward to the presenter rather than acting on their own.
 */
package com.pelladex.client.ui.directory;

import android.content.Intent;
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
import com.pelladex.client.ui.crypto.EncryptSetupDialogFragment;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for PickerPresenter, as the host that PickerFragment reads its presenter
 * from, and as the receiver of the encryption password dialog's results.
 */
public class PickerActivity extends AuthBaseActivity implements PickerContract.View,
        PickerFragment.PickerFragmentListener,
        EncryptSetupDialogFragment.EncryptSetupDialogListener {

    private static final String LOG_TAG = PickerActivity.class.getSimpleName();

    /**
     * Intent actions that choose the toolbar title and FAB icon; any other non-null action falls
     * back to the app name and the done icon.
     */
    public static final String ACTION_PICK_TARGET = "pick_target";
    public static final String ACTION_PICK_COPY_TARGET = "pick_copy_target";
    public static final String ACTION_PICK_MOVE_TARGET = "pick_move_target";

    public static final String EXTRA_TARGET_NODE_ID = "target_node_id";
    public static final String EXTRA_PARENT_NODE_ID = "parent_node_id";
    public static final String EXTRA_NODE_IDS = "node_ids";
    public static final String EXTRA_CHECK_ENCRYPTION_SETUP = "check_encryption_setup";

    private static final String FRAGMENT_TAG_DIRECTORY = "directory_fragment";
    private static final String FRAGMENT_TAG_ENCRYPTION_SETUP = "encryption_setup_fragment";

    private PickerContract.Presenter mPresenter;

    private CoordinatorLayout mCoordinatorLayout;
    private FloatingActionButton mFab;
    private Toolbar mToolbar;

    private String mAction;

    // Helper
    private BrandingHelper mBrandingHelper;

    // List of directory fragment connected to this activity
    private final List<PickerFragment> mPickerFragments = new ArrayList<>();

    /**
     * Returns the presenter built in onCreate; fragments fetch it in their own onCreate through
     * PickerFragmentListener.
     */
    @Override
    public PickerContract.Presenter getPresenter() {
        return mPresenter;
    }

    /* LIFE CYCLE */

    @Override
    protected void onCreate(Bundle savedState) {
        Log.v(LOG_TAG, "STATE: onCreate");

        // Presenter
        mPresenter = new PickerPresenter(this);
        // The presenter is built and wired before super.onCreate, so getPresenter already returns
        // it by the time the base class's onCreate runs.
        mPresenter.setView(this);
        mBrandingHelper = mPresenter.getBrandingHelper();

        super.onCreate(savedState);

        // Get parameters to forward to presenter from intent
        Intent intent = getIntent();

        mAction = intent.getAction();
        if (mAction == null) {
            // An intent without an action cannot be mapped to a picking mode, so the activity
            // refuses to start.
            throw new IllegalStateException("Action missing!");
        }

        // A missing parent id reaches the presenter as 0.
        long parentNodeId = intent.getLongExtra(EXTRA_PARENT_NODE_ID, 0);
        long[] selectedNodeIds = intent.getLongArrayExtra(EXTRA_NODE_IDS);
        if (selectedNodeIds == null) {
            // Substitutes an empty array so the presenter never receives null node ids.
            selectedNodeIds = new long[0];
        }
        boolean checkEncryptionSetup = intent.getBooleanExtra(EXTRA_CHECK_ENCRYPTION_SETUP, false);

        // Presenter setup with parameters
        mPresenter.setParameters(parentNodeId, selectedNodeIds, checkEncryptionSetup);

        // Views are built before onRestoreState so that anything the presenter does while
        // restoring can already reach the toolbar, FAB and coordinator layout.
        initViews();

        // Presenter onRestoreState
        mPresenter.onRestoreState(savedState);
    }

    /**
     * Picks the title and FAB icon from mAction, then inflates the layout and installs the toolbar
     * as the action bar. For example, ACTION_PICK_MOVE_TARGET gives the move title and move icon,
     * while ACTION_PICK_TARGET keeps the default done icon with the camera upload folder title.
     */
    private void initViews() {
        // Init views
        int titleId;
        int fabIconResourceId = R.drawable.ic_done_white_24dp;
        switch (mAction) {
            case ACTION_PICK_MOVE_TARGET:
                titleId = R.string.activity_title_node_move;
                fabIconResourceId = R.drawable.ic_move_white_24dp;
                break;
            case ACTION_PICK_COPY_TARGET:
                fabIconResourceId = R.drawable.ic_copy_white_24dp;
                titleId = R.string.activity_title_node_copy;
                break;
            case ACTION_PICK_TARGET:
                titleId = R.string.activity_title_camera_upload_folder;
                break;
            default:
                titleId = R.string.app_name;
        }

        // Content layout and toolbar
        setContentView(R.layout.activity_picker);

        mCoordinatorLayout = findViewById(R.id.container_coordinator);

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(titleId);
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
            mFab.setImageResource(fabIconResourceId);
            // A FAB tap leaves it to the presenter to decide what picking the current directory
            // means.
            mFab.setOnClickListener(view -> mPresenter.handlePickNode());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(LOG_TAG, "STATE: onRestart");
        // Forces onCreateOptionsMenu to run again so the layout menu item reflects the presenter's
        // current layout type after returning to this activity.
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
        // Colors are applied on each start, not only in onCreate.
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
        // The presenter writes its state into the bundle before the framework saves its own;
        // onCreate reads it back through onRestoreState.
        Log.v(LOG_TAG, "STATE: onSaveInstanceState");

        // Presenter
        mPresenter.onSaveState(savedState);

        // Call through
        super.onSaveInstanceState(savedState);
    }

    /* TOOLBAR */

    @Override
    public void showToolbarBackButton() {
        // Keeps the up button visible and switches its icon to a back arrow; the toolbar colors
        // are then applied again so the new icon gets the toolbar icon color.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white_24dp);
        }

        setToolBarColor();
    }

    @Override
    public void showToolbarCloseButton() {
        // Same as showToolbarBackButton but with a cancel icon.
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
        // Enabled state and background color change together: the accent color when enabled, the
        // disabled FAB color otherwise.
        mFab.setEnabled(enabled);

        setFabBgColor(mFab, enabled);
    }

    /* DIRECTORY FRAGMENT */

    @Override
    public void showRootDirectoryFragment() {
        // The root directory replaces the content without a back stack entry, so it becomes the
        // bottom of the directory stack.
        Bundle arguments = new Bundle();
        arguments.putLong(PickerFragment.BUNDLE_KEY_NODE_ID, PelladexConstants.NodeIds.ROOT);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(arguments);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_DIRECTORY);
        ft.commit();
    }

    /**
     * Each opened directory replaces the current one and is added to the back stack, so
     * popFragmentStack returns to the directory shown before it. Both methods use the same tag, so
     * the tag always names the fragment currently shown.
     */
    @Override
    public void showDirectoryFragment(long nodeId) {
        Bundle arguments = new Bundle();
        arguments.putLong(PickerFragment.BUNDLE_KEY_NODE_ID, nodeId);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(arguments);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_DIRECTORY);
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
        // super.onBackPressed is not called, so the activity neither pops fragments nor finishes
        // on its own; the presenter decides by calling popFragmentStack or other view methods.
        Log.v(LOG_TAG, "STATE: onBackPressed");

        mPresenter.handleBackNavigation();
    }

    /* APP BAR MENU */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The layout item is set from the presenter's layout type each time the menu is created.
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
            // The toolbar up or close button is handled exactly like the back key.
            mPresenter.handleBackNavigation();
            return true;
        } else if (id == R.id.action_change_layout) {
            mPresenter.handleChangeLayout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The item shows the layout it will switch to: with LIST active it shows the grid icon and
     * grid title, otherwise the list icon and list title. A menu without the item is left
     * unchanged.
     */
    private void updateLayoutTypeMenuItem(Menu menu, PelladexConstants.LayoutType layoutType) {
        MenuItem item = menu.findItem(R.id.action_change_layout);
        if (item == null) {
            return;
        }

        int iconId = layoutType == PelladexConstants.LayoutType.LIST
                ? R.drawable.ic_view_grid_white_24dp : R.drawable.ic_view_list_white_24dp;
        int titleId = layoutType == PelladexConstants.LayoutType.LIST
                ? R.string.action_change_layout_grid : R.string.action_change_layout_list;

        item.setIcon(iconId);
        item.setTitle(titleId);

        // Set color of menu icon
        setMenuItemIconColor(item);
    }

    /**
     * Called by the presenter after a layout change. It updates the toolbar item, then tells every
     * registered fragment to switch its list or grid. A null menu skips both steps.
     */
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

    @Override
    public void onDirectoryClicked(long id) {
        // Forwards a directory tap from a fragment so the presenter can decide whether to open it
        // with showDirectoryFragment.
        mPresenter.handleShowDirectory(id);
    }

    /* ENCRYPTION DIALOG */

    @Override
    public void showSetEncryptionPasswordDialog() {
        // Both password dialogs share one tag and differ only in mode; the result comes back
        // through onEncryptSetupDialogOk or onEncryptSetupDialogCancel.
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
        // Only the OK result reaches the presenter; cancelling the dialog takes no action.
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
        // Resolves the string resource and fills its format placeholders with messageArgs before
        // showing it.
        String error = String.format(getString(messageId), messageArgs);
        showError(error);
    }

    private void showError(String error) {
        Snackbar.make(mCoordinatorLayout, error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showFetchNodeError(long nodeId) {
        // Show error with retry action
        int color = mBrandingHelper.getAccentColor();
        // The snackbar stays until dismissed or acted on; its retry action passes back the node id
        // captured here.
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
        // Same as showFetchNodeError but the retry resyncs nodes and carries no node id.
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
        // Set color of status bar
        int statusBarColor = getResources().getColor(R.color.app_color_grey_primary_dark);
        UiUtils.setStatusBarBgColor(this, statusBarColor);
    }

    // Toolbar coloring
    private void setToolBarColor() {
        // Set background color of toolbar
        int toolbarBgColor = getResources().getColor(R.color.app_color_grey_primary);
        // Background first, then icon and text color, both applied to mToolbar.
        UiUtils.setToolbarBgColor(mToolbar, toolbarBgColor);

        // Set color of toolbar icons and text
        int iconTextColor = getResources().getColor(R.color.action_bar_dark_text_color);
        UiUtils.setToolBarIconTextColor(mToolbar, iconTextColor);
    }

    private void setFabBgColor(FloatingActionButton fab, boolean enabled) {
        // Both colors are resolved on every call; only the one matching the enabled state is
        // applied.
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
        // Fragments call this from onStart so they receive layout changes while visible.
        mPickerFragments.add(fragment);
    }

    @Override
    public void unregisterCallback(PickerFragment fragment) {
        mPickerFragments.remove(fragment);
    }

    /* CHANGE LAYOUT OF MANAGED FRAGMENTS */

    private void updateLayout(PelladexConstants.LayoutType layoutType) {
        // Notifies only fragments currently registered; a fragment on the back stack picks up the
        // layout in its next onStart instead.
        for (PickerFragment fragment: mPickerFragments) {
            fragment.onLayoutChange(layoutType);
        }
    }
}
