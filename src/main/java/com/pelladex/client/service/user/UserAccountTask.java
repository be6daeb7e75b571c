/*
 * Base for the account AsyncTasks: it gives them the application object and an optional
 * success/failure Callback. UserAccountService sets that callback before calling execute on the
 * tasks whose outcome it reports.
 */
package com.pelladex.client.service.user;

import android.os.AsyncTask;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;

public abstract class UserAccountTask<T1, T2, T3> extends AsyncTask<T1, T2, T3> {
    protected final PelladexApplication mApplication;

    protected Callback mCallback;

    protected UserAccountTask(PelladexApplication application) {
        mApplication = application;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onSuccess();

        void onFailure(PelladexResponseCode errorCode);
    }
}
