package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.service.download.ThumbnailDownloadTask;
import com.pelladex.client.service.download.ThumbnailService;
import com.pelladex.client.util.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryThumbnailTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private TransferFixture mFixture;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        // The native graphics library looks up its Java classes on first use, which only works
        // from the test's own thread; the app scales images on worker threads.
        Bitmap warmUp = ImageUtils.getScaledDownBitmap(TransferFixture.jpeg(8, 8), 4);
        File file = File.createTempFile("warm-up", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            warmUp.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        BitmapFactory.decodeFile(file.getPath());
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void imagesOfAnOpenedFolderAreListedWithTheirThumbnails() throws Exception {
        long roomId = mFixture.createRoom("Holiday");
        long photoId = mFixture.putFile(roomId, "beach.jpg", TransferFixture.jpeg(960, 720));
        long notesId = mFixture.putFile(roomId, "notes.txt",
                "no image".getBytes(StandardCharsets.UTF_8));

        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Holiday");
        mFixture.host.runUntil(() -> mFixture.listedNode(activity, photoId)
                .getThumbnailStatus() == 1, 10000);

        File thumbnail = new File(mFixture.app.getFilesDir(), "thumbnails/" + photoId);
        Bitmap stored = BitmapFactory.decodeFile(thumbnail.getPath());
        assertEquals(320, stored.getWidth());
        assertEquals(240, stored.getHeight());
        assertEquals(0, thumbnailStatus(notesId));

        View photoRow = mFixture.rowView(activity, photoId);
        ImageView image = photoRow.findViewById(R.id.image);
        mFixture.host.runUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null,
                10000);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.container_image).getVisibility());
        View notesRow = mFixture.rowView(activity, notesId);
        assertEquals(View.GONE, notesRow.findViewById(R.id.container_image).getVisibility());
    }

    @Test
    public void sortingBySizeWhileThumbnailsLoadServesTheLargestNext() throws Exception {
        long roomId = mFixture.createRoom("Holiday");
        long small = mFixture.putFile(roomId, "a.jpg", TransferFixture.jpeg(40, 30));
        long medium = mFixture.putFile(roomId, "b.jpg", TransferFixture.jpeg(400, 300));
        long large = mFixture.putFile(roomId, "c.jpg", TransferFixture.jpeg(1200, 900));
        DirectoryActivity activity = mFixture.openDirectory();

        // The folder is listed by name; its thumbnails are held on their way to the server
        List<Intent> thumbnailStarts = mFixture.tapRowKeepingBack(activity, "Holiday",
                ThumbnailService.class.getName(),
                () -> mFixture.listedNode(activity, large) != null);
        Runnable server = mFixture.hold(mFixture.serverState());
        for (Intent start : thumbnailStarts) {
            mFixture.app.startService(start);
        }
        mFixture.host.runUntil(() -> true, 0);
        mFixture.awaitWaitingThread(ThumbnailDownloadTask.class.getName());
        // Meanwhile the user sorts the list by size
        shadowOf(activity).clickMenuItem(R.id.action_sort_size);
        server.run();

        mFixture.host.runUntil(() -> thumbnailStatus(small) == 1 && thumbnailStatus(medium) == 1
                && thumbnailStatus(large) == 1, 10000);
        assertEquals(List.of(small, large, medium), thumbnailDownloads());
    }

    /** The nodes whose images the thumbnail task fetched from the server, in that order. */
    private static List<Long> thumbnailDownloads() {
        List<Long> nodeIds = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PelladexClient")) {
            Matcher matcher = Pattern.compile("Download '(\\d+)' started\\.").matcher(item.msg);
            if (matcher.matches()) {
                nodeIds.add(Long.parseLong(matcher.group(1)));
            }
        }
        return nodeIds;
    }

    private int thumbnailStatus(long nodeId) {
        return mFixture.query(() -> mFixture.app.getDatabase().nodeDataDao().getNode(nodeId))
                .getThumbnailStatus();
    }
}
