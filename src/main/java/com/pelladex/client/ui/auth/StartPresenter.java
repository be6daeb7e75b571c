/*
 * Drives the start screen. On creation it jumps to the directory screen when token data is already
 * present. On login it either opens the login screen directly or first checks the server version.
 * It is the AuthServiceAdapter listener only between onResume and onPause, so results arriving
 * while paused are not delivered here. A version check shows the progress dialog, and both result
 * callbacks hide it before opening the login screen or showing an error built from the response
 * code.
 */
package com.pelladex.client.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.auth.AuthServiceAdapter;
import com.pelladex.client.ui.BasePresenter;
import com.pelladex.client.ui.directory.DirectoryActivity;

public class StartPresenter
        extends BasePresenter
        implements
        StartContract.Presenter,
        AuthServiceAdapter.Listener {

    private StartContract.View mView;

    private final AuthServiceAdapter mAuthService;

    public StartPresenter(AppCompatActivity activity) {
        super(activity);

        // mApplication comes from BasePresenter, which the super call sets up before this line
        // uses it.
        mAuthService = new AuthServiceAdapter(mApplication);
    }

    @Override
    public void setView(StartContract.View view) {
        mView = view;
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate() {
        // Skip login and start directory for already logged in users
        if (isLoggedIn()) {
            startDirectoryActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerServiceListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterServiceListeners();
    }

    private void registerServiceListeners() {
        mAuthService.setListener(this);
    }

    private void unregisterServiceListeners() {
        mAuthService.setListener(null);
    }

    @Override
    public boolean isStandardServerUrl() {
        return mApplication.isStandardServerUrl();
    }

    @Override
    public void handleLogin() {
        // Skip server version check if the server URL is changeable
        if (mApplication.isServerUrlChangeable()) {
            startLoginActivity();
        } else {
            executeCheckServerVersion();
        }
    }

    @Override
    public void executeCheckServerVersion() {
        // The dialog is shown before the check starts, so the user can cancel while it runs; the
        // cancel comes back through executeCancelCheckServerVersion.
        mView.showProgressDialog();

        mAuthService.checkServerVersion();
    }

    @Override
    public void executeCancelCheckServerVersion() {
        mAuthService.cancelCheckServerVersion();
    }

    @Override
    public void onCheckServerVersionSuccess() {
        // Hide progress dialog
        mView.hideProgressDialog();

        // Start login activity
        startLoginActivity();
    }

    @Override
    public void onCheckServerVersionError(PelladexResponseCode code) {
        // Hide progress dialog
        mView.hideProgressDialog();

        // Show error
        showError(code);
    }

    private void showError(PelladexResponseCode code) {
        // The title is fixed and the message comes from the response code, with no format
        // arguments.
        mView.showErrorDialog(R.string.title_error, code.getTextResId());
    }

    @Override
    public void handleOpenRegisterWebPage() {
        openRegisterWebPage();
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginError(PelladexResponseCode code) {
    }

    private boolean isLoggedIn() {
        return mApplication.getTokenData() != null;
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    private void openRegisterWebPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mApplication.getString(R.string.start_register_link_url)));
        mActivity.startActivity(intent);
    }

    private void startDirectoryActivity() {
        // Start directory activity
        Intent targetIntent = new Intent(mActivity, DirectoryActivity.class);
        // The copy targets the same DirectoryActivity component as targetIntent.
        Intent intent = new Intent(targetIntent);
        mActivity.startActivity(intent);

        // Close this activity
        mActivity.finish();
    }

    @Override
    public void onLogoutSuccess() {
    }

    @Override
    public void onLogoutError(PelladexResponseCode code) {
    }

    @Override
    public void onCheckAuthSuccess() {
        // nothing to do here
    }

    @Override
    public void onCheckAuthError(PelladexResponseCode code) {
        // nothing to do here
    }
}
