/*
 * Checks the share details screen under Robolectric, with a local StubHttpServer. Each test
 * creates a room and a download share through the SDK client, converts the share with
 * ModelConverter, and opens DetailShareActivity with mode, share and, optionally, password extras.
 * The first test waits for the QR image to load, then taps the link, QR code and password actions
 * and inspects the ACTION_SEND intent each one wraps in a chooser. The second test pauses the
 * screen until the share-success broadcast has been sent, recreates the screen from saved state
 * and checks that the QR code still loads.
 */
package com.pelladex.client.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.sdk.model.CreateDownloadShareRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.DownloadShare;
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

import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailShareActivityTest {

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
        mHost.logIn();
        // The manifest's QR code provider, which Robolectric does not create by itself
        Robolectric.buildContentProvider(FileProvider.class).create(mApp.getPackageManager()
                .resolveContentProvider("com.pelladex.qrCodes", PackageManager.GET_META_DATA));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void qrCodeLoadsAndLinkQrCodeAndPasswordAreSent() throws Exception {
        long roomId = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build()).getId();
        // The share is created with the same access password that is passed as the password extra,
        // which the password action must send back.
        DownloadShare share = mApp.getPelladexClient().shares().createDownloadShare(
                new CreateDownloadShareRequest.Builder(roomId).accessPassword("secret42").build());
        // As CreateSharePresenter opens the details of a share it created
        Intent intent = new Intent(mApp, DetailShareActivity.class)
                .putExtra("mode", 1)
                .putExtra("download_share", ModelConverter.toDownloadShareData(share))
                .putExtra("password", "secret42");
        DetailShareActivity activity =
                Robolectric.buildActivity(DetailShareActivity.class, intent).setup().get();

        ImageView qrCode = activity.findViewById(R.id.image_qr_code);
        // Loading is finished once the image view holds a BitmapDrawable; the progress view is
        // then expected to be gone.
        mHost.runUntil(() -> qrCode.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.view_qr_code_progress).getVisibility());

        activity.findViewById(R.id.container_action_link).performClick();
        // The sent link is the server URL, followed by the public downloads path and the share's
        // access key.
        assertEquals(mServer.getUrl() + "/#/public/shares-downloads/" + share.getAccessKey(),
                sent(activity).getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.container_action_qr_code).performClick();
        Intent qrCodeSent = sent(activity);
        // The QR image is sent as a content URI from the qrCodes provider, with read permission
        // granted. Reading it back and comparing its width with the displayed bitmap ties the sent
        // file to the QR code shown.
        Uri image = qrCodeSent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelladex.qrCodes", image.getAuthority());
        assertTrue((qrCodeSent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = mApp.getContentResolver().openInputStream(image)) {
            assertEquals(((BitmapDrawable) qrCode.getDrawable()).getBitmap().getWidth(),
                    BitmapFactory.decodeStream(in).getWidth());
        }

        activity.findViewById(R.id.container_action_password).performClick();
        assertEquals("secret42", sent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qrCodeLoadsAfterTheScreenIsRecreatedWhileItsRequestWasAnswered() throws Exception {
        long roomId = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build()).getId();
        DownloadShare share = mApp.getPelladexClient().shares().createDownloadShare(
                new CreateDownloadShareRequest.Builder(roomId).build());
        Intent intent = new Intent(mApp, DetailShareActivity.class)
                .putExtra("mode", 1)
                .putExtra("download_share", ModelConverter.toDownloadShareData(share));
        ActivityController<DetailShareActivity> first =
                Robolectric.buildActivity(DetailShareActivity.class, intent).setup();

        // The device turns: the answer to the first screen's request arrives while no screen
        // listens
        first.pause();
        // With the first screen paused, the test waits up to 10 seconds for the SHARE_SUCCESS
        // action to appear among the broadcasts the app has sent.
        mHost.runUntil(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(
                sent -> "com.pelladex.event.SHARE_SUCCESS".equals(sent.getAction())), 10000);
        Bundle state = new Bundle();
        // State saved while destroying the first screen is passed to setup, so the new screen
        // restores from it as after a rotation. It must still load the QR code, although the
        // earlier answer has already been broadcast.
        first.stop().saveInstanceState(state).destroy();
        DetailShareActivity activity =
                Robolectric.buildActivity(DetailShareActivity.class, intent).setup(state).get();

        ImageView qrCode = activity.findViewById(R.id.image_qr_code);
        mHost.runUntil(() -> qrCode.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.view_qr_code_progress).getVisibility());
    }

    /** The ACTION_SEND intent of the chooser the screen started last. */
    private static Intent sent(DetailShareActivity activity) {
        // getNextStartedActivity consumes the intent, so successive calls check each action's
        // chooser in the order the actions were tapped.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
