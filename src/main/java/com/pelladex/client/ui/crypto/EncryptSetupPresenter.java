/*
 * Drives encryption setup. On the first start it picks set mode when the user has no encryption
 * enabled and enter mode otherwise, then tells the view which fragment to show. The mode is kept
 * in the saved bundle, so recreation does not repeat this choice. A submitted password opens a
 * non-cancelable progress dialog and starts the matching account service operation. The service
 * callbacks hide the dialog and then show the info dialog, finish the activity, or route the
 * error. mApplication, mActivity and mUserAccountService are inherited from AuthBasePresenter.
 */
package com.pelladex.client.ui.crypto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.user.UserAccountServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;

public class EncryptSetupPresenter extends AuthBasePresenter
    implements EncryptSetupContract.Presenter, UserAccountServiceAdapter.Listener {

    // Modes
    private static final int MODE_UNKNOWN = 0;
    private static final int MODE_SET = 1;
    private static final int MODE_ENTER = 2;

    // View
    private EncryptSetupContract.View mView;

    public EncryptSetupPresenter(AppCompatActivity activity) {
        super(activity);
    }

    // Settings
    private int mMode = MODE_UNKNOWN;

    // Bundle keys
    private static final String STATE_MODE = "mode";

    @Override
    public void setView(EncryptSetupContract.View view) {
        super.setView(view);
        mView = view;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // getInt returns 0, which is MODE_UNKNOWN, when the key is absent.
        mMode = savedInstanceState.getInt(STATE_MODE);
    }

    @Override
    public void onSaveState(Bundle outState) {
        outState.putInt(STATE_MODE, mMode);
    }

    @Override
    public void onStart() {
        // Runs the choice only once; after a restore the mode is already known and the restored
        // fragment stays in place.
        if (mMode == MODE_UNKNOWN) {
            UserData userData = mApplication.getUserData();
            boolean encryptionEnabled = userData.hasEncryptionEnabled();

            if (!encryptionEnabled) {
                mMode = MODE_SET;
                mView.showSetPasswordFragment();
            } else {
                mMode = MODE_ENTER;
                mView.showEnterPasswordFragment();
            }
        }
    }

    @Override
    public PasswordPoliciesData getPasswordPoliciesData() {
        // Uses the encryption-specific policy set, not a general password policy.
        return mApplication.getPasswordPoliciesData(PasswordPoliciesData.ENCRYPTION_PASSWORD_POLICIES_ID);
    }

    @Override
    public UserData getUserData() {
        return mApplication.getUserData();
    }

    @Override
    public void executeSetEncryptionPassword(String password) {
        mView.showProgressDialog(false);
        // The result arrives later through onGenerateKeyPairSuccess or onGenerateKeyPairError.
        mUserAccountService.generateKeyPair(password);
    }

    @Override
    public void executeCheckEncryptionPassword(String password) {
        mView.showProgressDialog(false);
        mUserAccountService.checkKeyPair(password);
    }

    @Override
    public void onGenerateKeyPairSuccess() {
        mView.hideProgressDialog();
        // After generation the activity stays open until the info dialog's OK finishes it, whereas
        // a successful check finishes it at once.
        mView.showKeyPairInfoDialog(R.string.encrypt_message_title_password,
                R.string.encrypt_message_content_password);
    }

    @Override
    public void onGenerateKeyPairError(PelladexResponseCode responseCode) {
        mView.hideProgressDialog();
        showError(responseCode);
    }

    @Override
    public void onCheckKeyPairSuccess() {
        mView.hideProgressDialog();
        mActivity.finish();
    }

    @Override
    public void onCheckKeyPairError(PelladexResponseCode responseCode) {
        mView.hideProgressDialog();
        showError(responseCode);
    }

    @Override
    protected void showError(PelladexResponseCode responseCode) {
        // Auth errors get the auth error dialog, a wrong encryption password is shown inline by
        // the current fragment, and any other code gets a generic error dialog.
        if (responseCode.isAuthError()) {
            mView.showAuthErrorDialog(R.string.title_error, responseCode.getTextResId());
        } else if (responseCode == PelladexResponseCode.CRYPTO_PASSWORD_INVALID) {
            mView.showError(responseCode.getTextResId());
        } else {
            mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
        }
    }

}
