/*
 * Builds the settings screen from R.xml.preferences and forwards each user action on it to the
 * hosting SettingsActivity, which does the actual work. Flags read from the fragment arguments in
 * onCreate decide which app lock and camera upload entries stay on the screen. The init methods
 * then attach click or change listeners that call back into the activity. While resumed, the
 * fragment listens to the shared preferences and keeps checkbox states and list or text summaries
 * in step with the stored values. Public helpers let the activity enable, check, retitle or
 * re-summarize entries by key.
 */
package com.pelladex.client.ui.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {



    /**
     * Argument keys the caller puts in the fragment's Bundle. A missing key reads as false in
     * onCreate, which hides the matching entries.
     */
    public static final String BUNDLE_KEY_APP_LOCK_ENABLED = "app_lock_enabled";
    public static final String BUNDLE_KEY_FINGERPRINT_HARDWARE_AVAILABLE = "fingerprint_hardware_available";
    public static final String BUNDLE_KEY_CAMERA_UPLOAD_ENABLED = "camera_upload_enabled";




    private PelladexApplication mApplication;
    private BrandingHelper mBrandingHelper;

    private SettingsActivity mActivity;
    private ListView mListView;

    /**
     * Copies of the argument flags, set in onCreate. They only decide which entries are removed
     * from the screen.
     */
    private boolean mAppLockEnabled;
    private boolean mFingerprintHardwareAvailable;
    private boolean mCameraUploadEnabled;




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to SettingsActivity, because every listener below calls its
        // methods. Any other host fails here with a ClassCastException that names the required
        // class.
        try {
            mActivity = (SettingsActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + SettingsActivity.class.getName());
        }

        // onAttach runs before onCreate and onCreateView, so the branding helper is ready before
        // the list view starts tinting rows.
        mApplication = (PelladexApplication) mActivity.getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();
    }

    /**
     * The preference tree must be loaded before the init methods run. They look up entries by key
     * and use them without null checks, so every key they name must exist in R.xml.preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, all three flags keep their false default. The app lock, fingerprint
        // and camera upload entries are then all removed.
        if (arguments != null) {
            mAppLockEnabled = arguments.getBoolean(BUNDLE_KEY_APP_LOCK_ENABLED, false);
            mFingerprintHardwareAvailable = arguments.getBoolean(BUNDLE_KEY_FINGERPRINT_HARDWARE_AVAILABLE, false);
            mCameraUploadEnabled = arguments.getBoolean(BUNDLE_KEY_CAMERA_UPLOAD_ENABLED, false);
        }

        // load preferences from preferences.xml file
        addPreferencesFromResource(R.xml.preferences);


        //set up pin code and fingerprint unlock preferences
        initAppLockPref();

        //set up camera upload preferences
        initCameraUploadPref();

        //set up app icon setting preference
        initAppIconPref();

        //set up cache preferences
        initCachePref();

        //set up thumbnails preferences
        initThumbnailPref();

        // set up info preferences
        initInfoPref();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list holds one row per visible entry. The hierarchy listener tints each row as the
        // list adds it, so rows created later while scrolling also get the accent color.
        mListView = view.findViewById(android.R.id.list);

        // set title colors
        mListView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                setTitleColor(child);
            }
            @Override
            public void onChildViewRemoved(View parent, View child) { }
        });

        return view;
    }

    /**
     * Shows or hides the lock entries based on the two flags. With lock and hardware, all four
     * stay; with lock but no hardware, only fingerprint unlock is dropped; without lock, all four
     * are removed. Only the activate, change and timeout entries get click listeners, and each
     * returns true to mark the click handled.
     */
    private void initAppLockPref() {
        PreferenceCategory pinCodePrefCategory = (PreferenceCategory) findPreference("pref_category_account");
        Preference pinCodePref = findPreference("pref_pin_code");
        Preference pinCodeChangePref = findPreference("pref_pin_code_change");
        Preference pinCodeFingerprintUnlockPref = findPreference("pref_fingerprint_unlock");
        Preference pinCodeLockTimeoutPref = findPreference("pref_pin_code_lock_timeout");

        if (mAppLockEnabled) {
            // app lock is available -> handle activate/deactivate, change and lock timeout on click

            pinCodePref.setOnPreferenceClickListener(preference -> {
                mActivity.onPinCodeActivateDeactivate();
                return true;
            });

            pinCodeChangePref.setOnPreferenceClickListener(preference -> {
                mActivity.onPinCodeChange();
                return true;
            });

            pinCodeLockTimeoutPref.setOnPreferenceClickListener(preference -> {
                mActivity.onSelectPinCodeLockTimeout();
                return true;
            });

        } else {
            pinCodePrefCategory.removePreference(pinCodePref);
            pinCodePrefCategory.removePreference(pinCodeChangePref);
            pinCodePrefCategory.removePreference(pinCodeLockTimeoutPref);
        }

        if (!mAppLockEnabled || !mFingerprintHardwareAvailable) {
            // remove the fingerprint unlock preference if app lock is disabled or fingerprint hardware is not available
            pinCodePrefCategory.removePreference(pinCodeFingerprintUnlockPref);
        }
    }

    /**
     * When camera upload is disabled, the whole category is removed from the screen rather than
     * its entries one by one.
     */
    private void initCameraUploadPref() {
        PreferenceCategory cameraUploadPrefCategory = (PreferenceCategory) findPreference("pref_category_camera_upload");
        Preference cameraUploadPref = findPreference("pref_camera_upload");
        Preference cameraUploadItemsPref = findPreference("pref_camera_upload_items");
        Preference cameraUploadMobilePref = findPreference("pref_camera_upload_mobile");
        Preference cameraUploadFolderPref = findPreference("pref_camera_upload_folder_id");
        Preference cameraUploadIntervalPref = findPreference("pref_camera_upload_interval");

        if (mCameraUploadEnabled) {

            // Returning false tells the framework not to store the new value, so the checkbox
            // keeps its old state. The activity decides the outcome and can set the box through
            // updatePreference(String, boolean).
            cameraUploadPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enable = (boolean) newValue;
                mActivity.onCameraUploadEnabled(enable);
                return false;
            });

            cameraUploadItemsPref.setOnPreferenceClickListener(preference -> {
                mActivity.onSelectCameraUploadItems();
                return true;
            });

            // Same handling as the enable toggle: the new value is passed on to the activity and
            // not stored here.
            cameraUploadMobilePref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enable = (boolean) newValue;
                mActivity.onCameraUploadMobileEnabled(enable);
                return false;
            });

            cameraUploadFolderPref.setOnPreferenceClickListener(preference -> {
                mActivity.onSelectCameraUploadFolder();
                return true;
            });

            cameraUploadIntervalPref.setOnPreferenceClickListener(preference -> {
                mActivity.onSelectCameraUploadInterval();
                return true;
            });

        } else {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(cameraUploadPrefCategory);
        }
    }

    private void initAppIconPref() {
        PreferenceCategory advancedPrefCategory = (PreferenceCategory) findPreference("pref_category_advanced");
        Preference appIconPref = findPreference("pref_app_icon");
        // Choosing the icon is left to the activity. Returning true marks the click handled.
        appIconPref.setOnPreferenceClickListener(preference -> {
            mActivity.onSelectAppIcon();
            return true;
        });
    }

    private void initCachePref() {
        Preference clearDownloadCachePref = findPreference("pref_download_cache_clear");
        clearDownloadCachePref.setOnPreferenceClickListener(preference -> {
            mActivity.onClearDownloadCache();
            return true;
        });
    }

    private void initThumbnailPref() {
        Preference thumbnailDownloadMobilePref = findPreference("pref_thumbnail_download_mobile");
        // Like the camera upload toggles, this returns false, so the stored value stays unchanged
        // until the activity sets it.
        thumbnailDownloadMobilePref.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean enable = (boolean) newValue;
            mActivity.onThumbnailDownloadMobileEnabled(enable);
            return false;
        });
    }

    /**
     * Each info entry only forwards its click to the matching activity method.
     */
    private void initInfoPref() {
        Preference systemInfoPref = findPreference("pref_system_info");
        systemInfoPref.setOnPreferenceClickListener(preference -> {
            mActivity.onShowSystemInfo();
            return true;
        });

        Preference imprintPref = findPreference("pref_imprint");
        imprintPref.setOnPreferenceClickListener(preference -> {
            mActivity.onOpenImprintUrl();
            return true;
        });

        Preference privacyPref = findPreference("pref_privacy");
        privacyPref.setOnPreferenceClickListener(preference -> {
            mActivity.onOpenPrivacyUrl();
            return true;
        });


        Preference softwareLicensesPref = findPreference("pref_software_licenses");
        softwareLicensesPref.setOnPreferenceClickListener(preference -> {
            mActivity.onShowSoftwareLicenses();
            return true;
        });
    }



    /**
     * Runs on every resume, so values changed while the screen was hidden show up again.
     * Checkboxes are first reset from storage and summaries refreshed; then the change listener is
     * registered, pairing with its removal in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        // init layout
        initPreferences(getPreferenceScreen().getSharedPreferences(), getPreferenceScreen());

        // set summary for preference that have a text summary
        initSummary(getPreferenceScreen());

        // register on change listener for preferences
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // very important to unregister listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //release the activity reference
        mActivity = null;
    }



    /**
     * A key may belong to no entry on this screen, for instance one removed in onCreate.
     * findPreference then returns null, and both helpers do nothing because null fails their
     * instanceof checks.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // update preference based on new state of shared preferences
        updatePreference(sharedPreferences, findPreference(key));

        // update summary based on new state of preferences if it's a text preference
        updateSummary(findPreference(key));

    }



    /**
     * Walks the tree depth first. Groups such as the screen and its categories are only descended
     * into, and each leaf is synced from storage.
     */
    private static void initPreferences(SharedPreferences sharedPreferences, Preference item) {
        if (item instanceof PreferenceGroup) {
            for (int i = 0; i < ((PreferenceGroup)item).getPreferenceCount(); i++) {
                initPreferences(sharedPreferences, ((PreferenceGroup)item).getPreference(i));
            }

        } else
            updatePreference(sharedPreferences, item);
    }

    /**
     * Only checkboxes are synced, and a key with no stored value reads as false, which clears the
     * box. This static overload takes an entry, unlike the public overload that takes a key.
     */
    private static void updatePreference(SharedPreferences sharedPreferences, Preference preference) {
        if (preference instanceof CheckBoxPreference) {
            // update checkbox preference based on value in shared preferences
            boolean isEnabled = sharedPreferences.getBoolean(preference.getKey(), false);
            ((CheckBoxPreference)preference).setChecked(isEnabled);
        }
    }


    /**
     * Same walk as initPreferences, but applies updateSummary to each leaf.
     */
    private static void initSummary(Preference item) {
        if (item instanceof PreferenceGroup) {
            for (int i = 0; i < ((PreferenceGroup)item).getPreferenceCount(); i++) {
                initSummary(((PreferenceGroup)item).getPreference(i));
            }

        } else
            updateSummary(item);
    }

    /**
     * A list shows the label of its selected entry rather than the stored value, and a text entry
     * shows its current text. All other entry types keep their summary from the XML.
     */
    private static void updateSummary(Preference preference) {
        if (preference instanceof ListPreference) {
            // change summary to currently selected list item
            ListPreference listPreference = (ListPreference)preference;
            preference.setSummary(listPreference.getEntry());

        } else if (preference instanceof EditTextPreference) {
            // change summary to currently value of preference
            EditTextPreference editTextPreference = (EditTextPreference)preference;
            preference.setSummary(editTextPreference.getText());
        }
    }


    /**
     * These helpers let the activity change entries by key. Keys with no entry on the screen, such
     * as removed ones, are ignored.
     */
    public void enablePreference(String key, boolean enabled) {
        Preference preference = findPreference(key);
        if (preference != null)
            preference.setEnabled(enabled);
    }

    public void updatePreference(String key, boolean isEnabled) {
        // The key must name a CheckBoxPreference or no entry at all, because any other type makes
        // this cast throw.
        CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
        if (preference != null)
            preference.setChecked(isEnabled);
    }

    public void updatePreferenceTitle(String key, String title) {
        Preference preference = findPreference(key);
        if (preference != null)
            preference.setTitle(title);
    }

    public void updatePreferenceSummary(String key, String summary) {
        Preference preference = findPreference(key);
        if (preference != null)
            preference.setSummary(summary);
    }



    private void setTitleColors() {
        int textColor = mBrandingHelper.getAccentColor();

        for (int i = 0; i < mListView.getChildCount(); i++) {
            View childView = mListView.getChildAt(i);
            if (childView instanceof AppCompatTextView) {
                ((AppCompatTextView) childView).setTextColor(textColor);
            }
        }
    }

    /**
     * Reads the accent color on each call and recolors only AppCompatTextView rows; other rows
     * keep their style.
     */
    private void setTitleColor(View v) {
        int textColor = mBrandingHelper.getAccentColor();

        if (v instanceof AppCompatTextView) {
            ((AppCompatTextView) v).setTextColor(textColor);
        }
    }



}
