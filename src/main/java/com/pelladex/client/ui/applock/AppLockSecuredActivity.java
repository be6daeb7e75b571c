/*
 * Base for screens behind the app lock: every start asks the application's lock helper to check
 * the lock time-out, and every pause asks it to refresh that time-out. Subclasses get both only if
 * they call through to super.
 */
package com.pelladex.client.ui.applock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.PelladexApplication;

public abstract class AppLockSecuredActivity extends AppCompatActivity {

    private PelladexApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init
        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check lock time-out
        mApplication.getAppLockHelper().checkLockTimeOut(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Update lock time
        mApplication.getAppLockHelper().refreshLockTimeOut(this);
    }
}
