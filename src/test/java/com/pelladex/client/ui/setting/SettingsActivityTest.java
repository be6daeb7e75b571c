/*
 * Robolectric tests of the settings screen and the screens its rows open: PIN setup on the lock
 * screen, camera upload options, cache clearing, app icon, system info and outside links. Each
 * test runs against a stub server with a logged-in app and opens the screen through
 * startSettingsController, which first stamps a fresh lock time. Rows are tapped with
 * PreferenceRows, and the intent a tap starts is taken from the activity shadow. The next screen
 * is built from that intent, and its result is handed back with receiveResult as the system would.
 * Dialogs are found by fragment tag and answered by select or answer, which idle the main looper
 * before and after. Folders the app resolves are put into the Room database beforehand.
 */
package com.pelladex.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.navigation.NavigationView;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.upload.CameraUploadService;
import com.pelladex.client.ui.applock.AppLockActivity;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.client.ui.directory.PickerActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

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

    // ----- PIN -----

    @Test
    public void pinChosenAndRepeatedFromTheDrawersSettingsIsStored() {
        // The screen is opened through the drawer as a user would, which also checks that the
        // settings item starts SettingsActivity.
        DirectoryActivity directory =
                Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        NavigationView drawer = directory.findViewById(R.id.container_drawer_nav);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent toSettings = shadowOf(directory).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();

        // With no PIN stored, the PIN row starts the lock screen with the activate_pin action.
        PreferenceRows.click(settings, "pref_pin_code");
        Intent toLock = shadowOf(settings).getNextStartedActivity();
        assertEquals("activate_pin", toLock.getAction());
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, toLock).setup().get();
        // The first entry of the PIN chooses it and the second repeats it; each type call idles
        // the looper after its four digits.
        type(lock, "2580");
        type(lock, "2580");
        // The lock screen must be finishing, and its result code and intent go back to the
        // settings screen.
        returnResult(settings, toLock, lock);

        // The chosen PIN reads back from the app's settings once the result has been delivered.
        assertEquals("2580", mApp.getSettings().getPinCode());
    }

    @Test
    public void pinRepeatedDifferentlyIsRefused() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_pin_code");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(lock, "2580");
        // A repeat that differs from the first entry keeps the lock screen open, shows the error
        // dialog and puts the title back to the choose text.
        type(lock, "2581");

        assertFalse(lock.isFinishing());
        assertNotNull(dialog(lock, "pin_code_error_fragment"));
        assertEquals(lock.getString(R.string.app_lock_pin_text_choose),
                ((TextView) lock.findViewById(R.id.view_title)).getText().toString());
    }

    @Test
    public void pinEntryGoesOnAfterTheLockScreenIsRecreated() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_pin_code");
        Intent toLock = shadowOf(settings).getNextStartedActivity();
        ActivityController<AppLockActivity> controller =
                Robolectric.buildActivity(AppLockActivity.class, toLock).setup();
        type(controller.get(), "2580");
        // recreate() destroys the lock screen and builds a new instance. The title asking for the
        // repeat shows the first entry survived, so one more entry completes the PIN.
        controller.recreate();
        AppLockActivity lock = controller.get();

        assertEquals(lock.getString(R.string.app_lock_pin_text_repeat),
                ((TextView) lock.findViewById(R.id.view_title)).getText().toString());
        type(lock, "2580");
        returnResult(settings, toLock, lock);
        assertEquals("2580", mApp.getSettings().getPinCode());
    }

    @Test
    public void changedPinIsStoredAfterTheOldOneIsEntered() {
        // A stored PIN makes the change row start change_pin, where the old PIN comes first, then
        // the new one and its repeat.
        mApp.getSettings().setPinCode("1234");
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_pin_code_change");
        Intent toLock = shadowOf(settings).getNextStartedActivity();
        assertEquals("change_pin", toLock.getAction());
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, toLock).setup().get();
        type(lock, "1234");
        type(lock, "5678");
        type(lock, "5678");
        returnResult(settings, toLock, lock);

        assertEquals("5678", mApp.getSettings().getPinCode());
    }

    @Test
    public void pinIsClearedWhenDeactivatedWithIt() {
        // With a PIN stored, the same PIN row starts deactivate_pin instead of activate_pin, and
        // entering the current PIN clears it to null.
        mApp.getSettings().setPinCode("1234");
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_pin_code");
        Intent toLock = shadowOf(settings).getNextStartedActivity();
        assertEquals("deactivate_pin", toLock.getAction());
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, toLock).setup().get();
        type(lock, "1234");
        returnResult(settings, toLock, lock);

        assertNull(mApp.getSettings().getPinCode());
    }

    @Test
    public void chosenLockTimeoutIsStoredAndLocksAfterIt() {
        // A PIN is set so that the timeout has a lock to apply to.
        mApp.getSettings().setPinCode("1234");
        ActivityController<SettingsActivity> controller = startSettingsController();
        SettingsActivity settings = controller.get();

        PreferenceRows.click(settings, "pref_pin_code_lock_timeout");
        // The radio button tagged 30 stores a 30-second timeout, and the row's summary says so.
        select(settings, "pin_code_lock_timeout_fragment", "30");

        assertEquals(30, mApp.getSettings().getPinCodeLockTimeout());
        assertEquals("After 30 seconds",
                PreferenceRows.find(settings, "pref_pin_code_lock_timeout").getSummary());
        // Example: the screen is stopped and the lock time moved 31000 ms back, one second past
        // the 30 s timeout; on restart, the screen starts the lock screen with the unlock action.
        controller.pause().stop();
        mApp.getStates().setLockTime(System.currentTimeMillis() - 31_000L);
        controller.restart();
        assertEquals("unlock", shadowOf(settings).getNextStartedActivity().getAction());
    }

    // ----- Camera upload -----

    @Test
    public void cameraUploadTurnedOnAsksPermissionAndFolderThenResetsTheUpload() {
        // Folder 7 has parent path /Media/ and name Camera; the folder row's summary later joins
        // them as /Media/Camera.
        insertFolder(7L, "/Media/", "Camera");
        SettingsActivity settings = startSettings();

        // No storage permission has been granted yet, so turning the row on first asks for it.
        PreferenceRows.click(settings, "pref_camera_upload");
        grantStoragePermission(settings, true);
        Intent toPicker = shadowOf(settings).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), toPicker.getComponent().getClassName());
        assertEquals("pick_target", toPicker.getAction());
        // The picker is asked to pick a target and to check the encryption setup.
        assertTrue(toPicker.getBooleanExtra("check_encryption_setup", false));
        // The picker's answer names folder 7, the one inserted above.
        shadowOf(settings).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putExtra("target_node_id", 7L));
        // The positive answer to the existing-files dialog shows up as UPLOAD_EXISTING true on the
        // reset intent.
        answer(settings, "camera_upload_existing_fragment", DialogInterface.BUTTON_POSITIVE);

        assertTrue(mApp.getSettings().isCameraUploadEnabled());
        assertEquals(7L, mApp.getSettings().getCameraUploadFolderId());
        // The reset goes to CameraUploadService as a service started on the application.
        Intent reset = shadowOf(mApp).peekNextStartedService();
        assertEquals(CameraUploadService.class.getName(), reset.getComponent().getClassName());
        assertEquals("com.pelladex.action.RESET", reset.getAction());
        assertTrue(reset.getBooleanExtra("UPLOAD_EXISTING", false));
        // The folder summary is looked up in the background, so the test waits for it up to 5000
        // ms.
        mHost.runUntil(() -> "/Media/Camera".equals(
                PreferenceRows.find(settings, "pref_camera_upload_folder_id").getSummary()), 5000);
        assertTrue(((CheckBoxPreference) PreferenceRows.find(settings, "pref_camera_upload"))
                .isChecked());
    }

    @Test
    public void cameraUploadStaysOffWhenStoragePermissionIsDenied() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload");
        // Denying the request leaves the setting off. The permission screen's intent was already
        // taken in grantStoragePermission, so null here means no picker was started.
        grantStoragePermission(settings, false);

        assertFalse(mApp.getSettings().isCameraUploadEnabled());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void cameraUploadTurnedOffCancelsTheUploadJob() {
        insertFolder(7L, "/Media/", "Camera");
        // The permission, the folder and the enabled flag are all set, and the upload is started,
        // before the screen opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mApp.getSettings().setCameraUploadFolderId(7L);
        mApp.getSettings().setCameraUploadEnabled(true);
        mApp.startCameraUpload();
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload");

        assertFalse(mApp.getSettings().isCameraUploadEnabled());
        // No pending job with id 2 may be left after the row is turned off.
        assertNull(pendingJob(2));
        assertFalse(((CheckBoxPreference) PreferenceRows.find(settings, "pref_camera_upload"))
                .isChecked());
    }

    @Test
    public void cameraUploadIsTurnedOffWhenItsFolderIsGone() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Folder 99 is not in the database, so the screen can't resolve it. The test waits until
        // the folder id has been reset to 0 and expects the upload to be turned off.
        mApp.getSettings().setCameraUploadFolderId(99L);
        mApp.getSettings().setCameraUploadEnabled(true);

        startSettings();
        mHost.runUntil(() -> mApp.getSettings().getCameraUploadFolderId() == 0L, 5000);

        assertFalse(mApp.getSettings().isCameraUploadEnabled());
    }

    @Test
    public void cameraUploadIsTurnedOffWhenTheStoragePermissionWasRevoked() {
        // The folder exists, but this test grants no storage permission, so opening the screen
        // turns the upload off and unchecks the row.
        insertFolder(7L, "/Media/", "Camera");
        mApp.getSettings().setCameraUploadFolderId(7L);
        mApp.getSettings().setCameraUploadEnabled(true);

        SettingsActivity settings = startSettings();

        assertFalse(mApp.getSettings().isCameraUploadEnabled());
        assertFalse(((CheckBoxPreference) PreferenceRows.find(settings, "pref_camera_upload"))
                .isChecked());
    }

    @Test
    public void returningToTheSettingsLeavesNoFolderLookupsObserving() {
        insertFolder(7L, "/Media/", "Camera");
        mApp.getSettings().setCameraUploadFolderId(7L);
        ActivityController<SettingsActivity> controller = startSettingsController();
        SettingsActivity settings = controller.get();
        // The first folder lookup has finished, so the observer count taken next serves as the
        // baseline.
        mHost.runUntil(() -> "/Media/Camera".equals(String.valueOf(
                PreferenceRows.find(settings, "pref_camera_upload_folder_id").getSummary())), 5000);
        // ComponentActivity's lifecycle is a LifecycleRegistry, which can count its observers.
        LifecycleRegistry lifecycle = (LifecycleRegistry) settings.getLifecycle();
        int observers = lifecycle.getObserverCount();

        for (int i = 0; i < 3; i++) {
            // Three full cycles through pause, stop, restart and resume; no resume may leave a
            // further lookup observing.
            controller.pause().stop().restart().resume();
        }

        // Waits up to 2000 ms for the count to fall back to the baseline.
        mHost.runUntil(() -> lifecycle.getObserverCount() <= observers, 2000);
    }

    @Test
    public void cameraUploadItemsChoiceIsStored() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload_items");
        // The radio button tagged photos is stored as is and shown as Photos only.
        select(settings, "camera_upload_items_fragment", "photos");

        assertEquals("photos", mApp.getSettings().getCameraUploadItems());
        assertEquals("Photos only",
                PreferenceRows.find(settings, "pref_camera_upload_items").getSummary());
    }

    @Test
    public void cameraUploadFolderPickedIsStoredWithoutUploadingExistingFiles() {
        // Permission is granted up front, so the folder row goes straight to the picker.
        insertFolder(8L, "/Media/", "Phone");
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload_folder_id");
        Intent toPicker = shadowOf(settings).getNextStartedActivity();
        assertEquals("pick_target", toPicker.getAction());
        shadowOf(settings).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putExtra("target_node_id", 8L));
        // The negative answer must still send the reset, but with UPLOAD_EXISTING false.
        answer(settings, "camera_upload_existing_fragment", DialogInterface.BUTTON_NEGATIVE);

        assertEquals(8L, mApp.getSettings().getCameraUploadFolderId());
        Intent reset = shadowOf(mApp).peekNextStartedService();
        assertEquals("com.pelladex.action.RESET", reset.getAction());
        // With true as the default, a missing extra fails the check, so the extra has to be
        // present and false.
        assertFalse(reset.getBooleanExtra("UPLOAD_EXISTING", true));
    }

    @Test
    public void cameraUploadIntervalChoiceReschedulesTheLoop() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload_interval");
        // The tag 60 is stored as 60 and shown as Every hour.
        select(settings, "camera_upload_interval_fragment", "60");

        assertEquals(60, mApp.getSettings().getCameraUploadInterval());
        assertEquals("Every hour",
                PreferenceRows.find(settings, "pref_camera_upload_interval").getSummary());
        // Example: 60 * 60000 = 3600000 ms is the interval of the pending job with id 1.
        assertEquals(60 * 60000L, pendingJob(1).getIntervalMillis());
    }

    @Test
    public void cameraUploadOverMobileDataIsStoredOnceConfirmed() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_camera_upload_mobile");
        // The tap alone stores nothing; the setting changes only once the confirm dialog is
        // accepted.
        assertFalse(mApp.getSettings().isCameraUploadMobile());
        answer(settings, "camera_upload_mobile_fragment", DialogInterface.BUTTON_POSITIVE);

        assertTrue(mApp.getSettings().isCameraUploadMobile());
        assertTrue(((CheckBoxPreference) PreferenceRows.find(settings,
                "pref_camera_upload_mobile")).isChecked());
    }

    // ----- Advanced -----

    @Test
    public void checkBoxesShowTheSettingsTheAppUses() {
        // Read before the screen opens: the screen stores its rows' defaults.
        boolean cameraUpload = mApp.getSettings().isCameraUploadEnabled();
        boolean cameraUploadMobile = mApp.getSettings().isCameraUploadMobile();
        boolean thumbnailsMobile = mApp.getSettings().isThumbnailDownloadMobile();

        SettingsActivity settings = startSettings();

        // Each row must show the value the app read before the screen opened.
        assertEquals(cameraUpload, ((CheckBoxPreference)
                PreferenceRows.find(settings, "pref_camera_upload")).isChecked());
        assertEquals(cameraUploadMobile, ((CheckBoxPreference)
                PreferenceRows.find(settings, "pref_camera_upload_mobile")).isChecked());
        assertEquals(thumbnailsMobile, ((CheckBoxPreference)
                PreferenceRows.find(settings, "pref_thumbnail_download_mobile")).isChecked());
    }

    @Test
    public void thumbnailsOverMobileDataAreSwitchedOffAndOnAgainOnceConfirmed() {
        SettingsActivity settings = startSettings();
        CheckBoxPreference row = (CheckBoxPreference) PreferenceRows.find(settings,
                "pref_thumbnail_download_mobile");

        // Switching thumbnails over mobile data off takes effect at once, with no dialog.
        PreferenceRows.click(settings, "pref_thumbnail_download_mobile");
        assertFalse(mApp.getSettings().isThumbnailDownloadMobile());
        assertFalse(row.isChecked());

        // Switching it back on needs the confirm dialog's positive answer.
        PreferenceRows.click(settings, "pref_thumbnail_download_mobile");
        answer(settings, "thumbnail_download_mobile_fragment", DialogInterface.BUTTON_POSITIVE);
        assertTrue(mApp.getSettings().isThumbnailDownloadMobile());
        assertTrue(row.isChecked());
    }

    @Test
    public void appIconChoiceSwitchesTheLauncherEntry() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_app_icon");
        // Tag 2 selects the red icon: only the Red launcher alias stays enabled, and the row's
        // summary is Red.
        select(settings, "app_icon_fragment", "2");

        PackageManager pm = mApp.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(mApp, "com.pelladex.client.StartActivityDefault")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(mApp, "com.pelladex.client.StartActivityRed")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(mApp, "com.pelladex.client.StartActivityWhite")));
        assertEquals("Red", PreferenceRows.find(settings, "pref_app_icon").getSummary());
    }

    @Test
    public void clearingCacheAndThumbnailsRemovesTheFilesAndRecountsTheSize() throws IOException {
        // Example: 100 + 200 + 300 = 600 bytes across downloads, images and thumbnails, so the
        // size row starts at 600 B.
        File download = write("downloads/11", 100);
        File image = write("images/12", 200);
        File thumbnail = write("thumbnails/13", 300);
        SettingsActivity settings = startSettings();
        assertEquals("600 B",
                PreferenceRows.find(settings, "pref_download_cache_current_size").getSummary());

        PreferenceRows.click(settings, "pref_download_cache_clear");
        // The first confirmation clears downloads and images, and a second dialog then asks about
        // thumbnails.
        answer(settings, "clear_download_cache_fragment", DialogInterface.BUTTON_POSITIVE);
        mHost.runUntil(() -> !download.exists() && !image.exists(), 5000);
        answer(settings, "clear_thumbnails_fragment", DialogInterface.BUTTON_POSITIVE);
        // After both dialogs, the size is recounted in the background until the row shows 0 B.
        mHost.runUntil(() -> "0 B".equals(PreferenceRows.find(settings,
                "pref_download_cache_current_size").getSummary()), 5000);

        assertFalse(thumbnail.exists());
    }

    // ----- Info -----

    @Test
    public void systemInfoShowsTheRowsAndSharesThemAsText() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_system_info");
        Intent toInfo = shadowOf(settings).getNextStartedActivity();
        SystemInfoActivity info =
                Robolectric.buildActivity(SystemInfoActivity.class, toInfo).setup().get();
        SystemInfoFragment rows = (SystemInfoFragment) info.getFragmentManager()
                .findFragmentByTag("system_info_fragment");
        // The summaries come from the logged-in account, the stub server's URL and reported
        // version, and the app's own version.
        assertEquals("alex.sample@example.com", rows.findPreference("username").getSummary());
        assertEquals(mServer.getUrl(), rows.findPreference("server_name").getSummary());
        assertEquals("4.30.0", rows.findPreference("server_version").getSummary());
        assertEquals("6.1.0", rows.findPreference("app_version").getSummary());

        // Sharing wraps an ACTION_SEND in a chooser. The text holds one line per row, with each
        // value after a colon and a space and followed by a newline.
        shadowOf(info).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(": alex.sample@example.com\n"));
        assertTrue(text, text.contains(": 4.30.0\n"));
    }

    @Test
    public void imprintAndPrivacyOpenInTheBrowser() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_imprint");
        // Each started intent is taken right after its own tap, so the two intents are not mixed
        // up.
        Intent imprint = shadowOf(settings).getNextStartedActivity();
        PreferenceRows.click(settings, "pref_privacy");
        Intent privacy = shadowOf(settings).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, imprint.getAction());
        assertEquals(Uri.parse(mApp.getString(R.string.pref_imprint_url)), imprint.getData());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(mApp.getString(R.string.pref_privacy_url)), privacy.getData());
    }

    @Test
    public void softwareLicencesListTheLibraries() {
        SettingsActivity settings = startSettings();

        PreferenceRows.click(settings, "pref_software_licenses");
        Intent toLicenses = shadowOf(settings).getNextStartedActivity();
        LicenseActivity licenses =
                Robolectric.buildActivity(LicenseActivity.class, toLicenses).setup().get();

        ListView list = licenses.findViewById(R.id.list_licenses);
        // The list has one entry per library named in the licenses_libraries array.
        assertEquals(mApp.getResources().getStringArray(R.array.licenses_libraries).length,
                list.getAdapter().getCount());
    }

    // ----- Helpers -----

    private SettingsActivity startSettings() {
        return startSettingsController().get();
    }

    private ActivityController<SettingsActivity> startSettingsController() {
        // Fresh lock time: a set PIN doesn't lock the screen at once.
        mApp.getStates().setLockTime(System.currentTimeMillis());
        // setup() brings the activity through create, start and resume.
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private void insertFolder(long id, String parentPath, String name) {
        NodeData folder = new NodeData();
        folder.setId(id);
        folder.setType(1);
        folder.setParentPath(parentPath);
        folder.setName(name);
        // Room refuses the main thread.
        Thread insert = new Thread(() -> mApp.getDatabase().nodeDataDao().insert(folder));
        insert.start();
        try {
            // Joining makes sure the row is stored before the screen is opened.
            insert.join();
        } catch (InterruptedException e) {
            // An interrupt while joining fails the test.
            throw new AssertionError(e);
        }
    }

    private void grantStoragePermission(SettingsActivity settings, boolean granted) {
        // The app asks from a thread of its own; the system's permission screen comes up.
        mHost.runUntil(() -> shadowOf(settings).getLastRequestedPermission() != null
                && shadowOf(settings).peekNextStartedActivity() != null, 5000);
        // The permission screen's intent is taken here, so later reads see only what was started
        // after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(settings).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (granted) {
            // The grant is also recorded on the app, so later permission checks agree with the
            // result handed over.
            shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The result goes straight to the activity with the request's own code and permissions.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the pending job with the given id from the JobScheduler, or null when none is
     * scheduled.
     */
    private JobInfo pendingJob(int id) {
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == id) {
                return job;
            }
        }
        return null;
    }

    /**
     * Writes size zero bytes to a file under the app's files directory, creating its folders
     * first.
     */
    private File write(String path, int size) throws IOException {
        File file = new File(mApp.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The first idle lets the dialog fragment be shown, and the radio button is then found by its
     * tag inside the dialog. The last idle runs what the click posted.
     */
    private static void select(SettingsActivity settings, String tag, String value) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog =
                (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.container_radio_buttons).findViewWithTag(value)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works like select, but presses one of the AlertDialog's buttons, given as
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private static void answer(SettingsActivity settings, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog =
                (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps each character to its key by digit - '0', so "2580" presses keys 2, 5, 8 and 0; the
     * string must hold only digits.
     */
    private static void type(AppLockActivity activity, String digits) {
        int[] keys = {R.id.button_key_0, R.id.button_key_1, R.id.button_key_2, R.id.button_key_3,
                R.id.button_key_4, R.id.button_key_5, R.id.button_key_6, R.id.button_key_7,
                R.id.button_key_8, R.id.button_key_9};
        for (char digit : digits.toCharArray()) {
            activity.findViewById(keys[digit - '0']).performClick();
        }
        // A single idle after all the keys runs what the presses posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the lock screen's result back to the settings screen, as the system does. */
    private static void returnResult(SettingsActivity settings, Intent request,
            AppLockActivity lock) {
        // The result is only read once the lock screen is finishing.
        assertTrue(lock.isFinishing());
        shadowOf(settings).receiveResult(request, shadowOf(lock).getResultCode(),
                shadowOf(lock).getResultIntent());
    }

    /**
     * Returns null when no fragment has that tag.
     */
    private static DialogFragment dialog(AppLockActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
