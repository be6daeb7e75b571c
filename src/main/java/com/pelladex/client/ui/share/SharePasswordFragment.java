/*
 * Edits a share password and checks it against a password policy. onCreate takes the presenter
 * from the host activity, reads from its arguments whether a password is required and the starting
 * text, and builds a PasswordValidator from the policy and user data. As the user types, the
 * watcher revalidates and updates the rules view. Tapping done runs attemptSetPassword, which
 * shows the first failing check in an error dialog or passes the password to the presenter.
 */
package com.pelladex.client.ui.share;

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

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.ui.PasswordRulesView;
import com.pelladex.client.util.PasswordValidator;
import com.pelladex.client.util.UiUtils;

public class SharePasswordFragment extends Fragment implements TextWatcher {
    //-----------------------------------------CONSTANTS---------------------------------------------------

    public static final String BUNDLE_KEY_IS_PASSWORD_REQUIRED = "is_password_required";
    public static final String BUNDLE_KEY_PASSWORD = "password";

    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    private SharePasswordActivity mActivity;
    private SharePasswordContract.Presenter mPresenter;
    private BrandingHelper mBrandingHelper;

    private EditText mPasswordView;
    private PasswordRulesView mPasswordRulesView;

    private boolean mIsPasswordRequired;
    private String mPassword;
    private PasswordPoliciesData mPasswordPoliciesData;
    private UserData mUserData;
    private PasswordValidator mPasswordValidator;

    //-------------------------------FRAGMENT---------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any host other than SharePasswordActivity fails here, with a message naming the
            // required class.
            mActivity = (SharePasswordActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + SharePasswordActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach must already have run, since mActivity is read here; the host creates its
        // presenter before the fragment can reach this point.
        mPresenter = mActivity.getPresenter();
        mBrandingHelper = mPresenter.getBrandingHelper();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsPasswordRequired = arguments.getBoolean(BUNDLE_KEY_IS_PASSWORD_REQUIRED, false);
            // Bundle.getString with a default also returns the default for an explicitly null
            // value, which is how an absent EXTRA_PASSWORD arrives here.
            mPassword = arguments.getString(BUNDLE_KEY_PASSWORD, "");
        }

        // Policy and user data are read once here and used both to set up the rules view and to
        // build the validator.
        mPasswordPoliciesData = mPresenter.getPasswordPoliciesData();
        mUserData = mPresenter.getUserData();
        mPasswordValidator = new PasswordValidator(mPasswordPoliciesData, mUserData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_password, container, false);
        setHasOptionsMenu(true);

        // Init views
        mPasswordView = view.findViewById(R.id.view_password);
        mPasswordRulesView = view.findViewById(R.id.view_password_rules);

