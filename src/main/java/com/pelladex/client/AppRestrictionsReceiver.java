package com.pelladex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelladex.client.service.auth.LogoutTask;
import com.pelladex.client.ui.auth.StartActivity;

/**
 * Handles managed app restriction broadcasts. Only the server URL key is read.
 */
public class AppRestrictionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle restrictions = intent.getBundleExtra(Intent.EXTRA_RESTRICTIONS_BUNDLE);

        updateRestrictions(context, restrictions);
    }

    private void updateRestrictions(Context context, Bundle restrictions) {
        if (restrictions == null) {
            return;
        }

        String serverUrl = restrictions.getString(PelladexConstants.AppRestrictionKeys.SERVER_URL);

        // A bundle without the key leaves the current server and session unchanged.
        if (serverUrl == null) {
            return;
        }

        PelladexApplication application = (PelladexApplication) context.getApplicationContext();

        // Reset and restart client only if server URL has changed
        if (!application.getServerUrl().equals(serverUrl)) {
            application.setPreconfiguredServerUrl(serverUrl);

            logoutUser(application);
        }
    }

    /**
     * Ends the current session and sends the user back to the start screen, which then uses the
     * new URL.
     */
    private void logoutUser(PelladexApplication application) {
        new LogoutTask(application).execute();

        application.startActivity(new Intent(application, StartActivity.class));
    }
}
