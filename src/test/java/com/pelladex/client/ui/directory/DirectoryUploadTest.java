/*
 * Runs the upload entries of the directory's add sheet from end to end. A picker result or the
 * camera's output is fed back to DirectoryActivity. The test then waits for the new row, downloads
 * the node again to compare its bytes, and reads the big text of the upload notification. Files
 * come from OtherAppFiles, a provider installed for another app. The fixture's server is told to
 * treat the room named Vault as encrypted. The failure and cancel cases check the notification
 * wording and that the server holds no such node.
 */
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

import com.pelladex.client.OtherAppFiles;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.user.UserAccountService;
import com.pelladex.client.service.upload.UploadTask;
import com.pelladex.sdk.model.DeleteNodesRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DirectoryUploadTest {

    private static final byte[] NOTES = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
    private static final byte[] PHOTO = TransferFixture.jpeg(64, 48);

    private TransferFixture mFixture;
    private OtherAppFiles mOtherApp;
    private long mRoomId;

    @Before
    public void setUp() throws Exception {
        // Set before TransferFixture is built, so what it starts already sees Vault as an
        // encrypted room name; tearDown clears it so later test classes start without it.
        System.setProperty("pelladex.stub.server.encryptedRooms", "Vault");
        mFixture = new TransferFixture();
        mOtherApp = OtherAppFiles.install(mFixture.app);
        mRoomId = mFixture.createRoom("Team");
        // The upload reads picked content, so the storage read permission is granted up front.
        shadowOf(mFixture.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("pelladex.stub.server.encryptedRooms");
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
        // The sheet entry starts a picker. The intent taken here is handed back to receiveResult,
        // so the result is delivered for that request.
        Intent pick = awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Two picks travel as ClipData items with no label, the way a multi-select picker returns
        // them.
        ClipData picked = ClipData.newRawUri(null, notes);
        picked.addItem(new ClipData.Item(photo));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);

        // awaitRow waits for each name to be listed in the open folder and gives its node, whose
        // id is then used for the server download.
        NodeData notesRow = mFixture.awaitRow(activity, "notes.txt");
        NodeData photoRow = mFixture.awaitRow(activity, "beach.jpg");
        assertArrayEquals(NOTES, serverContent(notesRow.getId()));
        assertArrayEquals(PHOTO, serverContent(photoRow.getId()));
        // With two files the final text is the summary "Upload finished.", while the single
        // uploads below end with "<name> uploaded.".
        mFixture.host.runUntil(() -> "Upload finished.".equals(uploadNotificationText()), 10000);
    }

    @Test
    public void fileIsUploadedIntoAnEncryptedRoomOnceThePasswordIsStored() throws Exception {
        mFixture.createRoom("Vault");
        // A key pair is generated with this password, and the test waits until the app holds
        // encryption data before it picks the file.
        mFixture.host.<UserAccountService>service(UserAccountService.class.getName())
                .generateKeyPair("Harbour42Tide");
        mFixture.host.runUntil(() -> mFixture.app.getEncryptionData() != null, 10000);
        Uri notes = mOtherApp.put("notes.txt", "text/plain", NOTES);
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Vault");

        mFixture.tapFab(activity);
        mFixture.tapInSheet(activity, R.id.container_upload_file);
        shadowOf(activity).receiveResult(awaitStartedActivity(activity), Activity.RESULT_OK,
                new Intent().setData(notes));

        NodeData row = mFixture.awaitRow(activity, "notes.txt");
        assertTrue(row.isEncrypted());
        // Downloading through the app's client gives back the plain bytes, even though the node is
        // marked as encrypted.
        assertArrayEquals(NOTES, serverContent(row.getId()));
        mFixture.host.runUntil(() -> "notes.txt uploaded.".equals(uploadNotificationText()),
                10000);
    }

    @Test
    public void takenPhotoIsUploadedIntoTheFolder() throws Exception {
        // Registers a handler for the capture action, so the camera intent resolves inside the
        // test.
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
        // A capture that was given EXTRA_OUTPUT returns no data intent, so the result carries
        // null.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        // The uploaded node is named after the last segment of the output URI.
        String name = output.getLastPathSegment();
        NodeData row = mFixture.awaitRow(activity, name);
        assertArrayEquals(PHOTO, serverContent(row.getId()));
        mFixture.host.runUntil(() -> (name + " uploaded.").equals(uploadNotificationText()),
                10000);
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
        // Together with startsWith, this requires text after the first sentence, so the failure
        // notice carries more than the bare headline.
        assertFalse(uploadNotificationText().equals("Upload of notes.txt failed."));
        // A search for "notes" must find nothing: no node is left on the server.
        assertTrue(mFixture.app.getPelladexClient().nodes().searchNodes(0, "notes", null)
                .getItems().isEmpty());
    }

    @Test
    public void cancelingAnUploadFromItsNotificationStopsItAndSaysSo() throws Exception {
        // putStream registers a file whose content is written later through streamWriter, so the
        // upload can be caught while the transfer is under way.
        Uri recording = mOtherApp.putStream("recording.wav", "audio/x-wav");
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");
        mFixture.tapFab(activity);
        mFixture.tapInSheet(activity, R.id.container_upload_file);
        shadowOf(activity).receiveResult(awaitStartedActivity(activity), Activity.RESULT_OK,
                new Intent().setData(recording));

        // The recording app has produced a first part when the user cancels
        Future<OutputStream> opening = mOtherApp.streamWriter("recording.wav");
        // The future completes once the stream is opened for writing; the host polls for it
        // instead of blocking.
        mFixture.host.runUntil(opening::isDone, 10000);
        OutputStream writer = opening.get();
        writer.write(new byte[1000]);
        writer.flush();
        mFixture.host.runUntil(() -> uploadNotification() != null
                && uploadNotification().actions != null, 10000);
        // Takes the running upload thread so that its interruption can be observed after the
        // cancel.
        Thread upload = mFixture.awaitThread(UploadTask.class.getName(), false);
        // Sending the notification's first action plays the user's tap on cancel.
        uploadNotification().actions[0].actionIntent.send();
        mFixture.host.runUntil(upload::isInterrupted, 10000);
        // The rest is written and the stream closed only after the interrupt, so the upload cannot
        // have finished before it was cancelled.
        writer.write(new byte[1000]);
        writer.close();

        mFixture.host.runUntil(() -> "Upload of recording.wav cancelled."
                .equals(uploadNotificationText()), 10000);
        assertTrue(mFixture.app.getPelladexClient().nodes().searchNodes(0, "recording", null)
                .getItems().isEmpty());
    }

    /**
     * Downloads the node through the app's own client into memory and returns exactly the bytes
     * the server sent.
     */
    private byte[] serverContent(long nodeId) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mFixture.app.getPelladexClient().nodes().downloadFile("check", nodeId, out, null);
        return out.toByteArray();
    }

    private Intent awaitStartedActivity(Activity activity) {
        // A one-element array lets the polling lambda hand out the intent it found.
        // getNextStartedActivity removes each intent it returns, so a later call sees the next
        // one.
        Intent[] started = new Intent[1];
        mFixture.host.runUntil(
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    private Notification uploadNotification() {
        NotificationManager manager = (NotificationManager) mFixture.app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The upload notification is looked up by id 1; this is null while none has been posted.
        return shadowOf(manager).getNotification(1);
    }

    private String uploadNotificationText() {
        Notification notification = uploadNotification();
        // String.valueOf turns a missing big text into the string "null", so only a missing
        // notification gives null.
        return notification != null
                ? String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))
                : null;
    }
}
