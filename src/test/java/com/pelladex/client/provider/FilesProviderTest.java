package com.pelladex.client.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.ui.directory.DirectoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FilesProviderTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private TransferFixture mFixture;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void viewerGetsNameAndSizeOfADownloadWhoseIdExceedsAnInt() throws Exception {
        // Node ids are longs; this server has handed out more than an int holds
        ReflectionHelpers.setField(mFixture.serverState(), "mLastNodeId", 3_000_000_000L);
        long roomId = mFixture.createRoom("Team");
        long fileId = mFixture.putFile(roomId, "report.pdf",
                "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");
        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team", "report.pdf");
        Intent[] view = new Intent[1];
        mFixture.host.runUntil(
                () -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        Uri uri = view[0].getData();
        assertEquals(fileId, Long.parseLong(uri.getLastPathSegment()));

        // What the viewer asks the provider; its calls arrive on a binder thread, not the main one
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("application/pdf", mFixture.query(() -> resolver.getType(uri)));
        try (Cursor cursor = mFixture.query(() -> resolver.query(uri, null, null, null, null))) {
            assertTrue(cursor.moveToFirst());
            assertEquals("report.pdf", cursor.getString(
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(15, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
