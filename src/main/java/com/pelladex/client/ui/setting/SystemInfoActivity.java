/*
 * Shows the system information screen on top of the app lock protected activity base. It hosts a
 * SystemInfoFragment, which reads its values through the public getters here. onCreate applies the
 * branding colors, sets up the toolbar with an up button and adds the fragment once. The share
 * menu item gathers the same values into plain text and hands them to a chooser for sending.
 */
package com.pelladex.client.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.BuildConfig;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;
import com.pelladex.client.util.NetworkUtils;
import com.pelladex.client.util.UiUtils;


public class SystemInfoActivity extends AppLockSecuredActivity {



    private static final String FRAGMENT_TAG_SYSTEM_INFO = "system_info_fragment";



    private PelladexApplication mApplication;
    private BrandingHelper mBrandingHelper;

    private Toolbar mToolbar;



    /**
     * The steps are ordered: the branding helper must be set before the color calls, and the
     * layout must be inflated before the toolbar is looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // set application and branding helper object
        mApplication = (PelladexApplication) getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();

        // set status color
        setStatusBarColor();

        setContentView(R.layout.activity_system_info);

        // set toolbar and color
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolBarColor();


        // add system info fragment if it doesn't exist
        SystemInfoFragment fragment = (SystemInfoFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_SYSTEM_INFO);
        // After recreation the framework restores the fragment under its tag. A new fragment is
        // therefore added only when none is found, which avoids stacking two copies.
        if (fragment == null) {
            fragment = new SystemInfoFragment();
            getFragmentManager().beginTransaction().replace(R.id.container_content, fragment, FRAGMENT_TAG_SYSTEM_INFO).commit();
        }

    }


    /**
     * Icons are tinted after inflation so they match the toolbar text color from branding.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_system_info_action, menu);

        // change icon color
        setMenuIconColor(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The share item builds and sends the text, and the toolbar up arrow just closes this
            // activity. Any other item goes to the superclass.
            case R.id.action_share:
                handleShare();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * These getters feed both SystemInfoFragment, on each start, and handleShare, so the screen
     * and the shared text use the same sources. The username is the e-mail from the stored user
     * data.
     */
    public String getUsername() {
        return mApplication.getUserData().getEMail();
    }

    public String getServerName() {
        return mApplication.getServerUrl();
    }

    public String getServerVersion() {
        return mApplication.getServerData().getVersion();
    }

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getAndroidVersion() {
        return mApplication.getAndroidVersion();
    }

    public String getDeviceName() {
        return mApplication.getDeviceName();
    }

    /**
     * Computed from the current connection on each call, so the value can differ between the
     * screen and a later share.
     */
    public String getNetworkType() {
        return NetworkUtils.getNetworkClass(this);
    }




    /**
     * Builds one "Label: value" line per item, in the same order as the getters, with a newline
     * between lines but none after the last. For example, seven items give seven lines joined by
     * six newlines. Values are read at share time, not taken from the screen.
     */
    private void handleShare() {
        //collect system info labels and values
        String usernameLabel = getString(R.string.system_info_username);
        String usernameValue = getUsername();
        String serverNameLabel = getString(R.string.system_info_server_name);
        String serverNameValue = getServerName();
        String serverVersionLabel = getString(R.string.system_info_server_version);
        String serverVersionValue = getServerVersion();
        String appVersionLabel = getString(R.string.system_info_app_version);
        String appVersionValue = getAppVersion();
        String androidVersionLabel = getString(R.string.system_info_android_version);
        String androidVersionValue = getAndroidVersion();
        String deviceNameLabel = getString(R.string.system_info_device_name);
        String deviceNameValue = getDeviceName();
        String networkTypeLabel = getString(R.string.system_info_network_type);
        String networkTypeValue = getNetworkType();

        //add information to string
        StringBuilder builder = new StringBuilder();
        builder.append(usernameLabel);
        builder.append(": ");
        builder.append(usernameValue);
        builder.append("\n");
        builder.append(serverNameLabel);
        builder.append(": ");
        builder.append(serverNameValue);
        builder.append("\n");
        builder.append(serverVersionLabel);
        builder.append(": ");
        builder.append(serverVersionValue);
        builder.append("\n");
        builder.append(appVersionLabel);
        builder.append(": ");
        builder.append(appVersionValue);
        builder.append("\n");
        builder.append(androidVersionLabel);
        builder.append(": ");
        builder.append(androidVersionValue);
        builder.append("\n");
        builder.append(deviceNameLabel);
        builder.append(": ");
        builder.append(deviceNameValue);
        builder.append("\n");
        builder.append(networkTypeLabel);
        builder.append(": ");
        builder.append(networkTypeValue);

        String content = builder.toString();

        // Sending text/plain with the content in EXTRA_TEXT lets any app that accepts shared text
        // receive it. The chooser asks the user to pick a target each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, mApplication.getText(R.string.share_system_info)));
    }

    private void setStatusBarColor() {
        int statusBarBgColor = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, statusBarBgColor);
    }

    /**
     * Sets the background first, then the icon and text color, both taken from branding.
     */
    private void setToolBarColor() {
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }

    private void setMenuIconColor(Menu menu) {
        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarMenuIconColor(menu, toolBarIconTextColor);

    }


}
