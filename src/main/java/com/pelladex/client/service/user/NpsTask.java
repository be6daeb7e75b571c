/*
 * Base for NPS feedback tasks built on UsersnapTask. sendNpsRequest passes a request to
 * sendRequest and rethrows any UsersnapException as NpsFeedbackException with the same message, so
 * subclasses handle a single error type. updateNpsUserProfileAttribute saves the next display time
 * locally in milliseconds and then sends it to the server in seconds.
 */
package com.pelladex.client.service.user;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.UserData;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexNetIOException;

public abstract class NpsTask<Params, Progress, Result> extends UsersnapTask<Params, Progress, Result> {
    public NpsTask(PelladexApplication application) {
        super(application);
    }

    protected void sendNpsRequest(UsersnapRequest request) throws InterruptedException, NpsFeedbackException {
        try {
            super.sendRequest(request);
        } catch (UsersnapException e) {
            throw new NpsFeedbackException(e.getMessage());
        }
    }

    protected void updateNpsUserProfileAttribute(long timestamp) throws NpsFeedbackException {
        // Store updated user data
        UserData userData = mApplication.getUserData();
        // Stored locally first, so the new time is kept even if the server update below fails.
        userData.setNpsNextDisplayAt(timestamp);
        mApplication.storeUserData(userData);

        // Convert user profile attribute from milliseconds
        timestamp = timestamp / 1000;

        // Update user profile attribute
        try {
            PelladexClient pelladexClient = mApplication.getPelladexClient();
            pelladexClient.account().setUserProfileAttribute("pelladex_nps_nextdisplay",
                    Long.toString(timestamp));
        } catch (PelladexNetIOException e) {
            throw new NpsFeedbackException("Could not set NPS user profile attribute!");
        } catch (PelladexApiException e) {
            throw new NpsFeedbackException(String.format("Could not set NPS user profile attribute!" +
                    " (API error code: %d)", e.getCode().getNumber()));
        }
    }

    /**
     * Checked exception carrying only a message, thrown by both helpers for subclasses to handle.
     */
    protected static class NpsFeedbackException extends Exception {
        public NpsFeedbackException(String message) {
            super(message);
        }
    }
}
