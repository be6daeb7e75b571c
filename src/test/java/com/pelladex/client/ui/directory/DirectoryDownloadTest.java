/*
 * Robolectric tests of the directory screen's download paths: opening a file in a viewer, offering
 * apps to open it with, saving a copy into another app's documents, and canceling downloads. Each
 * test builds a room "Team" holding report.pdf through TransferFixture, drives the activity by
 * taps, then waits through the fixture host until the database, notifications or started intents
 * show the result. Stalls are staged either with fixture holds or by turning a node's cache file
 * into a named pipe that blocks the download's open until release reads it.
 */
package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.OtherAppFiles;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.provider.FilesProviderContract;
import com.pelladex.client.service.download.DownloadService;
import com.pelladex.client.service.download.DownloadTask;
import com.pelladex.client.service.download.FileDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DirectoryDownloadTest {

    /**
     * Bytes stored for report.pdf and, in the stall helper, plan.pdf; every copy a viewer or
     * another app reads back is compared with them.
     */
    private static final byte[] CONTENT = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);

    private TransferFixture mFixture;
    private long mRoomId;
    private long mFileId;
    /** Set by openTeamWithAStalledPlanDownload: the pipe that lets the plan's download go on. */
    private File mPlanPipe;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        mRoomId = mFixture.createRoom("Team");
        mFileId = mFixture.putFile(mRoomId, "report.pdf", CONTENT);
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void tappedFileIsDownloadedAndOpenedInAViewer() throws Exception {
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");

        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team", "report.pdf");

        Intent view = awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FilesProviderContract.Downloads.buildUri(mFileId), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // What the viewer reads through the provider
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(CONTENT, in.readAllBytes());
        }
        // Status value the download record must reach once the file has been opened.
        assertEquals(5, downloadStatus());
    }

    @Test
    public void openWithOffersTheAppsForTheDownloadedFile() throws Exception {
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");
        mFixture.installHandler(Intent.ACTION_CHOOSER, null, null);

        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");
        mFixture.tapMore(activity, "report.pdf");
        mFixture.tapInSheet(activity, R.id.container_open_with);

        Intent chooser = awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FilesProviderContract.Downloads.buildUri(mFileId), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void saveToWritesACopyToThePickedPlace() throws Exception {
        OtherAppFiles otherApp = OtherAppFiles.install(mFixture.app);

        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");
        mFixture.tapMore(activity, "report.pdf");
        mFixture.tapInSheet(activity, R.id.container_save_to);

        Intent pick = awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        assertEquals("report.pdf", pick.getStringExtra(Intent.EXTRA_TITLE));
        // Answers the create-document request as the picker would, pointing at a file in the other
        // app.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(otherApp.uri("Saved report.pdf")));

        // The copy is checked only after the download notification shows its finished text, so the
        // read does not race the write.
        mFixture.host.runUntil(() -> "report.pdf downloaded.".equals(downloadNotificationText()),
                10000);
        assertArrayEquals(CONTENT, otherApp.read("Saved report.pdf"));
    }

    @Test
    public void cancelingTheDownloadStopsItWithoutOpeningTheFile() throws Exception {
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");

        // The download is held on its way to the server, after the service's encryption check
        Runnable server = mFixture.hold(mFixture.serverState());
        mFixture.tapRow(activity, "report.pdf");
        // The service thread is blocked at the server hold; only then is the client held, so the
        // download task later stops on the client side.
        mFixture.awaitWaitingThread(DownloadService.class.getName());
        Runnable client = mFixture.hold(mFixture.app);
        server.run();
        // The download thread itself is now waiting, which is the point where the cancel must
        // interrupt it.
        Thread download = mFixture.awaitWaitingThread(DownloadTask.class.getName());
        AlertDialog dialog = (AlertDialog) ((DownloadDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("download_fragment")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits until the cancel has interrupted the download thread before releasing the client
        // hold, so the task resumes already interrupted.
        mFixture.host.runUntil(download::isInterrupted, 10000);
        client.run();

        // The record reaches status 4 only after the client is released; the node's own download
        // status must then be back to 0 and no viewer may start.
        mFixture.host.runUntil(() -> downloadStatus() == 4, 10000);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, mFixture.query(() -> mFixture.app.getDatabase().nodeDataDao()
                .getNode(mFileId)).getDownloadStatus());
    }

    @Test
    public void cancelingADownloadWaitingBehindAnotherEndsIt() throws Exception {
        DirectoryActivity activity = openTeamWithAStalledPlanDownload();

        // The report's download waits in the queue behind the stalled one
        mFixture.tapRow(activity, "report.pdf");
        // The record appearing shows the report was queued before its dialog is canceled.
        mFixture.host.runUntil(() -> mFixture.query(() -> mFixture.app.getDatabase()
                .downloadDataDao().getDownload(mFileId) != null), 10000);
        cancelDownloadDialog(activity);
        // Freeing the plan lets the queue reach the canceled report, which must then end with
        // status 4.
        release(mPlanPipe);

        mFixture.host.runUntil(() -> downloadStatus() == 4, 10000);
    }

    @Test
    public void aSaveToEndingBeforeADownloadOfTheSameFileDoesNotStopTheService() throws Exception {
        OtherAppFiles otherApp = OtherAppFiles.install(mFixture.app);
        DirectoryActivity activity = openTeamWithAStalledPlanDownload();

        // A save of the report, then its download, wait in the queue behind the stalled one
        mFixture.tapMore(activity, "report.pdf");
        mFixture.tapInSheet(activity, R.id.container_save_to);
        shadowOf(activity).receiveResult(awaitStartedActivity(activity), Activity.RESULT_OK,
                new Intent().setData(otherApp.uri("Saved report.pdf")));
        // Waits for the service's created broadcast for this node, so the save is queued before
        // the pipe exists.
        mFixture.host.runUntil(() -> shadowOf(mFixture.app).getBroadcastIntents().stream()
                .anyMatch(intent -> DownloadService.EVENT_CREATED.equals(intent.getAction())
                        && intent.getLongExtra(DownloadService.EXTRA_NODE_ID, 0) == mFileId),
                10000);
        // The pipe is made after the save is queued but before the tap, so the report's later
        // download is what stalls on it.
        File reportPipe = stalledCacheFile(mFileId);
        mFixture.tapRow(activity, "report.pdf");
        mFixture.host.runUntil(() -> mFixture.query(() -> mFixture.app.getDatabase()
                .downloadDataDao().getDownload(mFileId) != null), 10000);
        release(mPlanPipe);
        // The save has ended, and the report's download stalls in its turn
        awaitStalledDownload();
        assertArrayEquals(CONTENT, otherApp.read("Saved report.pdf"));
        // With the save finished and the report's download still stalled, the service must still
        // be running.
        assertFalse(shadowOf(mFixture.host.<DownloadService>service(
                DownloadService.class.getName())).isStoppedBySelf());
        // Unblocks the stalled download so its thread can finish before the fixture stops.
        release(reportPipe);
    }

    /** Opens Team with a new plan.pdf whose download stalls on its cache file, dialog closed. */
    private DirectoryActivity openTeamWithAStalledPlanDownload() throws Exception {
        long planId = mFixture.putFile(mRoomId, "plan.pdf", CONTENT);
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team");
        mPlanPipe = stalledCacheFile(planId);
        mFixture.tapRow(activity, "plan.pdf");
        awaitStalledDownload();
        // Only the dialog is closed; the plan's download stays blocked on the pipe.
        cancelDownloadDialog(activity);
        return activity;
    }

    /** Makes the node's cache file a pipe that nobody reads yet, as a stalled disk would be. */
    private File stalledCacheFile(long nodeId) throws Exception {
        // Path must match where the download writes the node's cache file, or the download never
        // meets the pipe.
        File pipe = new File(mFixture.app.getFilesDir(), "downloads/" + nodeId);
        pipe.getParentFile().mkdirs();
        // Requires an mkfifo command on the test machine; a nonzero exit fails the test here.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        return pipe;
    }

    /** Waits until a download stalls on opening its cache file. */
    private void awaitStalledDownload() {
        // Looks for any thread whose top frame is the native open0 and whose stack passes through
        // FileDownloadTask, which is where opening a FIFO for writing blocks until a reader
        // arrives.
        mFixture.host.runUntil(() -> Thread.getAllStackTraces().values().stream().anyMatch(
                stack -> stack.length > 0 && stack[0].getMethodName().equals("open0")
                        && Arrays.stream(stack).anyMatch(frame -> frame.getClassName()
                                .equals(FileDownloadTask.class.getName()))), 10000);
    }

    /** Reads the pipe to its end, which lets the stalled download go on. */
    private static void release(File pipe) throws IOException {
        // Opening the pipe for reading lets the blocked open return; reading to end of stream
        // drains whatever the download writes until it closes.
        try (InputStream in = new FileInputStream(pipe)) {
            in.transferTo(OutputStream.nullOutputStream());
        }
    }

    private void cancelDownloadDialog(DirectoryActivity activity) {
        ((AlertDialog) ((DownloadDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("download_fragment")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mFixture.host.runUntil(() -> true, 0);
    }

    private Intent awaitStartedActivity(Activity activity) {
        // One-slot array because the lambda cannot assign a local; getNextStartedActivity consumes
        // the intent, so the first non-null one must be kept.
        Intent[] started = new Intent[1];
        mFixture.host.runUntil(
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    private int downloadStatus() {
        // Throws if no download record exists for the file yet, so callers use it only once one
        // has been created.
        return mFixture.query(() -> mFixture.app.getDatabase().downloadDataDao()
                .getDownload(mFileId).getStatus());
    }

    private String downloadNotificationText() {
        NotificationManager manager = (NotificationManager) mFixture.app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Id 3 is where the download notification is looked up; returns null when none is posted,
        // and a missing text becomes the string "null".
        Notification notification = shadowOf(manager).getNotification(3);
        return notification != null
                ? String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))
                : null;
    }
}
