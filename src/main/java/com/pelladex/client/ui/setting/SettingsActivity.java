/*
 * Runs the settings screen: it builds the settings fragment once, then on every resume reloads
 * titles, summaries and enabled states of its preferences from the shared settings object.
 * Preference callbacks from the fragment arrive in the public on* methods, which either write a
 * setting directly or open a confirmation dialog, a radio choice dialog, a PIN activity, the
 * folder picker or a permission request. The answers come back through the dialog listener
 * callbacks (matched by fragment tag), onActivityResult or onRequestPermissionsResult, which store
 * the setting, refresh the affected summary and start background services where work is needed. A
 * folder chosen in the picker is held in a field until the following existing-files dialog is
 * answered, and that field survives recreation. A broadcast receiver, registered only between
 * onResume and onPause, refreshes the cache size line when deletion events arrive.
 */
package com.pelladex.client.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexSettings;
import com.pelladex.client.R;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.download.CacheService;
import com.pelladex.client.service.download.ThumbnailService;
import com.pelladex.client.service.upload.CameraUploadService;
import com.pelladex.client.ui.DecisionDialogFragment;
import com.pelladex.client.ui.RadioGroupDialogFragment;
import com.pelladex.client.ui.applock.AppLockActivity;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;
import com.pelladex.client.ui.directory.PickerActivity;
import com.pelladex.client.util.FormatUtils;
import com.pelladex.client.util.UiUtils;

import java.io.File;

/**
 * Implements both dialog listener interfaces; every dialog is shown with one of the tag constants
 * below, and the callbacks switch on the tag they receive to decide which setting to write, so
 * each dialog needs its own tag.
 */
