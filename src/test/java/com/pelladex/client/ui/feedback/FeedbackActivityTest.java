/*
 * Robolectric tests of the feedback screen as it is reached from the directory screen's drawer.
 * Before each test a stub HTTP server is started, the app's server URL and the stored feedback
 * endpoint preference are pointed at it, and AppHost logs in; the server is stopped after the
 * test. Each test opens the screen through openFeedbackFromTheDrawer, picks a rating icon, types a
 * comment and sends it through the toolbar menu. It then checks what the server recorded, whether
 * the activity is finishing, and the logs or toasts. Waits on background work go through
 * AppHost.runUntil with a 10000 ms limit.
 */
package com.pelladex.client.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexSettings;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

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
        // commit() writes the preference synchronously, so the endpoint is stored before any
        // activity in the test reads it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(PelladexSettings.PREF_KEY_FEEDBACK_ENDPOINT, mServer.getFeedbackUrl())
                .commit();
        mHost = new AppHost(mApp);
        mHost.logIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void drawerFeedbackPostsTheRatingAndTextAndCloses() {
        FeedbackActivity activity = openFeedbackFromTheDrawer();

        activity.findViewById(R.id.icon_feedback_type_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.view_feedback)).setText("Uploads are slow");
        // performIdentifierAction returns true only when the item was handled, and the next test
        // shows that an unpicked rating leaves the item disabled.
        assertTrue(toolbarMenu(activity).performIdentifierAction(R.id.action_feedback_send, 0));
        // The post completes outside the test's own flow, so the test polls until the stub server
        // has recorded a body.
        mHost.runUntil(() -> !mServer.getFeedbackBodies().isEmpty(), 10000);

        assertTrue(activity.isFinishing());
        JsonObject request = JsonParser.parseString(mServer.getFeedbackBodies().get(0))
                .getAsJsonObject();
        JsonObject params = request.getAsJsonObject("params");
        assertEquals("submit_feedback", request.get("method").getAsString());
        // The negative icon is sent as rating -1.
        assertEquals(-1, params.get("rating").getAsInt());
        assertEquals("Uploads are slow", params.get("comment").getAsString());
        // The client block reports the server URL set in setUp.
        assertEquals(mServer.getUrl(), params.getAsJsonObject("client").get("url").getAsString());
    }

    @Test
    public void withoutAPickedTypeSendIsDisabled() {
        FeedbackActivity activity = openFeedbackFromTheDrawer();

        Menu menu = toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.action_feedback_send).isEnabled());
        // With the item disabled, the action is not handled and the screen stays open.
        assertFalse(menu.performIdentifierAction(R.id.action_feedback_send, 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedPostIsOnlyLoggedAfterTheScreenClosed() {
        // The stub answers the feedback post with HTTP 500.
        mServer.setFeedbackResponseCode(500);
        FeedbackActivity activity = openFeedbackFromTheDrawer();

        activity.findViewById(R.id.icon_feedback_type_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.view_feedback)).setText("Nice");
        toolbarMenu(activity).performIdentifierAction(R.id.action_feedback_send, 0);
        // The failure only shows as an error log from SendFeedbackTask that mentions 500, so
        // waiting for that log proves the request was answered.
        mHost.runUntil(() -> ShadowLog.getLogsForTag("SendFeedbackTask").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("500")), 10000);

        assertTrue(activity.isFinishing());
        // Exactly one post reached the server, and no toast was shown for the failure.
        assertEquals(1, mServer.getFeedbackBodies().size());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Builds the directory screen, taps the drawer's feedback item and builds FeedbackActivity
     * from the intent that tap started, so the screen gets the same extras it gets in the app.
     */
    private FeedbackActivity openFeedbackFromTheDrawer() {
        DirectoryActivity directory =
                Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        NavigationView nav = directory.findViewById(R.id.container_drawer_nav);
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent intent = shadowOf(directory).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity activity =
                Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Runs what the new screen posted to the main looper during setup, before a test touches
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Menu toolbarMenu(FeedbackActivity activity) {
        // The send action lives on the Toolbar widget's own menu.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }
}
