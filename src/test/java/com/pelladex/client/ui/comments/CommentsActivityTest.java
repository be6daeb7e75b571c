/*
 * Exercises CommentsActivity on a single file. setUp logs in, creates the room "Team" and uploads
 * "report.txt" with one comment through the SDK. It then opens the file's comments from the
 * directory's more sheet and builds CommentsActivity from the intent that produced. Rows are read
 * from the ListView by position. Popup menu actions go through ShadowPopupMenu, and dialogs are
 * found by their fragment tags. Every test starts with the row "First draft" already shown.
 */
package com.pelladex.client.ui.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.directory.DirectoryScreen;
import com.pelladex.sdk.model.CreateNodeCommentRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.FileUploadRequest;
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
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * Built at the end of setUp from the intent the directory started, so each test gets a screen
     * that already shows the first comment.
     */
    private CommentsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
        // The logged-in user is named as the room's admin, and its id comes from user data that
        // logIn filled.
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build());
        // The length passed to uploadFile is the byte count of the content, 6 for "report".
        byte[] content = "report".getBytes();
        Node file = mApp.getPelladexClient().nodes().uploadFile("setup",
                new FileUploadRequest.Builder(room.getId(), "report.txt").build(),
                new ByteArrayInputStream(content), content.length, null);
        mApp.getPelladexClient().nodes().createNodeComment(
                new CreateNodeCommentRequest.Builder(file.getId(), "First draft").build());

        DirectoryScreen directory = DirectoryScreen.open(mHost);
        directory.tap("Team");
        // Taps the comments entry in the more sheet of the file's row.
        directory.more("report.txt", R.id.container_comments);
        Intent intent = shadowOf(directory.activity()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // Every test relies on this first row being loaded before it starts.
        waitForRow(0, "First draft");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void commentsAreListedAddedEditedAndDeleted() {
        // The avatar, downloaded for the author; until it is read the view holds a placeholder
        ImageView avatar = row(0).findViewById(R.id.image_user_avatar);
        // Waits until the row's avatar is visible and holds a bitmap drawable with a bitmap, not
        // the placeholder.
        mHost.runUntil(() -> avatar.getVisibility() == View.VISIBLE
                && avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null, 10000);

        input().setText("Looks good");
        mActivity.findViewById(R.id.button_send).performClick();
        waitForRow(1, "Looks good");
        // The field is cleared once the comment is sent.
        assertEquals("", input().getText().toString());

        // Edit puts the old text back into the input, so the next send replaces row 0 instead of
        // adding a row.
        menuAction(0, R.id.action_edit);
        assertEquals("First draft", input().getText().toString());
        input().setText("Second draft");
        mActivity.findViewById(R.id.button_send).performClick();
        waitForRow(0, "Second draft");
        // An edited comment shows the changed icon.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.icon_changed).getVisibility());

        // Deletes row 1, the comment added above, and confirms with the positive button of the
        // "delete_fragment" dialog.
        menuAction(1, R.id.action_delete);
        ((AlertDialog) dialog("delete_fragment")).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // A deleted comment stays in the list with the app's deleted text in place of its own.
        waitForRow(1, mApp.getString(R.string.comments_deleted_comment));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.icon_deleted).getVisibility());
        // Footer views are subtracted from the adapter count, leaving 2 comment rows, since the
        // deleted one is still counted.
        assertEquals(2, list().getAdapter().getCount() - list().getFooterViewsCount());
    }

    @Test
    public void emptyCommentCannotBeSentAndABlankOneIsRefused() {
        View send = mActivity.findViewById(R.id.button_send);
        // The send button is disabled while the input is empty.
        assertFalse(send.isEnabled());

        // Three spaces make the input non-empty, so the click goes through and the refusal comes
        // back as an error dialog.
        input().setText("   ");
        send.performClick();

        TextView message = dialog("error_fragment").findViewById(android.R.id.message);
        assertEquals(mApp.getString(PelladexResponseCode.VALIDATION_UNKNOWN_ERROR.getTextResId()),
                message.getText().toString());
        // Only the comment from setUp remains, so the blank one was not added.
        assertEquals(1, list().getAdapter().getCount() - list().getFooterViewsCount());
    }

    // ----- Screen -----

    private ListView list() {
        return mActivity.findViewById(R.id.list);
    }

    private EditText input() {
        return mActivity.findViewById(R.id.view_comment);
    }

    private View row(int position) {
        // getChildAt takes an index among the rows on screen, so the adapter position is shifted
        // by the first visible one; a row scrolled off gives null.
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private void waitForRow(int position, String text) {
        mHost.runUntil(() -> {
            View row = row(position);
            // A missing row or text view counts as not yet loaded instead of throwing.
            TextView textView = row != null ? row.findViewById(R.id.view_text) : null;
            return textView != null && text.equals(textView.getText().toString());
        }, 10000);
    }

    /** Taps the more icon of a row and the given action of its popup menu. */
    private void menuAction(int position, int actionId) {
        row(position).findViewById(R.id.icon_more).performClick();
        // Robolectric keeps the last popup shown, and its click listener is called directly with
        // the requested item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(actionId));
        mHost.runUntil(() -> true, 0);
    }

    private Dialog dialog(String tag) {
        mHost.runUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag(tag) != null,
                10000);
        // Called after the wait above, so the fragment is found; its dialog is returned as it is.
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog();
    }
}
