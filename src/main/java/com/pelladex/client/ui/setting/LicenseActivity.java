/*
 * Shows the app's licence screen: a toolbar with an up arrow above a plain list of library names
 * read from the licenses_libraries string array. In onCreate the BrandingHelper is taken from the
 * application object first, because both color helpers read it. The status bar is tinted before
 * the layout is set. The toolbar is tinted only after it is found and installed as the action bar.
 */
package com.pelladex.client.ui.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;
import com.pelladex.client.util.UiUtils;

/**
 * Lists the open source libraries the app uses, each with its licence.
 */
public class LicenseActivity extends AppLockSecuredActivity {

    private BrandingHelper mBrandingHelper;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set branding helper object
        PelladexApplication application = (PelladexApplication) getApplication();
        // Must be assigned before setStatusBarColor and setToolBarColor run, since both read it.
        mBrandingHelper = application.getBrandingHelper();

        // set status color
        setStatusBarColor();

        setContentView(R.layout.activity_license);

        // set toolbar and color
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Called after findViewById so mToolbar is set; calling it earlier would pass null to
        // UiUtils.
        setToolBarColor();

        // list of libraries
        ListView listView = findViewById(R.id.list_licenses);
        // Each array entry becomes one text row of simple_list_item_1, in array order.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.licenses_libraries)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow simply finishes this screen, returning to the settings.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void setStatusBarColor() {
        int color = mBrandingHelper.getStatusBarBgColor();
        UiUtils.setStatusBarBgColor(this, color);
    }

    private void setToolBarColor() {
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);

        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }
}
