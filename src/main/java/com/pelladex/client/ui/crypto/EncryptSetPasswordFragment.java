/*
 * Collects a new encryption password twice, checks it against the encryption password policy and
 * the user's data, and asks the presenter to create the key pair from it. Policies and user data
 * are read from the presenter in onCreate and feed a single PasswordValidator. That validator
 * serves both the live rule display and the final check. Every edit of the first field revalidates
 * it and marks each rule in the rules view as met, unmet or neutral. The done action runs the full
 * check, shows a dialog for the first failure, and only then calls the presenter. Errors sent back
 * by the presenter are not displayed here.
 */
package com.pelladex.client.ui.crypto;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.ui.PasswordRulesView;
import com.pelladex.client.util.PasswordValidator;
import com.pelladex.client.util.UiUtils;

import java.util.Objects;

public class EncryptSetPasswordFragment extends EncryptSetupFragment
    implements TextWatcher {

    // Activity
    private EncryptSetupActivity mActivity;

    // Presenter
    private EncryptSetupContract.Presenter mPresenter;

    // Password policies data
    private PasswordPoliciesData mPasswordPoliciesData;
    /**
     * Passed to the validator with the policies; the validator's result includes a user-info flag
     * that attemptGenerateKeyPair checks.
     */
    private UserData mUserData;

    // Password validator
    private PasswordValidator mPasswordValidator;

    // Helpers
    private BrandingHelper mBrandingHelper;

    // UI controls
    private EditText mPasswordView1;
    private EditText mPasswordView2;
    /**
     * Shows the policy's requirements and marks each as satisfied, unsatisfied or neutral as the
     * first password field changes.
     */
    private PasswordRulesView mPasswordRulesView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (EncryptSetupActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + EncryptSetupActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get presenter
        mPresenter = mActivity.getPresenter();

        // Init helpers
        mBrandingHelper = mPresenter.getBrandingHelper();

        // Get and init password policies data
        mPasswordPoliciesData = mPresenter.getPasswordPoliciesData();
        mUserData = mPresenter.getUserData();
        // Created once per fragment instance and reused by every validation, both live and on
        // submit.
        mPasswordValidator = new PasswordValidator(mPasswordPoliciesData, mUserData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encrypt_set_password, container, false);
        setHasOptionsMenu(true);

        // Init UI controls
        mPasswordView1 = view.findViewById(R.id.view_password_1);
        mPasswordView2 = view.findViewById(R.id.view_password_2);
        mPasswordRulesView = view.findViewById(R.id.view_password_rules);

        // Visible requirements are configured only on a fresh creation; when saved state exists,
        // initPasswordRulesView is skipped.
        if (savedInstanceState == null) {
            initPasswordRulesView();
        }

        // Add listener
        mPasswordView1.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setViewColors();
        // Refreshes the marks on each start so they match whatever text the first field holds,
        // including restored text.
        updatePasswordRulesView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_crypto_action, menu);
        setMenuIconColor(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_done) {
            attemptGenerateKeyPair();
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every change to the first field and revalidates the whole text, not just the
        // edited part.
        updatePasswordRulesView();
    }

    @Override
    public void showError(int id) {
        // Do nothing, the password rules view indicates which error occurred
    }

    /**
     * Sets the initial views of the password rules view.
     */
    private void initPasswordRulesView() {
        // The length row is shown only for a positive minimum; with a minimum of 0 it stays hidden
        // even though its count is still set.
        mPasswordRulesView.showLengthRequirement(mPasswordPoliciesData.getMinLength() > 0);
        mPasswordRulesView.setLengthRequirement(mPasswordPoliciesData.getMinLength());
        // All character rows are hidden first, and the loop then turns on only the types the
        // policy lists; a type listed twice simply shows the same row again.
        mPasswordRulesView.showLetterRequirement(false);
        mPasswordRulesView.showUpperCaseLetterRequirement(false);
        mPasswordRulesView.showLowerCaseLetterRequirement(false);
        mPasswordRulesView.showNumericCharacterRequirement(false);
        mPasswordRulesView.showSpecialCharacterRequirement(false);

        for (PasswordPoliciesData.CharacterType type : mPasswordPoliciesData.getCharacterTypes()) {
            // Types missing from the policy leave their rows hidden, but attemptGenerateKeyPair
            // still reads their flags from the validator result.
            switch (type) {
                case ALPHA -> mPasswordRulesView.showLetterRequirement(true);
                case UPPERCASE -> mPasswordRulesView.showUpperCaseLetterRequirement(true);
                case LOWERCASE -> mPasswordRulesView.showLowerCaseLetterRequirement(true);
                case NUMERIC -> mPasswordRulesView.showNumericCharacterRequirement(true);
                case SPECIAL -> mPasswordRulesView.showSpecialCharacterRequirement(true);
            }
        }
    }

    /**
     * Updates the password rules view.
     */
    private void updatePasswordRulesView() {
        // Get value
        String keyPairPassword = mPasswordView1.getText().toString();

        // An empty field puts every row into the neutral state 0. Non-empty text gives each row 1
        // or -1: with a minimum length of 8, typing "abc" marks the length row -1.
        if (!keyPairPassword.isEmpty()) {
            PasswordValidator.Result result = mPasswordValidator.validate(keyPairPassword);

            mPasswordRulesView.setLengthRequirementSatisfied(
                    isRuleSatisfied(result.lengthSatisfied));
            mPasswordRulesView.setLetterRequirementSatisfied(
                    isRuleSatisfied(result.containsLetterSatisfied));
            mPasswordRulesView.setUpperCaseLetterRequirementSatisfied(
                    isRuleSatisfied(result.containsUpperCaseLetterSatisfied));
            mPasswordRulesView.setLowerCaseLetterRequirementSatisfied(
                    isRuleSatisfied(result.containsLowerCaseLetterSatisfied));
            mPasswordRulesView.setNumericCharacterRequirementSatisfied(
                    isRuleSatisfied(result.containsNumericCharacterSatisfied));
            mPasswordRulesView.setSpecialCharacterRequirementSatisfied(
                    isRuleSatisfied(result.containsSpecialCharacterSatisfied));
        } else {
            mPasswordRulesView.setLengthRequirementSatisfied(0);
            mPasswordRulesView.setLetterRequirementSatisfied(0);
            mPasswordRulesView.setUpperCaseLetterRequirementSatisfied(0);
            mPasswordRulesView.setLowerCaseLetterRequirementSatisfied(0);
            mPasswordRulesView.setNumericCharacterRequirementSatisfied(0);
            mPasswordRulesView.setSpecialCharacterRequirementSatisfied(0);
        }
    }

    /**
     * Checks if the password rule is satisfied.
     *
     * @param satisfied Satisfied or not.
     * @return 1 = satisfied; -1 = not satisfied
     */
    private static int isRuleSatisfied(boolean satisfied) {
        // Maps true to 1 and false to -1; the value 0 is kept for the neutral state used when the
        // field is empty.
        return (satisfied) ? 1 : -1;
    }

    /**
     * Checks run in a fixed order: empty, strength, illegal characters, user info, keyboard
     * pattern, then confirmation match. The first failure shows its dialog and returns, so the
     * user sees one message at a time. The presenter is called only when every check passes.
     */
    private void attemptGenerateKeyPair() {
        // Get values
        String newKeyPairPassword = mPasswordView1.getText().toString();
        String passwordConfirmation = mPasswordView2.getText().toString();

        if (newKeyPairPassword.isEmpty()) {
            mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_empty_password);
            return;
        }

        // Check key pair password
        PasswordValidator.Result result = mPasswordValidator.validate(newKeyPairPassword);
        // All six flags shown by the rules view must be true; any single false flag reports the
        // password as too weak.
        boolean isRobust = result.lengthSatisfied
                && result.containsLetterSatisfied
                && result.containsUpperCaseLetterSatisfied
                && result.containsLowerCaseLetterSatisfied
                && result.containsNumericCharacterSatisfied
                && result.containsSpecialCharacterSatisfied;

        if (!isRobust) {
            mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_too_weak);
            return;
        }

        // The last three validator checks have no row in the rules view, so they surface only as
        // dialogs here.
        if (!result.containsNoIllegalCharacterSatisfied) {
            mActivity.showErrorDialog(R.string.password_error_title,
                    R.string.password_error_message_contains_illegal_character);
            return;
        }

        if (!result.containsNoUserInfoSatisfied) {
            mActivity.showErrorDialog(R.string.password_error_title,
                    R.string.password_error_message_contains_user_info);
            return;
        }

        if (!result.containsNoKeyboardPatternSatisfied) {
            mActivity.showErrorDialog(R.string.password_error_title,
                    R.string.password_error_message_contains_keyboard_pattern);
            return;
        }

        // Compare key pair passwords
        boolean passwordsEqual = Objects.equals(newKeyPairPassword, passwordConfirmation);
        if (!passwordsEqual) {
            mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_compare_passwords);
            return;
        }

        // Generate key pair
        mPresenter.executeSetEncryptionPassword(newKeyPairPassword);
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
        mPasswordView2.requestFocus();
        UiUtils.setEditTextBgColor(mPasswordView2, accentColor);
        mPasswordView1.requestFocus();
        UiUtils.setEditTextBgColor(mPasswordView1, accentColor);
    }

}
