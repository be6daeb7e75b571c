/*
 * Tests EncryptSetupActivity in its two modes against the server TransferFixture starts, with
 * "Vault" named as an encrypted room by a system property. Set mode comes from the directory's
 * hint and takes the password twice. Enter mode comes from opening a file in the room after
 * another device set the key pair, and takes it once. Success is checked in the server's account,
 * the app's encryption and user data, and the hint or file that follows. Dialog messages are read
 * from the latest dialog ShadowDialog holds.
 */
package com.pelladex.client.ui.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.provider.FilesProviderContract;
import com.pelladex.client.service.user.UserAccountService;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EncryptSetupActivityTest {

    // Meets the stand-in server's encryption policy: 8 characters, upper and lower case, a digit
    private static final String PASSWORD = "Harbour42Tide";

    /**
     * The bytes uploaded by the other device, compared byte for byte with what the app later
     * opens.
     */
    private static final byte[] CONTENT = "%PDF-1.4 plans".getBytes(StandardCharsets.UTF_8);

    private TransferFixture mFixture;
    private PelladexApplication mApp;
    private AppHost mHost;
    /**
     * Parent id for uploads into the encrypted room, set in setUp.
     */
    private long mVaultId;

    /** The stand-in server creates the room "Vault" encrypted; the app is logged in to it. */
    @Before
    public void setUp() throws Exception {
        // Set before the fixture and room are created and cleared in tearDown, so no later test
        // sees it.
        System.setProperty("pelladex.stub.server.encryptedRooms", "Vault");
        mFixture = new TransferFixture();
        mApp = mFixture.app;
        mHost = mFixture.host;
        mVaultId = mFixture.createRoom("Vault");
    }

    @After
    public void tearDown() {
        System.clearProperty("pelladex.stub.server.encryptedRooms");
        mFixture.stop();
    }

    @Test
    public void settingAPasswordFromTheRoomsHintSetsTheKeyPairAndTheHintGoes() throws Exception {
        DirectoryActivity directory = mFixture.openDirectory();
        EncryptSetupActivity activity = startSetupFromHint(directory);

        enter(activity, R.id.view_password_1, PASSWORD);
        enter(activity, R.id.view_password_2, PASSWORD);
        // Done is pressed as a menu item, with both fields holding the same valid password.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        mHost.runUntil(() -> latestMessage().equals(
                mApp.getString(R.string.encrypt_message_content_password)), 10000);

        // The key pair must now be on the server, the password in the app, and the flag in the
        // app's user data.
        assertTrue(mApp.getPelladexClient().account().getUserAccount().hasEncryptionEnabled());
        assertEquals(PASSWORD, mApp.getEncryptionData().getPassword());
        assertTrue(mApp.getUserData().hasEncryptionEnabled());

        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click finish the activity before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Once encryption is on, the directory hides its hint.
        mHost.runUntil(() -> directory.findViewById(R.id.container_info).getVisibility()
                == View.GONE, 10000);
    }

    @Test
    public void showsTheEncryptionPolicyAndRefusesPasswordsThatBreakItOrDifferFromTheRepeat()
            throws Exception {
        EncryptSetupActivity activity = startSetupFromHint(mFixture.openDirectory());
        // The stand-in server's encryption policy (id 1): 8 characters, upper, lower, digit
        assertEquals(mApp.getString(R.string.password_requirement_length, 8),
                ((TextView) activity.findViewById(R.id.text_requirement_length)).getText()
                        .toString());
        assertEquals(View.VISIBLE, activity.findViewById(
                R.id.container_requirement_upper_case_letter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(
                R.id.container_requirement_special_character).getVisibility());
        // Lower case and digits only, so the upper-case rule shows as unmet and the lower-case
        // rule as met while typing.
        enter(activity, R.id.view_password_1, "harbour42tide");
        assertEquals(mApp.getColor(R.color.password_rule_not_satisfied),
                ((TextView) activity.findViewById(R.id.text_requirement_upper_case_letter))
                        .getCurrentTextColor());
        assertEquals(mApp.getColor(R.color.password_rule_satisfied),
                ((TextView) activity.findViewById(R.id.text_requirement_lower_case_letter))
                        .getCurrentTextColor());

        // The same lower-case password in both fields is refused as too weak.
        assertRefused(activity, "harbour42tide", "harbour42tide",
                R.string.password_error_message_too_weak);
        // A password made from the user's name is refused as holding user information.
        assertRefused(activity, "Alex.Sample42", "Alex.Sample42",
                R.string.password_error_message_contains_user_info);
        // Two different entries are refused because they do not match.
        assertRefused(activity, PASSWORD, PASSWORD + "x",
                R.string.password_error_message_compare_passwords);

        // After all refusals the server still has no key pair and the app no password.
        assertFalse(mApp.getPelladexClient().account().getUserAccount().hasEncryptionEnabled());
        assertNull(mApp.getEncryptionData());
    }

    @Test
    public void enteringTheRightPasswordStoresItAndTheFileThenOpens() throws Exception {
        // Registers a viewer for PDFs by ACTION_VIEW so opening the file has an activity to start.
        mFixture.installHandler(Intent.ACTION_VIEW, "application/pdf", "content");
        long fileId = putFileWithKeyPairOfAnotherDevice();
        DirectoryActivity directory = mFixture.openDirectory();
        EncryptSetupActivity activity = startSetupFromFile(directory);

        enter(activity, R.id.view_password, PASSWORD);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The activity finishes once the password is accepted.
        mHost.runUntil(activity::isFinishing, 10000);

        assertEquals(PASSWORD, mApp.getEncryptionData().getPassword());
        assertEquals(UserKeyPairAlgorithm.Version.A.getValue(),
                mApp.getEncryptionData().getVersion());

        mFixture.tapRow(directory, "plans.pdf");
        // A one-element array lets the lambda store the intent it found, as locals it captures
        // must be effectively final.
        Intent[] view = new Intent[1];
        mHost.runUntil(() -> (view[0] = shadowOf(directory).getNextStartedActivity()) != null,
                10000);
        // The viewer gets the app's Downloads URI for the file id, and reading it must give back
        // CONTENT.
        assertEquals(FilesProviderContract.Downloads.buildUri(fileId), view[0].getData());
        try (InputStream in = mApp.getContentResolver().openInputStream(view[0].getData())) {
            assertArrayEquals(CONTENT, in.readAllBytes());
        }
    }

    @Test
    public void aWrongPasswordShowsItsErrorUnderTheField() throws Exception {
        putFileWithKeyPairOfAnotherDevice();
        EncryptSetupActivity activity = startSetupFromFile(mFixture.openDirectory());

        enter(activity, R.id.view_password, "Wrong42Tide");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TextInputLayout container = activity.findViewById(R.id.container_password);
        mHost.runUntil(() -> container.getError() != null, 10000);

        // The error shows on the TextInputLayout, the screen stays open and no password is stored.
        assertEquals(mApp.getString(R.string.E194), container.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(mApp.getEncryptionData());
    }

    /** The directory hints at the encrypted room; its button starts the screen in set mode. */
    private EncryptSetupActivity startSetupFromHint(DirectoryActivity directory) {
        View hint = directory.findViewById(R.id.container_info);
        // Waits for the hint to appear, then checks it asks to set a password before pressing its
        // button.
        mHost.runUntil(() -> hint.getVisibility() == View.VISIBLE, 10000);
        assertEquals(mApp.getString(R.string.encrypt_info_set_pw_text),
                ((TextView) hint.findViewById(R.id.view_info_text)).getText().toString());
        hint.findViewById(R.id.button_info_action).performClick();
        return startedSetup(directory);
    }

    /** Opening the file in the encrypted room asks for the password; OK starts the screen. */
    private EncryptSetupActivity startSetupFromFile(DirectoryActivity directory) {
        // Opens "Vault" and then "plans.pdf" in the directory, which shows the
        // "encryption_setup_fragment" dialog.
        mFixture.openPath(directory, "Vault", "plans.pdf");
        mHost.runUntil(() -> directory.getSupportFragmentManager()
                .findFragmentByTag("encryption_setup_fragment") != null, 10000);
        ((AlertDialog) ((DialogFragment) directory.getSupportFragmentManager()
                .findFragmentByTag("encryption_setup_fragment")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return startedSetup(directory);
    }

    private EncryptSetupActivity startedSetup(DirectoryActivity directory) {
        // Idles before reading the started intent and again after setup, so the screen's first
        // queued work has run when the test begins.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(directory).getNextStartedActivity();
        assertEquals(EncryptSetupActivity.class.getName(), intent.getComponent().getClassName());
        EncryptSetupActivity activity = Robolectric.buildActivity(EncryptSetupActivity.class,
                intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void enter(EncryptSetupActivity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    private void assertRefused(EncryptSetupActivity activity, String password,
                               String repeat, int messageId) {
        // Both fields are filled before done, so each call tests one pair on its own.
        enter(activity, R.id.view_password_1, password);
        enter(activity, R.id.view_password_2, repeat);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mApp.getString(messageId), latestMessage());
        // The dialog is dismissed and the looper idled so the next attempt starts with no dialog
        // open.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or no message view, so the check in runUntil never
        // throws.
        TextView message = dialog != null ? dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : "";
    }

    /**
     * The account gets its key pair from another client of the same user, which puts a file into
     * the encrypted room; the app then fetches the user's data anew and learns that encryption is
     * on, but has no password of its own.
     */
    private long putFileWithKeyPairOfAnotherDevice() throws Exception {
        // The second client shares the app's auth and uses PASSWORD, so the key pair it sets
        // matches the password tests later enter.
        PelladexClient otherDevice = new PelladexClient.Builder(new URL(mFixture.server.getUrl()))
                .auth(mApp.getPelladexClient().getAuth())
                .encryptionPassword(PASSWORD)
                .build();
        // The key pair is set with version A, the version enteringTheRightPassword expects the app
        // to store.
        otherDevice.account().setUserKeyPair(UserKeyPairAlgorithm.Version.A);
        long fileId = otherDevice.nodes().uploadFile("other", new FileUploadRequest.Builder(
                mVaultId, "plans.pdf").build(), new ByteArrayInputStream(CONTENT),
                CONTENT.length, null).getId();
        // Forces a fresh fetch of user data, then waits until it reports encryption as enabled.
        mHost.<UserAccountService>service(UserAccountService.class.getName()).fetchUserData(true);
        mHost.runUntil(() -> mApp.getUserData().hasEncryptionEnabled(), 10000);
        return fileId;
    }
}