public class SettingsActivity extends AppLockSecuredActivity implements
        DecisionDialogFragment.DecisionDialogListener,
        RadioGroupDialogFragment.RadioGroupDialogListener {

    private final static String LOG_TAG = SettingsActivity.class.getSimpleName();

    /**
     * Bundle key under which the picked but not yet confirmed camera upload folder id is saved and
     * restored.
     */
    private static final String STATE_CAMERA_UPLOAD_FOLDER_ID = "camera_upload_folder_id";

    // Fragment tags
    private static final String FRAGMENT_TAG_SETTINGS = "settings_fragment";
    /**
     * Besides finding fragments, these tags identify each dialog in onDecisionDialogPositive,
     * onDecisionDialogNegative and onRadioGroupDialogSelect, so reusing one tag for two dialogs
     * would make their answers go to the same case.
     */
    private static final String FRAGMENT_TAG_PIN_CODE_LOCK_TIMEOUT =
            "pin_code_lock_timeout_fragment";
    private static final String FRAGMENT_TAG_CAMERA_UPLOAD_EXISTING =
            "camera_upload_existing_fragment";
    private static final String FRAGMENT_TAG_CAMERA_UPLOAD_MOBILE =
            "camera_upload_mobile_fragment";
    private static final String FRAGMENT_TAG_CAMERA_UPLOAD_ITEMS = "camera_upload_items_fragment";
    private static final String FRAGMENT_TAG_CAMERA_UPLOAD_INTERVAL =
            "camera_upload_interval_fragment";
    private static final String FRAGMENT_TAG_APP_ICON = "app_icon_fragment";
    private static final String FRAGMENT_TAG_CLEAR_DOWNLOAD_CACHE = "clear_download_cache_fragment";
    private static final String FRAGMENT_TAG_CLEAR_THUMBNAILS = "clear_thumbnails_fragment";
    private static final String FRAGMENT_TAG_THUMBNAIL_DOWNLOAD_MOBILE =
            "thumbnail_download_mobile_fragment";

    /**
     * Codes 0 to 3 are matched in onActivityResult and code 4 in onRequestPermissionsResult; the
     * two switches are separate, so a code only has to be unique within its own kind of request.
     */
    private static final int REQUEST_CODE_PIN_CODE_ACTIVATE = 0;
    private static final int REQUEST_CODE_PIN_CODE_CHANGE = 1;
    private static final int REQUEST_CODE_PIN_CODE_DEACTIVATE = 2;
    private static final int REQUEST_CODE_PICK_CAMERA_UPLOAD_FOLDER = 3;
    private static final int REQUEST_CODE_GRANT_CAMERA_UPLOAD_PERMISSIONS = 4;

    private BrandingHelper mBrandingHelper;

    /**
     * Set from the application object in onCreate before anything else touches them; every other
     * method uses these without null checks.
     */
    private PelladexApplication mApplication;
    private NodeDataDao mNodeDao;
    private PelladexSettings mSettings;

    private Toolbar mToolbar;

    /**
     * Either found again by tag after recreation or created in onCreate; the update and enable
     * methods call it without a null check and so depend on onCreate having run.
     */
    private SettingsFragment mSettingsFragment;

    /**
     * Folder id returned by the picker, kept here rather than in settings until the existing-files
     * dialog is answered; both answers then copy it into settings. It is 0 when nothing has been
     * picked or no saved state existed.
     */
    private long mCameraUploadFolderId;

    /**
     * Set when the receiver is registered so that onPause only unregisters a receiver that was
     * registered.
     */
    private boolean mIsReceiverRegistered = false;

    // Broadcast receiver
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both deletion events are handled the same way: the size shown covers downloads,
            // images and thumbnails together, so removing either changes it.
            switch (intent.getAction()) {

                case "com.pelladex.event.THUMBNAILS_DELETED":
                case "com.pelladex.event.CACHE_DELETED":
                    updateCacheSizeSummary();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(LOG_TAG, "STATE: onCreate");

        mApplication = (PelladexApplication) getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
        mSettings = mApplication.getSettings();

        // Restores a picked folder so that a dialog answer arriving after recreation still saves
        // the right id; the default 0 applies when the key is absent.
        if (savedInstanceState != null) {
            mCameraUploadFolderId = savedInstanceState.getLong(STATE_CAMERA_UPLOAD_FOLDER_ID,
                    0L);
        }

        // Branding colors come from the helper fetched above, so this must run after the fields
        // are set.
        setStatusBarColor();

        setContentView(R.layout.activity_settings);

        // Setup toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Get action bar
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs after setSupportActionBar because it recolors mToolbar, which is only found once
        // the layout is set.
        setToolBarColor();

        // Set settings container fragment
        mSettingsFragment =
                (SettingsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_SETTINGS);
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is built only when the lookup finds none; adding it again would stack a second copy. Its
        // arguments tell it which feature groups to show.
        if (mSettingsFragment == null) {
            boolean isAppLockEnabled = getResources().getBoolean(R.bool.app_lock_enabled);

            boolean isFingerprintHardwareAvailable =
                    mApplication.getAppLockHelper().isFingerprintHardwareAvailable();

            boolean isCameraUploadEnabled = getResources().getBoolean(R.bool.camera_upload_enabled);

            Bundle settingsArgs = new Bundle();
            settingsArgs.putBoolean("app_lock_enabled", isAppLockEnabled);
            settingsArgs.putBoolean("fingerprint_hardware_available",
                    isFingerprintHardwareAvailable);
            settingsArgs.putBoolean("camera_upload_enabled",
                    isCameraUploadEnabled);

            mSettingsFragment = new SettingsFragment();
            mSettingsFragment.setArguments(settingsArgs);

            // The platform fragment manager holds this fragment, while all dialogs are shown
            // through the support fragment manager; the tag given here is what the lookup above
            // searches for.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_content, mSettingsFragment, FRAGMENT_TAG_SETTINGS)
                    .commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.v(LOG_TAG, "STATE: onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.v(LOG_TAG, "STATE: onStart");

        // Handle changed fingerprint enrollment
        if (!mApplication.getAppLockHelper().isFingerprintEnrolled()) {
            mSettings.setFingerprintUnlockEnabled(false);
        }

        // Handle changed external storage permission
        if (!mApplication.hasReadExternalStoragePermission()) {
            mSettings.setCameraUploadEnabled(false);
            updateCameraUploadPref();
        }

        // Handle deleted camera upload folder
        LiveData<NodeData> node = mNodeDao.getNodeAsyncResult(
                mSettings.getCameraUploadFolderId());
        // The observer removes itself at the first delivery, so it acts once per onStart and does
        // not stay attached to the activity's lifecycle.
        node.observe(this, (nodeData) -> {
            // The result comes only once, so the observer comes off with it.
            node.removeObservers(this);
            if (nodeData == null) {
                // Set camera upload folder id to zero and disable camera
                // upload
                mSettings.setCameraUploadEnabled(false);
                mSettings.setCameraUploadFolderId(0L);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v(LOG_TAG, "STATE: onResume");

        // Registered here and removed in onPause, so summary updates from broadcasts only happen
        // while the screen is in the foreground.
        registerReceiver();

        // Every preference state is reloaded on resume because the PIN activities, the picker and
        // the permission dialog may have changed settings while this activity was paused.
        updateAppLockActivateTitle();
        enablePinCodeChangePref();
        enableFingerprintUnlockPref();
        enablePinCodeLockTimeoutPref();
        updatePinCodeLockTimeoutSummary();
        updateCameraUploadItemsSummary();
        updateCameraUploadFolderSummary();
        updateCameraUploadIntervalSummary();
        updateAppIconSummary();
        updateCacheSizeSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.v(LOG_TAG, "STATE: onPause");

        unregisterReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(LOG_TAG, "STATE: onPause");

        // Keeps a folder picked just before recreation, so that the existing-files dialog, which
        // is restored by the fragment manager, can still save it when answered.
        outState.putLong(STATE_CAMERA_UPLOAD_FOLDER_ID, mCameraUploadFolderId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void registerReceiver() {
        // Set up broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelladex.event.CACHE_DELETED");
        filter.addAction("com.pelladex.event.THUMBNAILS_DELETED");

        // This calls the two-argument Context method, not the private no-argument method of the
        // same name.
        registerReceiver(mReceiver, filter);
        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver() {
        // The flag is checked because unregistering a receiver that was never registered throws an
        // IllegalArgumentException.
        if (mIsReceiverRegistered) {
            unregisterReceiver(mReceiver);
        }
    }

    private void updateAppLockActivateTitle() {
        // When the app lock feature is off in resources these preferences are not expected in the
        // fragment, so nothing is updated; the same guard is in the next three methods.
        if (!getResources().getBoolean(R.bool.app_lock_enabled)) {
            return;
        }

        // A null PIN means no lock is set, so the preference reads as activate; any stored PIN
        // makes it read as deactivate, and onPinCodeActivateDeactivate uses the same test.
        boolean isActive = (mSettings.getPinCode() != null);
        String title;

        if (isActive) {
            title = getString(R.string.pref_title_pin_code_deactivate);
        } else {
            title = getString(R.string.pref_title_pin_code_activate);
        }

        mSettingsFragment.updatePreferenceTitle("pref_pin_code", title);
    }

    private void enablePinCodeChangePref() {
        if (!getResources().getBoolean(R.bool.app_lock_enabled)) {
            return;
        }

        boolean isActive = (mSettings.getPinCode() != null);

        mSettingsFragment.enablePreference("pref_pin_code_change", isActive);
    }

    private void enableFingerprintUnlockPref() {
        if (!getResources().getBoolean(R.bool.app_lock_enabled)) {
            return;
        }

        // Fingerprint unlock is only offered when a PIN exists and at least one fingerprint is
        // enrolled; without a PIN it would have no lock to unlock.
        boolean isActive = (mSettings.getPinCode() != null)
                && (mApplication.getAppLockHelper().isFingerprintEnrolled());

        mSettingsFragment
                .enablePreference("pref_fingerprint_unlock", isActive);
    }

    private void enablePinCodeLockTimeoutPref() {
        if (!getResources().getBoolean(R.bool.app_lock_enabled)) {
            return;
        }

        boolean isActive = (mSettings.getPinCode() != null);

        mSettingsFragment
                .enablePreference("pref_pin_code_lock_timeout", isActive);
    }

    private void updatePinCodeLockTimeoutSummary() {
        // The int is turned into a string because the values array holds strings;
        // getValueDescription then maps it to the text at the same index, or to an empty summary
        // when no value matches.
        int timeout = mSettings.getPinCodeLockTimeout();
        String timeoutString = Integer.toString(timeout);
        String description = getValueDescription(R.array.pref_lock_timeout_values,
                R.array.pref_lock_timeout_descriptions, timeoutString);

        mSettingsFragment.updatePreferenceSummary(
                "pref_pin_code_lock_timeout", description);

    }

    /**
     * Moves the fragment's switch to the stored state, used when onStart has turned camera upload
     * off behind the switch's back.
     */
    private void updateCameraUploadPref() {
        if (!getResources().getBoolean(R.bool.camera_upload_enabled)) {
            return;
        }

        boolean isEnabled = mSettings.isCameraUploadEnabled();

        mSettingsFragment
                .updatePreference("pref_camera_upload", isEnabled);
    }

    private void updateCameraUploadItemsSummary() {
        // The items setting is already a string, so it is looked up in the values array without
        // conversion.
        String items = mSettings.getCameraUploadItems();
        String description = getValueDescription(R.array.pref_camera_upload_items_values,
                R.array.pref_camera_upload_items_descriptions, items);

        mSettingsFragment.updatePreferenceSummary(
                "pref_camera_upload_items", description);
    }

    private void updateCameraUploadFolderSummary() {
        if (!getResources().getBoolean(R.bool.camera_upload_enabled)) {
            return;
        }

        long folderId = mSettings.getCameraUploadFolderId();

        // With no folder set (id 0) the summary is left unchanged, since there is no node to show.
        if (folderId > 0) {
            LiveData<NodeData> node = mNodeDao.getNodeAsyncResult(folderId);
            // The observer removes itself on first delivery, as in onStart; a missing node leaves
            // the summary unchanged.
            node.observe(this, (nodeData) -> {
                node.removeObservers(this);
                if (nodeData == null) {
                    return;
                }
                // Parent path and name are joined with no separator, so a parent path of
                // "/Photos/" and a name of "Camera" give "/Photos/Camera".
                String summary = nodeData.getParentPath() + nodeData.getName();
                mSettingsFragment.updatePreferenceSummary(
                        "pref_camera_upload_folder_id", summary);
            });
        }
    }

    private void updateCameraUploadIntervalSummary() {
        int interval = mSettings.getCameraUploadInterval();
        String intervalString = Integer.toString(interval);
        String description = getValueDescription(R.array.pref_camera_upload_interval_values,
                R.array.pref_camera_upload_interval_descriptions, intervalString);

        mSettingsFragment.updatePreferenceSummary(
                "pref_camera_upload_interval", description);
    }

    private void updateAppIconSummary() {
        int appIcon = mSettings.getAppIcon();
        String appIconString = Integer.toString(appIcon);
        String description = getValueDescription(R.array.pref_app_icon_values,
                R.array.pref_app_icon_descriptions, appIconString);

        mSettingsFragment.updatePreferenceSummary("pref_app_icon", description);
    }

    /**
     * Called from onResume and from the receiver; getCacheSize walks the files on the calling
     * thread, which is the main thread in both cases.
     */
    private void updateCacheSizeSummary() {
        String cacheSize = getCacheSize();

        mSettingsFragment.updatePreferenceSummary(
                "pref_download_cache_current_size", cacheSize);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_GRANT_CAMERA_UPLOAD_PERMISSIONS:
                // Check results
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission has been granted
                    long folderId = mSettings.getCameraUploadFolderId();
                    // Granting permission continues the enable flow from onCameraUploadEnabled:
                    // with no folder yet the picker opens, and the setting is only enabled once a
                    // folder exists.
                    if (folderId == 0L) {
                        startCameraUploadFolderPickerActivity();
                    } else {
                        mSettings.setCameraUploadEnabled(true);
                    }
                } else {
                    mSettings.setCameraUploadEnabled(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_PIN_CODE_ACTIVATE:
                // Handle result
                if (resultCode == Activity.RESULT_OK) {
                    // Activate pin code and save it to settings
                    String pinHash = data.getStringExtra("pin");
                    mSettings.setPinCode(pinHash);
                }
                break;

            case REQUEST_CODE_PIN_CODE_CHANGE:
                // Handle result
                if (resultCode == Activity.RESULT_OK) {
                    // Change pin code and save it to settings
                    String pinHash = data.getStringExtra("pin");
                    mSettings.setPinCode(pinHash);
                }
                break;

            // Removing the PIN also turns off fingerprint unlock, because that preference is only
            // usable while a PIN exists.
            case REQUEST_CODE_PIN_CODE_DEACTIVATE:
                // Handle result
                if (resultCode == Activity.RESULT_OK) {
                    // Deactivate pin code and save it to settings
                    mSettings.setPinCode(null);

                    // Disable preference for fingerprint unlock
                    mSettings.setFingerprintUnlockEnabled(false);
                }
                break;

            case REQUEST_CODE_PICK_CAMERA_UPLOAD_FOLDER:
                // Handle result
                if (resultCode == Activity.RESULT_OK) {

                    // The picked id goes into the field, not into settings; it is saved by the
                    // existing-files dialog callbacks, whichever answer is given.
                    mCameraUploadFolderId = data.getLongExtra("target_node_id",
                            0L);
                    showCameraUploadExistingDialog();
                } else {
                    // A cancelled picker only disables camera upload when no folder was configured
                    // before, so changing an existing folder and backing out leaves upload running
                    // with the old folder.
                    if (mSettings.getCameraUploadFolderId() == 0L) {
                        mSettings.setCameraUploadEnabled(false);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void onPinCodeActivateDeactivate() {
        String pinCode = mSettings.getPinCode();

        // Opens activation when no PIN exists, otherwise deactivation with the current PIN passed
        // along.
        if (pinCode == null) {
            startPinCodeActivateActivity();
        } else {
            startPinCodeDeactivateActivity(pinCode);
        }
    }

    public void onPinCodeChange() {
        String pinCode = mSettings.getPinCode();

        // The current PIN is passed in the intent, and a successful result replaces it in
        // onActivityResult.
        startPinCodeChangeActivity(pinCode);
    }

    public void onSelectPinCodeLockTimeout() {
        String[] values = getResources().getStringArray(R.array.pref_lock_timeout_values);
        String[] descriptions = getResources().getStringArray(R.array.pref_lock_timeout_descriptions);

        // The current value is passed as the preselected choice; it must equal one of the values
        // strings to be matched, and the pick comes back in onRadioGroupDialogSelect under this
        // tag.
        String timeout = Integer.toString(mSettings.getPinCodeLockTimeout());

        RadioGroupDialogFragment
                .newInstance(getResources().getString(R.string.pref_title_lock_timeout),
                        values, descriptions, timeout)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_PIN_CODE_LOCK_TIMEOUT);
    }

    public void onCameraUploadEnabled(boolean isEnabled) {
        // Enabling goes through up to three steps: storage permission, then a folder if none is
        // set, then the setting itself; each later step continues in onRequestPermissionsResult or
        // onActivityResult.
        if (isEnabled) {
            // Check for storage permission, otherwise show folder picker / enable camera upload
            if (!mApplication.hasReadExternalStoragePermission()) {

                // Request external storage permission
                new Thread(() -> {
                    // Check for api level 23 before calling permission request
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request permissions
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_GRANT_CAMERA_UPLOAD_PERMISSIONS);
                    }
                }).start();
            } else {
                // Check if folder has been set
                long folderId = mSettings.getCameraUploadFolderId();
                if (folderId == 0L) {
                    // Show folder picker activity
                    startCameraUploadFolderPickerActivity();
                } else {
                    // Folder has been set, just enable upload
                    mSettings.setCameraUploadEnabled(true);
                }
            }
        } else {
            // Disable upload
            mSettings.setCameraUploadEnabled(false);
        }
    }

    public void onSelectCameraUploadItems() {
        String[] values = getResources().getStringArray(R.array.pref_camera_upload_items_values);
        String[] descriptions =
                getResources().getStringArray(R.array.pref_camera_upload_items_descriptions);

        // Items values are stored as strings, so the current one is passed without conversion.
        String items = mSettings.getCameraUploadItems();

        RadioGroupDialogFragment
                .newInstance(getResources().getString(R.string.pref_title_camera_upload_items),
                        values, descriptions, items)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CAMERA_UPLOAD_ITEMS);
    }

    public void onCameraUploadMobileEnabled(boolean isEnabled) {
        // Enabling upload over mobile data is only written once the user answers the confirmation
        // dialog; disabling is written at once.
        if (isEnabled) {
            DecisionDialogFragment
                    .newInstance(R.string.pref_title_camera_upload_mobile,
                            R.string.pref_message_camera_upload_mobile, R.string.yes, R.string.no)
                    .show(getSupportFragmentManager(), FRAGMENT_TAG_CAMERA_UPLOAD_MOBILE);
        } else {
            mSettings.setCameraUploadMobile(false);
        }
    }

    public void onSelectCameraUploadFolder() {
        // Picking a new folder follows the same picker and existing-files dialog path as
        // first-time setup.
        startCameraUploadFolderPickerActivity();
    }

    public void onSelectCameraUploadInterval() {
        String[] values =
                getResources().getStringArray(R.array.pref_camera_upload_interval_values);
        String[] descriptions = getResources()
                .getStringArray(R.array.pref_camera_upload_interval_descriptions);

        // Stored as an int and converted to a string to match the values array used by the dialog.
        String interval = Integer.toString(mSettings.getCameraUploadInterval());

        RadioGroupDialogFragment
                .newInstance(getResources().getString(R.string.pref_title_camera_upload_interval),
                        values, descriptions, interval)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CAMERA_UPLOAD_INTERVAL);
    }

    public void onSelectAppIcon() {
        String[] values = getResources().getStringArray(R.array.pref_app_icon_values);
        String[] descriptions = getResources().getStringArray(R.array.pref_app_icon_descriptions);

        // Like the other radio choices, the stored int is compared as a string against the values
        // array.
        String appIcon = Integer.toString(mSettings.getAppIcon());

        RadioGroupDialogFragment
                .newInstance(getResources().getString(R.string.pref_title_app_icon),
                        values, descriptions, appIcon)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_APP_ICON);
    }

    public void onClearDownloadCache() {
        // Confirmed in onDecisionDialogPositive, which also chains the thumbnails dialog after
        // starting the deletion.
        DecisionDialogFragment
                .newInstance(R.string.pref_title_download_cache_clear,
                        R.string.pref_message_download_cache_clear, R.string.ok, R.string.cancel)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CLEAR_DOWNLOAD_CACHE);
    }

    public void onClearThumbnails() {
        DecisionDialogFragment
                .newInstance(R.string.pref_title_thumbnails_clear,
                        R.string.pref_message_thumbnails_clear, R.string.ok, R.string.cancel)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CLEAR_THUMBNAILS);
    }

    public void onThumbnailDownloadMobileEnabled(boolean isEnabled) {
        // Same pattern as mobile camera upload: enabling waits for the dialog answer, disabling is
        // saved immediately.
        if (isEnabled) {
            DecisionDialogFragment
                    .newInstance(R.string.pref_title_thumbnail_download_mobile,
                            R.string.pref_message_thumbnail_download_mobile, R.string.yes,
                            R.string.no)
                    .show(getSupportFragmentManager(), FRAGMENT_TAG_THUMBNAIL_DOWNLOAD_MOBILE);
        } else {
            mSettings.setThumbnailDownloadMobile(false);
        }
    }

    public void onShowSystemInfo() {
        // Show system info activity
        startActivity(new Intent(this, SystemInfoActivity.class));
    }

    public void onOpenImprintUrl() {
        // The branding helper supplies the address, which is opened in whatever app handles
        // ACTION_VIEW for it.
        openUrlInBrowser(mBrandingHelper.getImprintUrl());
    }

    public void onOpenPrivacyUrl() {
        openUrlInBrowser(mBrandingHelper.getPrivacyUrl());
    }

    public void onShowSoftwareLicenses() {
        // Show license activity
        startActivity(new Intent(this, LicenseActivity.class));
    }

    /* DecisionDialogFragment.DecisionDialogListener */

    @Override
    public void onDecisionDialogPositive(String tag) {

        switch (tag) {

            // Deleting the download cache also asks whether thumbnails should go, by showing the
            // thumbnails dialog as a second, separate confirmation.
            case FRAGMENT_TAG_CLEAR_DOWNLOAD_CACHE:

                // Send intent for deleting download cache
                executeClearDownloadCache();

                // Also execute clear thumbnails request
                onClearThumbnails();
                break;

            case FRAGMENT_TAG_CLEAR_THUMBNAILS:

                // Send intent for deleting thumbnails
                executeClearThumbnails();
                break;

            case FRAGMENT_TAG_CAMERA_UPLOAD_MOBILE:
                mSettings.setCameraUploadMobile(true);
                break;

            // Both answers to this dialog enable upload and save the picked folder; they differ
            // only in the flag sent to the upload service. The summary is updated after the id is
            // saved because it reads the id from settings.
            case FRAGMENT_TAG_CAMERA_UPLOAD_EXISTING:

                // Save setting
                mSettings.setCameraUploadEnabled(true);
                mSettings.setCameraUploadFolderId(mCameraUploadFolderId);
                updateCameraUploadFolderSummary();

                // Send intent to uploads existing files to selected target node
                executeResetCameraUpload(true);
                break;

            case FRAGMENT_TAG_THUMBNAIL_DOWNLOAD_MOBILE:
                mSettings.setThumbnailDownloadMobile(true);
                break;

            default:
                break;

        }
    }

    @Override
    public void onDecisionDialogNegative(String tag) {
        switch (tag) {
            case FRAGMENT_TAG_CAMERA_UPLOAD_MOBILE:
                mSettings.setCameraUploadMobile(false);
                break;

            case FRAGMENT_TAG_CAMERA_UPLOAD_EXISTING:

                // Save setting
                mSettings.setCameraUploadEnabled(true);
                mSettings.setCameraUploadFolderId(mCameraUploadFolderId);
                updateCameraUploadFolderSummary();

                // Send intent to reset camera uploads
                executeResetCameraUpload(false);
                break;

            case FRAGMENT_TAG_THUMBNAIL_DOWNLOAD_MOBILE:
                mSettings.setThumbnailDownloadMobile(false);
                break;

            default:
                break;
        }
    }

    /* RadioGroupDialogFragment.RadioGroupDialogListener */

    @Override
    public void onRadioGroupDialogSelect(String fragmentTag, String value) {

        switch (fragmentTag) {

            // Values come from resource arrays, so parseInt expects them to be integer strings;
            // each case saves first and then refreshes its summary from settings.
            case FRAGMENT_TAG_PIN_CODE_LOCK_TIMEOUT:
                // Save setting
                int timeout = Integer.parseInt(value);
                mSettings.setPinCodeLockTimeout(timeout);

                updatePinCodeLockTimeoutSummary();
                break;

            case FRAGMENT_TAG_CAMERA_UPLOAD_ITEMS:
                // Save setting
                mSettings.setCameraUploadItems(value);

                updateCameraUploadItemsSummary();
                break;

            case FRAGMENT_TAG_CAMERA_UPLOAD_INTERVAL:
                // Save setting
                int interval = Integer.parseInt(value);
                mSettings.setCameraUploadInterval(interval);

                updateCameraUploadIntervalSummary();
                break;

            case FRAGMENT_TAG_APP_ICON:
                // Save setting
                int appIcon = Integer.parseInt(value);
                mSettings.setAppIcon(appIcon);

                updateAppIconSummary();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRadioGroupDialogCancel(String fragmentTag) {
        // Do nothing
    }

    /**
     * Work happens in the services; these methods only build intents with an action string and
     * extras.
     */
    public void executeResetCameraUpload(boolean uploadExisting) {
        Intent intent = new Intent(this, CameraUploadService.class);
        intent.setAction("com.pelladex.action.RESET");
        intent.putExtra("UPLOAD_EXISTING", uploadExisting);
        startService(intent);
    }

    public void executeClearDownloadCache() {
        Intent intent = new Intent(this, CacheService.class);
        intent.setAction("com.pelladex.action.DELETE_CACHE");
        startService(intent);
    }

    public void executeClearThumbnails() {
        // The thumbnail service is sent its cancel action before the cache service is asked to
        // delete thumbnails.
        Intent intent = new Intent(this, ThumbnailService.class);
        intent.setAction("com.pelladex.action.CANCEL");
        startService(intent);

        intent = new Intent(this, CacheService.class);
        intent.setAction("com.pelladex.action.DELETE_THUMBNAILS");
        startService(intent);
    }

    /**
     * Sets status bar color.
     */
    private void setStatusBarColor() {
        // Called before setContentView in onCreate.
        int statusBarColor = mBrandingHelper.getStatusBarBgColor();

        UiUtils.setStatusBarBgColor(this, statusBarColor);
    }

    /**
     * Sets tool bar colors.
     */
    private void setToolBarColor() {
        // Background and icon/text colors are applied separately to the same toolbar.
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }

    private void startPinCodeActivateActivity() {
        Intent intent = new Intent(this, AppLockActivity.class);
        intent.setAction("activate_pin");
        // The result comes back to onActivityResult under code 0, with the new PIN in the pin
        // extra.
        startActivityForResult(intent, REQUEST_CODE_PIN_CODE_ACTIVATE);
    }

    private void startPinCodeChangeActivity(String pinCode) {
        Intent intent = new Intent(this, AppLockActivity.class);
        intent.setAction("change_pin");
        intent.putExtra("pin", pinCode);
        startActivityForResult(intent, REQUEST_CODE_PIN_CODE_CHANGE);
    }

    private void startPinCodeDeactivateActivity(String pinCode) {
        Intent intent = new Intent(this, AppLockActivity.class);
        intent.setAction("deactivate_pin");
        intent.putExtra("pin", pinCode);
        startActivityForResult(intent, REQUEST_CODE_PIN_CODE_DEACTIVATE);
    }

    private void startCameraUploadFolderPickerActivity() {
        // Show folder picker activity with encryption check
        Intent intent = new Intent(this, PickerActivity.class);
        intent.setAction("pick_target");
        // The extra asks the picker to check encryption setup before a target is chosen; the
        // chosen id returns in the target_node_id extra.
        intent.putExtra("check_encryption_setup", true);
        startActivityForResult(intent, REQUEST_CODE_PICK_CAMERA_UPLOAD_FOLDER);
    }

    private void showCameraUploadExistingDialog() {
        // Answered in either decision callback under FRAGMENT_TAG_CAMERA_UPLOAD_EXISTING, which is
        // where the picked folder is finally saved.
        DecisionDialogFragment
                .newInstance(R.string.pref_title_camera_upload_existing,
                        R.string.pref_message_camera_upload_existing, R.string.yes, R.string.no)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CAMERA_UPLOAD_EXISTING);
    }

    /**
     * The two arrays are parallel: the description at the index of the first matching value is
     * returned, so a value "15" at index 2 yields descriptions[2]; with no match, for example a
     * stored value missing from the array, an empty string comes back.
     */
    private String getValueDescription(int valuesResId, int descriptionsResId, String value) {

        String[] values = getResources().getStringArray(valuesResId);
        String[] descriptions = getResources().getStringArray(descriptionsResId);

        for (int i = 0; i < values.length; ++i) {
            if (values[i].equals(value)) {
                return descriptions[i];
            }
        }

        return "";
    }

    /**
     * The size shown is the sum of three subdirectories of the app's internal files directory
     * (downloads, images and thumbnails), formatted as a readable byte count.
     */
    private String getCacheSize() {

        // Get download directory
        File directory = new File(getFilesDir().getAbsolutePath() +
                "/downloads");

        // Get images directory
        File imagesDirectory = new File(getFilesDir().getAbsolutePath() +
                "/images");

        // Get thumbnails directory
        File thumbnailsDirectory = new File(getFilesDir().getAbsolutePath() +
                "/thumbnails");

        long length = getFolderSize(directory) + getFolderSize(imagesDirectory) +
                getFolderSize(thumbnailsDirectory);

        return FormatUtils.createReadableByteCountString(length);
    }

    /**
     * Recurses into subdirectories and adds file lengths; a path that does not exist is not a
     * directory and File.length() returns 0 for it, so a missing folder adds nothing.
     */
    private long getFolderSize(File directory) {

        if (directory.isDirectory()) {
            long size = 0;
            for (File file : directory.listFiles()) {
                size += getFolderSize(file);
            }

            return size;
        } else {
            return directory.length();
        }

    }

    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL string is parsed into a Uri as it is, with no checking of its scheme.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

}
