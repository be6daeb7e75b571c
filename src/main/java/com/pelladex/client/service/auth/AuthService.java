/*
 * Android service that runs four auth operations (server version check, login, logout, auth check)
 * as background tasks and reports each outcome to a single registered callback. Each start method
 * creates a new task and wires its callback to clear the task field and forward the response code,
 * then executes it. The matching cancel method cancels and forgets the running task. While no
 * callback is registered, each outcome is kept in a slot for its operation and replayed by
 * setCallback, so results that arrive while no listener is attached are delivered later. Unforced
 * auth checks are throttled to one per five minutes.
 */
package com.pelladex.client.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.service.PelladexResponseCode;

public class AuthService extends Service {

    /**
     * Local binder returned by onBind. Clients cast the IBinder to this type and call getService
     * to reach the service instance directly.
     */
    public class Binder extends android.os.Binder {
        public AuthService getService() {
            return AuthService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object is cast once here and every task is created with it, so the start
        // methods rely on onCreate having run.
        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Registering a callback flushes the stored results in a fixed order: server data, login,
     * logout, auth check. Each notify call clears its slot after delivery, so a stored result is
     * delivered once. Passing null delivers nothing and keeps the stored results, because the
     * notify methods store rather than deliver while mCallback is null.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
        // Notify last action result if available
        if (mLastServerDataFetchResult != null) {
            notifyServerDataFetched(mLastServerDataFetchResult);
        }
        if (mLastLoginResult != null) {
            notifyLoggedIn(mLastLoginResult);
        }
        if (mLastLogoutResult != null) {
            notifyLoggedOut(mLastLogoutResult);
        }
        if (mLastAuthCheckResult != null) {
            notifyAuthChecked(mLastAuthCheckResult);
        }
    }

