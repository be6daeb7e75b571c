/*
 * Decides when the app must show its PIN unlock screen, and answers questions about fingerprint
 * hardware. refreshLockTimeOut stores the current time in the application states as the last
 * activity time. checkLockTimeOut compares the current time with that stored time plus the
 * configured timeout, and starts AppLockActivity once the timeout has passed. The mAppLockActive
 * flag links the two: after a lock is triggered, refreshes are ignored until
 * setAppLockActive(false) is called, so the stored time cannot be renewed while the unlock screen
 * is pending.
 */
package com.pelladex.client;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.pelladex.client.ui.applock.AppLockActivity;

public class AppLockHelper {
    private static final String LOG_TAG = AppLockHelper.class.getSimpleName();

    // Time in ms to add to the configured app lock time out
    private static final int TOLERANCE = 300;

    private final PelladexApplication mApplication;
    private final FingerprintManagerCompat mFingerprintManager;

    private boolean mAppLockActive = false;

    public AppLockHelper(PelladexApplication application) {
        this.mApplication = application;

        this.mFingerprintManager = FingerprintManagerCompat.from(application);
    }

    public void checkLockTimeOut(AppCompatActivity activity) {
        Log.d(LOG_TAG, "checkLockTimeOut: " + activity.getClass().getCanonicalName());

        String pinCode = mApplication.getSettings().getPinCode();

        // A null PIN means no app lock is set up, so nothing is checked.
        if (pinCode == null) {
            return;
        }

        long lockTime = mApplication.getStates().getLockTime();
        // Timeout in ms: a setting of 60 seconds gives 60 × 1000 + 300 = 60300, so with lockTime
        // 10000 the lock fires only once time exceeds 70300.
        long lockTimeOut = mApplication.getSettings().getPinCodeLockTimeout() * PelladexConstants.SECOND + TOLERANCE;

        long time = System.currentTimeMillis();

        Log.d(LOG_TAG, "lockTime=" + lockTime + " lockTimeOut=" + lockTimeOut + " time=" + time);

        // Timeout occurred
        if (time > lockTime + lockTimeOut) {
            // Set before the unlock screen starts, so later refreshLockTimeOut calls leave the
            // stored lock time unchanged.
            mAppLockActive = true;
            Intent intent = new Intent(activity, AppLockActivity.class);
            intent.setAction(AppLockActivity.ACTION_UNLOCK);
            intent.putExtra(AppLockActivity.EXTRA_PIN, pinCode);

            activity.startActivity(intent);
        }
    }

    public void refreshLockTimeOut(AppCompatActivity activity) {
        Log.d(LOG_TAG, "refreshTimeOut: " + activity.getClass().getCanonicalName());

        if (mAppLockActive) {
            return;
        }

        long time = System.currentTimeMillis();

        Log.d(LOG_TAG, "lockTime=" + time);

        mApplication.getStates().setLockTime(time);
    }

    public void setAppLockActive(boolean active) {
        mAppLockActive = active;
    }

    public boolean isFingerprintHardwareAvailable() {
        return mFingerprintManager.isHardwareDetected();
    }

    public boolean isFingerprintEnrolled() {
        return mFingerprintManager.hasEnrolledFingerprints();
    }
}
