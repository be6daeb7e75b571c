package com.pelladex.client.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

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
    public void withStoredTokensGoesStraightToTheDirectory() {
        mHost.logIn();

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DirectoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
