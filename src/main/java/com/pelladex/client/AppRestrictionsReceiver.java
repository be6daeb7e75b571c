package com.pelladex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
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

        // The broadcast carries no extras: the restrictions are read from the manager
        RestrictionsManager restrictionsManager =
                (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();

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
            // Logged out first, so the tokens are revoked at the server that issued them
            logoutUser(application);

            application.setPreconfiguredServerUrl(serverUrl);
        }
    }

    /**
     * Ends the current session and sends the user back to the start screen, which then uses the
     * new URL.
     */
    private void logoutUser(PelladexApplication application) {
        new LogoutTask(application).execute();

        application.startActivity(new Intent(application, StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
