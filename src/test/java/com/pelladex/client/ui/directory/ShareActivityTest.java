/*
 * Checks that files sent to the app with ACTION_SEND_MULTIPLE end up in the room the user picks.
 * SendingApp, a ContentProvider registered with Robolectric's resolver, serves the shared files
 * from a temporary directory. The test resolves the send intent to ShareActivity, taps the room
 * through DirectoryScreen, taps the FAB, and lists the room on the stub server until both names
 * appear.
 */
package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    private long mRoomId;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
        // The room id is kept so that names() can list the room's children on the server.
        mRoomId = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build()).getId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void filesSharedFromAnotherAppAreUploadedToThePickedRoom() throws Exception {
        SendingApp sender = SendingApp.install(mApp);
        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(
                sender.put("notes.txt", "Agenda"), sender.put("minutes.txt", "Decisions")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Resolving through the package manager, rather than naming the class, checks that the
        // manifest routes this send intent to ShareActivity.
        send.setComponent(mApp.getPackageManager().resolveActivity(send, 0)
                .getComponentInfo().getComponentName());
        assertEquals(ShareActivity.class.getName(), send.getComponent().getClassName());

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // DirectoryScreen waits for the Team row and taps it, and the FAB is then tapped to upload
        // into that room.
        new DirectoryScreen(mHost, activity).tap("Team");
        activity.findViewById(R.id.fab).performClick();

        // Polls the server until the room holds two files, then compares the sorted names and
        // requires the share screen to be finishing.
        mHost.runUntil(() -> names(mRoomId).size() == 2, 10000);
        assertEquals(Arrays.asList("minutes.txt", "notes.txt"), names(mRoomId));
        assertTrue(activity.isFinishing());
    }

    private List<String> names(long parentId) {
        List<String> names = new ArrayList<>();
        try {
            // Only the first 100 children are fetched, which is enough for two files; the names
            // are sorted so that the check does not depend on the server's order.
            for (Node node : mApp.getPelladexClient().nodes().getNodes(parentId, 0, 100)
                    .getItems()) {
                names.add(node.getName());
            }
        } catch (Exception e) {
            // Turns any client failure into an AssertionError, so the polling lambda has no
            // checked exception to handle.
            throw new AssertionError(e);
        }
        Collections.sort(names);
        return names;
    }

    /** The other app's side: a provider serving the files it shares, as such apps do. */
    public static class SendingApp extends ContentProvider {

        private static final String AUTHORITY = "org.example.sender.files";

        private File mDir;

        static SendingApp install(PelladexApplication app) throws IOException {
            SendingApp provider = new SendingApp();
            // Each install gets its own temporary directory, so files from separate tests do not
            // mix.
            provider.mDir = Files.createTempDirectory("sender").toFile();
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.exported = true;
            // attachInfo gives the provider its context and authority and calls onCreate;
            // registering under the authority routes content URIs with that authority to this
            // instance.
            provider.attachInfo(app, info);
            ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
            return provider;
        }

        Uri put(String name, String text) throws IOException {
            Files.write(new File(mDir, name).toPath(), text.getBytes());
            // The URI's single path segment is the file name, which query and openFile map back to
            // the file in mDir.
            return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name)
                    .build();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
            // Answers every column except SIZE with the file name, so a display-name query for
            // notes.txt gets "notes.txt" and a size query gets 6, the length of "Agenda"; the
            // cursor always has one row.
            File file = new File(mDir, uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = OpenableColumns.SIZE.equals(projection[i])
                        ? (Object) file.length() : file.getName();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every file is reported as text/plain, the same type as on the send intent.
            return "text/plain";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(mDir, uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
            return 0;
        }
    }
}
