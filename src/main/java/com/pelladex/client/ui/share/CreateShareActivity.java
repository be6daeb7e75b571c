/*
 * Hosts share creation for one node in download or upload mode, acting as the passive view of a
 * CreateSharePresenter. onCreate attaches the presenter before super.onCreate, reads the mode and
 * node id from the intent and passes both to the presenter. Each presenter update is forwarded to
 * whichever settings fragment is present. Results from the date, count, period, quota and note
 * dialogs are parsed here and handed back to the presenter's handle methods.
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
import com.pelladex.client.ui.AdvancedRadioGroupDialogFragment;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.ui.DatePickerDialogFragment;
import com.pelladex.client.ui.NoteDialogFragment;
import com.pelladex.client.ui.ProgressDialogFragment;
import com.pelladex.client.util.UiUtils;

import java.util.Calendar;

public class CreateShareActivity extends AuthBaseActivity implements
        CreateShareContract.View,
        ProgressDialogFragment.ProgressDialogListener,
        NoteDialogFragment.NoteDialogListener,
        DatePickerDialogFragment.DatePickerDialogListener,
        AdvancedRadioGroupDialogFragment.AdvancedRadioGroupDialogListener {

    // Branding
    private BrandingHelper mBrandingHelper;


    // Presenter
    private CreateShareContract.Presenter mPresenter;


    @Override
    public CreateShareContract.Presenter getPresenter() {
        return mPresenter;
    }


    // Required extras
    public static final String EXTRA_MODE = "mode";
    /**
     * Unlike EXTRA_MODE, this extra is not checked; a missing node id is read as 0.
     */
    public static final String EXTRA_NODE_ID = "node_id";

    // Supported modes
    public static final int MODE_UNKNOWN = 0;
    /**
     * The mode picks the title in onCreate and the count dialog in showLimitCountDialog. Any other
     * value keeps the default title and opens no count dialog.
     */
    public static final int MODE_DOWNLOAD = 1;
    public static final int MODE_UPLOAD = 2;


    // Mode
    private int mMode;


    // Fragment tags
    private static final String FRAGMENT_TAG_CREATE_DOWNLOAD_SHARE = "create_download_share_fragment";
    private static final String FRAGMENT_TAG_CREATE_UPLOAD_SHARE = "create_upload_share_fragment";
    /**
     * hideProgressDialog finds the progress dialog again through this tag.
     */
    private static final String FRAGMENT_TAG_PROGRESS = "progress_fragment";
    private static final String FRAGMENT_TAG_DATE_DIALOG = "date_fragment_dialog";
    /**
     * The three radio-group dialog tags are the keys onAdvancedRadioGroupDialogSelect switches on,
     * so each must stay distinct.
     */
    private static final String FRAGMENT_TAG_LIMIT_COUNT_DIALOG = "limit_count_dialog";
    private static final String FRAGMENT_TAG_FILES_EXPIRE_PERIOD_DIALOG = "delete_uploads_dialog";
    private static final String FRAGMENT_TAG_LIMIT_QUOTA_DIALOG = "limit_quota_dialog";
    private static final String FRAGMENT_TAG_NOTE_DIALOG = "note_fragment_dialog";


    // Fragments
    private CreateDownloadShareFragment mDownloadShareFragment;
    /**
     * These references are re-read by tag in onResume, so after recreation they point at the
     * restored fragments. Either may be null, and each update method checks before forwarding.
     */
    private CreateUploadShareFragment mUploadShareFragment;


    // View references
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate, so getPresenter already
        // returns it while the base class runs its onCreate.
        mPresenter = new CreateSharePresenter(this);
        mPresenter.setView(this);

        // Retrieve BrandingHelper
        mBrandingHelper = mPresenter.getBrandingHelper();

        super.onCreate(savedInstanceState);

        // Extract extras
        Intent intent = getIntent();

        // Retrieve required mode
        if (!intent.hasExtra(EXTRA_MODE)) {
            // A missing mode is rejected outright. A present but unrecognised mode is accepted and
            // handled as an unknown mode below.
            throw new IllegalStateException("Extra 'mode' must be provided!");
        }
        mMode = intent.getIntExtra(EXTRA_MODE, MODE_UNKNOWN);

        // Retrieve required node id
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);

        // MODE_UNKNOWN and any other value fall through without setting a title.
        switch (mMode) {
            case MODE_DOWNLOAD:
                setTitle(R.string.activity_title_create_download_share);
                break;
            case MODE_UPLOAD:
                setTitle(R.string.activity_title_create_upload_share);
                break;
        }

        // Initializations
        // ...presenter
        mPresenter.setParameters(mMode, nodeId);

        // ...views
        initViews();

        // Restore state
        mPresenter.onRestoreState(savedInstanceState);
    }

    /**
     * Runs in onCreate after setParameters and before onRestoreState. It must set mToolbar before
     * onStart calls setToolBarColor.
     */
    private void initViews() {
        // Layout
        setContentView(R.layout.activity_create_share);

        // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Show navigation button
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the cancel-style up icon is only set when an
        // action bar exists.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();

        // Colorize title bar
        setStatusBarColor();
        // Branding colours are reapplied on every start, using the helper fetched in onCreate.
        setToolBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment fields are re-read by tag after the presenter resumes. A fragment that is
        // not attached yields null.
        mPresenter.onResume();

        // Retrieve fragment
        mDownloadShareFragment = (CreateDownloadShareFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CREATE_DOWNLOAD_SHARE);
        mUploadShareFragment = (CreateUploadShareFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CREATE_UPLOAD_SHARE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before super saves it.
        mPresenter.onSaveState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent returnIntent) {
        super.onActivityResult(reqCode, resCode, returnIntent);

        // Every result is forwarded unfiltered; the presenter decides which request codes it uses.
        mPresenter.onActivityResult(reqCode, resCode, returnIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // NAVIGATION UP
            case android.R.id.home:
                // Up navigation, shown as a cancel icon, closes the screen without creating a
                // share.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showDownloadShareFragment(Calendar expireDate, boolean isPasswordRequired) {
        // Create new fragment
        Bundle bundle = new Bundle();
        // The initial expiry date and the password flag reach the new fragment as arguments.
        bundle.putSerializable("expire_date", expireDate);
        bundle.putBoolean("is_password_required", isPasswordRequired);

        CreateDownloadShareFragment fragment = new CreateDownloadShareFragment();
        fragment.setArguments(bundle);

        // Stored at once, so update calls can reach the fragment before onResume looks it up by
        // tag.
        mDownloadShareFragment = fragment;

        // Insert the fragment by replacing any existing fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_content, fragment, FRAGMENT_TAG_CREATE_DOWNLOAD_SHARE)
                .commit();
    }

    @Override
    public void showUploadShareFragment(Calendar expireDate, boolean isPasswordRequired) {
        // Create new fragment
        Bundle bundle = new Bundle();
        bundle.putSerializable("expire_date", expireDate);
        bundle.putBoolean("is_password_required", isPasswordRequired);

        CreateUploadShareFragment fragment = new CreateUploadShareFragment();
        fragment.setArguments(bundle);

        // Stored at once, for the same reason as in showDownloadShareFragment.
        mUploadShareFragment = fragment;

        // Insert the fragment by replacing any existing fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_content, fragment, FRAGMENT_TAG_CREATE_UPLOAD_SHARE)
                .commit();
    }

    @Override
    public void updateExpirationDateView(Calendar expireDate) {
        // Each update goes to every settings fragment the activity holds. The null checks skip a
        // fragment that has not been shown or found.
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updateExpirationDateViews(expireDate);
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateExpirationDateViews(expireDate);
        }
    }

    @Override
    public void updatePasswordView(String password) {
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updatePasswordViews(password);
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.updatePasswordViews(password);
        }
    }

    @Override
    public void updateNotifyCreatorView(boolean active) {
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updateNotifyCreatorViews(active);
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateNotifyCreatorViews(active);
        }
    }

    @Override
    public void updateShowCreatorNameView(boolean active) {
        // Only download shares have a show-creator-name option, so the upload fragment is left
        // alone.
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updateShowCreatorNameViews(active);
        }
    }

    @Override
    public void updateLimitCountView(int count) {
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updateLimitCountViews(count);
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateLimitCountViews(count);
        }
    }

    @Override
    public void updateFilesExpirePeriodView(int period) {
        // The files expire period, list files and max quota options exist only for upload shares,
        // so only the upload fragment is updated.
        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateFilesExpirePeriodViews(period);
        }
    }

    @Override
    public void updateListFilesView(boolean active) {
        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateListFilesViews(active);
        }
    }

    @Override
    public void updateMaxQuotaView(long quota) {
        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateMaxQuotaViews(quota);
        }
    }

    @Override
    public void updateNoteView(String note) {
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.updateNoteView(note);
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.updateNoteView(note);
        }
    }

    @Override
    public void showAdvanced() {
        if (mDownloadShareFragment != null) {
            mDownloadShareFragment.showAdvanced();
        }

        if (mUploadShareFragment != null) {
            mUploadShareFragment.showAdvanced();
        }
    }

    @Override
    public void showExpireDateDialog(Calendar currentDate) {
        DatePickerDialogFragment dialog = DatePickerDialogFragment.newInstance(currentDate);
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_DATE_DIALOG);
    }

    @Override
    public void showLimitCountDialog(int currentCount) {
        // Negative counts are clamped to 0, the no-limit value, before becoming the dialog's
        // preselected string; for example, -1 becomes 0.
        currentCount = currentCount > 0 ? currentCount : 0;
        String limitCount = Integer.toString(currentCount);

        // Display dialog
        if (mMode == CreateShareActivity.MODE_DOWNLOAD) {
            CountDownloadsDialogFragment dialog = CountDownloadsDialogFragment.newInstance(limitCount);
            dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_LIMIT_COUNT_DIALOG);
        } else if (mMode == CreateShareActivity.MODE_UPLOAD){
            CountUploadsDialogFragment dialog = CountUploadsDialogFragment.newInstance(limitCount);
            dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_LIMIT_COUNT_DIALOG);
        }
    }

    @Override
    public void showFilesExpirePeriodDialog(int currentPeriod) {
        // Same clamp as the count: a period of -3 days is shown as 0.
        currentPeriod = currentPeriod > 0 ? currentPeriod : 0;
        String filesExpirePeriod = Integer.toString(currentPeriod);

        // Display dialog
        ExpirePeriodDialogFragment dialog = ExpirePeriodDialogFragment.newInstance(filesExpirePeriod);
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_FILES_EXPIRE_PERIOD_DIALOG);
    }

    @Override
    public void showMaxQuotaDialog(long currentQuota) {
        // The quota in bytes is clamped the same way and passed as a long in text form.
        currentQuota = currentQuota > 0 ? currentQuota : 0;
        String maxQuota = Long.toString(currentQuota);

        // Display dialog
        MaxQuotaDialogFragment dialog = MaxQuotaDialogFragment.newInstance(maxQuota);
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_LIMIT_QUOTA_DIALOG);
    }

    @Override
    public void showNoteDialog(String note) {
        // The title and description come from resources, and the current note is the prefilled
        // text.
        NoteDialogFragment dialog = NoteDialogFragment.newInstance(getString(R.string.title_note), getString(R.string.shares_dialog_notes_description), note);
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_NOTE_DIALOG);
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        // Display dialog
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(getResources().getString(R.string.start_progress), cancelable);
        // Shown under a fixed tag so hideProgressDialog can find it later.
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_PROGRESS);
    }

    @Override
    public void hideProgressDialog() {
        // Retrieve fragment
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PROGRESS);
        // If no progress dialog is attached, hiding does nothing.
        if (progressDialogFragment != null) {
            // Close dialog
            progressDialogFragment.dismiss();
        }
    }

    @Override
    public void onProgressDialogCancel(String tag) {
        // NOP
    }

    @Override
    public void onDateSet(Calendar date) {
        // The picked date goes straight to the presenter, which holds the value.
        mPresenter.handleSetExpireDate(date);
    }

    @Override
    public void onDateCancel() {
        // NOP
    }

    @Override
    public void onAdvancedRadioGroupDialogSelect(String tag, String selectedValue) {
        // The tag tells which radio-group dialog answered; other tags are ignored.
        switch (tag) {
            case FRAGMENT_TAG_LIMIT_COUNT_DIALOG:
                // An empty selection means no limit and maps to 0; otherwise the text is parsed,
                // so "10" becomes 10. Text that is not a number makes parseInt throw
                // NumberFormatException.
                int limitCount = !selectedValue.isEmpty() ? Integer.parseInt(selectedValue) : 0;
                mPresenter.handleSetLimitCount(limitCount);
                break;
            case FRAGMENT_TAG_FILES_EXPIRE_PERIOD_DIALOG:
                int filesExpirePeriod = !selectedValue.isEmpty() ? Integer.parseInt(selectedValue) : 0;
                mPresenter.handleSetFilesExpirePeriod(filesExpirePeriod);
                break;
            case FRAGMENT_TAG_LIMIT_QUOTA_DIALOG:
                // The quota is parsed with Long.parseLong because byte counts can exceed the int
                // range.
                long maxQuota = !selectedValue.isEmpty() ? Long.parseLong(selectedValue) : 0;
                mPresenter.handleSetMaxQuota(maxQuota);
                break;
        }
    }

    @Override
    public void onAdvancedRadioGroupDialogCancel(String s) {
        // NOP
    }

    @Override
    public void onNoteDialogSave(String note) {
        mPresenter.handleSetNote(note);
    }

    @Override
    public void onNoteDialogCancel() {
        // NOP
    }


    // Color
    private void setStatusBarColor() {
        // Both colour helpers read from mBrandingHelper, so it must be set in onCreate before
        // onStart runs.
        int statusBarBgColor = mBrandingHelper.getStatusBarBgColor();

        UiUtils.setStatusBarBgColor(this, statusBarBgColor);
    }

    private void setToolBarColor() {
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();

        // The background is applied first, then the icon and text colour, both on the toolbar set
        // in initViews.
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();

        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }
}
