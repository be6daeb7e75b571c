/*
 * Runs the app-lock screen for one of four intent actions: unlocking, or activating, changing or
 * deactivating the PIN. onCreate reads the action and optional PIN extra, creates a
 * FingerprintHelper for fingerprint unlock, and puts either a FingerprintFragment or a
 * PinCodeFragment into container_content. The menu item can push PIN entry over fingerprint entry,
 * while errors or an unusable key replace fingerprint entry with PIN entry. FingerprintFragment
 * starts and stops the helper's session around its own resume and pause, and failed scans are
 * counted in mFingerprintScans, which survives recreation. The success paths end in the overridden
 * finish, which stamps the lock time.
 */
package com.pelladex.client.ui.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.auth.AuthServiceAdapter;
import com.pelladex.client.ui.DecisionDialogFragment;
import com.pelladex.client.ui.ErrorDialogFragment;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Auth-service callbacks are all empty. Dialog callbacks dispatch on the fragment tag that each
 * dialog was shown with.
 */
public class AppLockActivity extends AppCompatActivity
        implements
        AuthServiceAdapter.Listener,
        FingerprintHelper.FingerprintAuthenticationListener,
        DecisionDialogFragment.DecisionDialogListener,
        ErrorDialogFragment.ErrorDialogListener {

    /**
     * onCreate, onBackPressed and updateActionBar call mAction.equals, so the launching intent
     * must carry an action; initActionBar picks the title by matching it against these four
     * constants.
     */
    public static final String ACTION_UNLOCK = "unlock";
    public static final String ACTION_ACTIVATE_PIN = "activate_pin";
    public static final String ACTION_CHANGE_PIN = "change_pin";
    public static final String ACTION_DEACTIVATE_PIN = "deactivate_pin";

    /**
     * On the way in, this extra is forwarded to PinCodeFragment as the "pin" argument. On the way
     * out, it carries the chosen PIN in the result of activation or change.
     */
    public static final String EXTRA_PIN = "pin";

    private static final String STATE_FINGERPRINT_SCANS = "fingerprint_scans";

    private static final String FRAGMENT_TAG_FINGERPRINT = "fingerprint_fragment";
    private static final String FRAGMENT_TAG_PIN_CODE = "pin_code_fragment";
    private static final String FRAGMENT_TAG_FINGERPRINT_ERROR = "fingerprint_error_fragment";
    private static final String FRAGMENT_TAG_PIN_CODE_ERROR = "pin_code_error_fragment";
    private static final String FRAGMENT_TAG_PIN_CODE_RESET = "pin_code_reset_fragment";

    /**
     * The limit is reached only through onFingerprintAuthenticationError, which sets the counter
     * to it. onErrorDialogOk reads the limit as the signal to abandon fingerprint entry.
     */
    private static final int MAX_FINGERPRINT_SCANS = 5;

    private PelladexApplication mApplication;
    private AuthServiceAdapter mAuthService;
    private BrandingHelper mBrandingHelper;

    private FingerprintHelper mFingerprintHelper;

    /**
     * Both values come from the launching intent in onCreate and stay fixed for the activity's
     * life; mPin may be null when the extra is absent.
     */
    private String mAction;
    private String mPin;

    /**
     * Counts failed scans on this screen; it is saved and restored with instance state, so
     * recreation does not reset it.
     */
    private int mFingerprintScans = 0;

    private Toolbar mToolbar;
    private CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init
        mApplication = (PelladexApplication) getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();
        mAuthService = new AuthServiceAdapter(mApplication);

        // Handle intent
        Intent intent = getIntent();
        mAction = intent.getAction();
        mPin = intent.getStringExtra(EXTRA_PIN);

        // Do we have a fingerprint scanner for unlock? No, then we're good to go
        if (mAction.equals(ACTION_UNLOCK) && mApplication.getAppLockHelper().isFingerprintHardwareAvailable() &&
                mApplication.getSettings().isFingerprintUnlockEnabled()) {
            // The helper is created on every onCreate, recreation included, because a restored
            // FingerprintFragment calls onStartFingerprintAuthentication, which uses it. For every
            // other action or setting it stays null.
            mFingerprintHelper = new FingerprintHelper(this);
        }

        setStatusBarColor();
        setContentView(R.layout.activity_app_lock);

        mCoordinatorLayout = findViewById(R.id.container_coordinator);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        initActionBar();

        // Fragments are placed only on first creation; after recreation the fragment manager
        // restores the hosted fragment itself. Neither first fragment goes on the back stack, so
        // going back never leaves an empty container.
        if (savedInstanceState == null) {
            if (mAction.equals(ACTION_UNLOCK) && mApplication.getAppLockHelper().isFingerprintHardwareAvailable() &&
                    mApplication.getSettings().isFingerprintUnlockEnabled()) {
                showFingerprintFragment(false);
            } else {
                showPinCodeFragment(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with setListener(null) in onPause, so the adapter refers to this activity only
        // while it is resumed.
        mAuthService.setListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs only when saved state exists, after onStart; the counter defaults to 0 if the
        // key is absent.
        mFingerprintScans = savedInstanceState.getInt(STATE_FINGERPRINT_SCANS, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FINGERPRINT_SCANS, mFingerprintScans);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAuthService.setListener(null);
    }

    @Override
    public void onBackPressed() {
        // The PIN fragment is visible while the fingerprint fragment is still held by the fragment
        // manager only after the menu item pushed PIN entry with addToBackStack. Back pops to
        // fingerprint entry, and updateActionBar refreshes the up arrow and menu for it.
        if (isPinCodeFragmentShown() && isFingerprintFragmentPresent()) {
            super.onBackPressed();

            updateActionBar();
        } else if (!mAction.equals(ACTION_UNLOCK)) {
            super.onBackPressed();
        }
        // Do nothing on unlock backward navigation
    }

    /**
     * The PIN and fingerprint success paths all call this, so each of them records the lock time
     * and clears the app-lock-active flag before closing.
     */
    @Override
    public void finish() {
        // Save unlock time
        mApplication.getStates().setLockTime(System.currentTimeMillis());

        // Set state for app lock helper
        mApplication.getAppLockHelper().setAppLockActive(false);

        // Handle as always
        super.finish();
    }

    // ============================================
    // Action bar handling
    // ============================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_app_lock_action, menu);
        // Set visibility
        menu.findItem(R.id.action_enter_pin_code).setVisible(isFingerprintFragmentShown());
        // Style
        UiUtils.setToolbarMenuIconColor(menu, mBrandingHelper.getToolBarIconTextColor());

        // updateActionBar calls invalidateOptionsMenu after every fragment swap, so the PIN-entry
        // item's visibility follows whichever fragment is showing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up first undoes a fragment pushed with addToBackStack. Only when nothing is left to
            // pop does it leave for the parent declared for this activity.
            case android.R.id.home: {
                // Pop from back stack if fragments remain
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    // Pass on to parent activity (Note, we use support navigation here!)
                    NavUtils.navigateUpFromSameTask(this);
                } else {
                    updateActionBar();
                }
                return true;
            }

            // The item is shown only while the fingerprint fragment is visible; it is pushed with
            // back stack, so back or up returns to fingerprint entry.
            case R.id.action_enter_pin_code: {
                // Show fragment from fingerprint to pin code
                showPinCodeFragment(true);
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * executePendingTransactions runs the commit at once, so the visibility and presence checks
     * inside updateActionBar see the new fragment rather than the old one.
     */
    private void showFingerprintFragment(boolean addToBackStack) {

        Fragment fragment = new FingerprintFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_FINGERPRINT);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();

        updateActionBar();
    }

    /**
     * Visibility needs the fragment to be added with a view on screen, so this is false while it
     * waits on the back stack beneath the PIN fragment.
     */
    private boolean isFingerprintFragmentShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FINGERPRINT);
        return fragment != null && fragment.isVisible();
    }

    /**
     * True as long as the fragment manager still holds the tagged fragment, including on the back
     * stack. After a replace without back stack, it is gone.
     */
    private boolean isFingerprintFragmentPresent() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FINGERPRINT);
        return fragment != null;
    }

    /**
     * Action and incoming PIN travel as fragment arguments under the keys "action" and "pin".
     * Without back stack, this replaces any fingerprint fragment for good; with it, back and up
     * can return.
     */
    private void showPinCodeFragment(boolean addToBackStack) {

        Bundle args = new Bundle();
        args.putString("action", mAction);
        args.putString("pin", mPin);

        Fragment fragment = new PinCodeFragment();
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_content, fragment, FRAGMENT_TAG_PIN_CODE);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();

        updateActionBar();
    }

    private boolean isPinCodeFragmentShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PIN_CODE);
        return fragment != null && fragment.isVisible();
    }

    /**
     * The title depends only on mAction and is set once here. An action other than the four
     * constants leaves the default title.
     */
    private void initActionBar() {
        // Get action bar, exit on failure
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Set title
        switch (mAction) {
            case ACTION_ACTIVATE_PIN: {
                actionBar.setTitle(R.string.app_lock_pin_title_activate);
                break;
            }
            case ACTION_CHANGE_PIN: {
                actionBar.setTitle(R.string.app_lock_pin_title_change);
                break;
            }
            case ACTION_DEACTIVATE_PIN: {
                actionBar.setTitle(R.string.app_lock_pin_title_deactivate);
                break;
            }
            case ACTION_UNLOCK: {
                actionBar.setTitle(R.string.app_lock_title);
                break;
            }
        }

        // Set color
        setToolBarColor();
    }

    /**
     * Because && binds tighter than ||, the up arrow shows for every PIN-management action, and
     * for unlock only while PIN entry is stacked over fingerprint entry, the same case
     * onBackPressed lets through. The tool bar color is reapplied either way.
     */
    private void updateActionBar() {
        // Get action bar, exit on failure
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Set navigate back button
        if (!mAction.equals(ACTION_UNLOCK) || isPinCodeFragmentShown() && isFingerprintFragmentPresent()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Set color
            setToolBarColor();
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Set color
            setToolBarColor();
        }

        // Update options menu
        invalidateOptionsMenu();
    }

    // ================================================
    // Fingerprint helper interface implementation
    // ================================================

    public void onStartFingerprintAuthentication() {
        // Update fingerprint helper
        mFingerprintHelper.setListener(this);
        // FingerprintFragment calls this on resume. The listener is attached before the session
        // starts, and a false return (pre-M device or a permanently invalidated key) replaces
        // fingerprint entry with PIN entry.
        if (!mFingerprintHelper.startListening()) {
            showPinCodeFragment(false);
        }
    }

    /**
     * FingerprintFragment calls this on pause. Cancelling the session suppresses its closing
     * error, and clearing the listener drops any other callback until the next start.
     */
    public void onStopFingerprintAuthentication() {
        // Update fingerprint helper
        mFingerprintHelper.stopListening();
        mFingerprintHelper.setListener(null);
    }

    public void onFingerprintIconClicked() {
        // Tapping the icon starts no scan; it only shows a long snackbar pointing the user at the
        // sensor.
        showError(getString(R.string.app_lock_finger_message_content_use_sensor));
    }

    // =========================================
    // PIN code fragment interface implementation
    // =========================================

    public void onPinCheckSuccess() {
        // Unlocking by PIN sets no result; finish records the unlock.
        finish();
    }

    public void onPinActivateSuccess(String pin) {
        // Return data
        Intent data = new Intent();
        // The new PIN goes back under EXTRA_PIN with RESULT_OK; setResult runs before finish so
        // the caller receives it.
        data.putExtra(EXTRA_PIN, pin);

        setResult(Activity.RESULT_OK, data);

        finish();
    }

    public void onPinChangeSuccess(String pin) {
        // Return data
        Intent data = new Intent();
        // Same result shape as activation, so a caller can read both the same way.
        data.putExtra(EXTRA_PIN, pin);

        setResult(Activity.RESULT_OK, data);

        finish();
    }

    public void onPinDeactivateSuccess() {
        // Deactivation reports success with no data.
        setResult(Activity.RESULT_OK);
        finish();
    }

    // ====================================================
    // Fingerprint Helper callback interface unwrapping
    // ====================================================

    @Override
    public void onFingerprintAuthenticationError(String errString) {

        // An error is treated as final: jumping the counter to the limit makes onErrorDialogOk
        // switch to PIN entry once the dialog is dismissed.
        mFingerprintScans = MAX_FINGERPRINT_SCANS;

        showFingerprintAuthenticationErrorDialog(errString);
    }

    @Override
    public void onFingerprintAuthenticationHelp(String helpString) {
        // Help messages share the error dialog tag but leave the counter unchanged, so dismissing
        // them keeps fingerprint entry.
        showFingerprintAuthenticationErrorDialog(helpString);
    }

    @Override
    public void onFingerprintAuthenticationSuccess() {
        finish();
    }

    @Override
    public void onFingerprintAuthenticationFailed() {
        // With a limit of 5, the first four failures raise the counter from 0 to 4, each showing a
        // dialog. Later failures fail the 4 < 4 test, leaving the counter at 4 and showing
        // nothing.
        if (mFingerprintScans < MAX_FINGERPRINT_SCANS - 1) {
            mFingerprintScans++;

            showFingerprintAuthenticationFailedDialog();
        }
    }

    // =======================================
    // Auth service callback interface unwrapping
    // =======================================

    @Override
    public void onLoginSuccess() {
        // do nothing
    }

    @Override
    public void onLoginError(PelladexResponseCode errorCode) {
        // do nothing
    }

    @Override
    public void onLogoutSuccess() {
        // do nothing
    }

    @Override
    public void onLogoutError(PelladexResponseCode errorCode) {
        // do nothing
    }

    @Override
    public void onCheckAuthSuccess() {
        // do nothing
    }

    @Override
    public void onCheckAuthError(PelladexResponseCode errorCode) {
        // do nothing
    }

    @Override
    public void onCheckServerVersionSuccess() {
        // do nothing
    }

    @Override
    public void onCheckServerVersionError(PelladexResponseCode errorCode) {
        // do nothing
    }

    // =======================================
    // Decision dialog interface implementation
    // =======================================

    @Override
    public void onDecisionDialogPositive(String tag) {
        // Only the reset dialog from showPinCodeResetDialog has a positive action; any other tag
        // falls through.
        switch (tag) {
            case FRAGMENT_TAG_PIN_CODE_RESET: {
                resetPin();
                break;
            }

        }
    }

    @Override
    public void onDecisionDialogNegative(String tag) {
        // not used
    }

    // =======================================
    // Error dialog interface implementation
    // =======================================

    @Override
    public void onErrorDialogOk(String tag) {
        // Only fingerprint dialogs act on OK, and only once the counter has reached the limit; PIN
        // error dialogs use another tag and are just dismissed.
        switch (tag) {
            case FRAGMENT_TAG_FINGERPRINT_ERROR: {
                // Switch to PIN code entry once the fingerprint scans are used up
                if (mFingerprintScans >= MAX_FINGERPRINT_SCANS) {
                    showPinCodeFragment(false);
                }
                break;
            }
        }
    }

    // ====================================================
    // Helper methods
    // ====================================================

    private void setStatusBarColor() {
        // Style status bar
        int colorResId = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, colorResId);
    }

    private void setToolBarColor() {
        // Style tool bar background
        int colorResId = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, colorResId);

        // Style tool bar text
        colorResId = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, colorResId);
    }

    /**
     * The PIN, the fingerprint setting and the lock flag are cleared before logging out. Then
     * StartActivity opens; CLEAR_TASK together with NEW_TASK removes every activity of the current
     * task, this one included.
     */
    private void resetPin() {
        // Reset the PIN
        mApplication.getSettings().setPinCode(null);
        mApplication.getSettings().setFingerprintUnlockEnabled(false);
        mApplication.getAppLockHelper().setAppLockActive(false);
        // Logout
        mAuthService.logout();

        // Show start activity in a fresh task
        Intent intent = new Intent(AppLockActivity.this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ====================================================
    // Helper dialogs
    // ====================================================

    public void showFingerprintAuthenticationErrorDialog(String errorMsg) {

        String titleMsg = getString(R.string.app_lock_finger_message_title_error);
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(titleMsg, errorMsg);
        // Error, help and failed-scan dialogs all use FRAGMENT_TAG_FINGERPRINT_ERROR, so
        // onErrorDialogOk tells them apart only by mFingerprintScans.
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_FINGERPRINT_ERROR);
    }

    public void showFingerprintAuthenticationFailedDialog() {

        String titleMsg = getString(R.string.app_lock_finger_message_title_incorrect);
        String errorMsg = getString(R.string.app_lock_pin_message_content_incorrect);
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(titleMsg, errorMsg);
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_FINGERPRINT_ERROR);
    }

    public void showPinCodeIncorrectErrorDialog() {

        String titleMsg = getString(R.string.app_lock_pin_message_title_incorrect);
        String errorMsg = getString(R.string.app_lock_pin_message_content_incorrect);
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(titleMsg, errorMsg);
        // PIN error dialogs get their own tag, which onErrorDialogOk ignores.
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_PIN_CODE_ERROR);
    }

    public void showPinCodeNotMatchingErrorDialog() {

        String titleMsg = getString(R.string.app_lock_pin_message_title_incorrect);
        String errorMsg = getString(R.string.app_lock_pin_message_content_not_matching);
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(titleMsg, errorMsg);
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_PIN_CODE_ERROR);
    }

    public void showPinCodeResetDialog() {

        DecisionDialogFragment fragment = DecisionDialogFragment.newInstance(
                R.string.app_lock_pin_message_title_reset_pin, R.string.app_lock_pin_message_content_rest_pin,
                R.string.ok, R.string.cancel);
        // This tag routes the OK button to resetPin through onDecisionDialogPositive; cancel has
        // no effect.
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_PIN_CODE_RESET);
    }

    private void showError(String message) {
        Snackbar snackBar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackBar.show();
    }

}
