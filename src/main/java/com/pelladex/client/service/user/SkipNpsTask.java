/*
 * Handles a declined NPS prompt by only moving the next prompt time 90 days ahead in the user
 * profile; it submits no score. The result is SUCCESS when the update goes through and ERROR when
 * it throws NpsFeedbackException.
 */
package com.pelladex.client.service.user;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;

public class SkipNpsTask extends NpsTask<Void, Void, PelladexResponse> {
    private static final String LOG_TAG = SkipNpsTask.class.getSimpleName();

    public SkipNpsTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(Void... params) {
        try {
            Log.i(LOG_TAG, "Trying to set NPS user profile attribute ...");
            // Next NPS prompt in 90 days
            updateNpsUserProfileAttribute(System.currentTimeMillis() + 7776000000L);
            Log.i(LOG_TAG, "NPS user profile attribute was set successfully.");

            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (NpsFeedbackException e) {
            Log.e(LOG_TAG, e.getMessage());

            return new PelladexResponse(PelladexResponseCode.ERROR);
        }
    }
}
