package com.pelladex.client.ui.setting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Finds and taps the rows of the settings screen's framework PreferenceFragment. */
public final class PreferenceRows {

    private PreferenceRows() {
    }

    public static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragmentManager()
                .findFragmentByTag("settings_fragment");
    }

    public static Preference find(SettingsActivity activity, String key) {
        return fragment(activity).findPreference(key);
    }

    /** Taps the row with the key in the list, as a user does, and runs what the tap posts. */
    public static void click(SettingsActivity activity, String key) {
        click(fragment(activity), key);
    }

    public static void click(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}
