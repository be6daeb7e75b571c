/*
 * Backs the share password screen. It keeps the policy id set by the activity, looks up policy and
 * user data through mApplication on each call, and finishes the activity with the chosen password
 * as its result.
 */
package com.pelladex.client.ui.share;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.ui.BasePresenter;

public class SharePasswordPresenter extends BasePresenter implements SharePasswordContract.Presenter {
    //-----------------------------------------ATTRIBUTES---------------------------------------------------
    private SharePasswordContract.View mView;
    private long mPasswordPoliciesId;

    //-----------------------------------------METHODS---------------------------------------------------

    public SharePasswordPresenter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void setView(SharePasswordContract.View view) {
        mView = view;
    }

    @Override
    public void setParameters(long passwordPoliciesId) {
        mPasswordPoliciesId = passwordPoliciesId;
    }

    @Override
    public PasswordPoliciesData getPasswordPoliciesData() {
        // Looks up by the stored id, so setParameters must run first; before that the id is 0.
        return mApplication.getPasswordPoliciesData(mPasswordPoliciesId);
    }

    @Override
    public UserData getUserData() {
        return mApplication.getUserData();
    }

    @Override
    public void handleSetPassword(String password) {
        Intent intent = new Intent();
        intent.putExtra(SharePasswordActivity.EXTRA_PASSWORD, password);
        // The password is returned under EXTRA_PASSWORD with RESULT_OK, and may be empty when no
        // password is required.
        mActivity.setResult(AppCompatActivity.RESULT_OK, intent);
        mActivity.finish();
    }
}
