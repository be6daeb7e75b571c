/*
 * Lists system information as read-only entries loaded from R.xml.system_info. Each time the
 * fragment starts, it fills their summaries from the hosting SystemInfoActivity. A click counter
 * on the app version entry shows a toast with a decoded constant on every fifth click.
 */
package com.pelladex.client.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelladex.client.R;
import com.pelladex.client.util.EncodingUtils;

public class SystemInfoFragment extends PreferenceFragment {



    /**
     * Base64 text, decoded through EncodingUtils only when the toast is shown.
     */
    private static final String APP_INFO = "RGV2ZWxvcGVkIHVudGlsIHY2LjAuMApieSBNYXR0aGlhcyBLZWxsbmhvZmVyIArwn5GL8J+Yjg==";
    private static final int APP_INFO_CLICK_CNT = 5;
    /**
     * Keys of entries in R.xml.system_info. Each entry receives the matching activity value as its
     * summary.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_SERVER_VERSION = "server_version";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_ANDROID_VERSION = "android_version";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_NETWORK_TYPE = "network_type";



    private SystemInfoActivity mActivity;

    /**
     * Counts clicks since the last toast. It lives only in this instance, so a recreated fragment
     * starts again at zero.
     */
    private int mClickCnt = 0;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast ties this fragment to SystemInfoActivity, whose getters fillSystemInfo
            // calls. Any other host fails with a ClassCastException.
            mActivity = (SystemInfoActivity) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + SystemInfoActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load preferences from system_info.xml file
        addPreferencesFromResource(R.xml.system_info);

        // init
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        // load data into system info fragment
        fillSystemInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //release the activity reference
        mActivity = null;
    }


    /**
     * For example, clicks one to four only raise the counter, the fifth shows the toast and resets
     * it to zero, and the next toast comes on the tenth click. Returning true marks each click
     * handled.
     */
    private void init() {
        Preference systemInfoPref = findPreference("app_version");
        systemInfoPref.setOnPreferenceClickListener(preference -> {
            mClickCnt++;
            if (mClickCnt == APP_INFO_CLICK_CNT) {
                showToast(EncodingUtils.decodeBase64String(APP_INFO));
                mClickCnt = 0;
            }
            return true;
        });
    }

    private void fillSystemInfo() {
        setPreferenceSummary(KEY_USERNAME, mActivity.getUsername());
        setPreferenceSummary(KEY_SERVER_NAME, mActivity.getServerName());
        setPreferenceSummary(KEY_SERVER_VERSION, mActivity.getServerVersion());
        setPreferenceSummary(KEY_APP_VERSION, mActivity.getAppVersion());
        setPreferenceSummary(KEY_ANDROID_VERSION, mActivity.getAndroidVersion());
        setPreferenceSummary(KEY_DEVICE_NAME, mActivity.getDeviceName());
        setPreferenceSummary(KEY_NETWORK_TYPE, mActivity.getNetworkType());
    }

    /**
     * Keys with no entry in the XML are skipped instead of failing.
     */
    public void setPreferenceSummary(String key, String summary) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setSummary(summary);
        }
    }




    /**
     * Centers the message text when the toast view has android.R.id.message; otherwise the toast
     * keeps its default layout.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(mActivity, text, Toast.LENGTH_LONG);
        TextView vToast = toast.getView().findViewById(android.R.id.message);
        if (vToast != null) {
            vToast.setGravity(Gravity.CENTER);
        }
        toast.show();
    }



}
