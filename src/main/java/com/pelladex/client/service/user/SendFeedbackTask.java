/*
 * Sends a user's rating and comment to Usersnap as feedback on the AsyncTask background thread and
 * turns the outcome into a PelladexResponse. doInBackground builds the request through the
 * inherited createRequest with this class's API key and posts it with sendRequest. An interruption
 * returns CANCELLATION and a Usersnap failure is logged and returns ERROR.
 */
package com.pelladex.client.service.user;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;

public class SendFeedbackTask extends UsersnapTask<Object, Void, PelladexResponse> {
    private static final String LOG_TAG = SendFeedbackTask.class.getSimpleName();

    private static final String USERSNAP_API_KEY = "YOUR_USERSNAP_FEEDBACK_API_KEY";

    public SendFeedbackTask(PelladexApplication application) {
        super(application);
    }

    @Override
    protected PelladexResponse doInBackground(Object... params) {
        // params must hold an Integer rating and then a String comment, which is the order
        // UserAccountService.sendFeedback passes them in. With fewer items or other types, this
        // line throws before anything is sent.
        UsersnapRequest usersnapRequest = createRequest(
                (Integer) params[0],
                (String) params[1]
        );

        PelladexResponseCode responseCode = PelladexResponseCode.SUCCESS;

        try {
            Log.i(LOG_TAG, "Trying to send feedback ...");
            sendRequest(usersnapRequest);
            Log.i(LOG_TAG, "Feedback was sent successfully.");
        } catch (InterruptedException e) {
            responseCode = PelladexResponseCode.CANCELLATION;
            return new PelladexResponse(responseCode);
        } catch (UsersnapException e) {
            Log.e(LOG_TAG, e.getMessage());
            responseCode = PelladexResponseCode.ERROR;
        }

        return new PelladexResponse(responseCode);
    }

    private UsersnapRequest createRequest(Integer rating, String feedback) {
        return createRequest(USERSNAP_API_KEY, rating, feedback);
    }
}
