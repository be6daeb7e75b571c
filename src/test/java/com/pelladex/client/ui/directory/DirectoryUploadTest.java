package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelladex.client.FreshProcessApplication;
import com.pelladex.client.OtherAppFiles;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.model.NodeData;
import com.pelladex.sdk.model.DeleteNodesRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class DirectoryUploadTest {

    private static final byte[] NOTES = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
    private static final byte[] PHOTO = TransferFixture.jpeg(64, 48);

    private TransferFixture mFixture;
    private OtherAppFiles mOtherApp;
    private long mRoomId;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        mOtherApp = OtherAppFiles.install(mFixture.app);
        mRoomId = mFixture.createRoom("Team");
        shadowOf(mFixture.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void pickedFilesAreUploadedIntoTheFolder() throws Exception {
        Uri notes = mOtherApp.put("notes.txt", "text/plain", NOTES);
        Uri photo = mOtherApp.put("beach.jpg", "image/jpeg", PHOTO);
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");

        mFixture.tapFab(activity);
        mFixture.tapInSheet(activity, R.id.container_upload_file);
        Intent pick = awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData picked = ClipData.newRawUri(null, notes);
        picked.addItem(new ClipData.Item(photo));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);

        NodeData notesRow = mFixture.awaitRow(activity, "notes.txt");
        NodeData photoRow = mFixture.awaitRow(activity, "beach.jpg");
        assertArrayEquals(NOTES, serverContent(notesRow.getId()));
        assertArrayEquals(PHOTO, serverContent(photoRow.getId()));
        mFixture.host.runUntil(() -> "Upload finished.".equals(uploadNotificationText()), 10000);
    }

    @Test
    public void takenPhotoIsUploadedAndItsTemporaryFileRemoved() throws Exception {
        mFixture.installHandler(MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");

        mFixture.tapFab(activity);
        mFixture.tapInSheet(activity, R.id.container_use_camera);
        Intent capture = awaitStartedActivity(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes the photo where it was told to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = mFixture.app.getContentResolver().openOutputStream(output)) {
            out.write(PHOTO);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        String name = output.getLastPathSegment();
        NodeData row = mFixture.awaitRow(activity, name);
        assertArrayEquals(PHOTO, serverContent(row.getId()));
        File temporary = new File(mFixture.app.getFilesDir(), "uploads/" + name);
        mFixture.host.runUntil(() -> !temporary.exists(), 10000);
    }

    @Test
    public void uploadIntoAFolderGoneFromTheServerFailsAndSaysSo() throws Exception {
        Uri notes = mOtherApp.put("notes.txt", "text/plain", NOTES);
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");

        mFixture.tapFab(activity);
        mFixture.tapInSheet(activity, R.id.container_upload_file);
        Intent pick = awaitStartedActivity(activity);
        // Another client removes the room while the picker is open
        mFixture.app.getPelladexClient().nodes().deleteNodes(
                new DeleteNodesRequest.Builder(Collections.singletonList(mRoomId)).build());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(notes));

        mFixture.host.runUntil(() -> uploadNotificationText() != null
                && uploadNotificationText().startsWith("Upload of notes.txt failed."), 10000);
        assertFalse(uploadNotificationText().equals("Upload of notes.txt failed."));
        assertTrue(mFixture.app.getPelladexClient().nodes().searchNodes(0, "notes", null)
                .getItems().isEmpty());
    }

    private byte[] serverContent(long nodeId) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mFixture.app.getPelladexClient().nodes().downloadFile("check", nodeId, out, null);
        return out.toByteArray();
    }

    private Intent awaitStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        mFixture.host.runUntil(
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    private String uploadNotificationText() {
        NotificationManager manager = (NotificationManager) mFixture.app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        return notification != null
                ? String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))
                : null;
    }
}
