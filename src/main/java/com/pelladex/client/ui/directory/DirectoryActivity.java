/*
 * Runs the file directory screen: a toolbar, a navigation drawer, a pull-to-refresh area and a
 * floating button, with the current list fragment swapped into one content container. The activity
 * is the passive view of a presenter it builds in onCreate. Input from menus, the drawer, bottom
 * sheets and dialogs goes to the presenter's handle and execute methods, and the presenter calls
 * back show, update and set methods to change the UI. Lifecycle callbacks go to the presenter in
 * step, and onStart and refreshBranding repaint bars, drawer and buttons from the branding helper.
 * Registered fragments receive layout, sort and filter changes, and dialogs are shown and found
 * again by fixed fragment tags.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.PelladexConstants.FileFilter;
import com.pelladex.client.PelladexConstants.LayoutType;
import com.pelladex.client.PelladexConstants.SortMethod;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.ui.DecisionDialogFragment;
import com.pelladex.client.ui.crypto.EncryptSetupDialogFragment;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements one listener interface per dialog or bottom sheet it shows, so each dialog can report
 * its result back to this activity, which forwards it to the presenter.
 */
public class DirectoryActivity extends AuthBaseActivity
	implements DirectoryContract.View,
             NavigationView.OnNavigationItemSelectedListener,
             CreateDialogFragment.CreateDialogListener,
             CreateRoomDialogFragment.CreateRoomDialogListener,
             CreateFolderDialogFragment.CreateFolderDialogListener,
             DownloadDialogFragment.DownloadDialogListener,
             MoreDialogFragment.MoreDialogListener,
             EditRoomDialogFragment.EditRoomDialogListener,
             RenameFolderDialogFragment.RenameFolderDialogListener,
             EditFileDialogFragment.EditFileDialogListener,
             DeleteDialogFragment.DeleteDialogListener,
             DecisionDialogFragment.DecisionDialogListener,
             EncryptSetupDialogFragment.EncryptSetupDialogListener {

  private static final String LOG_TAG = DirectoryActivity.class.getSimpleName();

  /**
   * Tags under which dialogs and fragments are added to the support fragment manager. The same
   * strings are used to find them again: in onResume, in showErrorDialog and in
   * onDecisionDialogPositive, so the show and lookup sites must keep using the same constant.
   */
  private static final String FRAGMENT_TAG_CREATE = "create_fragment";
  private static final String FRAGMENT_TAG_CREATE_ROOM = "create_room_fragment";
  private static final String FRAGMENT_TAG_CREATE_FOLDER = "create_folder_fragment";
  private static final String FRAGMENT_TAG_DELETE = "delete_fragment";
  /**
   * Shared by the directory, favorites and search fragments, so only one of them is ever in the
   * content container under this tag; clearSelection relies on finding it by this tag.
   */
  private static final String FRAGMENT_TAG_DIRECTORY = "directory_fragment";
  private static final String FRAGMENT_TAG_DOWNLOAD = "download_fragment";
  private static final String FRAGMENT_TAG_MORE = "mote_fragment";
  private static final String FRAGMENT_TAG_NODE_DETAILS = "node_details_fragment";
  /**
   * Reused by the room, folder and file edit dialogs, since only one edit dialog is open at a
   * time.
   */
  private static final String FRAGMENT_TAG_EDIT = "edit_fragment";
  private static final String FRAGMENT_TAG_ENCRYPTION_SETUP = "encryption_setup_fragment";
  private static final String FRAGMENT_TAG_WRONG_SERVER = "wrong_server_fragment";
  private static final String FRAGMENT_TAG_LOGOUT = "logout_fragment";

  /**
   * Bundle key for mInSelectionMode, written in onSaveInstanceState and read back in restoreState.
   */
  private static final String STATE_IN_SELECTION_MODE = "in_selection_mode";

  /**
   * Created in onCreate before super.onCreate, so it is non-null for every other method here,
   * including those reached while the superclass restores state.
   */
  private DirectoryContract.Presenter mPresenter;
  private BrandingHelper mBrandingHelper;

  private CoordinatorLayout mCoordinatorLayout;
  private Toolbar mToolbar;
  private ImageView mFilterImageView;
  private TextView mFilterTextView;
  private View mFilterContainer;
  private DrawerLayout mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;
  private NavigationView mDrawerNav;
  private View mDrawerHeader;
  private View mDrawerHeaderInset;
  private ImageView mDrawerHeaderLogo;
  private TextView mUserNameTextView;
  private TextView mUserEmailTextView;
  private View mEncryptionInfoContainer;
  private TextView mEncryptionInfoTextView;
  private Button mEncryptionInfoButton;
  private SwipeRefreshLayout mRefreshContainer;
  private FloatingActionButton mFab;

  /**
   * References to the dialogs that later receive updates or are dismissed. They are looked up
   * again by tag in onResume, because after the activity is re-created the fragment manager
   * restores new dialog instances and the old references would point at detached ones.
   */
  private CreateDialogFragment mCreateDialogFragment;
  private MoreDialogFragment mMoreDialogFragment;
  private DownloadDialogFragment mDownloadDialogFragment;

  /**
   * True while a non-floating action mode is open. It is saved across re-creation and makes
   * refreshBranding repaint the contextual bars too.
   */
  private boolean mInSelectionMode = false;
  /**
   * Fragments that asked to be told about layout, sort and filter changes; the list keeps
   * insertion order and does not reject duplicates, and unregisterCallback removes the first
   * match.
   */
  private final List<DirectoryFragment> mDirectoryFragments = new ArrayList<>();

  /**
   * Wall-clock time in milliseconds of the last "press back again to leave" hint; 0 means no hint
   * is pending.
   */
  private long mLeaveAppTime = 0;


  @Override
  public DirectoryContract.Presenter getPresenter() {
    return mPresenter;
  }

  public Toolbar getToolbar() {
    return mToolbar;
  }


  /* =============================================================================================
   * Activity class methods: Lifecycle
   * ============================================================================================= */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.v(LOG_TAG, "STATE: onCreate");
    // The presenter and branding helper are set up before super.onCreate, so getPresenter and the
    // branding calls already return values while the superclass re-creates saved fragments.
    mPresenter = new DirectoryPresenter(this);
    mPresenter.setView(this);
    mBrandingHelper = mPresenter.getBrandingHelper();

    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // When the screen is reopened from the recent-apps list, the launch intent still carries its
    // old data; skipping setParameters then keeps that stale deep link from being acted on again.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      mPresenter.setParameters(intent.getData());
    }

    // Views are inflated before the presenter's onCreate so any view method the presenter calls
    // there finds its widgets; presenter state is restored before the activity's own flag.
    initViews();
    mPresenter.onCreate();
    mPresenter.onRestoreState(savedInstanceState);

    restoreState(savedInstanceState);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.v(LOG_TAG, "STATE: onRestart");

    mPresenter.onRestart();
    // Forces onCreateOptionsMenu to run again, so the layout, sort and filter items show the
    // presenter's current values after the screen comes back.
    invalidateOptionsMenu();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Log.v(LOG_TAG, "STATE: onStart");

    // Colors are reapplied on every start, so branding that changed while the screen was stopped
    // is shown when it becomes visible.
    mPresenter.onStart();
    setStatusBarColor();
    setToolBarColor();
    setDrawerColor();
    setRemainingColors();
    setDrawerHeaderImage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.v(LOG_TAG, "STATE: onResume");

    mPresenter.onResume();
    // Re-binds the dialog fields to whatever instances the fragment manager holds now; each lookup
    // yields null when that dialog is not showing.
    mCreateDialogFragment =
        (CreateDialogFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CREATE);
    mMoreDialogFragment =
        (MoreDialogFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MORE);
    mDownloadDialogFragment = (DownloadDialogFragment) getSupportFragmentManager()
        .findFragmentByTag(FRAGMENT_TAG_DOWNLOAD);
  }

  @Override
  public void onAttachedToWindow() {
    // Window insets are only available once the decor view is attached, which is why the header
    // inset is set here and not in onCreate.
    setDrawerHeaderInset();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.v(LOG_TAG, "STATE: onPause");

    mPresenter.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Log.v(LOG_TAG, "STATE: onSaveInstanceState");

    // Presenter state and the selection flag go into the bundle before super.onSaveInstanceState,
    // which also saves the fragments.
    mPresenter.onSaveState(outState);
    outState.putBoolean(STATE_IN_SELECTION_MODE, mInSelectionMode);

    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.v(LOG_TAG, "STATE: onNewIntent");

    // Unlike onCreate, the new intent's data is always passed on, with no check for a launch from
    // history.
    mPresenter.setNewParameters(intent.getData());
  }


  /* =============================================================================================
   * DirectoryContract.View interface methods
   * ============================================================================================= */

  @Override
  public void showToolbar() {
    mToolbar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showToolbarDrawerButton() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Turns off the up arrow and re-enables the drawer icon; its click opens the drawer on the
      // END side. The toolbar colors are reapplied because the icon drawable changed.
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    // Enable DrawerToggle again.
    mDrawerToggle.setDrawerIndicatorEnabled(true);
    mDrawerToggle.setToolbarNavigationClickListener(view -> mDrawerLayout.openDrawer(GravityCompat.END));

    setToolBarColor();
  }

  @Override
  public void showToolbarBackButton() {
    // Disable DrawerToggle, if you do not want to use it.
    mDrawerToggle.setDrawerIndicatorEnabled(false);
    // With the drawer indicator off, the toolbar's navigation button acts as back and lets the
    // presenter decide what going back means.
    mDrawerToggle.setToolbarNavigationClickListener(view -> mPresenter.handleBackNavigation());

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white_24dp);
    }

    setToolBarColor();
  }

  @Override
  public void showToolbarCloseButton() {
    // Disable DrawerToggle, if you do not want to use it.
    mDrawerToggle.setDrawerIndicatorEnabled(false);
    // Same as the back button but with a cancel icon; the soft keyboard is hidden first so it does
    // not stay up after leaving.
    mDrawerToggle.setToolbarNavigationClickListener(v -> {
          hideKeyboard();
          mPresenter.handleBackNavigation();
        });

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel_white_24dp);
    }

    setToolBarColor();
  }

  @Override
  public void updateUserInfo(String username, String userEmail) {
    // The header image is reloaded too, because a new user may come with a different avatar.
    setDrawerHeaderImage();
    mUserNameTextView.setText(username);
    mUserEmailTextView.setText(userEmail);
  }

  @Override
  public void showEncryptionSetupInfoSetPassword() {
    // Both encryption prompts share one banner; only the text and the button label differ, and the
    // button always calls handleSetEncryptionPassword.
    mEncryptionInfoTextView.setText(R.string.encrypt_info_set_pw_text);
    mEncryptionInfoButton.setText(R.string.encrypt_info_set_pw_action);
    mEncryptionInfoContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void showEncryptionSetupInfoEnterPassword() {
    mEncryptionInfoTextView.setText(R.string.encrypt_info_enter_pw_text);
    mEncryptionInfoButton.setText(R.string.encrypt_info_enter_pw_action);
    mEncryptionInfoContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideEncryptionSetupInfo() {
    mEncryptionInfoContainer.setVisibility(View.GONE);
  }

  @Override
  public void setRefreshing(boolean isRefreshing) {
    // Drives the pull-to-refresh spinner, which the presenter stops when a refresh ends.
    mRefreshContainer.setRefreshing(isRefreshing);
  }

  @Override
  public void setFabVisible(boolean visible) {
    // show and hide animate the button rather than just toggling visibility.
    if (visible) {
      mFab.show();
    } else {
      mFab.hide();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    super.onActivityResult(requestCode, resultCode,returnIntent);
    // The superclass runs first so fragments that started a request also get their result, then
    // the presenter handles the request codes it started.
    mPresenter.onActivityResult(requestCode, resultCode, returnIntent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the request code and grant results are passed on; the permission names are dropped.
    mPresenter.onRequestPermissionResult(requestCode, grantResults);
  }


  /* =============================================================================================
   * AuthBaseActivity class methods
   * ============================================================================================= */

  @Override
  protected void showErrorDialog(final String errorTitle, final String errorMessage) {
    // If a wrong-server or logout dialog is already showing, any further error dialog is
    // suppressed, so at most one of these is on screen.
    Fragment wrongServerFragment =
        getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_WRONG_SERVER);
    Fragment logoutFragment =
        getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LOGOUT);
    if (wrongServerFragment != null || logoutFragment != null) {
      // Prevent multiple error dialogs from showing up
      return;
    }
    super.showErrorDialog(errorTitle, errorMessage);
  }


  /* =============================================================================================
   * NavigationView.OnNavigationItemSelectedListener interface methods
   * ============================================================================================= */

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // The drawer is looked up by id here; if the layout has none, the selection is not consumed.
    DrawerLayout mDrawerLayout = findViewById(R.id.container_drawer);
    if (mDrawerLayout == null) {
      return false;
    }

    // The drawer is closed before the action runs, so the new content is not hidden behind it.
    mDrawerLayout.closeDrawer(GravityCompat.START);
    switch (item.getItemId()) {
      case R.id.nav_files:
        mPresenter.handleShowRootDirectory();
        break;
      case R.id.nav_favorites:
          mPresenter.handleShowFavorites();
          break;
      case R.id.nav_settings:
        mPresenter.handleShowSettings();
        break;
      case R.id.nav_support:
        mPresenter.handleShowSupport();
        break;
      case R.id.nav_feedback:
        mPresenter.handleShowFeedback();
        break;
      case R.id.nav_logout:
        mPresenter.handleLogout();
      default:
        break;
    }
    // Returning true marks the tapped item as selected in the drawer.
    return true;
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Navigation
   * ============================================================================================= */

  @Override
  public void showRootDirectoryFragment() {
    // The root listing replaces the content without a back-stack entry, so it becomes the base
    // that back navigation returns to.
    Bundle bundle = new Bundle();
    bundle.putLong("node_id", PelladexConstants.NodeIds.ROOT);
    DirectoryFragment df = new DirectoryFragment();
    df.setArguments(bundle);

    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .replace(R.id.container_content, df, FRAGMENT_TAG_DIRECTORY)
        .commit();
  }

  @Override
  public void showDirectoryFragment(long folderId) {
    // Each opened folder is pushed on the back stack, so popFragmentStack brings back the previous
    // folder's fragment.
    Bundle bundle = new Bundle();
    bundle.putLong("node_id", folderId);
    DirectoryFragment df = new DirectoryFragment();
    df.setArguments(bundle);

    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .replace(R.id.container_content, df, FRAGMENT_TAG_DIRECTORY)
        .addToBackStack(null)
        .commit();
  }

  @Override
  public void showFavoritesFragment() {
    // Favorites also replaces the content without a back-stack entry and gets no node id, like the
    // root listing.
    FavoritesFragment ff = new FavoritesFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .replace(R.id.container_content, ff, FRAGMENT_TAG_DIRECTORY)
        .commit();
  }

  @Override
  public void showSearchFragment(long folderId) {
    // The search fragment receives the folder to search in and is pushed on the back stack, so
    // leaving search returns to that folder.
    Bundle bundle = new Bundle();
    bundle.putLong("node_id", folderId);
    SearchFragment sf = new SearchFragment();
    sf.setArguments(bundle);

    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .replace(R.id.container_content, sf, FRAGMENT_TAG_DIRECTORY)
        .addToBackStack(null)
        .commit();
  }

  @Override
  public void onBackPressed() {
    Log.v(LOG_TAG, "STATE: onBackPressed");
    // An open drawer is closed first, so the back press never navigates while it is showing.
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    } else {
      // On the top level, a second back press within 10 seconds is needed to leave the app.
      if (mPresenter.getNavigationDepth() == 1 && mLeaveAppTime + 10 * 1000 < System.currentTimeMillis()) {
        Toast.makeText(this,
                       R.string.message_i_leave_app,
                       Toast.LENGTH_SHORT).show();
        mLeaveAppTime = System.currentTimeMillis();
      } else {
        mLeaveAppTime = 0;
        mPresenter.handleBackNavigation();
      }
    }
  }

  @Override
  public void popFragmentStack() {
    // popBackStack is queued and runs after the current call returns, not immediately.
    getSupportFragmentManager().popBackStack();
  }


  /* =============================================================================================
   * Activity class methods: Menu, override from Activity
   * ============================================================================================= */

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the action menu, then marks the current layout, sort and filter, and tints all
    // icons with the toolbar text color.
    getMenuInflater().inflate(R.menu.activity_directory_action, menu);

    updateLayoutTypeMenuItem(menu, mPresenter.getLayoutType());
    updateSortMethodMenuItem(menu, mPresenter.getSortMethod());
    updateFileFilterMenuItem(menu, mPresenter.getFileFilter());
    setMenuIconColor(menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    // Each sort or filter item sends a fixed enum value to the presenter; the presenter then calls
    // setSort or setFilter back to update the checks and the fragments.
    switch(id) {
      case R.id.action_change_layout:
        mPresenter.handleChangeLayout();
        return true;
      case R.id.action_sort_name:
        mPresenter.handleSetSort(PelladexConstants.SortMethod.NAME);
        return true;
      case R.id.action_sort_extension:
        mPresenter.handleSetSort(PelladexConstants.SortMethod.EXTENSION);
        return true;
      case R.id.action_sort_last_modified:
        mPresenter.handleSetSort(PelladexConstants.SortMethod.LAST_MODIFIED);
        return true;
      case R.id.action_sort_size:
        mPresenter.handleSetSort(PelladexConstants.SortMethod.SIZE_USED);
        return true;
      case R.id.action_filter_none:
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.NONE);
        return true;
      case R.id.action_filter_text:
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.DOCUMENT);
        return true;
      case R.id.action_filter_image:
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.IMAGE);
        return true;
      case R.id.action_filter_audio:
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.AUDIO);
        return true;
      case R.id.action_filter_video:
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.VIDEO);
        return true;
    }

    // Items not handled here, such as the home or drawer button, go to the superclass.
    return super.onOptionsItemSelected(menuItem);
  }

  private void updateLayoutTypeMenuItem(Menu menu, LayoutType layout) {
    MenuItem item = menu.findItem(R.id.action_change_layout);
    if (item == null) {
      return;
    }

    // The item shows the layout you would switch to: in list layout it offers the grid icon and
    // text, otherwise the list ones.
    int iconRes = layout == LayoutType.LIST
            ? R.drawable.ic_view_grid_white_24dp
            : R.drawable.ic_view_list_white_24dp;
    int textRes = layout == LayoutType.LIST
            ? R.string.action_change_layout_grid
            : R.string.action_change_layout_list;
    item.setIcon(iconRes);
    item.setTitle(textRes);
    // The icon was just replaced, so it has to be tinted again.
    setMenuItemIconColor(item);
  }

  private void updateSortMethodMenuItem(Menu menu, SortMethod method) {
    MenuItem item = null;
    // Only the item for the current method is checked; any other enum value falls back to the name
    // item. A missing item is skipped.
    switch(method) {
      case NAME:
        item = menu.findItem(R.id.action_sort_name);
        break;
      case EXTENSION:
        item = menu.findItem(R.id.action_sort_extension);
        break;
      case LAST_MODIFIED:
        item = menu.findItem(R.id.action_sort_last_modified);
        break;
      case SIZE_USED:
        item = menu.findItem(R.id.action_sort_size);
        break;
      default:
        item = menu.findItem(R.id.action_sort_name);
        break;
    }

    if (item != null) {
      item.setChecked(true);
    }
  }

  private void updateFileFilterMenuItem(Menu menu, FileFilter filter) {
    MenuItem item = null;
    // Same pattern as the sort items: one checked item for the filter, with NONE as fallback for
    // unlisted values.
    switch(filter) {
      case NONE:
        item = menu.findItem(R.id.action_filter_none);
        break;
      case DOCUMENT:
        item = menu.findItem(R.id.action_filter_text);
        break;
      case IMAGE:
        item = menu.findItem(R.id.action_filter_image);
        break;
      case AUDIO:
        item = menu.findItem(R.id.action_filter_audio);
        break;
      case VIDEO:
        item = menu.findItem(R.id.action_filter_video);
        break;
      default:
        item = menu.findItem(R.id.action_filter_none);
        break;
    }

    if (item != null) {
      item.setChecked(true);
    }
  }


  /* =============================================================================================
   * DirectoryContract.View interface methods: Layout, sort and filter
   * ============================================================================================= */

  @Override
  public void setLayout(LayoutType newLayout) {
    // Returns without notifying fragments when the toolbar has no menu yet; otherwise the menu
    // item and every registered fragment are updated.
    Menu toolbarMenu = mToolbar.getMenu();
    if (toolbarMenu == null) {
      return;
    }

    updateLayoutTypeMenuItem(toolbarMenu, newLayout);
    updateLayout(newLayout);
  }

  @Override
  public void setSort(SortMethod newSort) {
    Menu toolbarMenu = mToolbar.getMenu();
    if (toolbarMenu == null) {
      return;
    }

    updateSortMethodMenuItem(toolbarMenu, newSort);
    updateSortMethod(newSort);
  }

  @Override
  public void setFilter(FileFilter newFilter) {
    Menu toolbarMenu = mToolbar.getMenu();
    // Unlike layout and sort, a missing menu only skips the check mark; the banner and fragments
    // are still updated.
    if (toolbarMenu != null) {
      updateFileFilterMenuItem(toolbarMenu, newFilter);
    }

    String filterText = null;
    // NONE, and any unlisted value, leaves filterText null, which hides the banner. IMAGE, for
    // example, shows the banner with the subtitle string formatted around the image label.
    switch(newFilter) {
      case DOCUMENT:
        filterText = getString(R.string.action_menu_filter_document);
        break;
      case IMAGE:
        filterText = getString(R.string.action_menu_filter_image);
        break;
      case AUDIO:
        filterText = getString(R.string.action_menu_filter_audio);
        break;
      case VIDEO:
        filterText = getString(R.string.action_menu_filter_video);
        break;
      default:
        break;
    }
    if (filterText != null) {
      mFilterContainer.setVisibility(View.VISIBLE);
      mFilterTextView.setText(getString(R.string.activity_subtitle_filter_active, filterText));
    } else {
      mFilterContainer.setVisibility(View.GONE);
    }

    updateFileFilter(newFilter);
  }


  /* =============================================================================================
   * Activity class methods: Action mode
   * ============================================================================================= */

  @Override
  public void onActionModeStarted(ActionMode mode) {
    super.onActionModeStarted(mode);

    // Floating action modes, the text-selection popups on M and later, keep their default look and
    // do not mark selection mode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mode.getType() == ActionMode.TYPE_FLOATING) {
      // Floating action modes are not branded
      return;
    }

    // Apply branding
    setContextualStatusBarColor();
    setContextualToolBarColor();

    // Keep track of action mode
    mInSelectionMode = true;
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    super.onActionModeFinished(mode);

    // Keep track of action mode
    mInSelectionMode = false;
  }

  @Override
  public void clearSelection() {
    // Whatever fragment currently holds the directory tag is cast to ListFragment and asked to
    // clear its checked items.
    ListFragment fragment = (ListFragment)
            getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DIRECTORY);
    fragment.uncheckItems();
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Fragment callbacks
   * ========================================================================================== */

  public void onTopReached(boolean isTopReached) {
    // Pull-to-refresh is only allowed while the list is scrolled to the top, so a downward swipe
    // in the middle of the list scrolls instead.
    mRefreshContainer.setEnabled(isTopReached);
  }

  /**
   * These callbacks come from the list fragments and just pass ids to the presenter, which keeps
   * the navigation and selection state.
   */
  public void onSearch(long parentFolderId) {
    mPresenter.handleShowSearch(parentFolderId);
  }

  public void onDirectoryClicked(long nodeId) {
    mPresenter.handleShowDirectory(nodeId);
  }

  public void onFileClicked(long fileId) {
    mPresenter.handleOpenFile(fileId);
  }

  public void onMoreClicked(long nodeId) {
    mPresenter.handleMore(nodeId);
  }

  public void onCopyNodes(long[] nodeIds) {
    mPresenter.handleCopyNodes(nodeIds);
  }

  public void onMoveNodes(long[] nodeIds) {
    mPresenter.handleMoveNodes(nodeIds);
  }

  public void onDeleteNodes(long[] nodeIds) {
    mPresenter.handleDeleteNodes(nodeIds);
  }

  public void onSelectionStateChanged(boolean inSelectionMode) {
    // In selection mode the status bar takes the toolbar background color and the drawer is locked
    // closed; leaving it makes the status bar transparent and unlocks the drawer.
    int statusBarColor = mBrandingHelper.getToolBarBgColor();
    if (inSelectionMode) {
      UiUtils.setStatusBarBgColor(this, statusBarColor);
    } else {
      UiUtils.setStatusBarBgTransparent(this);
    }
    mDrawerLayout.setDrawerLockMode(
        inSelectionMode ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
  }


  /* =============================================================================================
   * CreateDialogFragment.CreateDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showCreateBottomSheet(boolean isNodeARoom) {
    // The flag is passed to the bottom sheet, so it can offer the actions that fit a room or a
    // folder.
    mCreateDialogFragment = CreateDialogFragment.newInstance(isNodeARoom);
    mCreateDialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_CREATE);
  }

  @Override
  public void onCreateRoom() {
    // Each create-sheet choice is forwarded as is; the presenter already knows the target folder.
    mPresenter.handleCreateRoom();
  }

  @Override
  public void onCreateFolder() {
    mPresenter.handleCreateFolder();
  }

  @Override
  public void onUploadFile() {
    mPresenter.handleUploadFile();
  }

  @Override
  public void onUploadPhoto() {
    mPresenter.handleUploadPhoto();
  }

  @Override
  public void onUploadVideo() {
    mPresenter.handleUploadVideo();
  }

  @Override
  public void onTakePhoto() {
    mPresenter.handleTakePhoto();
  }


  /* =============================================================================================
   * MoreDialogFragment.MoreDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showMoreBottomSheet(NodeData node) {
    // The sheet gets only plain node fields, not the node itself.
    mMoreDialogFragment = MoreDialogFragment.newInstance(node.getType(),
                                                         node.getName(),
                                                         node.getExtension(),
                                                         node.isEncrypted(),
                                                         node.isFavorite());
    mMoreDialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_MORE);
  }

  @Override
  public void updateMoreBottomSheet(NodeData node) {
    // Updates are dropped when the sheet was never shown or is no longer visible.
    if (mMoreDialogFragment == null || !mMoreDialogFragment.isVisible()) {
      return;
    }
    mMoreDialogFragment.updateInfo(node.getType(),
                                   node.getName(),
                                   node.getExtension(),
                                   node.isEncrypted(),
                                   node.isFavorite());
  }

  @Override
  public void onNodeShowInfo() {
    // The actions below refer to the node whose sheet was opened; the presenter keeps it, so no id
    // is passed.
    mPresenter.handleShowNodeInfo();
  }

  @Override
  public void onNodeEdit() {
    mPresenter.handleEditNode();
  }

  @Override
  public void onNodeCreateDownloadShare() {
    mPresenter.handleCreateDownloadShare();
  }

  @Override
  public void onNodeCreateUploadShare() {
    mPresenter.handleCreateUploadShare();
  }

  @Override
  public void onNodeShowComments() {
    mPresenter.handleShowComments();
  }

  @Override
  public void onNodeMarkFavorite(boolean isFavorite) {
    // The new favorite state is executed directly, without a confirmation dialog.
    mPresenter.executeMarkFavoriteNode(isFavorite);
  }

  @Override
  public void onNodeOpenWith() {
    mPresenter.handleOpenWithNode();
  }

  @Override
  public void onNodeSaveTo() {
    mPresenter.handleSaveToNode();
  }

  @Override
  public void onNodeCopy() {
    mPresenter.handleCopyNode();
  }

  @Override
  public void onNodeMove() {
    mPresenter.handleMoveNode();
  }

  @Override
  public void onNodeDelete() {
    mPresenter.handleDeleteNode();
  }


  /* =============================================================================================
   * CreateRoomDialogFragment.CreateRoomDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showCreateRoomDialog() {
    // A new dialog instance is created on each call; the entered name comes back through
    // onCreateRoomDialogCreate.
    DialogFragment dialogFragment = new CreateRoomDialogFragment();
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_CREATE_ROOM);
  }

  @Override
  public void onCreateRoomDialogCreate(String roomName) {
    mPresenter.executeCreateRoom(roomName);
  }

  /**
   * Cancelling needs no action; the dialog just closes.
   */
  @Override
  public void onCreateRoomDialogCancel() {}


  /* =============================================================================================
   * CreateFolderDialogFragment.CreateFolderDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showCreateFolderDialog() {
    // Same flow as the room dialog; the name comes back through onCreateFolderDialogCreate.
    DialogFragment dialogFragment = new CreateFolderDialogFragment();
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_CREATE_FOLDER);
  }

  @Override
  public void onCreateFolderDialogCreate(String folderName) {
    mPresenter.executeCreateFolder(folderName);
  }

  @Override
  public void onCreateFolderDialogCancel() {}


  /* =============================================================================================
   * DeleteDialogFragment.DeleteDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showDeleteNodesDialog() {
    // A plain confirmation; which nodes get deleted is held by the presenter from the earlier
    // delete request.
    DialogFragment deleteDialog = new DeleteDialogFragment();
    deleteDialog.show(getSupportFragmentManager(), FRAGMENT_TAG_DELETE);
  }

  @Override
  public void onDeleteDialogCancel() {}

  @Override
  public void onDeleteDialogOk() {
    // Runs only after the user confirmed, so the deletion itself is separate from handleDeleteNode
    // and handleDeleteNodes.
    mPresenter.executeDeleteNodes();
  }


  /* =============================================================================================
   * DownloadDialogFragment.DownloadDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showDownloadDialog() {
    // The new instance replaces the field, so progress updates go to the dialog on screen.
    mDownloadDialogFragment = DownloadDialogFragment.newInstance();
    mDownloadDialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_DOWNLOAD);
  }

  @Override
  public void updateDownloadDialog(long bytesRead, long bytesTotal) {
    // Progress is ignored when no dialog is known, for example after hideDownloadDialog cleared
    // the field.
    if (mDownloadDialogFragment != null) {
      mDownloadDialogFragment.setProgress(bytesRead, bytesTotal);
    }
  }

  @Override
  public void finishDownloadDialog() {
    if (mDownloadDialogFragment != null) {
      // Switches the dialog into its finished state instead of closing it.
      mDownloadDialogFragment.setFinished();
    }
  }

  @Override
  public void hideDownloadDialog() {
    // Only an added dialog is dismissed; the field is then cleared so later progress calls are
    // ignored.
    if (mDownloadDialogFragment != null && mDownloadDialogFragment.isAdded()) {
      mDownloadDialogFragment.dismiss();
      mDownloadDialogFragment = null;
    }
  }

  @Override
  public void onDownloadDialogCancel() {
    // Both buttons only forward to the presenter, which owns the running download.
    mPresenter.executeCancelDownload();
  }

  @Override
  public void onDownloadDialogOpen() {
    // Asks the presenter to open the downloaded file.
    mPresenter.executeOpenDownload();
  }


  /* =============================================================================================
   * NodeDetailsDialogFragment methods
   * ========================================================================================== */

  @Override
  public void showNodeInfoDialog(NodeData node,
                                 UserInfoData createdBy,
                                 UserInfoData updatedBy) {
    // Node details and the creator and last editor are passed to the dialog as given.
    DialogFragment dialogFragment = NodeDetailsDialogFragment.newInstance(node,
                                                                          createdBy,
                                                                          updatedBy);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_NODE_DETAILS);
  }


  /* =============================================================================================
   * EditRoomDialogFragment.EditRoomDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showEditRoomDialog(NodeData node) {
    // The dialog starts with the current room name; the result comes through onEditRoomDialogOk.
    DialogFragment dialogFragment = EditRoomDialogFragment.newInstance(node.getName());
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_EDIT);
  }

  @Override
  public void onEditRoomDialogCancel() {}

  @Override
  public void onEditRoomDialogOk(String roomName) {
    mPresenter.executeEditRoom(roomName);
  }


  /* =============================================================================================
   * RenameFolderDialogFragment.RenameFolderDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showEditFolderDialog(NodeData node) {
    // Folders get a rename dialog that starts with the current name.
    DialogFragment dialogFragment = RenameFolderDialogFragment.newInstance(node.getName());
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_EDIT);
  }

  @Override
  public void onRenameFolderDialogCancel() {}

  @Override
  public void onRenameFolderDialogOk(String folderName) {
    mPresenter.executeRenameFolder(folderName);
  }


  /* =============================================================================================
   * EditFileDialogFragment.EditFileDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showEditFileDialog(NodeData node) {
    // The dialog is given the full file name: name "report" with extension "pdf" becomes
    // "report.pdf", and a null extension leaves just the name.
    String fileName = node.getExtension() != null
        ? node.getName() + "." + node.getExtension()
        : node.getName();
    DialogFragment dialogFragment = EditFileDialogFragment.newInstance(fileName);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_EDIT);
  }

  @Override
  public void onEditFileDialogCancel() {}

  @Override
  public void onEditFileDialogOk(String fileName) {
    mPresenter.executeEditFile(fileName);
  }


  /* =============================================================================================
   * EncryptSetupDialogFragment.EncryptSetupDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showSetEncryptionPasswordDialog() {
    // One dialog class serves both cases; the mode constant picks setting a new password or
    // entering an existing one.
    DialogFragment dialogFragment =
        EncryptSetupDialogFragment.newInstance(EncryptSetupDialogFragment.MODE_SET);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_ENCRYPTION_SETUP);
  }

  @Override
  public void showEnterEncryptionPasswordDialog() {
    DialogFragment dialogFragment =
        EncryptSetupDialogFragment.newInstance(EncryptSetupDialogFragment.MODE_ENTER);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_ENCRYPTION_SETUP);
  }

  @Override
  public void onEncryptSetupDialogCancel() {}

  @Override
  public void onEncryptSetupDialogOk() {
    // Confirming makes the same presenter call as the banner button.
    mPresenter.handleSetEncryptionPassword();
  }


  /* =============================================================================================
   * DecisionDialogFragment.DecisionDialogListener interface methods
   * ========================================================================================== */

  @Override
  public void showWrongServerDialog() {
    // Cancelable dialog offering log out or cancel; its tag makes showErrorDialog suppress other
    // error dialogs while it shows.
    DialogFragment dialogFragment = DecisionDialogFragment.newInstance(true,
                                                                       R.string.title_error,
                                                                       R.string.message_e_wrong_server,
                                                                       R.string.log_out,
                                                                       R.string.cancel);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_WRONG_SERVER);
  }

  @Override
  public void showLogoutDialog(boolean cancelable, int titleId, int messageId) {
    // The presenter picks the title, message and whether the dialog can be dismissed; the buttons
    // are always OK and cancel.
    DialogFragment dialogFragment = DecisionDialogFragment.newInstance(cancelable,
                                                                       titleId,
                                                                       messageId,
                                                                       R.string.ok,
                                                                       R.string.cancel);
    dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_LOGOUT);
  }

  @Override
  public void onDecisionDialogNegative(String dialogTag) {
    // Do nothing
  }

  @Override
  public void onDecisionDialogPositive(String dialogTag) {
    // Positive answers on the wrong-server and logout dialogs both log the user out; other tags
    // are ignored.
    switch (dialogTag) {
      case FRAGMENT_TAG_WRONG_SERVER:
      case FRAGMENT_TAG_LOGOUT:
        mPresenter.executeLogout();
        break;
      default:
        break;
    }
  }


  /* =============================================================================================
   * DirectoryContract.View interface methods: Messages
   * ============================================================================================= */

  @Override
  public void showInfo(int stringId) {
    // Info messages are shown in the coordinator layout, so the snackbar moves the floating button
    // out of its way.
    Snackbar.make(mCoordinatorLayout, stringId, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void showUploadInfo(boolean isMultiUpload) {
    // Picks the plural or singular upload-started message.
    int stringId = isMultiUpload ? R.string.message_i_upload_started_2 :
                                   R.string.message_i_upload_started_1;
    showInfo(stringId);
  }

  @Override
  public void showDownloadInfo() {
    showInfo(R.string.message_i_download_started);
  }

  @Override
  public void showError(int stringId, Object... args) {
    // The resource is used as a format pattern: a pattern "Failed: %s" with args ("x") gives
    // "Failed: x". With no args the string is used as is.
    String error = String.format(getString(stringId), args);
    showError(error);
  }

  private void showError(String err) {
    Snackbar.make(mCoordinatorLayout, err, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void showFetchNodeError(long nodeId) {
    // The snackbar stays until the user acts or it is dismissed; the retry action uses the
    // captured node id and the accent color.
    int color = mBrandingHelper.getAccentColor();
    Snackbar snackbar =
        Snackbar.make(mCoordinatorLayout, R.string.message_e_node_sync_failed, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(R.string.retry, v -> mPresenter.handleRetryFetchNode(nodeId));
    snackbar.setActionTextColor(color);
    snackbar.show();
  }

  @Override
  public void showFetchPathError(String parentPath) {
    // Same retry snackbar, but retrying fetches by the captured parent path.
    int color = mBrandingHelper.getAccentColor();
    Snackbar snackbar =
        Snackbar.make(mCoordinatorLayout, R.string.message_e_node_sync_failed, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(R.string.retry, v -> mPresenter.handleRetryFetchPath(parentPath));
    snackbar.setActionTextColor(color);
    snackbar.show();
  }

  @Override
  public void showSyncNodesError() {
    // Same retry snackbar for a failed sync, with no id to pass.
    int color = mBrandingHelper.getAccentColor();
    Snackbar snackbar =
        Snackbar.make(mCoordinatorLayout, R.string.message_e_node_sync_failed, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(R.string.retry, v -> mPresenter.handleRetrySyncNodes());
    snackbar.setActionTextColor(color);
    snackbar.show();
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Initialize UI elements
   * ============================================================================================= */

  private void initViews() {
    // The layout must be set before any findViewById below; optional widgets are null-checked so
    // variant layouts without them still work.
    setContentView(R.layout.activity_directory);

    mDrawerLayout = findViewById(R.id.container_drawer);
    mCoordinatorLayout = findViewById(R.id.container_coordinator);

    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    // The toggle links drawer and toolbar; syncState sets the icon to match the drawer's current
    // open or closed state.
    mDrawerToggle = new ActionBarDrawerToggle(this,
                                              mDrawerLayout,
                                              mToolbar,
                                              R.string.nav_open,
                                              R.string.nav_close);
    mDrawerLayout.addDrawerListener(mDrawerToggle);
    mDrawerToggle.syncState();

    mFilterContainer = findViewById(R.id.container_filter_status);
    mFilterImageView = findViewById(R.id.image_filter_status);
    // Tapping the filter icon in the banner clears the filter.
    if (mFilterImageView != null) {
      mFilterImageView.setOnClickListener(v ->
        mPresenter.handleSetFilter(PelladexConstants.FileFilter.NONE));
    }
    mFilterTextView = findViewById(R.id.view_filter_status);

    mDrawerNav = findViewById(R.id.container_drawer_nav);
    if (mDrawerNav != null) {
      mDrawerNav.setNavigationItemSelectedListener(this);

      // The support entry is shown or hidden by a boolean resource, so builds can turn it off
      // without a code change.
      boolean isSupportEnabled = getResources().getBoolean(R.bool.nav_support_enabled);
      Menu navMenu = mDrawerNav.getMenu();
      MenuItem navItemSupport = navMenu.findItem(R.id.nav_support);
      navItemSupport.setVisible(isSupportEnabled);
    }

    // The header views are read from the first header of the navigation view, if it has one.
    mDrawerHeader = mDrawerNav != null ? mDrawerNav.getHeaderView(0) : null;
    if (mDrawerHeader != null) {
      mDrawerHeaderInset = mDrawerHeader.findViewById(R.id.view_inset);
      mDrawerHeaderLogo = mDrawerHeader.findViewById(R.id.image_logo);
      mUserNameTextView = mDrawerHeader.findViewById(R.id.view_name);
      mUserEmailTextView = mDrawerHeader.findViewById(R.id.view_email);
    }

    mEncryptionInfoContainer = findViewById(R.id.container_info);
    if (mEncryptionInfoContainer != null) {
      mEncryptionInfoTextView = mEncryptionInfoContainer.findViewById(R.id.view_info_text);
      mEncryptionInfoButton = mEncryptionInfoContainer.findViewById(R.id.button_info_action);
      mEncryptionInfoButton.setOnClickListener(v -> mPresenter.handleSetEncryptionPassword());
    }

    mRefreshContainer = findViewById(R.id.container_refresh);
    if (mRefreshContainer != null) {
      // A pull gesture asks the presenter to refresh; the spinner is stopped later through
      // setRefreshing.
      mRefreshContainer.setOnRefreshListener(() -> mPresenter.handleRefresh());
    }

    mFab = findViewById(R.id.fab);
    if (mFab != null) {
      // The button opens the create flow through the presenter, which then calls
      // showCreateBottomSheet.
      mFab.setOnClickListener(v -> mPresenter.handleCreate());
    }
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Branding
   * ============================================================================================= */

  @Override
  public void refreshBranding() {
    // Repaints everything in the same order as onStart, adds the contextual bars while selection
    // mode is active, rebuilds the menu so its icons pick up new colors, and has the directory
    // fragments recolor themselves.
    setStatusBarColor();
    setToolBarColor();
    if (mInSelectionMode) {
      setContextualStatusBarColor();
      setContextualToolBarColor();
    }
    invalidateOptionsMenu();
    setDrawerColor();
    setDrawerHeaderImage();
    setRemainingColors();
    setFragmentViewColors();
  }

  private void setStatusBarColor() {
    // The window's status bar is made transparent and the drawer layout draws the branded color
    // behind it, so the open drawer slides under the status bar.
    UiUtils.setStatusBarBgTransparent(this);

    int statusBarColor = mBrandingHelper.getStatusBarBgColor();
    UiUtils.setDrawerStatusBarBgColor(mDrawerLayout, statusBarColor);
  }

  public void setContextualStatusBarColor() {
    // Used while a contextual bar is shown: the window's status bar is painted directly.
    int statusBarColor = mBrandingHelper.getStatusBarBgColor();
    UiUtils.setStatusBarBgColor(this, statusBarColor);
  }

  private void setToolBarColor() {
    // The filter banner shares the toolbar background, so the two look like one bar; icons and
    // text use one contrasting color.
    int statusBarColor = mBrandingHelper.getToolBarBgColor();
    UiUtils.setToolbarBgColor(mToolbar, statusBarColor);
    UiUtils.setToolBarViewBgColor(mFilterContainer, statusBarColor);

    int textColor = mBrandingHelper.getToolBarIconTextColor();
    UiUtils.setDrawerToggleIconColor(mDrawerToggle, textColor);
    UiUtils.setToolBarIconTextColor(mToolbar, textColor);
    UiUtils.setToolbarImageViewTintColor(mFilterImageView, textColor);
    UiUtils.setToolbarTextViewTextColor(mFilterTextView, textColor);
  }

  private void setContextualToolBarColor() {
    // The action mode bar is found by its appcompat id and painted with the toolbar colors.
    ActionBarContextView contextView = findViewById(R.id.action_mode_bar);

    int bgColor = mBrandingHelper.getToolBarBgColor();
    UiUtils.setContextActionBarBgColor(contextView, bgColor);

    int textColor = mBrandingHelper.getToolBarIconTextColor();
    UiUtils.setContextActionBarIconTextColor(contextView, textColor);
  }

  private void setDrawerColor() {
    int bgColor = mBrandingHelper.getDrawerHeaderBgColor();
    UiUtils.setDrawerHeaderBgColor(mDrawerHeader, bgColor);

    int iconTextColor = mBrandingHelper.getDrawerHeaderIconTextColor();
    UiUtils.setDrawerHeaderIconTextColor(mDrawerHeader, iconTextColor);

    iconTextColor = mBrandingHelper.getDrawerNavIconTextColor();
    UiUtils.setDrawerNavIconTextColor(mDrawerNav, iconTextColor);
  }

  private void setDrawerHeaderInset() {
    // Below API level M no insets are read, topInset stays 0 and the header keeps its default
    // size.
    int topInset = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      topInset = getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
    }

    if (topInset > 0) {
      int width = 0;
      // Only the height is set to the status bar height, so the header content starts below the
      // status bar; 0 is passed as the width argument.
      UiUtils.setViewSize(mDrawerHeaderInset, width, topInset);
    }
  }

  private void setDrawerHeaderImage() {
    // The user's avatar wins; otherwise a runtime-branded logo file is loaded; if neither applies
    // the image is left unchanged.
    if (mPresenter.hasUserAvatar()) {
      Bitmap userAvatar = mPresenter.getUserAvatarImage();
      UiUtils.loadImage(mDrawerHeaderLogo, userAvatar);
    } else if (mBrandingHelper.hasRunTimeBranding()) {
      File logo = mBrandingHelper.getNavHeaderLogoImage();
      UiUtils.loadImage(mDrawerHeaderLogo, logo);
    }
  }

  private void setRemainingColors() {
    // The banner button and the floating button both use the accent color.
    int accentColor = mBrandingHelper.getAccentColor();
    UiUtils.setButtonTextColor(mEncryptionInfoButton, accentColor);
    UiUtils.setFabBgColor(mFab, accentColor);
  }

  private void setMenuIconColor(Menu menu) {
    int textColor = mBrandingHelper.getToolBarIconTextColor();
    UiUtils.setToolbarMenuIconColor(menu, textColor);
  }

  private void setMenuItemIconColor(MenuItem item) {
    int textColor = mBrandingHelper.getToolBarIconTextColor();
    UiUtils.setToolbarMenuItemIconColor(item, textColor);
  }

  private void setFragmentViewColors() {
    // Only DirectoryFragment instances are recolored; other fragments, such as dialogs, are
    // skipped.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment f : fragments) {
      if (f instanceof DirectoryFragment) {
        ((DirectoryFragment) f).setViewColors();
      }
    }
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Fragment communication
   * ============================================================================================= */

  public void registerCallback(DirectoryFragment callback) {
    // Fragments add themselves here to receive the layout, sort and filter broadcasts below.
    mDirectoryFragments.add(callback);
  }

  public void unregisterCallback(DirectoryFragment callback) {
    mDirectoryFragments.remove(callback);
  }

  private void updateLayout(LayoutType newLayout) {
    // Only the layout change carries the new value; the sort and filter broadcasts below pass no
    // argument to the fragments.
    for (DirectoryFragment fragment : mDirectoryFragments) {
      fragment.onLayoutChange(newLayout);
    }
  }

  private void updateSortMethod(SortMethod newSort) {
    for (DirectoryFragment fragment : mDirectoryFragments) {
      fragment.onSortMethodChange();
    }
  }

  private void updateFileFilter(FileFilter newFilter) {
    for (DirectoryFragment fragment : mDirectoryFragments) {
      fragment.onFileFilterChange();
    }
  }


  /* =============================================================================================
   * DirectoryActivity class methods: Helper
   * ============================================================================================= */

  public void showKeyboard(View view) {
    // Show the soft keyboard
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is requested only when the input method service is available.
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public void hideKeyboard() {
    // Check if no view has focus:
    View view = this.getCurrentFocus();
    // Without a focused view there is no window token to hide the keyboard from, so nothing is
    // done.
    if (view == null) return;

    // Hide the soft keyboard
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  private void restoreState(@Nullable Bundle instanceState) {
    // On a first start there is no bundle and the flag keeps its default of false.
    if (instanceState == null) {
      return;
    }

    mInSelectionMode = instanceState.getBoolean(STATE_IN_SELECTION_MODE, false);
  }

}
