/*
 * Hosts the encryption setup flow. It builds the presenter and registers itself as the presenter's
 * view. It then places whichever fragment the presenter chooses into container_content. As the
 * view it swaps fragments, shows and hides the progress dialog and the key-pair info dialog, and
 * forwards inline errors to the current fragment. Lifecycle and state-saving calls go to the
 * presenter, so the chosen mode survives recreation. The home button and the info dialog's OK both
 * finish the activity.
 */
package com.pelladex.client.ui.crypto;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.ui.InfoDialogFragment;
import com.pelladex.client.ui.ProgressDialogFragment;
import com.pelladex.client.util.UiUtils;

public class EncryptSetupActivity  extends AuthBaseActivity
    implements EncryptSetupContract.View, ProgressDialogFragment.ProgressDialogListener,
        InfoDialogFragment.InfoDialogListener {

    // Presenter
    private EncryptSetupContract.Presenter mPresenter;

    // Helpers
    private BrandingHelper mBrandingHelper;

    // Fragments
    private EncryptSetupFragment mFragment;

    // UI controls
    private Toolbar mToolbar;

    // Tags
    private static final String FRAGMENT_TAG_SET_PASSWORD = "set_password_fragment";
    /**
     * Tags let the fragment manager find the progress dialog again in hideProgressDialog and tell
     * the info dialog apart in onInfoDialogOk.
     */
    private static final String FRAGMENT_TAG_ENTER_PASSWORD = "enter_password_fragment";
    private static final String FRAGMENT_TAG_PROGRESS = "progress_fragment";
    private static final String FRAGMENT_TAG_KEY_PAIR_INFO = "key_pair_info_fragment";

    /**
     * Fragments call this from their own onCreate to obtain the shared presenter.
     */
    @Override
    public EncryptSetupContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * The presenter is created before super.onCreate so it already exists when fragments restored
     * during super.onCreate ask for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get presenter
        mPresenter = new EncryptSetupPresenter(this);
        mPresenter.setView(this);

        // Init helpers
        mBrandingHelper = mPresenter.getBrandingHelper();

        // mBrandingHelper must be set before super.onCreate and before onStart's color calls,
        // which use it.
        super.onCreate(savedInstanceState);
        initViews();

        // Restores the saved mode after the views exist; with a known mode, the presenter's
        // onStart does not add another fragment.
        mPresenter.onRestoreState(savedInstanceState);
    }

    private void initViews() {
        // Init content view
        setContentView(R.layout.activity_encrypt_setup);

        // Get elements
        mToolbar = findViewById(R.id.toolbar);

        // Set toolbar
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Init presenter
        mPresenter.onStart();
        // Update toolbar color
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The presenter writes its mode into the bundle before the platform saves its own state.
        mPresenter.onSaveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes the activity instead of navigating elsewhere.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSetPasswordFragment() {
        // Show fragment to set key pair password
        mFragment = new EncryptSetPasswordFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_content, mFragment, FRAGMENT_TAG_SET_PASSWORD)
                .commit();
    }

    @Override
    public void showEnterPasswordFragment() {
        // Show fragment to enter key pair password
        mFragment = new EncryptEnterPasswordFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_content, mFragment, FRAGMENT_TAG_ENTER_PASSWORD)
                .commit();
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        // The presenter passes false for submissions, so the user cannot cancel the dialog while
        // the service works.
        String text = getResources().getString(R.string.start_progress);
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(
                text, isCancelable);

        progressDialog.show(getSupportFragmentManager(), FRAGMENT_TAG_PROGRESS);
    }

    @Override
    public void onProgressDialogCancel(String tag) {
        // Do nothing
    }

    @Override
    public void hideProgressDialog() {
        ProgressDialogFragment progressDialog =
                (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(
                        FRAGMENT_TAG_PROGRESS);
        // The lookup returns null when no progress dialog is showing, and then nothing is
        // dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showKeyPairInfoDialog(int titleId, int messageId) {
        String title = getString(titleId);
        String message = getString(messageId);
        InfoDialogFragment infoDialog =
                InfoDialogFragment.newInstance(title, message, false);
        infoDialog.show(getSupportFragmentManager(), FRAGMENT_TAG_KEY_PAIR_INFO);
    }

    @Override
    public void onInfoDialogOk(String tag) {
        // Only the key-pair info dialog finishes the activity; OK from a dialog with any other tag
        // is ignored.
        switch (tag) {
            case FRAGMENT_TAG_KEY_PAIR_INFO:
                finish();
                break;
        }
    }

    /**
     * The message arguments are ignored; only the resource id reaches the fragment.
     */
    @Override
    public void showError(int messageId, Object... messageArgs) {
        // After recreation the fragment is restored by the fragment manager
        if (mFragment == null) {
            // After recreation mFragment is null, but the fragment manager has restored the
            // fragment into the container, so it is looked up by container id.
            mFragment = (EncryptSetupFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container_content);
        }
        // If no fragment has been shown yet, the error is dropped.
        if (mFragment != null) {
            mFragment.showError(messageId);
        }
    }

    /**
     * Sets the colors of the status bar.
     */
    private void setStatusBarColor() {
        final int backgroundColor = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, backgroundColor);
    }

    /**
     * Sets the colors of the toolbar.
     */
    private void setToolBarColor() {
        final int backgroundColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, backgroundColor);

        final int textColor = mBrandingHelper.getToolBarIconTextColor();
        // The toolbar's icons and text use the same branding color that the fragments use for
        // their action icons.
        UiUtils.setToolBarIconTextColor(mToolbar, textColor);
    }

}
