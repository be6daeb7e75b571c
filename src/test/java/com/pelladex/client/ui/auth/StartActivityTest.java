/*
 * Checks which way StartActivity goes, with the app's server URL set to a fresh StubHttpServer for
 * each test. With stored tokens it forwards at once to DirectoryActivity. Logged out and opened
 * from the launcher, it stays and shows its button and register area. Its register button hands
 * the registration link to a browser through ACTION_VIEW.
 */
package com.pelladex.client.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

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
        // Set before AppHost is built so that logIn in a test talks to this server.
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void withStoredTokensGoesStraightToTheDirectory() {
        // Logs in before the activity is built, because the choice of screen is made during setup.
        mHost.logIn();

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // Robolectric records the started intent without launching the activity, so the target is
        // checked by class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DirectoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensTheStartScreenWhenLoggedOut() throws Exception {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        // The launcher entry points at an activity alias; its ActivityInfo names the real class in
        // targetActivity.
        ActivityInfo alias = mApp.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        assertEquals(StartActivity.class.getName(), alias.targetActivity);

        StartActivity activity =
                Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // No started intent and not finishing together show that the screen stays when no one is
        // logged in.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_register).getVisibility());
    }

    @Test
    public void registerLinkOpensTheRegistrationPageInTheBrowser() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        activity.findViewById(R.id.button_register).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The browser is given exactly the link stored in the app's string resource.
        assertEquals(mApp.getString(R.string.start_register_link_url), next.getDataString());
    }
}
