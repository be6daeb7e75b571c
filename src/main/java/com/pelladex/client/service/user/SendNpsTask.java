/*
 * Sends a Net Promoter score and comment through Usersnap in the background, then moves the next
 * NPS prompt time in the user profile, and returns one combined PelladexResponse. The profile
 * update still runs when the submission fails with NpsFeedbackException. Only an interruption
 * returns early and skips it.
 */
package com.pelladex.client.service.user;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;

public class SendNpsTask extends NpsTask<Object, Void, PelladexResponse> {
    private static final String LOG_TAG = SendNpsTask.class.getSimpleName();

    private static final String USERSNAP_API_KEY = "YOUR_USERSNAP_NPS_API_KEY";

    public SendNpsTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(Object... params) {
        UsersnapRequest usersnapRequest = createRequest(
                (Integer) params[0],
                (String) params[1]
        );

        // The result stays SUCCESS only if both steps succeed. Either failure sets ERROR, and a
        // later success never resets it.
        PelladexResponseCode responseCode = PelladexResponseCode.SUCCESS;

        try {
            Log.i(LOG_TAG, "Trying to send NPS feedback ...");
            sendNpsRequest(usersnapRequest);
            Log.i(LOG_TAG, "NPS feedback was sent successfully.");
        } catch (InterruptedException e) {
            responseCode = PelladexResponseCode.CANCELLATION;
            return new PelladexResponse(responseCode);
        } catch (NpsFeedbackException e) {
            Log.e(LOG_TAG, e.getMessage());
            responseCode = PelladexResponseCode.ERROR;
        }

        try {
            Log.i(LOG_TAG, "Trying to set NPS user profile attribute ...");
            // Next NPS prompt in 90 days
            updateNpsUserProfileAttribute(System.currentTimeMillis() + 7776000000L);
            Log.i(LOG_TAG, "NPS user profile attribute was set successfully.");
        } catch (NpsFeedbackException e) {
            Log.e(LOG_TAG, e.getMessage());
            responseCode = PelladexResponseCode.ERROR;
        }

        return new PelladexResponse(responseCode);
    }

    private UsersnapRequest createRequest(Integer score, String feedback) {
        return createRequest(USERSNAP_API_KEY, score, feedback);
    }
}
