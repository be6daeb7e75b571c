/*
 * Runs the login flow for LoginActivity. On a first start it shows either the server screen or the
 * login screen. A server change runs a version check, then a branding download, then the login
 * screen, whose authorization URL carries a fresh random OAuth state. The redirect URL is parsed,
 * its state compared and its code exchanged, followed by server config and user data fetches
 * before the directory activity starts. mAction records the running step; service listeners are
 * attached only between onResume and onPause, and a redirect arriving outside that window waits in
 * the application until onResume.
 */
package com.pelladex.client.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.R;
import com.pelladex.client.provider.DocumentsProviderHelper;
import com.pelladex.client.service.AuthorizationResponse;
import com.pelladex.client.service.BrandingResponseCode;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.auth.AuthServiceAdapter;
import com.pelladex.client.service.branding.BrandingServiceAdapter;
import com.pelladex.client.service.server.ServerConfigServiceAdapter;
import com.pelladex.client.service.user.UserAccountServiceAdapter;
import com.pelladex.client.ui.BasePresenter;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.client.util.EncodingUtils;
import com.pelladex.client.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginPresenter extends BasePresenter
    implements LoginContract.Presenter, BrandingServiceAdapter.Listener,
    AuthServiceAdapter.Listener, ServerConfigServiceAdapter.Listener,
    UserAccountServiceAdapter.Listener {

  private static final String LOG_TAG = "LoginPresenter";

  // Bundle keys
  private static final String STATE_ACTION = "action";
  private static final String STATE_OAUTH_STATE = "oauth_state";

  // Action constants
  private static final int ACTION_NONE = 0;
  /**
   * Identifies the running request. handleCancel picks the service to cancel from it,
   * handleErrorOK retries only after a login, and it survives recreation through the saved bundle.
   */
  private static final int ACTION_CHECK_SERVER_VERSION = 1;
  private static final int ACTION_FETCH_BRANDING = 2;
  private static final int ACTION_LOGIN = 3;

  // OAuth URL template
  private static final String OAUTH_AUTHORIZE_URL_TEMPLATE =
      "%s/oauth/authorize?response_type=%s&client_id=%s&state=%s&user_agent_info=%s";

  private LoginContract.View mView;

  private int mAction = ACTION_NONE;
  /**
   * Set only by onRestoreState with a null bundle and cleared once onStart has picked the first
   * screen, so a recreated activity keeps its restored fragments.
   */
  private boolean mIsFirstStart = false;
  /**
   * True between onResume and onPause, the same window in which the service listeners are
   * registered.
   */
  private boolean mIsInForeground = false;

  // Delegates
  private final BrandingServiceAdapter mBrandingService;
  private final AuthServiceAdapter mAuthService;
  private final ServerConfigServiceAdapter mServerConfigService;
  private final UserAccountServiceAdapter mUserAccountService;

  /**
   * Generated anew by each buildAuthorizationUrl and compared with the state in the redirect;
   * saved so a recreated presenter can still check the response.
   */
  private String mOAuthState;

  public LoginPresenter(AppCompatActivity activity) {
    super(activity);

    // Init services
    mBrandingService = new BrandingServiceAdapter(mApplication);
    mAuthService = new AuthServiceAdapter(mApplication);
    mServerConfigService = new ServerConfigServiceAdapter(mApplication);
    mUserAccountService = new UserAccountServiceAdapter(mApplication);
  }

  @Override
  public void setView(LoginContract.View view) {
    super.setView(view);

    mView = view;
  }

  @Override
  public void onRestoreState(final Bundle savedState) {
    // In case of first start, we won't receive a bundle
    if (savedState == null) {
      mIsFirstStart = true;
      return;
    }

    // Missing keys read as 0, which is ACTION_NONE, and as null.
    mAction = savedState.getInt(STATE_ACTION);
    mOAuthState = savedState.getString(STATE_OAUTH_STATE);
  }

  @Override
  public void onSaveState(final Bundle outState) {
    outState.putInt(STATE_ACTION, mAction);
    outState.putString(STATE_OAUTH_STATE, mOAuthState);
  }

  @Override
  public void onStart() {
    // Init UI if this is the first start
    if (mIsFirstStart) {
      boolean isServerChangeable = mApplication.isServerUrlChangeable();
      boolean isPreconfiguredServer = mApplication.isServerUrlPreConfigured();

      // Show start screen
      if (isServerChangeable && !isPreconfiguredServer) {
        showChangeServerFragment();
      } else {
        showLoginFragment();
      }

      mIsFirstStart = false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Listeners are registered before a waiting response is processed, so the callbacks of the
    // login it starts reach this presenter.
    registerServiceListeners();

    mIsInForeground = true;

    // Check, if we have a pending authorization response
    AuthorizationResponse authorizationResponse = mApplication.getAuthorizationResponse();
    if (authorizationResponse != null) {
      // Reset pending response
      mApplication.setAuthorizationResponse(null);

      // Continue processing response
      completeLogin(authorizationResponse);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    mIsInForeground = false;

    unregisterServiceListeners();
  }

  private void registerServiceListeners() {
    mBrandingService.setListener(this);
    mAuthService.setListener(this);
    mServerConfigService.setListener(this);
    mUserAccountService.setListener(this);
  }

  private void unregisterServiceListeners() {
    mBrandingService.setListener(null);
    mAuthService.setListener(null);
    mServerConfigService.setListener(null);
    mUserAccountService.setListener(null);
  }

  @Override
  public void handleCancel() {
    // With ACTION_NONE nothing is cancelled.
    switch (mAction) {
      case ACTION_CHECK_SERVER_VERSION:
        // Cancel service
        mAuthService.cancelCheckServerVersion();
        break;
      case ACTION_LOGIN:
        mAuthService.cancelLogin();
        break;
      case ACTION_FETCH_BRANDING:
        mBrandingService.cancelDownloadBranding();
        break;
    }
  }

  @Override
  public void handleErrorOK() {
    // A failed login gets a fresh web session: cookies are cleared and a new login fragment with a
    // new OAuth state is loaded. mAction stays ACTION_LOGIN through the server config and user
    // data steps, so errors there also lead here.
    if (mAction == ACTION_LOGIN) {
      clearCookies();
      replaceLoginFragment();
    }
  }

  @Override
  public void handleBackNavigation() {
    mView.popFragmentStack();
  }

  @Override
  public void executeCheckServerVersion(final String serverName) {
    mAction = ACTION_CHECK_SERVER_VERSION;

    // The dialog is cancellable, and cancelling reaches handleCancel with
    // ACTION_CHECK_SERVER_VERSION.
    mView.showProgressDialog(true);

    // checkServerVersion takes no URL, so the entered one is stored in the application first.
    mApplication.setServerUrl(serverName);
    mAuthService.checkServerVersion();
  }

  @Override
  public void executeLogin(final String url) {
    // Set before parsing so an error dialog for this response makes handleErrorOK reload the login
    // screen.
    mAction = ACTION_LOGIN;

    AuthorizationResponse authorizationResponse = parseAuthorizationResponse(url);

    // Keep the response for onResume if the screen is not in the foreground
    if (mIsInForeground) {
      completeLogin(authorizationResponse);
    } else {
      // onResume picks this up, clears it and completes the login then.
      mApplication.setAuthorizationResponse(authorizationResponse);
    }
  }

  private void completeLogin(AuthorizationResponse authorizationResponse) {
    // Validate response
    if (!authorizationResponse.wasSuccessful()) {
      // No progress dialog is showing yet on this path, so only the error dialog appears.
      PelladexResponseCode errorCode = authorizationResponse.getCode();
      Log.i(LOG_TAG, String.format("OAuth authorization failed with '%d'!", errorCode.getNumber()));
      mView.showErrorDialog(R.string.title_error, errorCode.getTextResId());
      return;
    }

    // The state must match the one generated for the latest authorization URL; a response to an
    // earlier URL fails here.
    if (!authorizationResponse.getOAuthState().equals(mOAuthState)) {
      PelladexResponseCode errorCode = PelladexResponseCode.OAUTH_AUTHORIZATION_INVALID;
      Log.e(LOG_TAG, "OAuth authorization invalid! Authorization response contains invalid state!");
      mView.showErrorDialog(R.string.title_error, errorCode.getTextResId());
      return;
    }

    mView.showProgressDialog(true);

    String oAuthCode = authorizationResponse.getOAuthCode();
    // Success continues in onLoginSuccess, failure in onLoginError.
    mAuthService.login(oAuthCode);
  }

  private void executeFetchBranding() {
    // The progress dialog from the server version check stays open, and cancelling it now stops
    // the download.
    mAction = ACTION_FETCH_BRANDING;

    boolean ignoreReleaseJobRunning = true;
    mBrandingService.downloadBranding(ignoreReleaseJobRunning);
  }

  private void executeFetchServerConfig() {
    boolean isLoginStep = true;
    mServerConfigService.fetchServerConfig(isLoginStep);
  }

  private void executeFetchUserData() {
    boolean isLoginStep = true;
    mUserAccountService.fetchUserData(isLoginStep);
  }

  @Override
  public void onBrandingDownloadFinished() {
    // Colors are refreshed before the login screen is added.
    mView.hideProgressDialog();
    mView.refreshBranding();

    // On branding download, we continue with showing the login fragment
    showLoginFragment();
  }

  @Override
  public void onBrandingDownloadFailed(final BrandingResponseCode code) {
    // A failed download is not reported, and login continues without the new branding.
    mView.hideProgressDialog();

    // On branding download failure, we continue with showing the login fragment
    showLoginFragment();
  }

  @Override
  public void onCheckServerVersionSuccess() {
    // The progress dialog stays open across this whole chain and is hidden at its end or on the
    // first error.
    executeFetchBranding();
  }

  @Override
  public void onCheckServerVersionError(final PelladexResponseCode code) {
    mView.hideProgressDialog();

    showError(code);
  }

  @Override
  public void onLoginSuccess() {
    // Cookies from the web login are removed once the code has been exchanged; the chain then
    // fetches the server config and, after it, the user data.
    clearCookies();
    executeFetchServerConfig();
  }

  @Override
  public void onLoginError(final PelladexResponseCode code) {
    clearCookies();
    mView.hideProgressDialog();

    showError(code);
  }

  @Override
  public void onLogoutSuccess() {}

  @Override
  public void onLogoutError(final PelladexResponseCode code) {}

  @Override
  public void onCheckAuthSuccess() {}

  @Override
  public void onCheckAuthError(final PelladexResponseCode code) {}

  @Override
  public void onFetchServerConfigSuccess() {
    executeFetchUserData();
  }

  @Override
  public void onFetchServerConfigError(final PelladexResponseCode code) {
    mView.hideProgressDialog();

    showError(code);
  }

  @Override
  public void onFetchUserDataSuccess() {
    // Last step of the login chain.
    mView.hideProgressDialog();
    mView.hideKeyboard();

    startMainActivity();
  }

  @Override
  public void onFetchUserDataError(final PelladexResponseCode code) {
    mView.hideProgressDialog();

    showError(code);
  }

  @Override
  public void onCheckKeyPairSuccess() {}

  @Override
  public void onCheckKeyPairError(final PelladexResponseCode code) {}

  @Override
  public void onGenerateKeyPairSuccess() {}

  @Override
  public void onGenerateKeyPairError(final PelladexResponseCode code) {}

  private void showError(@NonNull PelladexResponseCode errorCode) {
    // The version error uses its own title, and its message takes the product name as a format
    // argument.
    if (errorCode == PelladexResponseCode.SERVER_VERSION_NOT_SUPPORTED) {
      String productName = mBrandingHelper.getProductName();
      mView.showErrorDialog(R.string.title_error_server_version, errorCode.getTextResId(),
          productName);
    } else {
      mView.showErrorDialog(R.string.title_error, errorCode.getTextResId());
    }
  }

  private void showChangeServerFragment() {
    String serverUrl = mApplication.getServerUrl();

    mView.showChangeServerFragment(serverUrl);
  }

  private void showLoginFragment() {
    // The keyboard from the server URL field is hidden before the login screen replaces that
    // screen.
    mView.hideKeyboard();

    String authorizationUrl = buildAuthorizationUrl();

    mView.showLoginFragment(authorizationUrl);
  }

  private void replaceLoginFragment() {
    String authorizationUrl = buildAuthorizationUrl();

    mView.replaceLoginFragment(authorizationUrl);
  }

  private String buildAuthorizationUrl() {
    // Build URL
    URL serverUrl;
    try {
      // A malformed server URL ends in a RuntimeException instead of an error dialog.
      serverUrl = new URL(mApplication.getServerUrl());
    } catch (MalformedURLException e) {
      throw new RuntimeException("Can't parse server URL.", e);
    }

    String responseType = "code";
    String clientId = mApplication.getOAuthClientId();
    // Overwrites the previous state, so only a response to the latest URL passes completeLogin.
    mOAuthState = StringUtils.generateRandomString(8);
    String userAgentInfo = EncodingUtils.encodeBase64(
        mApplication.getDeviceName().getBytes(StandardCharsets.UTF_8));

    return String.format(OAUTH_AUTHORIZE_URL_TEMPLATE,
        serverUrl, responseType, clientId, mOAuthState, userAgentInfo);
  }

  private static AuthorizationResponse parseAuthorizationResponse(final String url) {
    Uri responseUri = Uri.parse(url);
    String oAuthState = responseUri.getQueryParameter("state");
    String oAuthCode = responseUri.getQueryParameter("code");
    String error = responseUri.getQueryParameter("error");

    // Examples: "?error=access_denied&state=s" gives OAUTH_AUTHORIZATION_FAILED,
    // "?error=server_error" gives OAUTH_UNKNOWN_ERROR, "?code=c" without a state gives
    // OAUTH_AUTHORIZATION_INVALID, and "?code=c&state=s" gives SUCCESS.
    PelladexResponseCode responseCode;

    // The error parameter is examined first. Without an error, a missing state or code makes the
    // response invalid.
    if (error != null && error.equals("access_denied")) {
      responseCode = PelladexResponseCode.OAUTH_AUTHORIZATION_FAILED;
    } else if (error != null) {
      responseCode = PelladexResponseCode.OAUTH_UNKNOWN_ERROR;
    } else if (oAuthState == null || oAuthCode == null) {
      responseCode = PelladexResponseCode.OAUTH_AUTHORIZATION_INVALID;
    } else {
      responseCode = PelladexResponseCode.SUCCESS;
    }

    // State and code are passed along as found, null when absent.
    return new AuthorizationResponse(responseCode, oAuthState, oAuthCode);
  }

  private void startMainActivity() {
    // Set lock timer to current timestamp
    mApplication.getStates().setLockTime(System.currentTimeMillis());

    // Notify root change
    DocumentsProviderHelper.notifyRootChange(mApplication);

    // Start activity
    Intent intent = new Intent(new Intent(mActivity, DirectoryActivity.class));
    // CLEAR_TASK together with NEW_TASK clears the task before the directory activity starts, so
    // back does not return to the login activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mActivity.startActivity(intent);
  }

  /** Clear all web view cookies */
  private void clearCookies() {
    CookieManager cookieManager = CookieManager.getInstance();
    // With a null callback the asynchronous removal is not awaited.
    cookieManager.removeAllCookies(null);
  }
}