        // Runs only on first creation: after recreation the EditText restores its own text, and
        // the preset would overwrite it.
        if (savedInstanceState == null) {
            mPasswordView.setText(mPassword);
            initPasswordRulesView();
        }
        // The watcher is attached after the initial setText, so filling in the preset does not
        // trigger validation before initPasswordRulesView has configured the rules view. onStart
        // then runs the first update.
        mPasswordView.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setViewColors();
        // Runs on every start so the indicators match the current text, including a preset
        // password that never passed through the watcher.
        updatePasswordRulesView();
    }

    //-----------------------------OPTIONS MENU----------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_share_password_action, menu);
        setMenuIconColor(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // Returns true only for done; other items return false so other handlers can
                // process them.
                attemptSetPassword();
                return true;
            default:
                break;
        }
        return false;
    }

    //-----------------------------TEXT CHANGED LISTENER----------------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reruns the full validation, so the indicators follow each keystroke.
        updatePasswordRulesView();
    }

    //-----------------------------VALIDATION----------------------------------------------------
    private void initPasswordRulesView() {
        // Every character rule starts hidden and the loop turns on only the types the policy
        // lists, so repeated types are harmless. The length rule shows only for a minimum above 0.
        mPasswordRulesView.showLengthRequirement(mPasswordPoliciesData.getMinLength() > 0);
        mPasswordRulesView.setLengthRequirement(mPasswordPoliciesData.getMinLength());
        mPasswordRulesView.showLetterRequirement(false);
        mPasswordRulesView.showUpperCaseLetterRequirement(false);
        mPasswordRulesView.showLowerCaseLetterRequirement(false);
        mPasswordRulesView.showNumericCharacterRequirement(false);
        mPasswordRulesView.showSpecialCharacterRequirement(false);
        for (PasswordPoliciesData.CharacterType characterType : mPasswordPoliciesData.getCharacterTypes()) {
            switch (characterType) {
                case ALPHA:
                    mPasswordRulesView.showLetterRequirement(true);
                    break;
                case UPPERCASE:
                    mPasswordRulesView.showUpperCaseLetterRequirement(true);
                    break;
                case LOWERCASE:
                    mPasswordRulesView.showLowerCaseLetterRequirement(true);
                    break;
                case NUMERIC:
                    mPasswordRulesView.showNumericCharacterRequirement(true);
                    break;
                case SPECIAL:
                    mPasswordRulesView.showSpecialCharacterRequirement(true);
                    break;
            }
        }
    }

    /**
     * Indicators use three states: 1 satisfied, -1 not satisfied and 0 neutral. An empty field
     * resets all of them to 0 rather than marking every rule as failed. With a minimum length of
     * 8, "abc" sets the length indicator to -1.
     */
    private void updatePasswordRulesView() {
        String password = mPasswordView.getText().toString();
        if (!password.isEmpty()) {
            PasswordValidator.Result validationResult = mPasswordValidator.validate(password);
            mPasswordRulesView.setLengthRequirementSatisfied(isRuleSatisfied(validationResult.lengthSatisfied));
            mPasswordRulesView.setLetterRequirementSatisfied(isRuleSatisfied(validationResult.containsLetterSatisfied));
            mPasswordRulesView.setUpperCaseLetterRequirementSatisfied(isRuleSatisfied(validationResult.containsUpperCaseLetterSatisfied));
            mPasswordRulesView.setLowerCaseLetterRequirementSatisfied(isRuleSatisfied(validationResult.containsLowerCaseLetterSatisfied));
            mPasswordRulesView.setNumericCharacterRequirementSatisfied(isRuleSatisfied(validationResult.containsNumericCharacterSatisfied));
            mPasswordRulesView.setSpecialCharacterRequirementSatisfied(isRuleSatisfied(validationResult.containsSpecialCharacterSatisfied));
        } else {
            mPasswordRulesView.setLengthRequirementSatisfied(0);
            mPasswordRulesView.setLetterRequirementSatisfied(0);
            mPasswordRulesView.setUpperCaseLetterRequirementSatisfied(0);
            mPasswordRulesView.setLowerCaseLetterRequirementSatisfied(0);
            mPasswordRulesView.setNumericCharacterRequirementSatisfied(0);
            mPasswordRulesView.setSpecialCharacterRequirementSatisfied(0);
        }
    }

    private static int isRuleSatisfied(boolean isSatisfied) {
        return isSatisfied ? 1 : -1;
    }

    private void attemptSetPassword() {
        // Check that password is valid
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        // An empty password skips all checks only when none is required, and is then handed on as
        // an empty string.
        if (mIsPasswordRequired || !password.isEmpty()) {
            if (password.isEmpty()) {
                mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_empty_password);
                cancel = true;
            } else {
                PasswordValidator.Result validationResult = mPasswordValidator.validate(password);
                // All six length and character flags must hold together. The checks run in a fixed
                // order and only the first failure is reported: too weak, then illegal characters,
                // then user info, then keyboard patterns.
                if (!(validationResult.lengthSatisfied && validationResult.containsLetterSatisfied && validationResult.containsUpperCaseLetterSatisfied
                        && validationResult.containsLowerCaseLetterSatisfied && validationResult.containsNumericCharacterSatisfied && validationResult.containsSpecialCharacterSatisfied)) {
                    mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_too_weak);
                    cancel = true;
                } else if (!validationResult.containsNoIllegalCharacterSatisfied) {
                    mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_contains_illegal_character);
                    cancel = true;
                } else if (!validationResult.containsNoUserInfoSatisfied) {
                    mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_contains_user_info);
                    cancel = true;
                } else if (!validationResult.containsNoKeyboardPatternSatisfied) {
                    mActivity.showErrorDialog(R.string.password_error_title, R.string.password_error_message_contains_keyboard_pattern);
                    cancel = true;
                }
            }
        }

        // Set password
        if (!cancel) {
            mPresenter.handleSetPassword(password);
        }
    }

    //-----------------------------OTHER METHODS----------------------------------------------------
    private void setMenuIconColor(Menu menu) {
        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarMenuIconColor(menu, toolBarIconTextColor);
    }

    /**
     * Focus is requested on every start so the cursor shows in the field, and the accent tint is
     * reapplied at the same time.
     */
    private void setViewColors() {
        int accentColor = mBrandingHelper.getAccentColor();

        // Set focused field to request focus to show cursor
        mPasswordView.requestFocus();
        UiUtils.setEditTextBgColor(mPasswordView, accentColor);
    }

}
