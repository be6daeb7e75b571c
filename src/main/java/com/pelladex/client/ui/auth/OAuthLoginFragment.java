/*
 * Hosts the OAuth authorization page in a WebView and hands the final redirect back to the login
 * presenter. onAttach captures the hosting LoginActivity, onCreate takes the presenter from it and
 * reads the redirect scheme from resources, and onCreateView loads the authorization URL passed in
 * the fragment arguments. Every link followed inside the page goes through
 * shouldOverrideUrlLoading, which sends redirect URLs to the presenter's executeLogin, opens
 * non-OAuth links outside the app and lets the rest load in place.
 */
package com.pelladex.client.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

/**
 * This class implements the fragment for (PELLADEX cloud) login with OAuth.
 */
public class OAuthLoginFragment extends Fragment implements LoginFragment {

    private LoginActivity mActivity;

    private LoginContract.Presenter mPresenter;

    private WebView mWebView;

    public static final String BUNDLE_KEY_AUTHORIZATION_URL =
            "authorization_url";

    private String mOAuthRedirectScheme;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails for any host other than LoginActivity, and the rethrow keeps the
            // exception type but names the host and the required class in the message.
            mActivity = (LoginActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() +
                            " must implement " +
                            LoginActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on mActivity from onAttach, which the fragment lifecycle runs before onCreate.
        mPresenter = mActivity.getPresenter();

        // Prefix that isOAuthRedirectUrl compares against each URL the page tries to load.
        mOAuthRedirectScheme = getResources().getString(R.string.oauth_redirect_scheme);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Get the authorization URL
        Bundle arguments = getArguments();
        // The fragment has no other source for the authorization URL, so a missing arguments
        // bundle fails at once.
        if (arguments == null) {
            throw new IllegalStateException("Arguments missing!");
        }
        String authorizationUrl = arguments.getString(BUNDLE_KEY_AUTHORIZATION_URL);

        View view = inflater.inflate(R.layout.fragment_oauth_login, container, false);
        mWebView = view.findViewById(R.id.webview);

        // Enable Javascript support
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Enable local storage
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect test runs first, so a redirect URL is never treated as external;
                // returning true keeps the WebView from loading it itself.
                if (isOAuthRedirectUrl(url)) {
                    completeOAuthAuthorization(url);
                    return true;
                }
                // Returning false for the remaining URLs lets the WebView load them in the page.
                if (isExternalUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // The page is loaded only on first creation, not when the fragment is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            startOAuthAuthorization(authorizationUrl);
        }

        return view;
    }

    @Override
    public void setViewColors() {
        // nothing to do here
    }

    private void startOAuthAuthorization(String authorizationUrl) {
        mWebView.loadUrl(authorizationUrl);
    }

    private void completeOAuthAuthorization(String redirectUrl) {
        mPresenter.executeLogin(redirectUrl);
    }

    private boolean isOAuthRedirectUrl(String url) {
        // Plain, case-sensitive prefix match on the whole URL string.
        return url.startsWith(mOAuthRedirectScheme);
    }

    private boolean isExternalUrl(String url) {
        // For example, a URL containing "/oauth/" or one ending in "?client_id=1" stays in the
        // WebView, while one containing neither opens outside the app.
        return !(url.contains("/oauth/") || url.contains("client_id="));
    }
}
