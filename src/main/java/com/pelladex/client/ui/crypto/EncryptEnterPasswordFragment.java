/*
 * Lets the user type an existing encryption password and passes it to the presenter to be checked.
 * The hosting activity is captured on attach, and the presenter and branding helper are taken from
 * it on create. So onAttach must run before onCreate, and the activity must already hold its
 * presenter. The toolbar's done action reads the field and rejects an empty value with a dialog
 * shown by the activity. Otherwise it starts the presenter's check. A failure that comes back
 * through showError is shown inline under the field.
 */
package com.pelladex.client.ui.crypto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;
import com.google.android.material.textfield.TextInputLayout;

public class EncryptEnterPasswordFragment extends EncryptSetupFragment {


    // Activity
    private EncryptSetupActivity mActivity;

    // Presenter
    private EncryptSetupContract.Presenter mPresenter;

    // Helpers
    protected BrandingHelper mBrandingHelper;

    // UI controls
    private TextInputLayout mPasswordContainer;
    private EditText mPasswordView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an EncryptSetupActivity; any other context makes the cast fail, and it
        // is rethrown with a message naming the required class.
        try {
            mActivity = (EncryptSetupActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + EncryptSetupActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter already exists at this point because the activity creates it before
        // calling its own super.onCreate.
        super.onCreate(savedInstanceState);

        // Get presenter
        mPresenter = mActivity.getPresenter();

        // Init helpers
        mBrandingHelper = mPresenter.getBrandingHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encrypt_enter_password, container, false);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, and the done action would not appear.
        setHasOptionsMenu(true);

        // Init UI controls
        mPasswordContainer = view.findViewById(R.id.container_password);
        mPasswordView = view.findViewById(R.id.view_password);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Colors are applied on every start, after the view exists, so the branding colors are
        // reapplied whenever the fragment becomes visible again.
        setViewColors();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_crypto_action, menu);
        // Tints the inflated action icons with the branding toolbar color so they match the
        // toolbar the activity colors.
        setMenuIconColor(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_done) {
            attemptCheckKeyPair();
            return true;
        }

        // Returning false lets other handlers process items this fragment does not own, such as
        // the home button the activity handles.
        return false;
    }

    /**
     * Clears any earlier inline error first, so a stale wrong-password message is not left showing
     * while a new check runs.
     */
    private void attemptCheckKeyPair() {
        // Reset errors
        mPasswordContainer.setErrorEnabled(false);

        // Get value
        String password = mPasswordView.getText().toString();

        // An empty field never reaches the presenter; the user gets an error dialog instead.
        if (password.isEmpty()) {
            mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_empty_password);
            return;
        }

        // The presenter shows a non-cancelable progress dialog and asks the account service; the
        // result returns through the presenter's callbacks, not here.
        mPresenter.executeCheckEncryptionPassword(password);
    }

    /**
     * The activity calls this when the presenter reports CRYPTO_PASSWORD_INVALID; the message text
     * is set before error display is enabled on the container.
     */
    @Override
    public void showError(int messageId) {
        // Show error
        mPasswordContainer.setError(getResources().getString(messageId));
        mPasswordContainer.setErrorEnabled(true);
    }

    /**
     * Sets the colors of the toolbar action icons.
     *
     * @param menu Current menu.
     */
    private void setMenuIconColor(Menu menu) {
        final int textColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarMenuIconColor(menu, textColor);
    }

    /**
     * Sets the colors of the basic view elements.
     */
    private void setViewColors() {
        final int accentColor = mBrandingHelper.getAccentColor();

        // Set colors of the edit texts
        mPasswordView.requestFocus();
        UiUtils.setEditTextBgColor(mPasswordView, accentColor);
    }

}
