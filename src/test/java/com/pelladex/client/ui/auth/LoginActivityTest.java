/*
 * Drives the login flow in Robolectric against a StubHttpServer that each test starts fresh. The
 * path runs from the start screen's button to LoginActivity, where a server URL is typed and
 * confirmed. The test then waits until the "login_fragment" has a view whose WebView loaded the
 * authorization URL. Redirects are fed to that WebView's client with the app's redirect scheme and
 * a query whose state must match the one in the loaded URL. mLogin keeps the activity controller
 * so a test can recreate the login screen the way a rotation would.
 */
package com.pelladex.client.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * Set by openLoginFromStartScreen and null before it;
     * redirectWithTheSameStateLogsInAndOpensTheDirectory needs it to recreate the activity.
     */
    private ActivityController<LoginActivity> mLogin;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        // The cast holds only while the manifest names PelladexApplication as the application
        // Robolectric builds.
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mHost = new AppHost(mApp);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        mServer.stop();
    }

    @Test
    public void validServerUrlIsStoredAndCheckedBeforeTheLoginPage() {
        LoginActivity activity = openLoginFromStartScreen();

        enterServerUrl(activity, mServer.getUrl());
        activity.findViewById(R.id.button_change_server_name).performClick();
        // The login page appears only after the URL is checked, so assertions wait until the
        // fragment's view exists and the WebView can be read.
        mHost.runUntil(() -> loginFragment(activity) != null, 10000);

        assertEquals(mServer.getUrl(), mApp.getSettings().getServerName());
        // The authorization URL is the stored server URL followed directly by the path and the
        // start of a query, so a mismatch in either part fails here.
        assertTrue(authorizationUrl(activity).startsWith(mServer.getUrl() + "/oauth/authorize?"));
    }

    @Test
    public void serverUrlKeepsTheCaseOfItsPath() {
        LoginActivity activity = openLoginFromStartScreen();
        // A mixed-case path with a trailing slash, checked below to be stored and used exactly as
        // typed, not lower-cased or trimmed.
        String url = mServer.getUrl() + "/Pelladex/";

        enterServerUrl(activity, url);
        activity.findViewById(R.id.button_change_server_name).performClick();
        mHost.runUntil(() -> loginFragment(activity) != null, 10000);

        assertEquals(url, mApp.getSettings().getServerName());
        assertTrue(authorizationUrl(activity).startsWith(url));
    }

    @Test
    public void invalidServerUrlIsRefusedWithTheAppsMessage() {
        LoginActivity activity = openLoginFromStartScreen();

        EditText serverName = enterServerUrl(activity, "no server");

        // Only setText is called, so the error and the disabled button must both come from
        // validation while typing, with no click.
        assertEquals(mApp.getString(R.string.message_e_server_url_invalid), serverName.getError());
        assertFalse(activity.findViewById(R.id.button_change_server_name).isEnabled());
    }

    @Test
    public void redirectWithTheSameStateLogsInAndOpensTheDirectory() {
        // The state is read back from the URL the WebView actually loaded, so the redirect below
        // carries exactly the value the app generated.
        String state = Uri.parse(authorizationUrl(openLoginPage())).getQueryParameter("state");
        // The login page is recreated (a rotation) before the server redirects
        LoginActivity activity = mLogin.recreate().get();
        // Recreation builds a new fragment, so the test waits again before looking up its WebView.
        mHost.runUntil(() -> loginFragment(activity) != null, 10000);

        // For example the query becomes "?code=abc&state=" followed by the state taken from the
        // first page.
        redirect(activity, "?code=abc&state=" + state);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        mHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(mApp.getTokenData());
        assertNotNull(mApp.getServerData().getVersion());
        // Policies are expected under both ids 1 and 2, so login must have fetched each of them.
        assertNotNull(mApp.getPasswordPoliciesData(1L));
        assertNotNull(mApp.getPasswordPoliciesData(2L));
        assertNotNull(mApp.getUserData().getUsername());
    }

    @Test
    public void redirectWithAnotherStateIsRefused() {
        LoginActivity activity = openLoginPage();

        redirect(activity, "?code=abc&state=other");
        // A condition that is true at once with a limit of 0, used here as a single pass over
        // queued work before the dialog is looked up.
        mHost.runUntil(() -> true, 0);

        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("error_fragment");
        Dialog dialog = error.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(mApp.getString(R.string.E214), message.getText().toString());
        assertNull(mApp.getTokenData());
        // Null means the refused redirect started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private LoginActivity openLoginFromStartScreen() {
        // setup() runs the whole create-start-resume cycle, so the button exists at once.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // LoginActivity is built from the intent the start screen produced, so any extras it set
        // reach the login screen.
        mLogin = Robolectric.buildActivity(LoginActivity.class, next).setup();
        mHost.runUntil(() -> true, 0);
        return mLogin.get();
    }

    private LoginActivity openLoginPage() {
        LoginActivity activity = openLoginFromStartScreen();
        // Uses the server's own URL, which validationServerUrlIsStored shows passes the check.
        enterServerUrl(activity, mServer.getUrl());
        activity.findViewById(R.id.button_change_server_name).performClick();
        mHost.runUntil(() -> loginFragment(activity) != null, 10000);
        return activity;
    }

    private static EditText enterServerUrl(LoginActivity activity, String url) {
        EditText serverName = activity.findViewById(R.id.view_server_name);
        // Only sets the text; the caller decides whether to confirm, and gets the field back to
        // read its error.
        serverName.setText(url);
        return serverName;
    }

    private static Fragment loginFragment(LoginActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("login_fragment");
        // Returns null until the fragment is both added and has a view, so runUntil conditions
        // turn true only once the WebView can be found.
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    private static WebView webView(LoginActivity activity) {
        // Expects loginFragment to be non-null, so it is only called after waiting for it.
        return loginFragment(activity).getView().findViewById(R.id.webview);
    }

    private static String authorizationUrl(LoginActivity activity) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl; no page is really
        // fetched.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Delivers the server's redirect to the login page's client, as the page would. */
    private void redirect(LoginActivity activity, String query) {
        WebView webView = webView(activity);
        // For example the redirect scheme string followed by "?code=abc&state=other".
        String url = mApp.getString(R.string.oauth_redirect_scheme) + query;
        // True means the client took over the redirect instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }
}
