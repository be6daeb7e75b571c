/*
 * Checks under Robolectric the app lock that guards secured screens once a PIN is set. Opening
 * SettingsActivity with the lock timed out starts AppLockActivity with the "unlock" action, and
 * the tests build that activity from the captured intent. Keys are typed by clicking the keypad
 * buttons, and outcomes are read from isFinishing, the stored lock time and the dialogs found by
 * tag. The fingerprint tests install DeviceKeyStore, enable the fingerprint row in settings, then
 * leave and return after the timeout. Posted work runs only when the main looper is idled.
 */
package com.pelladex.client.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.client.ui.setting.PreferenceRows;
import com.pelladex.client.ui.setting.SettingsActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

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
        // With a PIN set, secured screens ask for the lock screen once the lock time is old
        // enough.
        mApp.getSettings().setPinCode("1234");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void rightPinUnlocksTheSecuredScreenAfterTheTimeout() {
        // A lock time 301 s in the past counts as timed out here, while
        // withinTheTimeoutTheSecuredScreenStaysOpen shows that 200 s does not.
        mApp.getStates().setLockTime(System.currentTimeMillis() - 301_000L);

        AppLockActivity lock = startLockScreen();
        type(lock, "1234");

        assertTrue(lock.isFinishing());
        // A successful unlock stores a fresh lock time, here one less than 5 s old.
        assertTrue(mApp.getStates().getLockTime() > System.currentTimeMillis() - 5_000L);
    }

    @Test
    public void wrongPinIsRefused() {
        AppLockActivity lock = startLockScreen();
        type(lock, "4321");

        assertFalse(lock.isFinishing());
        assertNotNull(dialog(lock, "pin_code_error_fragment"));
        // After the refusal the fourth PIN position is cleared, ready for a new entry.
        assertEquals("", ((TextView) lock.findViewById(R.id.view_pin_pos_4)).getText().toString());
    }

    @Test
    public void backDoesNotDismissTheLockScreen() {
        AppLockActivity lock = startLockScreen();

        lock.onBackPressed();

        // The back press is swallowed, and the lock screen stays until it is unlocked.
        assertFalse(lock.isFinishing());
    }

    @Test
    public void withinTheTimeoutTheSecuredScreenStaysOpen() {
        mApp.getStates().setLockTime(System.currentTimeMillis() - 200_000L);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // No lock screen is asked for, because the last lock time is only 200 s old.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void resettingAForgottenPinClearsItAndLogsOut() {
        AppLockActivity lock = startLockScreen();

        lock.findViewById(R.id.button_reset_pin_code).performClick();
        // Idling lets the reset dialog fragment be added before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog(lock, "pin_code_reset_fragment").getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Log-out is asynchronous, so the test waits until the token is gone before checking the
        // results.
        mHost.runUntil(() -> mApp.getTokenData() == null, 10000);

        assertNull(mApp.getSettings().getPinCode());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The start screen is opened as a new task that clears the old one, so no secured screen
        // stays behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags());
    }

    @Test
    public void enrolledFingerprintUnlocksTheSecuredScreen() {
        ShadowFingerprintManager fingerprints = enrollFingerprint();
        AppLockActivity lock = enableFingerprintUnlockAndReturnLater().get();
        // When fingerprint unlock is enabled, the lock screen shows its fingerprint fragment at
        // once.
        assertNotNull(lock.getSupportFragmentManager().findFragmentByTag("fingerprint_fragment"));

        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintStillUnlocksAfterTheLockScreenWasPaused() {
        ShadowFingerprintManager fingerprints = enrollFingerprint();
        ActivityController<AppLockActivity> controller = enableFingerprintUnlockAndReturnLater();

        // e.g. the notification shade pulled over it: paused, not stopped
        controller.pause().resume();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unknownFingerprintIsRefused() {
        ShadowFingerprintManager fingerprints = enrollFingerprint();
        AppLockActivity lock = enableFingerprintUnlockAndReturnLater().get();

        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(lock.isFinishing());
        assertNotNull(dialog(lock, "fingerprint_error_fragment"));
    }

    @Test
    public void pinCanBeEnteredInsteadOfTheFingerprint() {
        enrollFingerprint();
        AppLockActivity lock = enableFingerprintUnlockAndReturnLater().get();

        // The menu item switches the lock screen to PIN entry, and the typed PIN then unlocks as
        // usual.
        shadowOf(lock).clickMenuItem(R.id.action_enter_pin_code);
        shadowOf(Looper.getMainLooper()).idle();
        type(lock, "1234");

        assertTrue(lock.isFinishing());
    }

    private ShadowFingerprintManager enrollFingerprint() {
        // The key store provider must be present before fingerprint unlock is enabled, since the
        // app's fingerprint code uses it.
        DeviceKeyStore.install();
        shadowOf(mApp.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints =
                Shadow.extract(mApp.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint is enough for the app to offer fingerprint unlock.
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    /**
     * Ticks the settings' fingerprint row, leaves the secured screen and comes back after the
     * timeout, and opens the lock screen it asks for.
     */
    private ActivityController<AppLockActivity> enableFingerprintUnlockAndReturnLater() {
        // A lock time of now keeps the settings screen open without asking for the lock screen.
        mApp.getStates().setLockTime(System.currentTimeMillis());
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceRows.click(controller.get(), "pref_fingerprint_unlock");
        assertTrue(mApp.getSettings().isFingerprintUnlockEnabled());

        // Stopping and restarting with a lock time 301 s back makes the restart ask for the lock
        // screen.
        controller.pause().stop();
        mApp.getStates().setLockTime(System.currentTimeMillis() - 301_000L);
        controller.restart();

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("unlock", intent.getAction());
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup();
    }

    /** Starts a secured screen with the lock timed out and opens the lock screen it asks for. */
    private AppLockActivity startLockScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // No lock time is set first, so the state left by setUp must already count as timed out
        // for this intent to exist.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("unlock", intent.getAction());
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
    }

    private static void type(AppLockActivity activity, String digits) {
        int[] keys = {R.id.button_key_0, R.id.button_key_1, R.id.button_key_2, R.id.button_key_3,
                R.id.button_key_4, R.id.button_key_5, R.id.button_key_6, R.id.button_key_7,
                R.id.button_key_8, R.id.button_key_9};
        for (char digit : digits.toCharArray()) {
            // Each character is turned into a key index by subtracting '0', for example '3'
            // becomes 3 and clicks button_key_3; a non-digit would fall outside the array.
            activity.findViewById(keys[digit - '0']).performClick();
        }
        // The clicks may post work, such as the unlock check or an error dialog, that runs only
        // when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment dialog(AppLockActivity activity, String tag) {
        // Null when no fragment has that tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
