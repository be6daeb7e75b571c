package com.pelladex.client.ui;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.auth.AuthServiceAdapter;
import com.pelladex.client.service.user.AvatarDownloadServiceAdapter;
import com.pelladex.client.service.user.UserAccountServiceAdapter;
import com.pelladex.client.ui.auth.StartActivity;

/**
 * Base of the presenters of screens that need a logged-in user. While resumed it binds the auth
 * service, used for logout, and the user account service, with itself as listener of both.
 * Subclasses that override onResume or onPause must call super.
 */
public abstract class AuthBasePresenter extends BasePresenter
        implements AuthBaseContract.Presenter,
        AuthServiceAdapter.Listener,
        UserAccountServiceAdapter.Listener {

    private AuthBaseContract.View mView;

    private final AuthServiceAdapter mAuthService;
    protected final UserAccountServiceAdapter mUserAccountService;
    protected final AvatarDownloadServiceAdapter mAvatarDownloadService;

    public AuthBasePresenter(AppCompatActivity activity) {
        super(activity);

        // init service(s)
        mAuthService = new AuthServiceAdapter(mApplication);
        mUserAccountService = new UserAccountServiceAdapter(mApplication);
        mAvatarDownloadService = new AvatarDownloadServiceAdapter(mApplication);
    }

    public void setView(AuthBaseContract.View view) {
        super.setView(view);

        mView = view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // create service listener
        mAuthService.setListener(this);
        mUserAccountService.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove service listener
        mAuthService.setListener(null);
        mUserAccountService.setListener(null);
    }

    //
    // actions
    //

    @Override
    public void executeLogout() {
        // The service is bound while resumed, so the logout starts right here and removes the
        // tokens before the start screen checks them.
        mAuthService.logout();

        // Show start activity in a fresh task, so back cannot reach the screens of the old session
        Intent intent = new Intent(mActivity, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    //
    // error handling
    //

    /**
     * Auth errors get the auth error dialog, which leads to logout; all other codes the plain
     * error dialog. Needs the view passed to setView.
     */
    protected void showError(PelladexResponseCode responseCode) {
        if (responseCode.isAuthError()) {
            mView.showAuthErrorDialog(R.string.title_error, responseCode.getTextResId());
        } else {
            mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
        }
    }

    //
    // service callback(s)
    //
    // The auth service is bound only for executeLogout, which shows the start screen itself, so
    // its results need no handling here. The user account callbacks do nothing unless a subclass
    // overrides them.
    //

    @Override
    public void onCheckServerVersionSuccess() {}

    @Override
    public void onCheckServerVersionError(PelladexResponseCode code) {}

    @Override
    public void onLoginSuccess() {}

    @Override
    public void onLoginError(PelladexResponseCode code) {}

    @Override
    public void onLogoutSuccess() {}

    @Override
    public void onLogoutError(PelladexResponseCode code) {}

    @Override
    public void onCheckAuthSuccess() {}

    @Override
    public void onCheckAuthError(PelladexResponseCode code) {}

    @Override
    public void onFetchUserDataSuccess() {}

    @Override
    public void onFetchUserDataError(PelladexResponseCode responseCode) {}

    @Override
    public void onGenerateKeyPairSuccess() {}

    @Override
    public void onGenerateKeyPairError(PelladexResponseCode responseCode) {}

    @Override
    public void onCheckKeyPairSuccess() {}

    @Override
    public void onCheckKeyPairError(PelladexResponseCode responseCode) {}
}
