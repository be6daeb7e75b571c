/*
 * Runs each prompt case against a stub HTTP server, with a logged-in user and a room named Team.
 * The test sets when the NPS screen and the review are due. It then drives DirectoryActivity
 * through the more sheet to CreateShareActivity and back with RESULT_OK, and checks which activity
 * was started and how far the next prompt was put off. The NPS time is kept as a profile attribute
 * on the account, in seconds, and in the local user data, in milliseconds; the review time is kept
 * in the app's states. A rule resets the database, and the server is stopped after each test.
 */
package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexSettings;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.user.UserAccountService;
import com.pelladex.client.ui.feedback.NpsActivity;
import com.pelladex.client.ui.share.CreateShareActivity;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The prompts the directory screen shows after a share was created: the NPS screen and
 * the app review flow.
 */
@RunWith(RobolectricTestRunner.class)
public class NpsAndReviewPromptTest {

    private static final String NPS_ATTRIBUTE = "pelladex_nps_nextdisplay";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000; the postponement windows are given in this
     * unit.
     */
    private static final long DAY = 86400000L;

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
        // The feedback endpoint points at the stub server so that sent NPS bodies can be read
        // back; commit() stores it synchronously, before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(PelladexSettings.PREF_KEY_FEEDBACK_ENDPOINT, mServer.getFeedbackUrl())
                .commit();
        mHost = new AppHost(mApp);
        mHost.logIn();
        // The room has the current user as its admin, giving the directory a row whose more sheet
        // has an upload share entry.
        mApp.getPelladexClient().nodes().createRoom(new CreateRoomRequest.Builder("Team")
                .adminUserIds(Collections.singletonList(mApp.getUserData().getId())).build());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void dueNpsIsShownAndTheScoreIsSentAndPostponed() throws Exception {
        makeNpsDue();

        NpsActivity nps = startNps(returnFromShareCreation());
        nps.findViewById(R.id.button_score_8).performClick();
        // Idles the main looper so that the score click is handled before the comment is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) nps.findViewById(R.id.view_feedback)).setText("Good");
        // Sending goes through the toolbar menu action; performIdentifierAction returns true only
        // when the item was found and handled.
        assertTrue(((Toolbar) nps.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_nps_send, 0));
        // Waits for both the feedback request and the account's new NPS time, which
        // nextNpsOnTheAccount reports only once it lies in the future.
        mHost.runUntil(() -> !mServer.getFeedbackBodies().isEmpty()
                && nextNpsOnTheAccount() > 0, 10000);

        assertTrue(nps.isFinishing());
        JsonObject params = JsonParser.parseString(mServer.getFeedbackBodies().get(0))
                .getAsJsonObject().getAsJsonObject("params");
        assertEquals(8, params.get("rating").getAsInt());
        assertEquals("Good", params.get("comment").getAsString());
        assertInNinetyDays(nextNpsOnTheAccount());
        // The postponement must reach both the server attribute and the app's local user data.
        assertInNinetyDays(mApp.getUserData().getNpsNextDisplayAt());
    }

    @Test
    public void skippedNpsIsPostponedWithoutSending() throws Exception {
        makeNpsDue();

        NpsActivity nps = startNps(returnFromShareCreation());
        // Back counts as a skip: the screen closes and no feedback body is sent, yet the next time
        // is still pushed 90 days out.
        nps.onBackPressed();
        mHost.runUntil(() -> nextNpsOnTheAccount() > 0, 10000);

        assertTrue(nps.isFinishing());
        assertTrue(mServer.getFeedbackBodies().isEmpty());
        assertInNinetyDays(nextNpsOnTheAccount());
    }

    @Test
    public void dueReviewIsRequestedAndTheNextOneIsIn180Days() {
        // A review time one millisecond in the past makes the review due.
        mApp.getStates().setAppReviewNextTime(System.currentTimeMillis() - 1);

        DirectoryActivity directory = returnFromShareCreation();
        mHost.runUntil(() -> mApp.getStates().getAppReviewNextTime() > System.currentTimeMillis(),
                10000);

        // No activity is started for the review; only the stored next time changes, to between 179
        // and 180 days ahead.
        assertNull(shadowOf(directory).getNextStartedActivity());
        long next = mApp.getStates().getAppReviewNextTime() - System.currentTimeMillis();
        assertTrue(next > 179 * DAY && next <= 180 * DAY);
    }

