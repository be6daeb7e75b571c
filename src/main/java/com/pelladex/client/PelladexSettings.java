/*
 * Gives typed access to user preferences in the app's default SharedPreferences and reacts to
 * their changes. Each getter supplies a default when the key is absent: either a constant at the
 * bottom of the class or, for the two mobile-network flags, a boolean resource. Each setter writes
 * through an editor with apply(). Because this object registers itself as the change listener in
 * its constructor, writing certain keys triggers app-wide actions such as changing the icon or
 * restarting camera upload. These writes may come through the setters here or from elsewhere.
 */
package com.pelladex.client;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PelladexSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Preferences
    public static final String PREF_CAT_KEY_ACCOUNT = "pref_category_account";
    public static final String PREF_CAT_KEY_ADVANCED = "pref_category_advanced";
    public static final String PREF_CAT_KEY_CAMERA_UPLOAD = "pref_category_camera_upload";
    public static final String PREF_CAT_KEY_INFO = "pref_category_info";

    public static final String PREF_KEY_PIN_CODE = "pref_pin_code";
    public static final String PREF_KEY_PIN_CODE_CHANGE = "pref_pin_code_change";
    public static final String PREF_KEY_PIN_CODE_LOCK_TIMEOUT = "pref_pin_code_lock_timeout";
    public static final String PREF_KEY_FINGERPRINT_UNLOCK = "pref_fingerprint_unlock";
    public static final String PREF_KEY_CAMERA_UPLOAD = "pref_camera_upload";
    public static final String PREF_KEY_CAMERA_UPLOAD_ITEMS = "pref_camera_upload_items";
    public static final String PREF_KEY_CAMERA_UPLOAD_MOBILE = "pref_camera_upload_mobile";
    public static final String PREF_KEY_CAMERA_UPLOAD_FOLDER_ID = "pref_camera_upload_folder_id";
    public static final String PREF_KEY_CAMERA_UPLOAD_INTERVAL = "pref_camera_upload_interval";
    public static final String PREF_KEY_THUMBNAIL_DOWNLOAD_MOBILE = "pref_thumbnail_download_mobile";
    public static final String PREF_KEY_SHOW_SOFTWARE_LICENSES = "pref_software_licenses";
    public static final String PREF_KEY_OPEN_IMPRINT_URL = "pref_imprint";
    public static final String PREF_KEY_OPEN_PRIVACY_URL = "pref_privacy";
    public static final String PREF_KEY_DOWNLOAD_CACHE_CURRENT_SIZE = "pref_download_cache_current_size";
    public static final String PREF_KEY_DOWNLOAD_CACHE_CLEAR = "pref_download_cache_clear";
    public static final String PREF_KEY_APP_ICON = "pref_app_icon";
    public static final String PREF_KEY_SYSTEM_INFO = "pref_system_info";

    public static final String PREF_KEY_SERVER_NAME = "pref_server_name";
    public static final String PREF_KEY_LAYOUT_TYPE = "pref_layout_type";
    public static final String PREF_KEY_FEEDBACK_ENDPOINT = "pref_feedback_endpoint";

    private static final String PREF_DEFAULT_APP_ICON = "1";

    private static final int PREF_DEFAULT_LAYOUT_TYPE = 0;

    private final PelladexApplication mApplication;
    private final SharedPreferences mPreferences;

    public PelladexSettings(PelladexApplication application) {
        mApplication = application;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        // From here on, every write to the default preferences calls onSharedPreferenceChanged,
        // including writes by the setters below. SharedPreferences holds listeners weakly, so the
        // reactions last only while this object stays referenced.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    public String getServerName() {
        // A null lookup means no custom name is stored; a stored empty string is returned as is,
        // not replaced by the resource default.
        String serverName = mPreferences.getString(PREF_KEY_SERVER_NAME, null);

        // Use default server name if there is no custom name set
        if (serverName == null) {
            return mApplication.getString(R.string.pref_server_url);
        }
        return serverName;
    }

    /**
     * Any non-null name, even an empty one, is returned by getServerName afterwards instead of the
     * resource default.
     */
    public void setServerName(String serverName) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_SERVER_NAME, serverName);
        editor.apply();
    }

    /**
     * Without a stored endpoint the given default is used.
     */
    public String getFeedbackEndpoint(String defaultEndpoint) {
        return mPreferences.getString(PREF_KEY_FEEDBACK_ENDPOINT, defaultEndpoint);
    }

    public PelladexConstants.LayoutType getLayoutType() {
        // Only 0 reads as LIST; any other stored number reads as GRID. setLayoutType stores the
        // enum ordinal, so a value reads back unchanged only while LIST has ordinal 0.
        int layoutType = mPreferences.getInt(PREF_KEY_LAYOUT_TYPE, PREF_DEFAULT_LAYOUT_TYPE);
        return (layoutType == 0) ? PelladexConstants.LayoutType.LIST : PelladexConstants.LayoutType.GRID;
    }

    public void setLayoutType(PelladexConstants.LayoutType layoutType) {
        int curLayoutTypeValue = layoutType.ordinal();

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREF_KEY_LAYOUT_TYPE, curLayoutTypeValue);

        editor.apply();
    }

    public String getPinCode() {
        // The default is null, so null means no PIN code is set.
        return mPreferences.getString(PREF_KEY_PIN_CODE, PREF_DEFAULT_PIN_CODE);
    }

    public void setPinCode(String pinCode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Passing null removes the key rather than storing a value, so getPinCode falls back to
        // its null default.
        if (pinCode != null) {
            editor.putString(PREF_KEY_PIN_CODE, pinCode);
        } else {
            editor.remove(PREF_KEY_PIN_CODE);
        }
        editor.apply();
    }

    public boolean isFingerprintUnlockEnabled() {
        return mPreferences.getBoolean(PREF_KEY_FINGERPRINT_UNLOCK, PREF_DEFAULT_FINGERPRINT_UNLOCK);
    }

    public void setFingerprintUnlockEnabled(boolean fingerprintUnlockEnabled) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_KEY_FINGERPRINT_UNLOCK, fingerprintUnlockEnabled);
        editor.apply();
    }

    public int getPinCodeLockTimeout() {
        // The timeout is kept as a string and parsed on every read. The default "300" yields 300,
        // and a non-numeric stored value makes parseInt throw NumberFormatException.
        return Integer.parseInt(mPreferences.getString(PREF_KEY_PIN_CODE_LOCK_TIMEOUT, PREF_DEFAULT_PIN_CODE_LOCK_TIMEOUT));
    }

    public void setPinCodeLockTimeout(int pinCodeLockTimeout) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Written as a string so that getPinCodeLockTimeout can read it with getString and parse
        // it.
        editor.putString(PREF_KEY_PIN_CODE_LOCK_TIMEOUT, Integer.toString(pinCodeLockTimeout));
        editor.apply();
    }

    public boolean isCameraUploadEnabled() {
        return mPreferences.getBoolean(PREF_KEY_CAMERA_UPLOAD, PREF_DEFAULT_CAMERA_UPLOAD);
    }

    public void setCameraUploadEnabled(boolean cameraUploadEnabled) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_KEY_CAMERA_UPLOAD, cameraUploadEnabled);
        editor.apply();
    }

    public String getCameraUploadItems() {
        return mPreferences.getString(PREF_KEY_CAMERA_UPLOAD_ITEMS, PREF_DEFAULT_CAMERA_UPLOAD_ITEMS);
    }

    public void setCameraUploadItems(String cameraUploadItems) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_CAMERA_UPLOAD_ITEMS, cameraUploadItems);
        editor.apply();
    }

    public boolean isCameraUploadMobile() {
        // The contains check lets the boolean resource supply the default only while no value has
        // been stored. The false passed to getBoolean is never used, because the key exists on
        // that path.
        if(mPreferences.contains(PREF_KEY_CAMERA_UPLOAD_MOBILE)) {
            return mPreferences.getBoolean(PREF_KEY_CAMERA_UPLOAD_MOBILE, false);
        }
        return mApplication.getResources().getBoolean(R.bool.pref_camera_upload_mobile);
    }

    public void setCameraUploadMobile(boolean cameraUploadMobile) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_KEY_CAMERA_UPLOAD_MOBILE, cameraUploadMobile);
        editor.apply();
    }

    public long getCameraUploadFolderId() {
        return mPreferences.getLong(PREF_KEY_CAMERA_UPLOAD_FOLDER_ID, PREF_DEFAULT_CAMERA_UPLOAD_FOLDER_ID);
    }

    public void setCameraUploadFolderId(long cameraUploadFolderId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREF_KEY_CAMERA_UPLOAD_FOLDER_ID, cameraUploadFolderId);
        editor.apply();
    }

    public int getCameraUploadInterval() {
        return mPreferences.getInt(PREF_KEY_CAMERA_UPLOAD_INTERVAL, PREF_DEFAULT_CAMERA_UPLOAD_INTERVAL);
    }

    public void setCameraUploadInterval(int cameraUploadInterval) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREF_KEY_CAMERA_UPLOAD_INTERVAL, cameraUploadInterval);
        editor.apply();
    }

    public int getAppIcon() {
        // Stored as a string like the lock timeout; with nothing stored, the default "1" gives
        // icon 1.
        return Integer.parseInt(mPreferences.getString(PREF_KEY_APP_ICON, PREF_DEFAULT_APP_ICON));
    }

    public void setAppIcon(int appIcon) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_APP_ICON, Integer.toString(appIcon));
        editor.apply();
    }

    public boolean isThumbnailDownloadMobile() {
        // Same fallback rule as isCameraUploadMobile, using its own boolean resource.
        if(mPreferences.contains(PREF_KEY_THUMBNAIL_DOWNLOAD_MOBILE)) {
            return mPreferences.getBoolean(PREF_KEY_THUMBNAIL_DOWNLOAD_MOBILE, false);
        }
        return mApplication.getResources().getBoolean(R.bool.pref_thumbnail_download_mobile);
    }

    public void setThumbnailDownloadMobile(boolean thumbnailDownloadMobile) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_KEY_THUMBNAIL_DOWNLOAD_MOBILE, thumbnailDownloadMobile);
        editor.apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){

        // Keys not listed here, such as the PIN code, layout type or server name, cause no
        // reaction.
        switch (key) {

            // Handle settings change
            case PREF_KEY_APP_ICON:
                mApplication.changeAppIcon(getAppIcon());
                break;

            // Update camera upload if settings are changed
            case PREF_KEY_CAMERA_UPLOAD:
                // Only turning camera upload off acts here, by cancelling it; turning it on starts
                // nothing from this listener.
                if (!isCameraUploadEnabled()) {
                    mApplication.cancelCameraUpload();
                }
                break;
            // A change to the mobile-network flag or the target folder restarts camera upload,
            // while an interval change only reschedules its loop.
            case PREF_KEY_CAMERA_UPLOAD_MOBILE:
            case PREF_KEY_CAMERA_UPLOAD_FOLDER_ID:
                mApplication.restartCameraUpload();
                break;
            case PREF_KEY_CAMERA_UPLOAD_INTERVAL:
                mApplication.rescheduleCameraUploadLoop();
                break;
        }
    }

    // Defaults ------------------------------------------- /

    private static final String PREF_DEFAULT_PIN_CODE = null;
    /**
     * Kept as a string because the timeout is stored and parsed as text.
     */
    private static final String PREF_DEFAULT_PIN_CODE_LOCK_TIMEOUT = "300";
    private static final boolean PREF_DEFAULT_FINGERPRINT_UNLOCK = false;

    private static final boolean PREF_DEFAULT_CAMERA_UPLOAD = false;

    private static final int    PREF_DEFAULT_CAMERA_UPLOAD_INTERVAL = 15;
    private static final String PREF_DEFAULT_CAMERA_UPLOAD_ITEMS = "all";
    /**
     * Folder id 0 is returned until a folder id has been stored.
     */
    private static final long   PREF_DEFAULT_CAMERA_UPLOAD_FOLDER_ID = 0;


}
