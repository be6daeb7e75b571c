package com.pelladex.client.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;

/**
 * Base of the screens that have a presenter. It goes through the app lock like every
 * AppLockSecuredActivity, and implements the messages of BaseContract.View. Screens with their own
 * message views override showInfo and showError.
 */
public abstract class BaseActivity extends AppLockSecuredActivity implements BaseContract.View,
        InfoDialogFragment.InfoDialogListener,
        ErrorDialogFragment.ErrorDialogListener {

    private static final String FRAGMENT_TAG_INFO = "info_fragment";
    private static final String FRAGMENT_TAG_ERROR = "error_fragment";

    /**
     * Fragments read the presenter through this, so subclasses create it before super.onCreate.
     */
    public abstract BaseContract.Presenter getPresenter();

    @Override
    public void showInfo(int messageResId) {
        View contentView = findViewById(android.R.id.content);
        Snackbar.make(contentView, messageResId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showError(int messageResId, Object... argumentList) {
        String message = String.format(getString(messageResId), argumentList);

        View contentView = findViewById(android.R.id.content);
        Snackbar.make(contentView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showInfoDialog(int titleResId, int messageResId) {
        String title = getString(titleResId);
        String message = getString(messageResId);

        InfoDialogFragment fragment = InfoDialogFragment.newInstance(title, message, true);
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_INFO);
    }

    @Override
    public void showErrorDialog(int titleResId, int messageResId, Object... argumentList) {
        String title = getString(titleResId);
        // The message is always run through String.format, so "%" sequences in it are processed
        // even with no arguments.
        String message = String.format(getString(messageResId), argumentList);

        showErrorDialog(title, message);
    }

    /**
     * Every error dialog goes through here, so a subclass can hold one back.
     */
    protected void showErrorDialog(String title, String message) {
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(title, message);
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_ERROR);
    }

    /**
     * Implements callback from InfoDialogFragment. Nothing follows a plain info dialog.
     */
    @Override
    public void onInfoDialogOk(String dialogTag) {
    }

    /**
     * Implements callback from ErrorDialogFragment. Nothing follows a plain error dialog.
     */
    @Override
    public void onErrorDialogOk(String dialogTag) {
    }
}
