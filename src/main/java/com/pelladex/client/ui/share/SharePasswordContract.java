/*
 * Pairs the password entry view with its presenter. The view adds nothing to the base contract,
 * while the presenter holds the policy id, serves policy and user data for validation, and accepts
 * the final password.
 */
package com.pelladex.client.ui.share;

import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.ui.BaseContract;

public interface SharePasswordContract {
    //-------------------------------VIEW---------------------------------------------------
    interface View extends BaseContract.View {
    }

    //-------------------------------PRESENTER---------------------------------------------------
    interface Presenter extends BaseContract.Presenter {
        void setView(SharePasswordContract.View view);

        void setParameters(long passwordPoliciesId);

        PasswordPoliciesData getPasswordPoliciesData();

        UserData getUserData();

        void handleSetPassword(String password);
    }

}
