/*
 * Robolectric tests of the image viewer opened from a room's file listing, with native graphics so
 * that bitmaps really decode. Each test has a stub server, a logged-in app and a room named Photos
 * created in setUp, and files are uploaded into it through the SDK client. openFromDirectory taps
 * the room and then the file on the directory screen and builds ImageViewerActivity from the
 * started intent. page and fragment find the pager's page for a node id, and waitForImage waits
 * until that page's ImageView holds a decoded bitmap. The uploads are solid-colour PNGs from
 * png(), so a single pixel read back tells which file is shown.
 */
package com.pelladex.client.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.ImageDownloadService;
import com.pelladex.client.service.download.ImageDownloadServiceAdapter;
import com.pelladex.client.ui.directory.DirectoryScreen;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.ResolutionStrategy;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * Id of the room made in setUp; upload puts every file into this room.
     */
    private long mRoomId;

    @Before
    public void setUp() throws Exception {
        // Robolectric's native graphics look their java.nio classes up on first use; when one of
        // the app's threads came first, the lookup has failed at times and aborted the process,
        // so the test's thread goes first
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(
                ByteBuffer.allocate(4));
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
        // The logged-in user is listed as the room's admin when the room is created.
        mRoomId = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Photos")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build()).getId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void imageRowOpensTheViewerWhichShowsTheImageAndSwipesToTheNext() throws Exception {
        long beachId = upload("beach.png", png(40, 30, Color.BLUE), ResolutionStrategy.FAIL);
        long hillId = upload("hill.png", png(30, 40, Color.GREEN), ResolutionStrategy.FAIL);
        // Opening beach.png makes it the first page shown.
        ImageViewerActivity viewer = openFromDirectory("beach.png");

        Bitmap beach = waitForImage(viewer, beachId);
        // A width of 40 and a blue pixel tell the beach image apart from the 30-wide green hill
        // image.
        assertEquals(40, beach.getWidth());
        assertEquals(Color.BLUE, beach.getPixel(0, 0));
        assertEquals("beach.png", title(viewer));

        // A left swipe on the pager moves to the next file in the room, hill.png.
        swipeLeft(viewer.findViewById(R.id.view_gallery_pager));

        assertEquals(Color.GREEN, waitForImage(viewer, hillId).getPixel(0, 0));
        assertEquals("hill.png", title(viewer));
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // Plain text bytes under a .png name cannot be decoded, so the page shows an error.
        long scanId = upload("scan.png", "not an image".getBytes(), ResolutionStrategy.FAIL);
        ImageViewerActivity viewer = openFromDirectory("scan.png");

        View page = page(viewer, scanId);
        mHost.runUntil(() -> page.findViewById(R.id.container_error).getVisibility()
                == View.VISIBLE, 10000);
        // The error text is the message of FS_FILE_CORRUPT.
        assertEquals(mApp.getString(PelladexResponseCode.FS_FILE_CORRUPT.getTextResId()),
                ((TextView) page.findViewById(R.id.view_error_message)).getText().toString());

        // OVERWRITE puts a valid red PNG under the same name, and the later wait on scanId relies
        // on the node id staying the same.
        upload("scan.png", png(20, 20, Color.RED), ResolutionStrategy.OVERWRITE);
        page.findViewById(R.id.button_retry).performClick();

        assertEquals(Color.RED, waitForImage(viewer, scanId).getPixel(0, 0));
        // After a good retry the error container is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.container_error).getVisibility());
    }

    @Test
    public void imageWhoseDownloadRecordIsStillInProgressIsReportedOnlyOnceItIsThere()
            throws Exception {
        long beachId = upload("beach.png", png(40, 30, Color.BLUE), ResolutionStrategy.FAIL);
        // The room's listing is loaded before the stale record is written.
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        directory.tap("Photos");
        directory.waitForRow("beach.png");
        // Left in progress, as by a download that was under way when the app was killed
        ImageDownloadData record = new ImageDownloadData();
        record.setId(beachId);
        record.setStatus(PelladexConstants.DownloadStatus.RUNNING);
        // Room queries run off the main thread, and join makes sure the row is stored before the
        // download is asked for.
        Thread insert = new Thread(() -> mApp.getDatabase().imageDownloadDataDao().insert(record));
        insert.start();
        insert.join();

        // The download is requested through the service adapter, not through the viewer.
        new ImageDownloadServiceAdapter(mApp).downloadImage(beachId);

        // Waits for the EVENT_FINISHED broadcast and then checks for the file under images/<node
        // id>, which shows the RUNNING record did not keep the download from running.
        mHost.runUntil(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(
                intent -> ImageDownloadService.EVENT_FINISHED.equals(intent.getAction())), 10000);
        assertTrue(new File(mApp.getFilesDir(), "images/" + beachId).exists());
    }

    // ----- Setup and screen -----

    private long upload(String name, byte[] content, ResolutionStrategy strategy)
            throws Exception {
        // Uploads the bytes into the test room under the given name and returns the new node's id;
        // the length passed is the byte array's length.
        return mApp.getPelladexClient().nodes().uploadFile(name,
                new FileUploadRequest.Builder(mRoomId, name).resolutionStrategy(strategy).build(),
                new ByteArrayInputStream(content), content.length, null).getId();
    }

    /**
     * Example: png(40, 30, Color.BLUE) fills a 40 by 30 bitmap with blue and encodes it. PNG is
     * lossless, so every decoded pixel reads back as Color.BLUE, and the quality value 100 has no
     * effect on PNG.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private ImageViewerActivity openFromDirectory(String name) {
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        directory.tap("Photos");
        directory.tap(name);
        // The tap may start the viewer from posted work, so the test waits until a started
        // activity is queued before taking it.
        mHost.runUntil(() -> shadowOf(directory.activity()).peekNextStartedActivity() != null,
                10000);
        Intent intent = shadowOf(directory.activity()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    /** The page of the node, once the pager has made it. */
    private View page(ImageViewerActivity viewer, long nodeId) {
        // The pager creates its fragments and their views later, so both are waited for, up to
        // 10000 ms.
        mHost.runUntil(() -> fragment(viewer, nodeId) != null
                && fragment(viewer, nodeId).getView() != null, 10000);
        return fragment(viewer, nodeId).getView();
    }

    /**
     * Returns the pager's ImageViewerFragment for the node id, or null while none has been made.
     */
    private static ImageViewerFragment fragment(ImageViewerActivity viewer, long nodeId) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageViewerFragment
                    && ((ImageViewerFragment) fragment).getNodeId() == nodeId) {
                return (ImageViewerFragment) fragment;
            }
        }
        return null;
    }

    private Bitmap waitForImage(ImageViewerActivity viewer, long nodeId) {
        ImageView image = page(viewer, nodeId).findViewById(R.id.view_image);
        // While the image is read, the view holds a placeholder drawable without a bitmap
        mHost.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 10000);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Drags a finger from the right over most of the view's width to the left. */
    private void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        // Example: a view 1000 px wide is dragged along its vertical middle from x = 900 to x =
        // 100.
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(
                MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 20 ms apart, cover the distance in 80 px steps; step 10 lands at 900 + (100 -
        // 900) * 10 / 10 = 100, and the up event follows 20 ms later, at 220 ms.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20,
                    MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
        }
        view.dispatchTouchEvent(
                MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, to, y, 0));
        mHost.runUntil(() -> true, 0);
    }

    private static String title(ImageViewerActivity viewer) {
        // The toolbar title is the name of the file shown, which is what the tests compare
        // against.
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString();
    }
}
