/*
 * Runs user-account work as AsyncTasks for a client bound in the same process: fetching user data,
 * generating and checking a key pair, and sending NPS and feedback submissions. The three account
 * operations report through one Callback. When no callback is registered, each result is stored in
 * its matching field and replayed by setCallback, so a result that arrives while no client is
 * attached is kept. The NPS and feedback tasks are started without a callback, and clients reach
 * the instance through Binder.getService.
 */
package com.pelladex.client.service.user;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;

public class UserAccountService extends Service {
    private final IBinder mBinder = new Binder();

    private PelladexApplication mApplication;
    private Callback mCallback;

    /**
     * Holds the epoch millis of the last started fetch. Starting at 0 lets the first unforced
     * fetch through.
     */
    private long mFetchUserDataTime = 0;
    private static final long FETCH_USER_DATA_INTERVAL = 5 * 60 * 1000;

    /**
     * Each field holds an undelivered result, or null when nothing is pending. Only the latest
     * result of each kind is kept.
     */
    private PelladexResponseCode mLastUserDataFetchResult;
    private PelladexResponseCode mLastKeyPairGenerateResult;
    private PelladexResponseCode mLastKeyPairCheckResult;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Replays pending results to the new callback in a fixed order: user data, then key
     * generation, then key check. Passing null leaves any pending results stored.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;

        if (mLastUserDataFetchResult != null) {
            notifyUserDataFetched(mLastUserDataFetchResult);
        }

        if (mLastKeyPairGenerateResult != null) {
            notifyKeyPairGenerated(mLastKeyPairGenerateResult);
        }

        if (mLastKeyPairCheckResult != null) {
            notifyKeyPairChecked(mLastKeyPairCheckResult);
        }
    }

    public void fetchUserData(boolean force) {
        // Unforced calls inside the interval are dropped. After a fetch at t=1,000,000, a call at
        // t=1,200,000 sees 1,300,000 > 1,200,000 and returns, while a call at t=1,300,001 runs.
        if (!force &&
                (mFetchUserDataTime + FETCH_USER_DATA_INTERVAL) > System.currentTimeMillis()) {
            return;
        }

        // The time is recorded before the task runs, so a failed fetch also blocks unforced
        // retries for the full 300,000 ms.
        mFetchUserDataTime = System.currentTimeMillis();

        FetchUserDataTask task = new FetchUserDataTask(mApplication);
        // Both outcomes go through notifyUserDataFetched, with success sent as
        // PelladexResponseCode.SUCCESS, so the client sees a single code per fetch.
        task.setCallback(new UserAccountTask.Callback() {
            @Override
            public void onSuccess() {
                notifyUserDataFetched(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode errorCode) {
                notifyUserDataFetched(errorCode);
            }
        });
        task.execute();
    }

    public void generateKeyPair(String encryptionPassword) {
        GenerateKeyPairTask task = new GenerateKeyPairTask(mApplication);
        task.setCallback(new UserAccountTask.Callback() {
            @Override
            public void onSuccess() {
                notifyKeyPairGenerated(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode errorCode) {
                notifyKeyPairGenerated(errorCode);
            }
        });
        task.execute(encryptionPassword);
    }

    public void checkKeyPair(String encryptionPassword) {
        CheckKeyPairTask task = new CheckKeyPairTask(mApplication);
        task.setCallback(new UserAccountTask.Callback() {
            @Override
            public void onSuccess() {
                notifyKeyPairChecked(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode errorCode) {
                notifyKeyPairChecked(errorCode);
            }
        });
        task.execute(encryptionPassword);
    }

    /**
     * These three tasks are started without setting a callback, so none of their outcomes reaches
     * the notify methods or the client Callback.
     */
    public void skipNpsFeedback() {
        SkipNpsTask task = new SkipNpsTask(mApplication);
        task.execute();
    }

    public void sendNpsFeedback(int score, String comment) {
        SendNpsTask task = new SendNpsTask(mApplication);
        task.execute(score, comment);
    }

    public void sendFeedback(int rating, String comment) {
        SendFeedbackTask task = new SendFeedbackTask(mApplication);
        task.execute(rating, comment);
    }

    /**
     * Calls the registered callback and clears the pending slot, or stores the code for
     * setCallback to replay. A newer result overwrites an older undelivered one.
     */
    private void notifyUserDataFetched(PelladexResponseCode responseCode) {
        if (mCallback != null) {
            mCallback.onUserDataFetched(responseCode);

            mLastUserDataFetchResult = null;
        } else {
            mLastUserDataFetchResult = responseCode;
        }
    }

    private void notifyKeyPairGenerated(PelladexResponseCode responseCode) {
        if (mCallback != null) {
            mCallback.onKeyPairGenerated(responseCode);

            mLastKeyPairGenerateResult = null;
        } else {
            mLastKeyPairGenerateResult = responseCode;
        }
    }

    private void notifyKeyPairChecked(PelladexResponseCode responseCode) {
        if (mCallback != null) {
            mCallback.onKeyPairChecked(responseCode);

            mLastKeyPairCheckResult = null;
        } else {
            mLastKeyPairCheckResult = responseCode;
        }
    }

    public interface Callback {
        void onUserDataFetched(PelladexResponseCode responseCode);

        void onKeyPairGenerated(PelladexResponseCode responseCode);

        void onKeyPairChecked(PelladexResponseCode responseCode);
    }

    public class Binder extends android.os.Binder {
        public UserAccountService getService() {
            return UserAccountService.this;
        }
    }
}
