/*
 * Checks how the app handles the managed "serverURL" restriction under Robolectric. The
 * application subclass starts a stub server and sets that restriction before the app's own start.
 * The first test expects the URL to be taken over, the server-choice screen to be skipped and the
 * OAuth page of that server to load. The second test logs in, points the restriction at a second
 * stub server, sends the restrictions-changed broadcast and waits until the first server rejects
 * the old tokens. It then expects the new URL, no tokens and StartActivity to be launched.
 */
package com.pelladex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.model.TokenData;
import com.pelladex.client.ui.auth.LoginActivity;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.sdk.PelladexAuth;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppRestrictionsReceiverTest.ManagedApplication.class)
public class AppRestrictionsReceiverTest {

    /** The app as a device management tool sets it up: "serverURL" is managed before start. */
    public static class ManagedApplication extends PelladexApplication {

        /**
         * Static so the test instance can reach the server the application created, since
         * Robolectric builds the application before setUp runs; tearDown stops it.
         */
        static StubHttpServer sManagedServer;

        @Override
        public void onCreate() {
            try {
                sManagedServer = new StubHttpServer();
                sManagedServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before super.onCreate so the value is already in place when the app's own start
            // runs.
            setManagedServerUrl(this, sManagedServer.getUrl());

            super.onCreate();
        }
    }

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mNewServer;
    private PelladexApplication mApp;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mNewServer = new StubHttpServer();
        mNewServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mHost = new AppHost(mApp);
    }

    @After
    public void tearDown() {
        mNewServer.stop();
        ManagedApplication.sManagedServer.stop();
    }

    @Test
    public void managedServerUrlIsSetAtStartAndTheServerScreenSkipped() {
        String managedUrl = ManagedApplication.sManagedServer.getUrl();
        assertEquals(managedUrl, mApp.getServerUrl());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // A condition that already holds makes runUntil do exactly one pass over the main looper
        // and the started services before the fragment checks below.
        mHost.runUntil(() -> true, 0);

        assertNull(login.getSupportFragmentManager().findFragmentByTag("server_fragment"));
        Fragment page = login.getSupportFragmentManager().findFragmentByTag("login_fragment");
        WebView webView = page.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .startsWith(managedUrl + "/oauth/authorize?"));
    }

    @Test
    public void changedServerUrlLogsOutAndReturnsToStart() {
        mHost.logIn();
        TokenData tokens = mApp.getTokenData();

        setManagedServerUrl(mApp, mNewServer.getUrl());
        mApp.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        // Ends once checkAuthValid at the first server fails with the tokens from the login;
        // AppHost stretches the 20 s wait threefold, so the test may wait up to 60 s.
        mHost.runUntil(() -> !isValidAtManagedServer(tokens), 20000);

        assertEquals(mNewServer.getUrl(), mApp.getServerUrl());
        assertNull(mApp.getTokenData());
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a fresh client holding only the access and refresh tokens; any PelladexException
     * counts as invalid, while a malformed URL fails the test.
     */
    private static boolean isValidAtManagedServer(TokenData tokens) {
        try {
            new PelladexClient.Builder(new URL(ManagedApplication.sManagedServer.getUrl()))
                    .auth(new PelladexAuth(null, null, tokens.getAccessToken(),
                            tokens.getRefreshToken()))
                    .build()
                    .checkAuthValid();
            return true;
        } catch (PelladexException e) {
            return false;
        } catch (MalformedURLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Replaces the whole restrictions bundle on the shadow RestrictionsManager, so afterwards only
     * "serverURL" is set.
     */
    private static void setManagedServerUrl(PelladexApplication app, String url) {
        Bundle restrictions = new Bundle();
        restrictions.putString("serverURL", url);
        shadowOf(app.getSystemService(RestrictionsManager.class))
                .setApplicationRestrictions(restrictions);
    }
}
