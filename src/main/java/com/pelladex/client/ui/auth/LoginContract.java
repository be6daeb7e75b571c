/*
 * Pairs the login view and presenter. The view exposes the screen changes, dialogs and branding
 * refresh that the presenter drives. The presenter exposes the actions that screens and lifecycle
 * trigger, and setView links the two.
 */
package com.pelladex.client.ui.auth;

import com.pelladex.client.ui.BaseContract;

public interface LoginContract {

  interface View extends BaseContract.View {
    void showChangeServerFragment(String serverUrl);
    void showLoginFragment(String authorizationUrl);
    void replaceLoginFragment(String authorizationUrl);
    void showProgressDialog(boolean canBeCancelled);
    void hideProgressDialog();
    void refreshBranding();
    void hideKeyboard();
    void popFragmentStack();
  }

  interface Presenter extends BaseContract.Presenter {
    void setView(View view);
    void onStart();
    void executeCheckServerVersion(String serverUrl);
    void executeLogin(String url);
    void handleCancel();
    void handleErrorOK();
    void handleBackNavigation();
  }
}