    @Test
    public void whenNpsAndReviewAreBothDueOnlyNpsIsShownAndTheReviewWaitsADay() throws Exception {
        makeNpsDue();
        mApp.getStates().setAppReviewNextTime(System.currentTimeMillis() - 1);

        DirectoryActivity directory = returnFromShareCreation();

        // With both due, returning from the share starts only the NPS screen, and the review time
        // is moved to at most one day ahead.
        assertEquals(NpsActivity.class.getName(),
                shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
        long next = mApp.getStates().getAppReviewNextTime() - System.currentTimeMillis();
        assertTrue(next > 0 && next <= DAY);
    }

    /** The account's next NPS time is in the past: the server's attribute, read at a fetch. */
    private void makeNpsDue() throws Exception {
        // The attribute is in seconds, so now / 1000 - 60 puts the next display one minute in the
        // past.
        mApp.getPelladexClient().account().setUserProfileAttribute(NPS_ATTRIBUTE,
                Long.toString(System.currentTimeMillis() / 1000 - 60));
        // fetchUserData(true) reloads the user data from the server; the wait confirms that the
        // local NPS time has taken up the past value.
        mHost.<UserAccountService>service(UserAccountService.class.getName())
                .fetchUserData(true);
        mHost.runUntil(() -> mApp.getUserData().getNpsNextDisplayAt()
                < System.currentTimeMillis(), 10000);
    }

    /**
     * Opens the directory, asks for an upload share of the room from its more sheet and returns
     * from the share screen as after a created share.
     */
    private DirectoryActivity returnFromShareCreation() {
        DirectoryActivity directory =
                Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        ListView list = directory.findViewById(R.id.list);
        // Rows appear only after the list loads, so teamRow is polled until the Team row exists
        // and is laid out.
        mHost.runUntil(() -> teamRow(list) != null, 10000);
        teamRow(list).findViewById(R.id.icon_more).performClick();
        mHost.runUntil(() -> sheet(directory) != null, 10000);
        sheet(directory).findViewById(R.id.container_create_upload_share).performClick();
        mHost.runUntil(() -> shadowOf(directory).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(directory).getNextStartedActivity();
        assertEquals(CreateShareActivity.class.getName(), share.getComponent().getClassName());

        // RESULT_OK with no data plays a share that was created.
        shadowOf(directory).receiveResult(share, Activity.RESULT_OK, null);
        mHost.runUntil(() -> true, 0);
        return directory;
    }

    private NpsActivity startNps(DirectoryActivity directory) {
        // Takes the intent DirectoryActivity started and launches NpsActivity with it, then idles
        // the main looper so that its setup completes.
        Intent intent = shadowOf(directory).getNextStartedActivity();
        assertEquals(NpsActivity.class.getName(), intent.getComponent().getClassName());
        NpsActivity nps = Robolectric.buildActivity(NpsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return nps;
    }

    /** The row of the room "Team", once it is listed and laid out. */
    private static View teamRow(ListView list) {
        // The adapter null check is part of the loop condition, so a list without an adapter gives
        // null; rows are matched on the name alone.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NodeData && "Team".equals(((NodeData) item).getName())) {
                // The adapter position becomes a child index by subtracting the first visible
                // position; getChildAt gives null if that row is not laid out.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private static View sheet(DirectoryActivity directory) {
        for (Fragment fragment : directory.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreDialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                // Only the first MoreDialogFragment counts. Its dialog's decor view holds the
                // sheet's entries, and null is returned while that dialog does not exist yet.
                return dialog != null ? dialog.getWindow().getDecorView() : null;
            }
        }
        return null;
    }

    /** The next NPS time stored on the account, in ms; 0 until it is later than now. */
    private long nextNpsOnTheAccount() {
        try {
            // Seconds are multiplied by 1000 into milliseconds; for example, an attribute of 600
            // becomes 600000.
            long next = Long.parseLong(mApp.getPelladexClient().account()
                    .getUserProfileAttribute(NPS_ATTRIBUTE)) * 1000;
            // Returning 0 for times not after now keeps the minute-old value from makeNpsDue from
            // meeting a > 0 wait.
            return next > System.currentTimeMillis() ? next : 0;
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so callers, including the polling lambdas,
            // have no checked exceptions to handle.
            throw new AssertionError(e);
        }
    }

    private static void assertInNinetyDays(long time) {
        long delta = time - System.currentTimeMillis();
        // The window of more than 89 and at most 90 days allows for the time between the app
        // computing the next display and this check; 90 days is 7,776,000,000 ms.
        assertTrue("next display in " + delta + " ms", delta > 89 * DAY && delta <= 90 * DAY);
    }
}
