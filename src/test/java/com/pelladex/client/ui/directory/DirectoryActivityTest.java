/*
 * Each test builds its tree on the server through mNodes before start() opens DirectoryActivity.
 * The screen is then driven by tapping rows, more-sheet entries, dialogs, menu items and the
 * drawer, and AppHost.runUntil waits until the shown names match. Names come from the adapter of
 * whichever of list and grid is visible, keeping only NodeData items, and files appear without
 * their extension ("notes.txt" shows as "notes"). Server state is checked through mNodes, and the
 * local database through dbNode. setUp must log in before mNodes is taken, and start must run
 * before any helper that reads mActivity.
 */
package com.pelladex.client.ui.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.node.NodeSyncService;
import com.pelladex.client.service.node.NodeSyncServiceAdapter;
import com.pelladex.sdk.Nodes;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.DeleteNodesRequest;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.UpdateFolderRequest;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Browsing and managing rooms, folders and files from the directory screen, logged in against
 * the stand-in server; every change goes through the app's node services.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * The SDK's node API of the logged-in client, used to build fixtures and to check what reached
     * the server.
     */
    private Nodes mNodes;
    /**
     * Null until start() builds the activity.
     */
    private DirectoryActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        // Logs in before nodes() is taken, so fixtures are created as the app's user.
        mHost.logIn();
        mNodes = mApp.getPelladexClient().nodes();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    // ----- browse -----

    @Test
    public void browsesIntoARoomBackAndRefreshes() throws Exception {
        Node team = room("Team");
        folder(team, "Docs");

        start(null);
        // The root shows its own title, not a room name.
        assertEquals(Collections.singletonList("Team"), waitForNames("Team"));
        assertEquals(mActivity.getString(R.string.activity_title_node_root), title());

        tapRow("Team");
        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
        assertEquals("Team", title());

        folder(team, "Plans");
        SwipeRefreshLayout refresh = mActivity.findViewById(R.id.container_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        assertEquals(Arrays.asList("Docs", "Plans"), waitForNames("Docs", "Plans"));

        // Back leaves the room for the root, not the screen.
        mActivity.onBackPressed();
        assertEquals(Collections.singletonList("Team"), waitForNames("Team"));
        assertEquals(mActivity.getString(R.string.activity_title_node_root), title());
    }

    @Test
    public void anEmptyRoomShowsTheEmptyInfo() throws Exception {
        room("Team");
        start(null);
        waitForNames("Team");

        tapRow("Team");
        // Both the title and the info line are awaited, since an empty room shows no rows to wait
        // for.
        mHost.runUntil(() -> "Team".equals(title()) && infoText() != null, 10000);

        assertEquals(mActivity.getString(R.string.container_empty), infoText());
        assertTrue(names().isEmpty());
    }

    // ----- background sync -----

    @Test
    public void syncMirrorsRoomsFoldersAndFavoritesIntoTheDatabase() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        Node deep = folder(docs, "Deep");
        Node old = folder(team, "Old");
        mNodes.markFavorite(deep.getId());

        start(null);
        // The favorite mark arrives through the background sync, so the test waits for a row that
        // is both present and marked.
        mHost.runUntil(() -> {
            NodeData row = dbNode(deep.getId());
            return row != null && row.isFavorite();
        }, 10000);

        NodeData row = dbNode(deep.getId());
        assertEquals("Deep", row.getName());
        // The parent path joins room and folder names with slashes, here "/Team/Docs/".
        assertEquals("/Team/Docs/", row.getParentPath());
        assertNotNull(dbNode(docs.getId()));

        // Another client changes the room directly; the next sync is incremental
        mNodes.updateFolder(new UpdateFolderRequest.Builder(docs.getId()).name("Papers").build());
        Node plans = folder(team, "Plans");
        mNodes.deleteNodes(new DeleteNodesRequest.Builder(
                Collections.singletonList(old.getId())).build());
        mNodes.unmarkFavorite(deep.getId());
        // Starts a sync, then waits until the rename is seen and the service has stopped, so all
        // four changes have been applied.
        new NodeSyncServiceAdapter(mApp).syncNodes(true);
        mHost.runUntil(() -> "Papers".equals(dbNode(docs.getId()).getName())
                && !NodeSyncService.isRunning(), 10000);

        // Renaming Docs also changes the parent path of its child to "/Team/Papers/".
        assertEquals("/Team/Papers/", dbNode(deep.getId()).getParentPath());
        assertFalse(dbNode(deep.getId()).isFavorite());
        assertNotNull(dbNode(plans.getId()));
        assertNull(dbNode(old.getId()));
    }

    // ----- deep link -----

    @Test
    public void aDeepLinkOpensItsPath() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        folder(docs, "Drafts");

        // The link's authority is the server URL's host and port, followed by the path of the
        // folder.
        Uri server = Uri.parse(mServer.getUrl());
        start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("pelladex://" + server.getAuthority() + "/Team/Docs")));

        assertEquals(Collections.singletonList("Drafts"), waitForNames("Drafts"));
        assertEquals("Docs", title());

        // Back from a deep-linked folder goes to its parent, here the room "Team".
        mActivity.onBackPressed();
        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
        assertEquals("Team", title());
    }

    // ----- create room -----

    @Test
    public void createsARoomFromTheButton() throws Exception {
        start(null);
        // An empty root shows the info line, which marks the screen as loaded.
        mHost.runUntil(() -> infoText() != null, 10000);

        mActivity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = dialog("create_room_fragment");
        ((EditText) dialog.findViewById(R.id.view_name)).setText("Projects");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(Collections.singletonList("Projects"), waitForNames("Projects"));
        // getNodes(0, 0, 0) lists the root, where the new room must be first.
        assertEquals("Projects", mNodes.getNodes(0, 0, 0).getItems().get(0).getName());
    }

    // ----- create folder, refused names -----

    @Test
    public void createsAFolderInsideARoom() throws Exception {
        room("Team");
        start(null);
        waitForNames("Team");
        tapRow("Team");
        mHost.runUntil(() -> "Team".equals(title()) && infoText() != null, 10000);

        AlertDialog dialog = openCreateFolderDialog();
        ((EditText) dialog.findViewById(R.id.view_name)).setText("Docs");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
    }

    @Test
    public void reservedNamesAndForbiddenCharactersAreRefused() throws Exception {
        room("Team");
        start(null);
        waitForNames("Team");
        tapRow("Team");
        mHost.runUntil(() -> "Team".equals(title()), 10000);

        AlertDialog dialog = openCreateFolderDialog();
        EditText name = dialog.findViewById(R.id.view_name);
        Button create = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Create is disabled while the name is empty.
        assertFalse(create.isEnabled());

        // A reserved name keeps Create disabled and shows the reserved-name error.
        name.setText("con.txt");
        assertFalse(create.isEnabled());
        assertEquals(mActivity.getString(R.string.message_e_reserved_name), name.getError());

        // A leading dot also keeps Create disabled.
        name.setText(".hidden");
        assertFalse(create.isEnabled());

        name.setText("a:b");
        assertFalse(create.isEnabled());
        // The error for a forbidden character names that character.
        assertTrue(name.getError().toString().contains(":"));

        name.setText("Docs");
        assertTrue(create.isEnabled());
    }

    // ----- rename / edit -----

    @Test
    public void renamesARoomAFolderAndAFile() throws Exception {
        Node team = room("Team");
        folder(team, "Docs");
        file(team, "notes.txt");
        start(null);
        waitForNames("Team");

        more("Team", R.id.container_edit);
        confirmName("edit_fragment", "Crew");
        waitForNames("Crew");

        tapRow("Crew");
        // The file "notes.txt" is listed as "notes".
        waitForNames("Docs", "notes");
        more("Docs", R.id.container_edit);
        confirmName("edit_fragment", "Papers");
        waitForNames("Papers", "notes");

        more("notes", R.id.container_edit);
        AlertDialog dialog = dialog("edit_fragment");
        // The edit dialog shows the file's full name with its extension.
        assertEquals("notes.txt",
                ((EditText) dialog.findViewById(R.id.view_name)).getText().toString());
        confirmName("edit_fragment", "minutes.txt");
        assertEquals(Arrays.asList("Papers", "minutes"), waitForNames("Papers", "minutes"));
        assertEquals("Crew", mNodes.getNode(team.getId()).getName());
    }

    @Test
    public void aNameTakenInTheFolderIsReportedAndNothingChanges() throws Exception {
        Node team = room("Team");
        folder(team, "Docs");
        Node old = folder(team, "Old");
        start(null);
        waitForNames("Team");
        tapRow("Team");
        waitForNames("Docs", "Old");

        more("Old", R.id.container_edit);
        // "docs" differs from "Docs" only in case and is refused by the server with the error
        // checked below.
        confirmName("edit_fragment", "docs");

        DialogFragment error = fragment("error_fragment");
        assertEquals(mActivity.getString(R.string.E340), text(error, android.R.id.message));
        assertEquals("Old", mNodes.getNode(old.getId()).getName());
        // The local list is unchanged after the refusal.
        assertEquals(Arrays.asList("Docs", "Old"), names());
    }

    // ----- delete -----

    @Test
    public void deletesANode() throws Exception {
        Node team = room("Team");
        folder(team, "Docs");
        Node old = folder(team, "Old");
        start(null);
        waitForNames("Team");
        tapRow("Team");
        waitForNames("Docs", "Old");

        more("Old", R.id.container_delete);
        dialog("delete_fragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
        // The server's room has only one child left.
        assertEquals(1, mNodes.getNodes(team.getId(), 0, 0).getItems().size());
        assertNull(dbNode(old.getId()));
    }

    // ----- copy, move -----

    @Test
    public void copiesAFolderThroughThePicker() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        file(docs, "a.txt");
        Node archive = room("Archive");
        start(null);
        waitForNames("Archive", "Team");
        tapRow("Team");
        waitForNames("Docs");

        more("Docs", R.id.container_copy);
        pickTarget("Archive");

        // Completion is shown as a snackbar, found by its text.
        waitForSnackbar(R.string.message_i_copied);
        // A copy leaves the source folder in place.
        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
        List<Node> copies = mNodes.getNodes(archive.getId(), 0, 0).getItems();
        assertEquals("Docs", copies.get(0).getName());
        // The copy in Archive holds the one file, a.txt, from the source folder.
        assertEquals(1, mNodes.getNodes(copies.get(0).getId(), 0, 0).getItems().size());
    }

    @Test
    public void movesAFolderThroughThePicker() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        Node archive = room("Archive");
        start(null);
        waitForNames("Archive", "Team");
        tapRow("Team");
        waitForNames("Docs");

        more("Docs", R.id.container_move);
        pickTarget("Archive");

        waitForSnackbar(R.string.message_i_moved);
        // After the move Team is empty, which the info line shows.
        mHost.runUntil(() -> infoText() != null, 10000);
        assertTrue(names().isEmpty());
        assertEquals(archive.getId(), mNodes.getNode(docs.getId()).getParentId());
        mActivity.onBackPressed();
        waitForNames("Archive", "Team");
        tapRow("Archive");
        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
    }

    // ----- favorites -----

    @Test
    public void marksAndUnmarksAFavoriteAndListsFavorites() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        start(null);
        waitForNames("Team");
        tapRow("Team");
        waitForNames("Docs");

        more("Docs", R.id.container_favorite);
        // The favorite icon on the row is the visible sign of the mark.
        mHost.runUntil(() -> rowView("Docs").findViewById(R.id.icon_favorite).getVisibility()
                == View.VISIBLE, 10000);
        assertTrue(mNodes.getNode(docs.getId()).isFavorite());

        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        mActivity.onBackPressed();
        waitForNames("Team");
        DrawerLayout drawer = mActivity.findViewById(R.id.container_drawer);
        // The drawer is opened with the toolbar's navigation button, and settle plays its slide so
        // isDrawerOpen can be read.
        navigationButton(toolbar).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = mActivity.findViewById(R.id.container_drawer_nav);
        // Selecting the favorites entry lists favorites and closes the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        assertEquals(Collections.singletonList("Docs"), waitForNames("Docs"));
        assertEquals(mActivity.getString(R.string.activity_title_favorites), title());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        more("Docs", R.id.container_favorite);
        // Unmarking the only favorite leaves the favorites list empty.
        mHost.runUntil(() -> mActivity.getString(R.string.favorites_empty).equals(infoText()),
                10000);
        assertFalse(mNodes.getNode(docs.getId()).isFavorite());
    }

    // ----- search -----

    @Test
    public void searchesFromTheRootAndInsideARoom() throws Exception {
        Node team = room("Team");
        Node docs = folder(team, "Docs");
        Node report = file(docs, "report.pdf");
        Node other = room("Other");
        file(other, "report-old.pdf");
        start(null);
        waitForNames("Other", "Team");
        // The search looks in the local database, which the background sync fills
        mHost.runUntil(() -> dbNode(report.getId()) != null, 10000);

        search("rep");
        // From the root the search covers both rooms, giving "report" and "report-old".
        assertEquals(Arrays.asList("report", "report-old"), waitForNames("report", "report-old"));

        mActivity.onBackPressed();
        waitForNames("Other", "Team");
        tapRow("Team");
        waitForNames("Docs");
        search("rep");
        // Inside Team only that room's file matches.
        assertEquals(Collections.singletonList("report"), waitForNames("report"));

        search("nothing");
        mHost.runUntil(() -> mActivity.getString(R.string.search_empty).equals(infoText()),
                10000);
    }

    // ----- layout, sort, filter -----

    @Test
    public void switchesLayoutSortsAndFilters() throws Exception {
        Node team = room("Team");
        // Sizes 300, 10 and 200: listed by name as a, b, c and by size, largest first, as b, c, a.
        file(team, "b.txt", 300);
        file(team, "a.jpg", 10);
        file(team, "c.mp3", 200);
        start(null);
        waitForNames("Team");
        tapRow("Team");
        assertEquals(Arrays.asList("a", "b", "c"), waitForNames("a", "b", "c"));

        shadowOf(mActivity).clickMenuItem(R.id.action_sort_size);
        assertEquals(Arrays.asList("b", "c", "a"), waitForNames("b", "c", "a"));

        shadowOf(mActivity).clickMenuItem(R.id.action_filter_image);
        // Only a.jpg passes the image filter, and the filter status bar appears.
        assertEquals(Collections.singletonList("a"), waitForNames("a"));
        assertEquals(View.VISIBLE,
                mActivity.findViewById(R.id.container_filter_status).getVisibility());

        mActivity.findViewById(R.id.image_filter_status).performClick();
        // Tapping the status image clears the filter, while the size order stays.
        assertEquals(Arrays.asList("b", "c", "a"), waitForNames("b", "c", "a"));
        assertEquals(View.GONE,
                mActivity.findViewById(R.id.container_filter_status).getVisibility());

        shadowOf(mActivity).clickMenuItem(R.id.action_change_layout);
        mHost.runUntil(() -> mActivity.findViewById(R.id.grid).getVisibility() == View.VISIBLE,
                10000);
        assertEquals(View.GONE, mActivity.findViewById(R.id.list).getVisibility());
        // The grid keeps the same order as the list.
        assertEquals(Arrays.asList("b", "c", "a"), waitForNames("b", "c", "a"));
    }

    // ----- node details -----

    @Test
    public void showsTheDetailsOfANode() throws Exception {
        Node team = room("Team");
        file(team, "notes.txt", 2048);
        start(null);
        waitForNames("Team");
        tapRow("Team");
        waitForNames("notes");

        more("notes", R.id.icon_show_info);
        DialogFragment details = fragment("node_details_fragment");
        assertEquals("notes.txt", text(details, R.id.view_name_content));
        // The path shown is the parent's, "/Team/".
        assertEquals("/Team/", text(details, R.id.view_path_content));
        assertEquals("Alex Sample", text(details, R.id.view_created_by_content));
    }

    // ----- Helpers -----

    /** A row of the app's node table, read off the main thread as Room requires. */
    private NodeData dbNode(long id) {
        // get blocks until the query on the new thread returns; the result is null when no row has
        // the id, and a failure becomes an AssertionError.
        FutureTask<NodeData> read =
                new FutureTask<>(() -> mApp.getDatabase().nodeDataDao().getNode(id));
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Node room(String name) throws Exception {
        return mNodes.createRoom(new CreateRoomRequest.Builder(name)
                .adminUserIds(Collections.singletonList(mApp.getUserData().getId())).build());
    }

    private Node folder(Node parent, String name) throws Exception {
        return mNodes.createFolder(new CreateFolderRequest.Builder(parent.getId(), name).build());
    }

    private Node file(Node parent, String name) throws Exception {
        // Files are 4 bytes unless a test needs the size.
        return file(parent, name, 4);
    }

    private Node file(Node parent, String name, int size) throws Exception {
        // The content is size zero bytes, so only the size matters for sorting and details.
        return mNodes.uploadFile("upload", new FileUploadRequest.Builder(parent.getId(), name)
                .build(), new ByteArrayInputStream(new byte[size]), size, null);
    }

    private void start(Intent intent) {
        // A null intent gives the plain start most tests use; aDeepLinkOpensItsPath passes a VIEW
        // intent.
        mActivity = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
        mHost.runUntil(() -> true, 0);
    }

    private AbsListView shownList() {
        View list = mActivity.findViewById(R.id.list);
        // Reads the list while it is visible and the grid after a layout change.
        return (AbsListView) (list.getVisibility() == View.VISIBLE
                ? list : mActivity.findViewById(R.id.grid));
    }

    private List<String> names() {
        AbsListView list = shownList();
        List<String> names = new ArrayList<>();
        // The adapter may still be null before content loads; then the list of names is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not NodeData are skipped, so only nodes are compared.
            if (item instanceof NodeData) {
                names.add(((NodeData) item).getName());
            }
        }
        return names;
    }

    private List<String> waitForNames(String... expected) {
        // The order must match exactly; names are read again afterwards so a failing assertEquals
        // in the caller shows the real list.
        mHost.runUntil(() -> names().equals(Arrays.asList(expected)), 10000);
        return names();
    }

    private int position(String name) {
        List<String> names = names();
        // Fails with the current names when the row is missing.
        assertTrue(name + " not in " + names, names.contains(name));
        return names.indexOf(name);
    }

    private void tapRow(String name) {
        AbsListView list = shownList();
        int position = position(name);
        // Clicks with a view built from the adapter, the row's position and its item id.
        list.performItemClick(rowView(name), position, list.getAdapter().getItemId(position));
        mHost.runUntil(() -> true, 0);
    }

    private View rowView(String name) {
        AbsListView list = shownList();
        // Builds a new view from the adapter instead of the one on screen, so it exists even for a
        // row not laid out.
        return list.getAdapter().getView(position(name), null, list);
    }

    /** Opens the row's more sheet and taps an entry of it. */
    private void more(String name, int entryId) {
        rowView(name).findViewById(R.id.icon_more).performClick();
        // The more sheet is found by the fragment tag "mote_fragment".
        Fragment sheet = fragment("mote_fragment");
        sheet.getView().findViewById(entryId).performClick();
        mHost.runUntil(() -> true, 0);
    }

    private AlertDialog openCreateFolderDialog() {
        mActivity.findViewById(R.id.fab).performClick();
        Fragment sheet = fragment("create_fragment");
        sheet.getView().findViewById(R.id.container_create_folder).performClick();
        // The create sheet's folder entry opens the "create_folder_fragment" dialog.
        return dialog("create_folder_fragment");
    }

    private void confirmName(String tag, String name) {
        AlertDialog dialog = dialog(tag);
        ((EditText) dialog.findViewById(R.id.view_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the dialog's fragment is gone, after the change is sent.
        mHost.runUntil(() -> fragmentOrNull(tag) == null, 10000);
    }

    /** Runs the picker the activity started, taps the target's row and its done button. */
    private void pickTarget(String target) {
        // The picker's intent is taken from the started-for-result record and used to build the
        // picker itself.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        AbsListView list = picker.findViewById(R.id.list);
        mHost.runUntil(() -> position(list, target) >= 0, 10000);
        // Only the position is given to the click; no view and an id of 0.
        list.performItemClick(null, position(list, target), 0);
        mHost.runUntil(() -> picker.findViewById(R.id.fab).isEnabled(), 10000);
        picker.findViewById(R.id.fab).performClick();
        mHost.runUntil(picker::isFinishing, 10000);

        // The picker's result is passed back by hand with receiveResult, since the two built
        // activities are not linked.
        shadowOf(mActivity).receiveResult(pick, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        mHost.runUntil(() -> true, 0);
    }

    private static int position(AbsListView list, String name) {
        // Returns -1 while the adapter is missing or has no row of that name, which keeps runUntil
        // waiting.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NodeData && name.equals(((NodeData) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    private void search(String text) {
        // The search fragment is opened only once, so a second search in the same view reuses it.
        if (!(fragmentOrNull("directory_fragment") instanceof SearchFragment)) {
            shadowOf(mActivity).clickMenuItem(R.id.action_search);
            mHost.runUntil(() -> fragmentOrNull("directory_fragment") instanceof SearchFragment
                    && fragmentOrNull("directory_fragment").isResumed(), 10000);
        }
        View content = mActivity.findViewById(R.id.toolbar_content);
        // The search field is taken as the first child of the toolbar's content view.
        EditText edit = (EditText) ((ViewGroup) content).getChildAt(0);
        edit.setText(text);
        mHost.runUntil(() -> true, 0);
    }

    private void waitForSnackbar(int stringId) {
        String text = mActivity.getString(stringId);
        // The whole window is searched for the text, so the snackbar is found with no view id.
        mHost.runUntil(() -> findText(mActivity.getWindow().getDecorView(), text), 10000);
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String title() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        // Null when the toolbar has no title.
        return toolbar.getTitle() != null ? toolbar.getTitle().toString() : null;
    }

    /** The list's info line (empty, gone, no results), or null while it is hidden. */
    private String infoText() {
        Fragment content = fragmentOrNull("directory_fragment");
        // Null until the content fragment and its view exist.
        if (content == null || content.getView() == null) {
            return null;
        }
        View container = content.getView().findViewById(R.id.container_info);
        if (container.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) content.getView().findViewById(R.id.view_info)).getText().toString();
    }

    private Fragment fragmentOrNull(String tag) {
        return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(String tag) {
        mHost.runUntil(() -> fragmentOrNull(tag) != null, 10000);
        // Pending transactions are run so the fragment's view and dialog exist when it is
        // returned.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        return (T) fragmentOrNull(tag);
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = fragment(tag);
        // Waits until the dialog is both created and showing.
        mHost.runUntil(() -> fragment.getDialog() != null && fragment.getDialog().isShowing(),
                10000);
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(DialogFragment fragment, int id) {
        return ((TextView) fragment.getDialog().findViewById(id)).getText().toString();
    }

    /** Plays the drawer's slide frame by frame, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms, 1.6 s in all, each followed by computeScroll to move the drawer one
        // step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as the navigation
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
