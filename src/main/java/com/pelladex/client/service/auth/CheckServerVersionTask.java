/*
 * Runs an AsyncTask whose background step only asks the application for its SDK client, so success
 * means that call returned without throwing a PelladexException. The outcome travels as a
 * PelladexResponse to onPostExecute, which dispatches it to the optional Callback.
 */
package com.pelladex.client.service.auth;

import android.os.AsyncTask;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponse;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.sdk.error.PelladexException;

/**
 * Creates the client off the main thread and reports the outcome on it. Only a PelladexException
 * becomes a failure code; any other exception is not caught.
 */
public class CheckServerVersionTask
        extends AsyncTask<Void, Void, PelladexResponse> {

    public interface Callback {
        void onSuccess();
        void onFailure(PelladexResponseCode responseCode);
    }

    private final PelladexApplication mApplication;
    private Callback mCallback;


    public CheckServerVersionTask(PelladexApplication application) {
        this.mApplication = application;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected PelladexResponse doInBackground(Void... voids) {
        try {
            // The returned client is discarded; the call is made only for the exception it may
            // throw.
            mApplication.getPelladexClient();

            return new PelladexResponse(PelladexResponseCode.SUCCESS);
        } catch (PelladexException e) {
            PelladexResponseCode pelladexResponseCode = PelladexResponseParser.fromPelladexException(e);

            return new PelladexResponse(pelladexResponseCode);
        }
    }

    @Override
    protected void onPostExecute(PelladexResponse response) {
        // With no callback set by the time the task completes, the outcome is dropped rather than
        // kept for later.
        if (mCallback == null) {
            return;
        }

        if (response.wasSuccessful()) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure(response.getCode());
        }
    }
}
