package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pelladex.client.FreshProcessApplication;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.util.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryThumbnailTest {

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

    private int thumbnailStatus(long nodeId) {
        return mFixture.query(() -> mFixture.app.getDatabase().nodeDataDao().getNode(nodeId))
                .getThumbnailStatus();
    }
}
