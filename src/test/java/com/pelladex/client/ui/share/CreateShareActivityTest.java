/*
 * Drives the share-creation screen end to end under Robolectric against a local StubHttpServer.
 * setUp logs in and creates a room named Team holding report.txt, and later tests use the ids of
 * both to open CreateShareActivity directly. Tests reach the screen either through
 * DirectoryScreen's item menu or by an intent with mode and node_id extras. They fill the form
 * through its tagged dialog fragments and SharePasswordActivity, then check the intent it starts
 * for DetailShareActivity and the share parcel it carries. The helpers at the end start
 * activities, wait for the form or for a dialog fragment by tag, and hand a finished screen's
 * result back to its caller.
 */
package com.pelladex.client.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.service.user.UserAccountService;
import com.pelladex.client.ui.directory.DirectoryScreen;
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
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CreateShareActivityTest {

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * Ids of the Team room and of report.txt from setUp. Tests that open CreateShareActivity by
     * intent pass one of them as node_id: the file with mode 1 for a download share, the room with
     * mode 2 for an upload share.
     */
    private long mRoomId;
    private long mFileId;

    /** Id of the "Custom" choice of the option dialogs (AdvancedRadioGroupDialogFragment). */
    private static final int CUSTOM_CHOICE = 1000;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and cleared in tearDown, because system properties are
        // global to the JVM and would otherwise carry over into later tests. Its value matches the
        // name of the room that the encrypted-room test creates.
        System.setProperty("pelladex.stub.server.encryptedRooms", "Vault");
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
        // Room and file are created through the SDK client rather than the UI, so each test starts
        // with them already on the server. The logged-in user's own id is listed as the room
        // admin.
        Node room = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Team")
                        .adminUserIds(Collections.singletonList(mApp.getUserData().getId()))
                        .build());
        byte[] content = "report".getBytes();
        mRoomId = room.getId();
        // uploadFile takes the request, the stream and its length in bytes. Passing content.length
        // keeps the declared size equal to the six bytes actually streamed.
        mFileId = mApp.getPelladexClient().nodes().uploadFile("setup",
                new FileUploadRequest.Builder(room.getId(), "report.txt").build(),
                new ByteArrayInputStream(content), content.length, null).getId();
    }

    @After
    public void tearDown() {
        System.clearProperty("pelladex.stub.server.encryptedRooms");
        mServer.stop();
    }

    @Test
    public void downloadShareWithItsOptionsOpensTheDetails() {
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        directory.tap("Team");
        // The intent this menu action starts is read from the directory activity's shadow, and
        // start asserts that it targets CreateShareActivity before building the screen.
        directory.more("report.txt", R.id.container_create_download_share);
        CreateShareActivity activity = start(CreateShareActivity.class,
                shadowOf(directory.activity()).getNextStartedActivity());
        View form = waitForForm(activity);

        // Expiry is ten days after today. At the end only the day is compared, through dd.MM.yyyy,
        // so the time of day that Calendar.getInstance carries does not matter.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, 10);
        form.findViewById(R.id.container_expire_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) dialog(activity, "date_fragment_dialog");
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the month is
        // passed without adjustment.
        datePicker.updateDate(expiry.get(Calendar.YEAR), expiry.get(Calendar.MONTH),
                expiry.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        form.findViewById(R.id.container_password).performClick();
        // The password is entered on a separate activity. The test starts it from the intent the
        // row click produced, types the password and taps done. returnResult then feeds its result
        // back into CreateShareActivity, since Robolectric does not deliver activity results
        // between screens by itself.
        SharePasswordActivity passwordScreen = start(SharePasswordActivity.class,
                shadowOf(activity).getNextStartedActivity());
        ((EditText) passwordScreen.findViewById(R.id.view_password)).setText("secret42");
        shadowOf(passwordScreen).clickMenuItem(R.id.action_done);
        returnResult(activity, passwordScreen);

        // The advanced section is opened first. The notify and creator-name rows are each clicked
        // once, and the checkbox assertions below expect that to leave both checked.
        form.findViewById(R.id.button_show_advanced).performClick();
        form.findViewById(R.id.container_notify_creator).performClick();
        form.findViewById(R.id.container_show_creator_name).performClick();
        form.findViewById(R.id.container_limit_count).performClick();
        // Radio buttons in the option dialogs are found by their tag, which holds the chosen
        // value. Tag 5 picks a limit of five, which the form shows as "5 downloads".
        dialog(activity, "limit_count_dialog").findViewById(R.id.container_radio_buttons)
                .findViewWithTag("5").performClick();
        form.findViewById(R.id.container_notes).performClick();
        AlertDialog notes = (AlertDialog) dialog(activity, "note_fragment_dialog");
        ((TextInputLayout) notes.findViewById(R.id.container_note)).getEditText()
                .setText("For the board");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.runUntil(() -> true, 0);

        assertEquals("5 downloads", text(form, R.id.view_limit_count_value));
        assertTrue(((CheckBox) form.findViewById(R.id.view_notify_creator_value)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.view_show_creator_name_value)).isChecked());

        // Done submits the form. The test waits up to 10 seconds using peekNextStartedActivity,
        // which leaves the intent in place so getNextStartedActivity can still take it on the next
        // line.
        shadowOf(activity).clickMenuItem(R.id.action_share_setting_done);
        mHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailShareActivity.class.getName(), details.getComponent().getClassName());
        // The share arrives as a parcelable extra. The password travels separately as a string
        // extra, while the share itself only reports isProtected.
        DownloadShareData share = details.getParcelableExtra("download_share");
        assertEquals("report.txt", share.getName());
        assertEquals(Integer.valueOf(5), share.getMaxDownloads());
        assertTrue(share.isProtected());
        assertEquals("secret42", details.getStringExtra("password"));
        assertEquals("For the board", share.getNotes());
        // Both dates are formatted to day precision before comparing, so any difference in hours
        // between the picker and the server's expiry is ignored.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(expiry.getTime()),
                new SimpleDateFormat("dd.MM.yyyy").format(share.getExpireAt()));
    }

    @Test
    public void downloadShareOfAFileInAnEncryptedRoomRequiresAPassword() throws Exception {
        // A key pair is generated first, and the test waits until the app reports encryption data
        // before creating the room and uploading the file.
        mHost.<UserAccountService>service(UserAccountService.class.getName())
                .generateKeyPair("Harbour42Tide");
        mHost.runUntil(() -> mApp.getEncryptionData() != null, 10000);
        // The room name equals the encryptedRooms property set in setUp. The one-byte file gives
        // it content to share.
        long vaultId = mApp.getPelladexClient().nodes().createRoom(
                new CreateRoomRequest.Builder("Vault").build()).getId();
        mApp.getPelladexClient().nodes().uploadFile("setup",
                new FileUploadRequest.Builder(vaultId, "plans.txt").build(),
                new ByteArrayInputStream(new byte[] {1}), 1, null);
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        directory.tap("Vault");
        directory.more("plans.txt", R.id.container_create_download_share);
        CreateShareActivity activity = start(CreateShareActivity.class,
                shadowOf(directory.activity()).getNextStartedActivity());
        View form = waitForForm(activity);

        // Submitting with no password is refused: the error_fragment dialog must show the text of
        // R.string.E165. After it is dismissed, the same form is completed with a password and
        // submitted again.
        shadowOf(activity).clickMenuItem(R.id.action_share_setting_done);
        Dialog refused = dialog(activity, "error_fragment");
        assertEquals(mApp.getString(R.string.E165), ((TextView) refused
                .findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();

        form.findViewById(R.id.container_password).performClick();
        SharePasswordActivity passwordScreen = start(SharePasswordActivity.class,
                shadowOf(activity).getNextStartedActivity());
        ((EditText) passwordScreen.findViewById(R.id.view_password)).setText("Lantern42Bay");
        shadowOf(passwordScreen).clickMenuItem(R.id.action_done);
        returnResult(activity, passwordScreen);
        shadowOf(activity).clickMenuItem(R.id.action_share_setting_done);
        mHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        DownloadShareData share = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra("download_share");
        // The share opened in the details screen must report both encryption and password
        // protection.
        assertTrue(share.isIsEncrypted());
        assertTrue(share.isProtected());
    }

    @Test
    public void uploadShareWithItsOptionsOpensTheDetails() {
        DirectoryScreen directory = DirectoryScreen.open(mHost);
        // Here more is called on the room itself at the top level, without tapping into it, so the
        // upload share targets Team.
        directory.more("Team", R.id.container_create_upload_share);
        CreateShareActivity activity = start(CreateShareActivity.class,
                shadowOf(directory.activity()).getNextStartedActivity());
        View form = waitForForm(activity);

        form.findViewById(R.id.button_show_advanced).performClick();
        form.findViewById(R.id.container_files_expire_period).performClick();
        // Tag 7 sets a files-expiry period of 7. The form shows it as "After 1 week" and the share
        // carries 7.
        dialog(activity, "delete_uploads_dialog").findViewById(R.id.container_radio_buttons)
                .findViewWithTag("7").performClick();
        form.findViewById(R.id.container_limit_count).performClick();
        AlertDialog limit = (AlertDialog) dialog(activity, "limit_count_dialog");
        // CUSTOM_CHOICE selects the custom entry. Its text field then takes 20, and the positive
        // button confirms it, giving "20 uploads".
        limit.findViewById(CUSTOM_CHOICE).performClick();
        ((EditText) limit.findViewById(R.id.view_count_items_value)).setText("20");
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.container_max_quota).performClick();
        dialog(activity, "limit_quota_dialog").findViewById(R.id.container_radio_buttons)
                .findViewWithTag("1000000000").performClick();
        mHost.runUntil(() -> true, 0);
        // The quota label is read now, while tag 1000000000 is chosen and shown as "1.0 GB". The
        // empty custom quota set next replaces it, and the share is then expected to carry no max
        // quota.
        String oneGigabyte = text(form, R.id.view_max_quota_value);
        // A custom quota left empty means no quota
        form.findViewById(R.id.container_max_quota).performClick();
        AlertDialog quota = (AlertDialog) dialog(activity, "limit_quota_dialog");
        quota.findViewById(CUSTOM_CHOICE).performClick();
        ((EditText) quota.findViewById(R.id.view_quota_value)).setText("");
        quota.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the list-files row once is expected to check its box.
        form.findViewById(R.id.container_list_files).performClick();
        mHost.runUntil(() -> true, 0);

        assertEquals("After 1 week", text(form, R.id.view_files_expire_period_value));
        assertEquals("20 uploads", text(form, R.id.view_limit_count_value));
        assertTrue(((CheckBox) form.findViewById(R.id.view_list_files_value)).isChecked());

        shadowOf(activity).clickMenuItem(R.id.action_share_setting_done);
        mHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailShareActivity.class.getName(), details.getComponent().getClassName());
        UploadShareData share = details.getParcelableExtra("upload_share");
        assertEquals("Team", share.getName());
        assertEquals(Integer.valueOf(7), share.getFilesExpirePeriod());
        assertEquals(Integer.valueOf(20), share.getMaxUploads());
        assertEquals("1.0 GB", oneGigabyte);
        assertNull(share.getMaxQuota());
    }

    @Test
    public void sharePasswordThatBreaksThePolicyIsRefused() {
        // Opens the screen directly by intent, with mode 1 and the file id, without going through
        // the directory screen.
        Intent intent = new Intent(mApp, CreateShareActivity.class)
                .putExtra("mode", 1).putExtra("node_id", mFileId);
        CreateShareActivity activity = start(CreateShareActivity.class, intent);
        waitForForm(activity).findViewById(R.id.container_password).performClick();
        SharePasswordActivity passwordScreen = start(SharePasswordActivity.class,
                shadowOf(activity).getNextStartedActivity());

        // The shares policy of the stand-in asks for 6 characters with letters and digits
        ((EditText) passwordScreen.findViewById(R.id.view_password)).setText("secret");
        // Tapping done on the password screen shows the error dialog on that screen itself.
        // isFinishing staying false shows that no result is handed back to the form.
        shadowOf(passwordScreen).clickMenuItem(R.id.action_done);

        assertEquals("The password does not meet all requirements.",
                ((TextView) dialog(passwordScreen, "error_fragment")
                        .findViewById(android.R.id.message)).getText().toString());
        assertFalse(passwordScreen.isFinishing());
    }

    @Test
    public void limitDialogsOfDownloadAndUploadSharesKeepTheirOwnTexts() {
        // Download, upload, then download again. Each screen opened after one in the other mode
        // must still show its own limit-dialog title.
        assertEquals("Download limit", limitDialogTitle(1, mFileId));
        assertEquals("Upload limit", limitDialogTitle(2, mRoomId));
        assertEquals("Download limit", limitDialogTitle(1, mFileId));
    }

    @Test
    public void noteDialogKeepsItsDescriptionAndTypedNoteWhenRecreated() {
        Intent intent = new Intent(mApp, CreateShareActivity.class)
                .putExtra("mode", 1).putExtra("node_id", mFileId);
        // A controller is kept instead of a bare activity, so that recreate can rebuild the screen
        // as a configuration change would. After that, controller.get returns the new instance.
        ActivityController<CreateShareActivity> controller =
                Robolectric.buildActivity(CreateShareActivity.class, intent).setup();
        waitForForm(controller.get()).findViewById(R.id.container_notes).performClick();
        ((TextInputLayout) dialog(controller.get(), "note_fragment_dialog")
                .findViewById(R.id.container_note)).getEditText().setText("For the board");

        // The note dialog was left open with typed text, so after recreation it must come back
        // from the fragment manager with its description visible and the text kept.
        controller.recreate();

        AlertDialog notes = (AlertDialog) dialog(controller.get(), "note_fragment_dialog");
        TextView description = notes.findViewById(R.id.view_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(mApp.getString(R.string.shares_dialog_notes_description),
                description.getText().toString());
        assertEquals("For the board", ((TextInputLayout) notes.findViewById(R.id.container_note))
                .getEditText().getText().toString());
    }

    /**
     * Opens a fresh screen for the given mode and node, opens its limit dialog and returns the
     * AlertDialog title text.
     */
    private String limitDialogTitle(int mode, long nodeId) {
        Intent intent = new Intent(mApp, CreateShareActivity.class)
                .putExtra("mode", mode).putExtra("node_id", nodeId);
        CreateShareActivity activity = start(CreateShareActivity.class, intent);
        waitForForm(activity).findViewById(R.id.container_limit_count).performClick();
        Dialog limit = dialog(activity, "limit_count_dialog");
        return ((TextView) limit.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                .toString();
    }

    // ----- Screens and dialogs -----

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails early when no activity was started or a different one was. setup then creates,
        // starts and resumes the new screen.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        mHost.runUntil(() -> true, 0);
        return activity;
    }

    /**
     * Waits up to 10 seconds until the expire-date row exists, which marks the form as loaded. The
     * content container it returns is the root the tests search for every form row.
     */
    private View waitForForm(CreateShareActivity activity) {
        mHost.runUntil(() -> activity.findViewById(R.id.container_expire_date) != null, 10000);
        return activity.findViewById(R.id.container_content);
    }

    /**
     * Waits up to 10 seconds for a fragment with this tag in the support fragment manager and
     * returns its Dialog. The cast fails if the tag names a fragment that is not a DialogFragment.
     */
    private Dialog dialog(FragmentActivity activity, String tag) {
        mHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null,
                10000);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog();
    }

    /**
     * Requires the callee to have finished. Its result code and data are then delivered to the
     * caller as the reply to the callee's own intent.
     */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /**
     * Reads the text of a TextView found under root, so a missing id fails with a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
