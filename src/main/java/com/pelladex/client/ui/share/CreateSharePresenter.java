/*
 * Holds every option of a share being created and links the create-share screen, the node database
 * and the share service. The activity forwards its lifecycle: onRestoreState and onSaveState carry
 * the options across recreation, and onStart builds the form once from the selected node. onResume
 * and onPause attach and detach this object as the service listener. The form fragments call the
 * handle methods, each of which stores the new value and pushes it back through the view. The
 * activity calls one of the two execute methods to send the stored values to the service. A
 * successful creation sets the activity result to OK and opens the detail screen, and returning
 * from that screen finishes this activity.
 */
package com.pelladex.client.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.ServerData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.share.ShareServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;

import java.util.Calendar;
import java.util.Date;

public class CreateSharePresenter extends AuthBasePresenter implements CreateShareContract.Presenter,
        ShareServiceAdapter.Listener {

    /*
     *  Private Constant(s)
     */

    // Request codes for startActivityForResult
    private static final int REQUEST_CODE_SHOW_SHARE = 0;
    /**
     * Both request codes come back through onActivityResult, which branches on them.
     */
    private static final int REQUEST_CODE_GET_PASSWORD = 1;


    // State keys
    private static final String STATE_INITIALIZED = "initialized";
    /**
     * Keys for onSaveState and onRestoreState; every option field is saved under its own key.
     */
    private static final String STATE_IS_PASSWORD_REQUIRED = "is_password_required";
    private static final String STATE_PASSWORD_POLICIES_ID = "password_policies_id";
    private static final String STATE_EXPIRE_DATE = "expire_date";
    private static final String STATE_PASSWORD = "password";
    private static final String STATE_SHOW_CREATOR_NAME = "show_creator_name";
    private static final String STATE_NOTIFY_CREATOR = "notify_creator";
    private static final String STATE_FILES_EXPIRE_PERIOD = "files_expire_period";
    private static final String STATE_LIST_FILES = "list_files";
    private static final String STATE_LIMIT_COUNT = "limit_count";
    private static final String STATE_MAX_QUOTA = "max_quota";
    private static final String STATE_NOTE = "note";


    /*
     *  Private Variable(s)
     */

    // Presented view
    private CreateShareContract.View mView;

    // Share mode (1 = download share, 2 = upload share)
    private int mMode;

    // Initialisation flag
    private boolean mInitialized = false;

    // Conditions for share creation
    private boolean mIsPasswordRequired;
    /**
     * Selects the password rule set that the password screen applies; initConditions sets it
     * together with mIsPasswordRequired.
     */
    private long mPasswordPoliciesId;

    // Share parameter
    private Calendar mExpireDate;
    /**
     * Null means no password; handleClearPassword resets it to null.
     */
    private String mPassword;
    private boolean mShowCreatorName;
    private boolean mNotifyCreator;
    private int mFilesExpirePeriod;
    private boolean mListFiles;
    private int mLimitCount;
    private long mMaxQuota;
    private String mNote;

    // PelladexServer data
    private ServerData mServerData;

    // Selected node
    private long mNodeId = 0;

    // Services / DAOs
    private final NodeDataDao mNodeDao;
    private final ShareServiceAdapter mShareService;


    /*
     *  Class specific construction
     */

    public CreateSharePresenter(AppCompatActivity activity) {
        super(activity);

        mNodeDao = mApplication.getDatabase().nodeDataDao();
        mShareService = new ShareServiceAdapter(mApplication);
    }


    /*
     *  CreateShareContract.Presenter
     */

    @Override
    public void setView(CreateShareContract.View view) {
        // Must be called before the node lookup started in onStart completes, because initView
        // calls into mView.
        mView = view;
    }

    @Override
    public void setParameters(int mode, long nodeId) {
        // Must be set before onStart, which uses the node id for the lookup and the mode to choose
        // the fragment.
        mMode = mode;
        mNodeId = nodeId;
    }


    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On a fresh start the fields keep their defaults and mInitialized stays false, so
            // onStart builds the form.
            return;
        }

        // Restoring true stops onStart from querying the node and showing the fragment again after
        // recreation.
        mInitialized = savedInstanceState.getBoolean(STATE_INITIALIZED);

        mIsPasswordRequired = savedInstanceState.getBoolean(STATE_IS_PASSWORD_REQUIRED);
        mPasswordPoliciesId = savedInstanceState.getLong(STATE_PASSWORD_POLICIES_ID);

        mExpireDate = (Calendar) savedInstanceState.getSerializable(STATE_EXPIRE_DATE);
        mPassword = savedInstanceState.getString(STATE_PASSWORD);
        // Missing keys fall back to false, 0 or null, the same as a fresh presenter.
        mShowCreatorName = savedInstanceState.getBoolean(STATE_SHOW_CREATOR_NAME, false);
        mNotifyCreator = savedInstanceState.getBoolean(STATE_NOTIFY_CREATOR, false);

        mFilesExpirePeriod = savedInstanceState.getInt(STATE_FILES_EXPIRE_PERIOD, 0);
        mListFiles = savedInstanceState.getBoolean(STATE_LIST_FILES, false);
        mLimitCount = savedInstanceState.getInt(STATE_LIMIT_COUNT, 0);
        mMaxQuota = savedInstanceState.getLong(STATE_MAX_QUOTA, 0);
        mNote = savedInstanceState.getString(STATE_NOTE);
    }

    @Override
    public void onSaveState(Bundle outState) {
        outState.putBoolean(STATE_INITIALIZED, mInitialized);

        outState.putBoolean(STATE_IS_PASSWORD_REQUIRED, mIsPasswordRequired);
        outState.putLong(STATE_PASSWORD_POLICIES_ID, mPasswordPoliciesId);

        outState.putSerializable(STATE_EXPIRE_DATE, mExpireDate);
        outState.putString(STATE_PASSWORD, mPassword);
        outState.putBoolean(STATE_SHOW_CREATOR_NAME, mShowCreatorName);
        outState.putBoolean(STATE_NOTIFY_CREATOR, mNotifyCreator);

        outState.putInt(STATE_FILES_EXPIRE_PERIOD, mFilesExpirePeriod);
        outState.putBoolean(STATE_LIST_FILES, mListFiles);
        outState.putInt(STATE_LIMIT_COUNT, mLimitCount);
        outState.putLong(STATE_MAX_QUOTA, mMaxQuota);
        outState.putString(STATE_NOTE, mNote);
    }

    @Override
    public void onStart() {
        // Read again on every start, so initView uses the server defaults current at that moment.
        mServerData = mApplication.getServerData();

        if (!mInitialized) {
            // The observer is bound to the activity's lifecycle. Initialisation therefore happens
            // in this callback, not synchronously in onStart.
            mNodeDao.getNodeAsyncResult(mNodeId).observe(mActivity, node -> {
                // A node that is not found counts as unencrypted, which leaves the password
                // optional.
                boolean isNodeEncrypted = (node != null) ? node.isEncrypted() : false;
                initConditions(isNodeEncrypted);

                initView();

                // Set only after the fragment is shown, so state saved before the node arrives
                // still leads to initialisation on the next start.
                mInitialized = true;
            });
        }
    }

    private void initConditions(boolean isNodeEncrypted) {
        // Download shares of encrypted nodes require a password
        if (mMode == CreateShareActivity.MODE_DOWNLOAD && isNodeEncrypted) {
            // An encrypted node in upload mode takes the else branch: the password is optional and
            // the share policies apply.
            mIsPasswordRequired = true;
            mPasswordPoliciesId = PasswordPoliciesData.ENCRYPTION_PASSWORD_POLICIES_ID;
        } else {
            mIsPasswordRequired = false;
            mPasswordPoliciesId = PasswordPoliciesData.SHARES_PASSWORD_POLICIES_ID;
        }
    }

    private void initView() {
        // Stays 0 for a mode that is neither download nor upload.
        int autoExpirePeriod = 0;
        if (mMode == CreateShareActivity.MODE_DOWNLOAD)
            autoExpirePeriod = mServerData.getDefaultDownShareExpirationPeriod();
        else if (mMode == CreateShareActivity.MODE_UPLOAD)
            autoExpirePeriod = mServerData.getDefaultUpShareExpirationPeriod();

        mExpireDate = Calendar.getInstance();
        // The period counts days from now. A period of 7 gives the current time plus seven days,
        // and 0 gives the current time, so mExpireDate is never null after this.
        mExpireDate.add(Calendar.DATE, autoExpirePeriod);

        // Only the two known modes show a fragment; any other mode leaves the view without a form.
        if (mMode == CreateShareActivity.MODE_DOWNLOAD) {
            mView.showDownloadShareFragment(mExpireDate, mIsPasswordRequired);

        } else if (mMode == CreateShareActivity.MODE_UPLOAD) {
            mView.showUploadShareFragment(mExpireDate, mIsPasswordRequired);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set only while the screen is resumed; between onPause and onResume the
        // adapter holds null.
        registerServiceListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterServiceListeners();
    }

    private void registerServiceListeners() {
        mShareService.setListener(this);
    }

    private void unregisterServiceListeners() {
        mShareService.setListener(null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Any result from the detail screen, including a cancel, finishes this activity, which
        // then returns the OK result set on success.
        if (requestCode == REQUEST_CODE_SHOW_SHARE) {
            mActivity.finish();
        }

        if (requestCode == REQUEST_CODE_GET_PASSWORD) {
            // A cancelled password screen keeps the previous password.
            if (resultCode == Activity.RESULT_OK) {
                mPassword = returnIntent.getStringExtra("password");
                mView.updatePasswordView(mPassword);
            }
        }
    }


    @Override
    public void handleShowAdvanced() {
        mView.showAdvanced();
    }


    /*
     *  Event handler for child fragments
     */

    @Override
    public void handleShowExpireDateDialog() {
        // Passes the current date, which is null after handleClearExpireDate.
        mView.showExpireDateDialog(mExpireDate);
    }

    @Override
    public void handleSetExpireDate(Calendar expireDate) {
        mExpireDate = expireDate;

        mView.updateExpirationDateView(expireDate);
    }

    @Override
    public void handleClearExpireDate() {
        mExpireDate = null;

        mView.updateExpirationDateView(null);
    }


    @Override
    public void handleShowPasswordActivity() {
        Intent intent = new Intent(mActivity, SharePasswordActivity.class);
        intent.putExtra("is_password_required", mIsPasswordRequired);
        intent.putExtra("password_policies_id", mPasswordPoliciesId);
        // The password screen gets the current password, and the required flag and policy id
        // decide what it accepts.
        intent.putExtra("password", mPassword);
        mActivity.startActivityForResult(intent, REQUEST_CODE_GET_PASSWORD);
    }

    @Override
    public void handleClearPassword() {
        // Null marks no password for the service call, while the view gets an empty string because
        // updatePasswordViews reads its length.
        mPassword = null;

        mView.updatePasswordView("");
    }

    @Override
    public void handleSetShowCreatorName(boolean active) {
        mShowCreatorName = active;

        mView.updateShowCreatorNameView(active);
    }

    @Override
    public void handleSetNotifyCreator(boolean active) {
        mNotifyCreator = active;

        mView.updateNotifyCreatorView(active);
    }


    @Override
    public void handleShowFilesExpirePeriodDialog() {
        mView.showFilesExpirePeriodDialog(mFilesExpirePeriod);
    }

    @Override
    public void handleSetFilesExpirePeriod(int filesExpirePeriod) {
        mFilesExpirePeriod = filesExpirePeriod;

        mView.updateFilesExpirePeriodView(mFilesExpirePeriod);
    }

    @Override
    public void handleSetListFiles(boolean active) {
        mListFiles = active;

        mView.updateListFilesView(active);
    }


    @Override
    public void handleShowLimitCountDialog() {
        mView.showLimitCountDialog(mLimitCount);
    }

    @Override
    public void handleSetLimitCount(int limitCount) {
        mLimitCount = limitCount;

        mView.updateLimitCountView(limitCount);
    }

    @Override
    public void handleShowMaxQuotaDialog() {
        mView.showMaxQuotaDialog(mMaxQuota);
    }

    @Override
    public void handleSetMaxQuota(long maxQuota) {
        mMaxQuota = maxQuota;

        mView.updateMaxQuotaView(mMaxQuota);
    }


    @Override
    public void handleShowNoteDialog() {
        mView.showNoteDialog(mNote);
    }

    @Override
    public void handleSetNote(String note) {
        mNote = note;

        mView.updateNoteView(mNote);
    }


    /*
     *  Event handler for activity
     */

    @Override
    public void executeCreateDownloadShare() {
        // A cleared date is sent as null, meaning no expiry.
        Date convertedDate = (mExpireDate != null) ? mExpireDate.getTime() : null;
        // A download share sends only these options; the files expiry period, list files and max
        // quota are not sent even if set.
        mShareService.createDownloadShare(mNodeId, convertedDate, mPassword, mShowCreatorName,
                mNotifyCreator, mLimitCount, mNote);
    }

    @Override
    public void executeCreateUploadShare() {
        Date convertedDate = (mExpireDate != null) ? mExpireDate.getTime() : null;
        // An upload share sends every option except the show-creator-name flag.
        mShareService.createUploadShare(mNodeId, convertedDate, mPassword, mNotifyCreator,
                mFilesExpirePeriod, mListFiles, mLimitCount, mMaxQuota, mNote);
    }


    /*
     *  ShareServiceAdapter.Listener
     */

    @Override
    public void onCreateDownloadShareSuccess(DownloadShareData downloadShare) {
        // Set before the detail screen starts, so it is the result returned when this activity
        // finishes after the detail screen comes back.
        mActivity.setResult(Activity.RESULT_OK);

        Intent intent = new Intent(mActivity, DetailShareActivity.class);
        intent.putExtra(DetailShareActivity.EXTRA_MODE, DetailShareActivity.MODE_DOWNLOAD);
        intent.putExtra("download_share", downloadShare);
        // The password chosen here is forwarded together with the created share data.
        intent.putExtra("password", mPassword);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SHOW_SHARE);
    }

    @Override
    public void onCreateDownloadShareError(PelladexResponseCode responseCode) {
        showError(responseCode);
    }

    @Override
    public void onCreateUploadShareSuccess(UploadShareData uploadShare) {
        mActivity.setResult(Activity.RESULT_OK);

        Intent intent = new Intent(mActivity, DetailShareActivity.class);
        intent.putExtra(DetailShareActivity.EXTRA_MODE, DetailShareActivity.MODE_UPLOAD);
        intent.putExtra("upload_share", uploadShare);
        intent.putExtra("password", mPassword);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SHOW_SHARE);
    }

    @Override
    public void onCreateUploadShareError(PelladexResponseCode responseCode) {
        showError(responseCode);
    }

    @Override
    public void onRequestQrCodeError(PelladexResponseCode responseCode) {
    }

    @Override
    public void onRequestQrCodeSuccess(Bitmap qrCodeBitmap) {
    }


    /*
     *  Override
     */

    @Override
    protected void showError(PelladexResponseCode responseCode) {
        // Authentication failures get their own dialog, and every other code gets the generic
        // error dialog; both use the code's text resource.
        if (responseCode.isAuthError()) {
            mView.showAuthErrorDialog(R.string.title_error, responseCode.getTextResId());
        } else {
            mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
        }
    }

}
