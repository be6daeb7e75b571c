/*
 * Checks that upload shares made for one room get numbered names when the stub HTTP server reports
 * version 4.9.0. setUp points the application at that server, logs in and creates the room Team
 * with the signed-in user as admin. createUploadShare then drives the UI for each share: it opens
 * the room's menu entry for a new upload share, builds the share activity from the intent that
 * entry started, confirms the form and reads the result from the next activity's intent.
 */
package com.pelladex.client.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.ui.directory.DirectoryScreen;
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

/** Upload shares on a server older than API 4.10.0, which wants a name of its own per share. */
@RunWith(RobolectricTestRunner.class)
public class OlderServerUploadShareTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        // The version is a JVM-wide system property, so it is set before the server is created and
        // cleared in tearDown to keep it out of later tests.
        System.setProperty("pelladex.stub.server.version", "4.9.0");
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
        mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build());
    }

    @After
    public void tearDown() {
        System.clearProperty("pelladex.stub.server.version");
        mServer.stop();
    }

    @Test
    public void uploadSharesOfANodeAreNumbered() {
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        // The second expected name holds only because the first share was made before it, so these
        // two calls must stay in this order.
        assertEquals("Team_1", createUploadShare(directory).getName());
        assertEquals("Team_2", createUploadShare(directory).getName());
    }

    private UploadShareData createUploadShare(DirectoryScreen directory) {
        directory.more("Team", R.id.container_create_upload_share);
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the recorded intent off the queue, and buildActivity creates and sets up
        // CreateShareActivity from it.
        CreateShareActivity activity = Robolectric.buildActivity(CreateShareActivity.class,
                shadowOf(directory.activity()).getNextStartedActivity()).setup().get();
        mHost.runUntil(() -> activity.findViewById(R.id.container_expire_date) != null, 10000);
        shadowOf(activity).clickMenuItem(R.id.action_share_setting_done);
        // peekNextStartedActivity leaves the intent in place so that the next line can still take
        // it and read its "upload_share" extra.
        mHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra("upload_share");
    }
}
