/*
 * Exercises the app's DocumentsProvider through a ContentResolver against a stub HTTP server:
 * roots and child listings, reads that stream and then come from the cache, a read of a file
 * deleted on the server, and folders and files created through the picker that upload when closed.
 * attachProvider registers the provider by hand with its manifest info. Every resolver and
 * database call runs on mBinder through call(), a single worker thread standing in for binder
 * threads. Document ids are paths of names below root. The tests browse each parent before
 * addressing a child, because a listing reaches the database only through the refresh that browse
 * waits for.
 */
package com.pelladex.client.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.DeleteNodesRequest;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeType;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the provider through a ContentResolver from a thread of its own, as the system's binder
 * threads do (the app's database refuses the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsProviderTest {

    /**
     * The resolver routes Uris built with this authority to the instance attachProvider registers
     * under it.
     */
    private static final String AUTHORITY = "com.pelladex.documents";

    /**
     * Resets the app database around each test, so download and listing rows do not carry over.
     */
    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    private ContentResolver mResolver;
    /**
     * A single thread runs the calls one at a time and in order; tearDown interrupts any call
     * still running.
     */
    private final ExecutorService mBinder = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        // The app must point at the stub server before the host logs in or any client is built.
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        // The provider is registered before the resolver is fetched and before any test issues a
        // query.
        attachProvider();
        mResolver = mApp.getContentResolver();
    }

    @After
    public void tearDown() {
        mBinder.shutdownNow();
        mServer.stop();
    }

    @Test
    public void listsTheRootWithTheUsersMailAndTheRoomsAndFolders() throws Exception {
        mHost.logIn();
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Projects").build());
        mApp.getPelladexClient().nodes().createFolder(
                new CreateFolderRequest.Builder(room.getId(), "Drafts").build());

        String rootId;
        try (Cursor roots = call(() -> mResolver.query(
                DocumentsContract.buildRootsUri(AUTHORITY), null, new Bundle(), null))) {
            // Only one root exists for one logged-in account; its summary is the account's mail
            // and its document id becomes the parent for browse.
            assertEquals(1, roots.getCount());
            roots.moveToFirst();
            assertEquals("alex.sample@example.com",
                    roots.getString(roots.getColumnIndex(Root.COLUMN_SUMMARY)));
            rootId = roots.getString(roots.getColumnIndex(Root.COLUMN_DOCUMENT_ID));
        }

        // The room lies under the root and the folder under the room, and each id extends its
        // parent's id by one name.
        assertEquals(List.of("root/Projects"), browse(rootId));
        assertEquals(List.of("root/Projects/Drafts"), browse("root/Projects"));
    }

    @Test
    public void givesNoRootWhenLoggedOut() throws Exception {
        Cursor roots = call(() -> mResolver.query(DocumentsContract.buildRootsUri(AUTHORITY),
                null, new Bundle(), null));

        // Either answer counts as no root: a null cursor or an empty one.
        assertTrue(roots == null || roots.getCount() == 0);
    }

    @Test
    public void openForReadGivesTheFilesBytesStreamedThenFromTheCache() throws Exception {
        mHost.logIn();
        byte[] content = "Minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Projects").build());
        Node file = mApp.getPelladexClient().nodes().uploadFile("1",
                new FileUploadRequest.Builder(room.getId(), "minutes.txt").build(),
                new ByteArrayInputStream(content), content.length, null);
        // Both levels are listed first, so the provider has a row for minutes.txt before it is
        // opened.
        browse("root");
        browse("root/Projects");
        Uri uri = DocumentsContract.buildDocumentUri(AUTHORITY, "root/Projects/minutes.txt");

        // The descriptor comes back while the download may still be writing into it.
        ParcelFileDescriptor streamed = call(() -> mResolver.openFileDescriptor(uri, "r"));
        // Robolectric's pipe is a file: read once the writer has finished
        mHost.runUntil(() -> downloadStatus(file.getId()) == 5, 10000);
        assertArrayEquals(content, read(streamed));

        // A second open of the same Uri, after the download has ended, must give identical bytes.
        assertArrayEquals(content, read(call(() -> mResolver.openFileDescriptor(uri, "r"))));
    }

    @Test
    public void aFileGoneFromTheServerFailsTheReadWithoutHangingTheDownload() throws Exception {
        mHost.logIn();
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Projects").build());
        Node file = mApp.getPelladexClient().nodes().uploadFile("1",
                new FileUploadRequest.Builder(room.getId(), "old.txt").build(),
                new ByteArrayInputStream(new byte[] {1}), 1, null);
        browse("root");
        browse("root/Projects");
        // The deletion comes after the listing, so the provider still knows old.txt while the
        // server no longer has it.
        mApp.getPelladexClient().nodes().deleteNodes(
                new DeleteNodesRequest.Builder(List.of(file.getId())).build());

        // The open itself returns a descriptor, which is closed at once; the failure shows up only
        // in the download row.
        call(() -> mResolver.openFileDescriptor(
                DocumentsContract.buildDocumentUri(AUTHORITY, "root/Projects/old.txt"), "r"))
                .close();
        // Besides status 6, no thread may still run code of DocumentDownloadTask; within 5000 ms
        // the task has to end instead of waiting on the closed descriptor.
        mHost.runUntil(() -> downloadStatus(file.getId()) == 6 && !downloadTaskRunning(), 5000);

        // The stored error code is the number of SERVER_NODE_NOT_FOUND; the row is read through
        // call() because the database refuses the main thread.
        assertEquals(PelladexResponseCode.SERVER_NODE_NOT_FOUND.getNumber(), (int) call(() ->
                mApp.getDatabase().downloadDataDao().getDownload(file.getId()).getErrorCode()));
    }

    @Test
    public void writingANewFileUploadsItWhenClosedAndCreatesFolders() throws Exception {
        mHost.logIn();
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Projects").build());
        browse("root");
        Uri roomUri = DocumentsContract.buildDocumentUri(AUTHORITY, "root/Projects");

        Uri folderUri = call(() -> DocumentsContract.createDocument(mResolver, roomUri,
                Document.MIME_TYPE_DIR, "Scans"));
        Uri fileUri = call(() -> DocumentsContract.createDocument(mResolver, roomUri,
                "text/plain", "todo.txt"));
        // A created document's id is its parent's id plus the display name: root/Projects plus
        // Scans gives root/Projects/Scans.
        assertEquals("root/Projects/Scans", DocumentsContract.getDocumentId(folderUri));
        assertEquals("root/Projects/todo.txt", DocumentsContract.getDocumentId(fileUri));

        byte[] content = "Call the printer".getBytes(StandardCharsets.UTF_8);
        call(() -> {
            // AutoCloseOutputStream closes the descriptor along with the stream, and that close is
            // what the upload waits for.
            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(
                    mResolver.openFileDescriptor(fileUri, "w"))) {
                out.write(content);
            }
            return null;
        });
        // Waits for the EVENT_FINISHED broadcast whose EXTRA_DOCUMENT_ID names this file, the
        // provider service's signal that the upload ended.
        mHost.runUntil(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(intent ->
                DocumentsProviderService.EVENT_FINISHED.equals(intent.getAction())
                        && "root/Projects/todo.txt".equals(intent.getStringExtra(
                                DocumentsProviderService.EXTRA_DOCUMENT_ID))), 10000);

        // Both the folder and the file now exist on the server, compared as sorted names.
        assertEquals(List.of("Scans", "todo.txt"), serverChildren(room.getId()));
        // The room holds one file, so the first FILE node in the first page of 10 is the upload.
        Node uploaded = mApp.getPelladexClient().nodes().getNodes(room.getId(), 0, 10)
                .getItems().stream().filter(n -> n.getType() == NodeType.FILE)
                .findFirst().get();
        ByteArrayOutputStream onServer = new ByteArrayOutputStream();
        mApp.getPelladexClient().nodes().downloadFile("1", uploaded.getId(), onServer, null);
        assertArrayEquals(content, onServer.toByteArray());
    }

    @Test
    public void readingACreatedFileBeforeItIsWrittenFailsAsNotFound() throws Exception {
        Uri fileUri = createTodoInProjects();

        // The exception is caught on the worker thread and returned as a value, so call() does not
        // turn it into an AssertionError.
        Exception failure = call(() -> {
            try {
                mResolver.openFileDescriptor(fileUri, "r").close();
                return null;
            } catch (Exception e) {
                return e;
            }
        });

        // The message is the failure's text, so a wrong or missing exception names itself in the
        // report.
        assertTrue(String.valueOf(failure), failure instanceof FileNotFoundException);
    }

    @Test
    public void aCreatedFileNotYetWrittenIsReportedUnderItsOwnId() throws Exception {
        Uri fileUri = createTodoInProjects();

        // A query on the document Uri itself returns a row under the id createDocument gave,
        // though nothing has been written yet.
        try (Cursor row = call(() -> mResolver.query(fileUri, null, new Bundle(), null))) {
            row.moveToFirst();
            assertEquals("root/Projects/todo.txt",
                    row.getString(row.getColumnIndex(Document.COLUMN_DOCUMENT_ID)));
        }
    }

    /**
     * Attaches the provider as the system does in the app's process: with its manifest entry
     * (exported, MANAGE_DOCUMENTS, which DocumentsProvider checks) and the Application as its
     * context (Robolectric.setupContentProvider gives it the base context instead).
     */
    private void attachProvider() throws Exception {
        ProviderInfo info = mApp.getPackageManager().getProviderInfo(
                new ComponentName(mApp, DocumentsProvider.class), 0);
        DocumentsProvider provider = new DocumentsProvider();
        provider.attachInfo(mApp, info);
        // From here on, the resolver sends every Uri under AUTHORITY to this instance.
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
    }

    /** Logs in and creates todo.txt in a new room Projects through the picker. */
    private Uri createTodoInProjects() throws Exception {
        mHost.logIn();
        mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Projects").build());
        browse("root");
        return call(() -> DocumentsContract.createDocument(mResolver,
                DocumentsContract.buildDocumentUri(AUTHORITY, "root/Projects"), "text/plain",
                "todo.txt"));
    }

    /**
     * Lists a folder as the picker does: the first answer comes from the database while the
     * provider refreshes it from the server and then notifies the folder's Uri.
     */
    private List<String> browse(String documentId) throws Exception {
        Uri childrenUri = DocumentsContract.buildChildDocumentsUri(AUTHORITY, documentId);
        Uri documentUri = DocumentsContract.buildDocumentUri(AUTHORITY, documentId);

        try (Cursor first = call(() -> mResolver.query(childrenUri, null, new Bundle(), null))) {
            // EXTRA_LOADING must be set on the first answer, which shows that a refresh from the
            // server was started.
            assertTrue(first.getExtras().getBoolean(DocumentsContract.EXTRA_LOADING));
        }
        // The provider notifies the folder's document Uri, not the children Uri, so that is the
        // Uri awaited.
        mHost.runUntil(() -> shadowOf(mResolver).getNotifiedUris().stream()
                .anyMatch(n -> n.uri.equals(documentUri)), 10000);

        List<String> ids = new ArrayList<>();
        // The second query reads the rows the refresh stored; ids are collected in cursor order.
        try (Cursor children = call(() -> mResolver.query(childrenUri, null, new Bundle(),
                null))) {
            while (children.moveToNext()) {
                ids.add(children.getString(children.getColumnIndex(Document.COLUMN_DOCUMENT_ID)));
            }
        }
        return ids;
    }

    /**
     * Lists the first page of up to 10 server children as names sorted in natural order; checked
     * SDK exceptions become AssertionError so the call fits inside assertEquals.
     */
    private List<String> serverChildren(long parentId) {
        try {
            List<String> names = new ArrayList<>();
            for (Node node : mApp.getPelladexClient().nodes().getNodes(parentId, 0, 10)
                    .getItems()) {
                names.add(node.getName());
            }
            names.sort(null);
            return names;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private int downloadStatus(long nodeId) {
        DownloadData download = call(() -> mApp.getDatabase().downloadDataDao()
                .getDownload(nodeId));
        // A missing row gives 0, so polling may begin before the download is recorded.
        return download != null ? download.getStatus() : 0;
    }

    private static boolean downloadTaskRunning() {
        // Scans the stack of every live thread; a prefix match also catches nested and anonymous
        // classes, whose names add a $ part.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(
                        DocumentDownloadTask.class.getName()));
    }

    private static byte[] read(ParcelFileDescriptor fd) throws IOException {
        // Closing the stream closes the descriptor as well, and transferTo reads until end of
        // file.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private <T> T call(Callable<T> callable) {
        try {
            // Blocks until the worker finishes; a failure inside the callable arrives as
            // ExecutionException and fails the test as an AssertionError.
            return mBinder.submit(callable).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }
}