    public void checkServerVersion() {
        // A new task is created on every call. The field keeps only the latest task, which is the
        // one cancelCheckServerVersion acts on.
        mCheckServerVersionTask = new CheckServerVersionTask(mApplication);
        mCheckServerVersionTask.setCallback(new CheckServerVersionTask.Callback() {
            @Override
            public void onSuccess() {
                // Clearing the field before notifying makes a later cancel call do nothing for a
                // task that has already finished.
                mCheckServerVersionTask = null;
                notifyServerDataFetched(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode code) {
                mCheckServerVersionTask = null;
                notifyServerDataFetched(code);
            }
        });
        mCheckServerVersionTask.execute();
    }

    public void cancelCheckServerVersion() {
        if (mCheckServerVersionTask != null) {
            // cancel(true) lets the running background work be interrupted. The field is cleared
            // so a repeated cancel does nothing.
            mCheckServerVersionTask.cancel(true);
            mCheckServerVersionTask = null;
        }
    }

    public void login(String code) {
        mLoginTask = new LoginTask(mApplication);
        mLoginTask.setCallback(new LoginTask.Callback() {
            @Override
            public void onSuccess() {
                mLoginTask = null;
                notifyLoggedIn(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode code) {
                mLoginTask = null;
                notifyLoggedIn(code);
            }
        });
        // The login code reaches the task as its execute argument rather than through the
        // constructor.
        mLoginTask.execute(code);
    }

    public void cancelLogin() {
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
            mLoginTask = null;
        }
    }

    public void logout() {
        mLogoutTask = new LogoutTask(mApplication);
        mLogoutTask.setCallback(new LogoutTask.Callback() {
            @Override
            public void onSuccess() {
                mLogoutTask = null;
                notifyLoggedOut(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode code) {
                mLogoutTask = null;
                notifyLoggedOut(code);
            }
        });
        mLogoutTask.execute();
    }

    public void cancelLogout() {
        if (mLogoutTask != null) {
            mLogoutTask.cancel(true);
            mLogoutTask = null;
        }
    }

    /**
     * Example: if the last check started at time t, a call at t + 200000 ms returns without work
     * and a call at t + 300000 ms runs. Because mCheckAuthTime starts at 0, the first unforced
     * call runs.
     */
    public void checkAuth(boolean forceExecution) {
        // Load new auth token and reset check interval if execution forced,
        // otherwise only load new auth token iff interval is over
        boolean checkReady = forceExecution ||
                mCheckAuthTime + CHECK_AUTH_INTERVAL <= System.currentTimeMillis();
        if (!checkReady) {
            return;
        }

        // The time is recorded when the task starts, not when it succeeds, so even a failed check
        // makes the next unforced check wait a full interval.
        mCheckAuthTime = System.currentTimeMillis();

        mCheckAuthTask = new CheckAuthTask(mApplication);
        mCheckAuthTask.setCallback(new CheckAuthTask.Callback() {
            @Override
            public void onSuccess() {
                mCheckAuthTask = null;
                notifyAuthChecked(PelladexResponseCode.SUCCESS);
            }

            @Override
            public void onFailure(PelladexResponseCode code) {
                mCheckAuthTask = null;
                notifyAuthChecked(code);
            }
        });
        mCheckAuthTask.execute();
    }

    public void cancelCheckAuth() {
        if (mCheckAuthTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so a cancelled auth check reports
            // nothing to the callback.
            mCheckAuthTask.cancel(true);
            mCheckAuthTask = null;
        }
    }

    /**
     * Each operation has a single slot. If two results arrive while no callback is registered,
     * only the later one is kept.
     */
    private void notifyServerDataFetched(PelladexResponseCode code) {
        if (mCallback != null) {
            mCallback.onServerDataFetched(code);
            // Reset last result
            mLastServerDataFetchResult = null;
        } else {
            // Save result for next listener registration
            mLastServerDataFetchResult = code;
        }
    }

    private void notifyLoggedIn(PelladexResponseCode code) {
        if (mCallback != null) {
            mCallback.onLoginCompleted(code);
            // Reset last result
            mLastLoginResult = null;
        } else {
            // Save result for next listener registration
            mLastLoginResult = code;
        }
    }

    private void notifyLoggedOut(PelladexResponseCode code) {
        if (mCallback != null) {
            mCallback.onLogoutCompleted(code);
            // Reset last result
            mLastLogoutResult = null;
        } else {
            // Save result for next listener registration
            mLastLogoutResult = code;
        }
    }

    private void notifyAuthChecked(PelladexResponseCode code) {
        if (mCallback != null) {
            mCallback.onAuthChecked(code);
            // Reset last result
            mLastAuthCheckResult = null;
        } else {
            // Save result for next listener registration
            mLastAuthCheckResult = code;
        }
    }

    /**
     * 300000 ms, five minutes: the minimum gap between unforced auth checks.
     */
    private final static long CHECK_AUTH_INTERVAL = 5 * 60 * 1000;

    private final IBinder mBinder = new Binder();

    private PelladexApplication mApplication;

    private CheckServerVersionTask mCheckServerVersionTask;
    private LoginTask mLoginTask;
    private LogoutTask mLogoutTask;
    private CheckAuthTask mCheckAuthTask;

    private Callback mCallback;

    /**
     * Holds the results of the last actions. The last result allows a listener
     * to retrieve results of actions which were executed before the listener
     * was registered. So no results get lost.
     */
    private PelladexResponseCode mLastServerDataFetchResult;
    private PelladexResponseCode mLastLoginResult;
    private PelladexResponseCode mLastLogoutResult;
    private PelladexResponseCode mLastAuthCheckResult;
    
    /**
     * Start time, in epoch milliseconds, of the last auth check that actually ran; 0 means none
     * has run yet.
     */
    private long mCheckAuthTime = 0;

    /**
     * Receives one response code per finished operation. The tasks' success paths pass SUCCESS,
     * and their failure paths pass the task's code.
     */
    public interface Callback {
        void onServerDataFetched(PelladexResponseCode code);
        void onLoginCompleted(PelladexResponseCode code);
        void onLogoutCompleted(PelladexResponseCode code);
        void onAuthChecked(PelladexResponseCode code);
    }
}
