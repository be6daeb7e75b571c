/*
 * Hosts the login screens and acts as the view for a LoginPresenter. Android lifecycle calls, back
 * presses and dialog callbacks are forwarded to the presenter, which calls back to swap fragments,
 * show or hide dialogs and recolor the UI. Screens are swapped in one content container, and the
 * login screen slides in on the back stack only when another fragment is already present. Progress
 * and error dialogs carry fixed tags. Branding colors go to the status bar, the toolbar and each
 * attached LoginFragment.
 */
package com.pelladex.client.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.ErrorDialogFragment;
import com.pelladex.client.ui.ProgressDialogFragment;
import com.pelladex.client.util.UiUtils;

import java.util.List;

public class LoginActivity extends AppCompatActivity
    implements LoginContract.View, ProgressDialogFragment.ProgressDialogListener,
    ErrorDialogFragment.ErrorDialogListener {

  /**
   * The progress and login tags are used to find those fragments again; the server and error tags
   * only label theirs.
   */
  private static final String FRAGMENT_TAG_PROGRESS = "progress_fragment";
  private static final String FRAGMENT_TAG_ERROR = "error_fragment";
  private static final String FRAGMENT_TAG_SERVER = "server_fragment";
  private static final String FRAGMENT_TAG_LOGIN = "login_fragment";

  private LoginContract.Presenter mPresenter;
  private BrandingHelper mBrandingHelper;
  private Toolbar mToolbar;

  public LoginContract.Presenter getPresenter() {
    return mPresenter;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // The presenter is created and bound before super.onCreate because that call recreates saved
    // fragments, and ChangeServerFragment.onCreate reads the presenter through getPresenter.
    mPresenter = new LoginPresenter(this);
    mPresenter.setView(this);
    mBrandingHelper = mPresenter.getBrandingHelper();

    super.onCreate(savedInstanceState);

    initViews();
    // Runs after the views exist; a null bundle marks a first start, and the presenter's onStart
    // then picks the first screen.
    mPresenter.onRestoreState(savedInstanceState);
  }

  private void initViews() {
    setContentView(R.layout.activity_login);

    // Set action bar
    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    mPresenter.onStart();
    // Colors are reapplied on every start, not only after a branding download.
    refreshBranding();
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
  protected void onSaveInstanceState(final Bundle outState) {
    // The presenter writes its current action and OAuth state into the same bundle that super
    // saves.
    mPresenter.onSaveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onBackPressed() {
    // Back goes through the presenter, which calls popFragmentStack; the default back handling is
    // not invoked.
    mPresenter.handleBackNavigation();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar up arrow, enabled in initViews, behaves like back.
      case android.R.id.home:
        mPresenter.handleBackNavigation();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void showChangeServerFragment(final String serverUrl) {
    Bundle bundle = new Bundle();
    bundle.putString(ChangeServerFragment.BUNDLE_KEY_SERVER_URL, serverUrl);

    Fragment fragment = new ChangeServerFragment();
    fragment.setArguments(bundle);

    showFragment(fragment, FRAGMENT_TAG_SERVER);
  }

  @Override
  public void showLoginFragment(final String authorizationUrl) {
    Fragment fragment = createLoginFragment(authorizationUrl);

    // When a fragment is already shown, such as the server screen, the login screen slides in on
    // the back stack so back returns to it. On a first start with nothing attached it simply fills
    // the container with no back stack entry.
    if (getSupportFragmentManager().getFragments().size() > 0) {
      showNextFragment(fragment, FRAGMENT_TAG_LOGIN);
    } else {
      showFragment(fragment, FRAGMENT_TAG_LOGIN);
    }
  }

  @Override
  public void replaceLoginFragment(final String authorizationUrl) {
    // Drops the current login fragment and shows a fresh one built from a new authorization URL,
    // without animation or back stack entry.
    removeFragment(FRAGMENT_TAG_LOGIN);
    showFragment(createLoginFragment(authorizationUrl), FRAGMENT_TAG_LOGIN);
  }

  private OAuthLoginFragment createLoginFragment(final String authorizationUrl) {
    Bundle bundle = new Bundle();
    bundle.putString("authorization_url", authorizationUrl);

    Fragment fragment = new OAuthLoginFragment();
    fragment.setArguments(bundle);
    return (OAuthLoginFragment) fragment;
  }

  @Override
  public void popFragmentStack() {
    // popBackStackImmediate returns false when the back stack is empty, as on the first screen; up
    // navigation then leaves this activity.
    boolean success = getSupportFragmentManager().popBackStackImmediate();
    if (!success) {
      NavUtils.navigateUpFromSameTask(this);
    }
  }

  @Override
  public void showProgressDialog(final boolean canBeCancelled) {
    String dialogMessage = getResources().getString(R.string.start_progress);

    // Cancelling this dialog reaches the presenter through onProgressDialogCancel.
    ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(dialogMessage, canBeCancelled);
    dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_PROGRESS);
  }

  @Override
  public void hideProgressDialog() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PROGRESS);
    // Nothing is done when no dialog with the progress tag is attached.
    if (fragment != null) {
      ProgressDialogFragment dialog = (ProgressDialogFragment) fragment;
      dialog.dismiss();
    }
  }

  @Override
  public void showInfo(@StringRes final int message) {}

  @Override
  public void showInfoDialog(@StringRes final int title, @StringRes final int message) {}

  @Override
  public void showError(@StringRes final int message, final Object... args) {}

  @Override
  public void showErrorDialog(@StringRes final int title, @StringRes final int message,
                              final Object... args) {
    String dialogTitle = getString(title);
    // The message resource is a format string filled with args; for an unsupported server version
    // the presenter passes the product name.
    String dialogMessage = String.format(getString(message), args);

    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(dialogTitle, dialogMessage);
    dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_ERROR);
  }

  @Override
  public void onProgressDialogCancel(final String tag) {
    // The tag is ignored; the presenter cancels whichever request its current action names.
    mPresenter.handleCancel();
  }

  @Override
  public void onErrorDialogOk(final String tag) {
    // The presenter decides from its current action whether the login screen must be reloaded.
    mPresenter.handleErrorOK();
  }

  @Override
  public void refreshBranding() {
    setStatusBarColor();
    setToolBarColor();
    // Called on every start and again by the presenter once branding has been downloaded.
    setFragmentViewColors();
  }

  private void setStatusBarColor() {
    // Load branding
    int statusBarBgColor = mBrandingHelper.getStatusBarBgColor();

    // Setup color
    UiUtils.setStatusBarBgColor(this, statusBarBgColor);
  }

  private void setToolBarColor() {
    // Load branding
    int toolbarBgColor = mBrandingHelper.getToolBarBgColor();
    int toolbarTextColor = mBrandingHelper.getToolBarIconTextColor();

    // Set tool bar colors
    UiUtils.setToolbarBgColor(mToolbar, toolbarBgColor);
    UiUtils.setToolBarIconTextColor(mToolbar, toolbarTextColor);
  }

  /**
   * Propagate view color refresh call to fragments
   */
  private void setFragmentViewColors() {
    // refresh branding for active fragments
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment f : fragments) {
      // Only fragments implementing LoginFragment are recolored; all other attached fragments are
      // skipped.
      if (f instanceof LoginFragment) {
        LoginFragment loginFragment = (LoginFragment) f;
        loginFragment.setViewColors();
      }
    }
  }

  private void removeFragment(final String tag) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      // Commits run in order, so in replaceLoginFragment this removal runs before the replace
      // committed right after it.
      fragmentManager.beginTransaction().remove(fragment).commit();
    }
  }

  private void showFragment(final Fragment fragment, final String tag) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Replace removes whatever fills the content container, and without addToBackStack back cannot
    // undo it.
    fragmentManager
        .beginTransaction()
        .replace(R.id.container_content, fragment, tag)
        .commit();
  }

  private void showNextFragment(final Fragment fragment, final String tag) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager
        .beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
            R.anim.slide_out_right)
        .replace(R.id.container_content, fragment, tag)
        .addToBackStack(null)
        .commit();
  }

  @Override
  public void hideKeyboard() {
    View focusedView = this.getCurrentFocus();
    // Without a focused view there is no window token to hide the keyboard from, so nothing is
    // done.
    if (focusedView != null) {
      InputMethodManager inputManager =
          (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
  }
}
