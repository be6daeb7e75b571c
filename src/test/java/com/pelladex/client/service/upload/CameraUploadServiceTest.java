/*
 * Runs the camera upload end to end under Robolectric. The setup provides a media store filled
 * through CameraRoll, Wi-Fi as the active network, and a server room that is synced into the app's
 * database and chosen as the upload folder. Each test runs the periodic loop job by hand, then the
 * upload job it scheduled, and reads the folder's contents back from the server through the app's
 * client. The finishing notification's text shows when a run with uploads is done; the job
 * service's finished flag shows when a run with nothing to upload is done.
 */
package com.pelladex.client.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pelladex.client.TransferFixture;
import com.pelladex.client.service.node.NodeSyncServiceAdapter;
import com.pelladex.sdk.model.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraUploadServiceTest {

    /**
     * PHOTO_1 is used both as a camera photo and as the screenshot placed outside the camera
     * folder.
     */
    private static final byte[] PHOTO_1 = TransferFixture.jpeg(40, 30);
    private static final byte[] PHOTO_2 = TransferFixture.jpeg(30, 40);

    private TransferFixture mFixture;
    private CameraRoll mCameraRoll;
    /**
     * Server id of the upload folder; set in setUp and read by folderNames, folderNode and the
     * settings.
     */
    private long mFolderId;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        // Installed before anything else so every media store query from the upload code reaches
        // this test's table.
        mCameraRoll = CameraRoll.install(mFixture.app);
        shadowOf(mFixture.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device is on Wi-Fi (camera uploads over mobile data are off by default)
        ConnectivityManager connectivity = (ConnectivityManager) mFixture.app.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));

        // The folder the user chose in the settings, known to the app from browsing
        mFolderId = mFixture.createRoom("Camera uploads");
        // Syncing and then waiting for the node ensures the folder id is stored in settings only
        // after the app's database knows that node.
        new NodeSyncServiceAdapter(mFixture.app).syncNodes(true);
        mFixture.host.runUntil(() -> mFixture.query(() -> mFixture.app.getDatabase()
                .nodeDataDao().getNode(mFolderId)) != null, 10000);
        mFixture.app.getSettings().setCameraUploadFolderId(mFolderId);
        mFixture.app.getSettings().setCameraUploadEnabled(true);
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void scheduledJobUploadsNewCameraPhotosOnceEach() throws Exception {
        // Two photos go into the camera bucket and one screenshot goes into another folder, so the
        // expected folder contents show that only the camera bucket is read.
        mCameraRoll.add(CameraRoll.cameraDirectory(), "IMG_0001.jpg", "image/jpeg", PHOTO_1);
        mCameraRoll.add(CameraRoll.cameraDirectory(), "IMG_0002.jpg", "image/jpeg", PHOTO_2);
        mCameraRoll.add(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots"),
                "Screenshot.jpg", "image/jpeg", PHOTO_1);

        runScheduledJobs();
        mFixture.host.runUntil(() -> "Camera upload finished.".equals(notificationText()), 10000);
        // Only the two camera files arrive, in this order; the screenshot is left out.
        assertEquals(List.of("IMG_0001.jpg", "IMG_0002.jpg"), folderNames());
        // The bytes downloaded from the server must match the local file exactly.
        assertArrayEquals(PHOTO_1, serverContent(folderNode("IMG_0001.jpg").getId()));
        // Each upload is recorded as done
        assertEquals(2, mFixture.query(() -> mFixture.app.getDatabase().uploadDataDao()
                .getUploadsByStatus(5)).size());

        // A later run uploads only what was taken since
        mCameraRoll.add(CameraRoll.cameraDirectory(), "IMG_0003.jpg", "image/jpeg", PHOTO_2);
        // Clearing notifications is needed because the first run's "finished" text would otherwise
        // satisfy the next wait at once.
        notificationManager().cancelAll();
        runScheduledJobs();
        mFixture.host.runUntil(() -> "Camera upload finished.".equals(notificationText()), 10000);
        // IMG_0001 and IMG_0002 each still appear once, so the second run uploaded only IMG_0003.
        assertEquals(List.of("IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg"), folderNames());
    }

    @Test
    public void scheduledJobWithNoNewCameraPhotoEnds() throws Exception {
        mCameraRoll.add(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots"),
                "Screenshot.jpg", "image/jpeg", PHOTO_1);

        // Only a screenshot exists, so the camera bucket holds nothing to upload.
        CameraUploadService service = runScheduledJobs();
        // The job was reported as running, so the service must end it once it finds nothing
        mFixture.host.runUntil(() -> shadowOf(service).getIsJobFinished(), 10000);
        // No file at all reached the folder.
        assertEquals(List.of(), folderNames());
    }

    /**
     * Runs the periodic loop job the app scheduled at its start, then the upload job it
     * schedules. The job services read nothing from their parameters.
     */
    private CameraUploadService runScheduledJobs() {
        JobScheduler scheduler = (JobScheduler) mFixture.app.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        // Checking the pending jobs by id before and after the loop job shows that running it
        // scheduled the next job.
        assertTrue(hasPendingJob(scheduler, 1));
        // onStartJob is called directly with null parameters, which the javadoc above says neither
        // service reads.
        Robolectric.buildService(CameraUploadLoopService.class).create().get().onStartJob(null);
        assertTrue(hasPendingJob(scheduler, 2));
        CameraUploadService service = Robolectric.buildService(CameraUploadService.class)
                .create().get();
        // The service is returned so a caller can check whether it reported its job as finished.
        service.onStartJob(null);
        return service;
    }

    private static boolean hasPendingJob(JobScheduler scheduler, int id) {
        // This scans every pending job and returns false when none has the id.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private List<String> folderNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (Node node : mFixture.app.getPelladexClient().nodes().getNodes(mFolderId, 0, 0)
                .getItems()) {
            names.add(node.getName());
        }
        return names;
    }

    private Node folderNode(String name) throws Exception {
        for (Node node : mFixture.app.getPelladexClient().nodes().getNodes(mFolderId, 0, 0)
                .getItems()) {
            if (node.getName().equals(name)) {
                return node;
            }
        }
        // Returns null when no child has that name, so folderNode(...).getId() then fails with a
        // NullPointerException rather than an assertion.
        return null;
    }

    private byte[] serverContent(long nodeId) throws Exception {
        // The whole file is read into memory so that its bytes can be compared with
        // assertArrayEquals.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mFixture.app.getPelladexClient().nodes().downloadFile("check", nodeId, out, null);
        return out.toByteArray();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mFixture.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String notificationText() {
        // Null while no notification with that id has been posted.
        Notification notification = shadowOf(notificationManager()).getNotification(2);
        // String.valueOf turns a missing text into "null", which never equals the finished text.
        return notification != null
                ? String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))
                : null;
    }
}
