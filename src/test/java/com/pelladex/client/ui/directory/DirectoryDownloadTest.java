package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelladex.client.TransferFixture;
import com.pelladex.client.provider.FilesProviderContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DirectoryDownloadTest {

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
    public void tappedFileIsDownloadedAndOpenedInAViewer() throws Exception {
        byte[] content = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);
        long roomId = mFixture.createRoom("Team");
        long fileId = mFixture.putFile(roomId, "report.pdf", content);
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");

        DirectoryActivity activity = mFixture.openDirectory();
        mFixture.openPath(activity, "Team", "report.pdf");

        Intent[] view = new Intent[1];
        mFixture.host.runUntil(() -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null,
                10000);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals(FilesProviderContract.Downloads.buildUri(fileId), view[0].getData());
        assertEquals("application/pdf", view[0].getType());
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(view[0].getData())) {
            assertNotNull(in);
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
