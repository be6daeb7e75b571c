/*
 * Defines the two sides of encryption setup: view operations the presenter drives, such as
 * fragment choice, progress and the key-pair info dialog, and presenter operations the activity
 * and fragments call, such as lifecycle, policy and user data, and setting or checking the
 * password.
 */
package com.pelladex.client.ui.crypto;

import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.ui.AuthBaseContract;

public interface EncryptSetupContract {

    interface View extends AuthBaseContract.View {
        void showSetPasswordFragment();
        void showEnterPasswordFragment();
        void showProgressDialog(boolean isCancelable);
        void hideProgressDialog();
        void showKeyPairInfoDialog(int titleId, int messageId);
    }

    interface Presenter extends AuthBaseContract.Presenter {
        void setView(View view);
        void onStart();
        PasswordPoliciesData getPasswordPoliciesData();
        UserData getUserData();
        void executeSetEncryptionPassword(String password);
        void executeCheckEncryptionPassword(String password);
    }

}
