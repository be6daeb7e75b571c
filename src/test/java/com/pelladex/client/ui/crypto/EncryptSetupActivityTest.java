package com.pelladex.client.ui.crypto;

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

import com.google.android.material.textfield.TextInputLayout;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.service.user.UserAccountService;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class EncryptSetupActivityTest {

    // Meets the stand-in server's encryption policy: 8 characters, upper and lower case, a digit
    private static final String PASSWORD = "Harbour42Tide";

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void settingAPasswordSetsTheKeyPairAndClosesAfterTheInfo() throws Exception {
        EncryptSetupActivity activity = startSetup();

        enter(activity, R.id.view_password_1, PASSWORD);
        enter(activity, R.id.view_password_2, PASSWORD);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        mHost.runUntil(() -> latestMessage().equals(
                mApp.getString(R.string.encrypt_message_content_password)), 10000);

        assertTrue(mApp.getPelladexClient().account().getUserAccount().hasEncryptionEnabled());
        assertEquals(PASSWORD, mApp.getEncryptionData().getPassword());
        assertTrue(mApp.getUserData().hasEncryptionEnabled());

        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheEncryptionPolicyAndRefusesPasswordsThatBreakItOrDifferFromTheRepeat()
            throws Exception {
        EncryptSetupActivity activity = startSetup();

        // The stand-in server's encryption policy (id 1): 8 characters, upper, lower, digit
        assertEquals(mApp.getString(R.string.password_requirement_length, 8),
                ((TextView) activity.findViewById(R.id.text_requirement_length)).getText()
                        .toString());
        assertEquals(View.VISIBLE, activity.findViewById(
                R.id.container_requirement_upper_case_letter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(
                R.id.container_requirement_special_character).getVisibility());
        enter(activity, R.id.view_password_1, "harbour42tide");
        assertEquals(mApp.getColor(R.color.password_rule_not_satisfied),
                ((TextView) activity.findViewById(R.id.text_requirement_upper_case_letter))
                        .getCurrentTextColor());
        assertEquals(mApp.getColor(R.color.password_rule_satisfied),
                ((TextView) activity.findViewById(R.id.text_requirement_lower_case_letter))
                        .getCurrentTextColor());

        assertRefused(activity, "harbour42tide", "harbour42tide",
                R.string.password_error_message_too_weak);
        assertRefused(activity, "Alex.Sample42", "Alex.Sample42",
                R.string.password_error_message_contains_user_info);
        assertRefused(activity, PASSWORD, PASSWORD + "x",
                R.string.password_error_message_compare_passwords);

        assertFalse(mApp.getPelladexClient().account().getUserAccount().hasEncryptionEnabled());
        assertNull(mApp.getEncryptionData());
    }

    @Test
    public void enteringTheRightPasswordStoresItAndCloses() throws Exception {
        setKeyPairOnAnotherDevice();
        EncryptSetupActivity activity = startSetup();

        enter(activity, R.id.view_password, PASSWORD);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        mHost.runUntil(activity::isFinishing, 10000);

        assertEquals(PASSWORD, mApp.getEncryptionData().getPassword());
        assertEquals(UserKeyPairAlgorithm.Version.A.getValue(),
                mApp.getEncryptionData().getVersion());
    }

    @Test
    public void aWrongPasswordShowsItsErrorUnderTheField() throws Exception {
        setKeyPairOnAnotherDevice();
        EncryptSetupActivity activity = startSetup();

        enter(activity, R.id.view_password, "Wrong42Tide");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TextInputLayout container = activity.findViewById(R.id.container_password);
        mHost.runUntil(() -> container.getError() != null, 10000);

        assertEquals(mApp.getString(R.string.E194), container.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(mApp.getEncryptionData());
    }

    /** Starts the screen as DirectoryPresenter.handleSetEncryptionPassword does. */
    private EncryptSetupActivity startSetup() {
        EncryptSetupActivity activity = Robolectric.buildActivity(EncryptSetupActivity.class,
                new Intent(mApp, EncryptSetupActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void enter(EncryptSetupActivity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    private void assertRefused(EncryptSetupActivity activity, String password,
                               String repeat, int messageId) {
        enter(activity, R.id.view_password_1, password);
        enter(activity, R.id.view_password_2, repeat);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mApp.getString(messageId), latestMessage());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null ? dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : "";
    }

    /**
     * The account gets its key pair from another client of the same user; the app then fetches
     * the user's data anew and learns that encryption is on, but has no password of its own.
     */
    private void setKeyPairOnAnotherDevice() throws Exception {
        new PelladexClient.Builder(new URL(mServer.getUrl()))
                .auth(mApp.getPelladexClient().getAuth())
                .encryptionPassword(PASSWORD)
                .build()
                .account().setUserKeyPair(UserKeyPairAlgorithm.Version.A);
        mHost.<UserAccountService>service(UserAccountService.class.getName()).fetchUserData(true);
        mHost.runUntil(() -> mApp.getUserData().hasEncryptionEnabled(), 10000);
    }
}
