/*
 * Tests logout against a stub server. From the directory screen's drawer, confirming the logout
 * dialog must revoke the tokens at the server, clear the app's token and user data and their
 * tables, and start StartActivity. Calling AuthService.logout with no session must still report
 * SUCCESS. isValidAtServer probes revocation with a separate SDK client built from the old tokens,
 * and rows counts table rows straight through SQLite.
 */
package com.pelladex.client.service.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.client.ui.directory.DirectoryActivity;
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

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LogoutTaskTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void drawerLogoutRevokesTokensClearsDataAndReturnsToStart() {
        mHost.logIn();
        // Captured before logout because the app's copy is cleared, and the server probe needs
        // these tokens afterwards.
        TokenData tokens = mApp.getTokenData();
        DirectoryActivity activity = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        mHost.runUntil(() -> true, 0);
        // Drops activities started during setup, so the next started activity checked below comes
        // from the logout.
        shadowOf(activity).clearNextStartedActivities();

        NavigationView drawer = activity.findViewById(R.id.container_drawer_nav);
        // The drawer item opens a confirmation dialog fragment tagged logout_fragment and logs
        // nothing out by itself.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        mHost.runUntil(() -> true, 0);
        DialogFragment decision = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("logout_fragment");
        ((AlertDialog) decision.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Polls up to 20000 ms until the server rejects the captured tokens.
        mHost.runUntil(() -> !isValidAtServer(tokens), 20000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertNull(mApp.getTokenData());
        assertNull(mApp.getUserData());
        // The tables are polled rather than checked once, since they may still be cleared after
        // the activity has switched.
        mHost.runUntil(() -> rows("auth_token") == 0 && rows("user") == 0, 10000);
    }

    @Test
    public void logoutWhenAlreadyLoggedOutCompletes() {
        AtomicReference<PelladexResponseCode> result = new AtomicReference<>();
        // The host hands out the service by class name; only onLogoutCompleted records its code,
        // and the other callbacks are left empty.
        AuthService service = mHost.service(AuthService.class.getName());
        service.setCallback(new AuthService.Callback() {
            @Override
            public void onServerDataFetched(PelladexResponseCode code) {
            }

            @Override
            public void onLoginCompleted(PelladexResponseCode code) {
            }

            @Override
            public void onLogoutCompleted(PelladexResponseCode code) {
                result.set(code);
            }

            @Override
            public void onAuthChecked(PelladexResponseCode code) {
            }
        });

        service.logout();
        mHost.runUntil(() -> result.get() != null, 20000);

        // With no tokens to revoke, logout still ends in SUCCESS rather than an auth error.
        assertEquals(PelladexResponseCode.SUCCESS, result.get());
    }

    private long rows(String table) {
        try (Cursor cursor = mApp.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM " + table)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private boolean isValidAtServer(TokenData tokens) {
        try {
            // A fresh client carrying only the captured access and refresh tokens, so the answer
            // depends on the server and not on app state.
            new PelladexClient.Builder(new URL(mServer.getUrl()))
                    .auth(new PelladexAuth(null, null, tokens.getAccessToken(),
                            tokens.getRefreshToken()))
                    .build()
                    .checkAuthValid();
            return true;
        } catch (PelladexException e) {
            return false;
        } catch (java.net.MalformedURLException e) {
            // The stub server's URL is expected to parse, so a malformed one fails the test
            // instead of reading as false.
            throw new AssertionError(e);
        }
    }
}
