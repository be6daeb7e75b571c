package com.pelladex.client.ui;

/**
 * Base of the screens that need a logged-in user. Confirming an auth error dialog logs out
 * through the presenter.
 */
public abstract class AuthBaseActivity extends BaseActivity implements AuthBaseContract.View {

    private static final String FRAGMENT_TAG_AUTH_ERROR = "auth_error_fragment";

    @Override
    public abstract AuthBaseContract.Presenter getPresenter();

    @Override
    public void showAuthErrorDialog(int titleResId, int messageResId) {
        // Several services can report the same auth error. One dialog is enough, since each
        // confirmation logs out.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_AUTH_ERROR) != null) {
            return;
        }

        String title = getString(titleResId);
        String message = getString(messageResId);

        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(title, message);
        fragment.showNow(getSupportFragmentManager(), FRAGMENT_TAG_AUTH_ERROR);
    }

    /**
     * ErrorDialogFragment reports every close, so back or an outside touch on the auth error
     * dialog logs out as well.
     */
    @Override
    public void onErrorDialogOk(String dialogTag) {
        if (FRAGMENT_TAG_AUTH_ERROR.equals(dialogTag)) {
            getPresenter().executeLogout();
        }
    }
}
