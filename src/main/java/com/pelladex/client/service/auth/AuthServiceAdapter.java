/*
 * Bridges a UI listener and AuthService: setting a listener starts and binds the service, and
 * clearing it unbinds. The adapter registers itself as the service callback and turns each
 * response code into a success or error call on the listener. Public operations are queued on a
 * WaitingExecutor. That executor is started once the connection delivers the service instance and
 * stopped when the instance goes away.
 */
package com.pelladex.client.service.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.WaitingExecutor;

/**
 * Connects the UI with the {@link AuthService} by binding the service
 * and, once the service is ready, by executing calls to the service.
 */
public class AuthServiceAdapter implements AuthService.Callback {

    public interface Listener {
        void onCheckServerVersionSuccess();
        void onCheckServerVersionError(PelladexResponseCode code);
        void onLoginSuccess();
        void onLoginError(PelladexResponseCode code);
        void onLogoutSuccess();
        void onLogoutError(PelladexResponseCode code);
        void onCheckAuthSuccess();
        void onCheckAuthError(PelladexResponseCode code);
    }

    public AuthServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Setting another listener while bound only swaps it, because bindService skips when mBound is
     * set. Clearing unbinds before nulling the listener, so the service callback is removed first.
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            mListener = listener;
            bindService();
        } else {
            unbindService();
            mListener = null;
        }
    }

    private void bindService() {
        if (!mBound) {
            // Start the service
            Intent intent = new Intent(mContext, AuthService.class);
            // Starting the service before binding means Android does not destroy it merely because
            // the last client unbinds.
            mContext.startService(intent);
            // Bind the service
            intent = new Intent(mContext, AuthService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // mBound is set right after the bind request, before onServiceConnected arrives, and
            // mService stays null until then.
            mBound = true;
        }
    }

    private void unbindService() {
        if (mBound) {
            if (mService != null) {
                // With the callback removed, the service keeps results in its last-result slots
                // until a listener registers again.
                mService.setCallback(null);

                mExecutor.stop(); // Dispose executor thread
                mService = null;
            }

            mContext.unbindService(mServiceConnection);
            mBound = false;
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Called when the connection with the service is established
            AuthService.Binder binder = (AuthService.Binder) service;
            mService = binder.getService();

            // Registering the callback replays any results the service stored while no callback
            // was set, so they reach the listener right after binding.
            mService.setCallback(AuthServiceAdapter.this);

            // The executor starts only after mService is assigned, since the queued lambdas below
            // dereference mService.
            mExecutor.start();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service disconnects unexpectedly
            mExecutor.stop();
            mService = null;
        }
    };

    // Callback implementation

    public void onServerDataFetched(PelladexResponseCode code) {
        // Only SUCCESS counts as success. Every other code is passed unchanged to the error
        // method.
        if (code == PelladexResponseCode.SUCCESS) {
            // Notify success
            mListener.onCheckServerVersionSuccess();
        } else {
            // Notify error
            mListener.onCheckServerVersionError(code);
        }
    }

    public void onLoginCompleted(PelladexResponseCode code) {
        if (code == PelladexResponseCode.SUCCESS) {
            // Notify success
            mListener.onLoginSuccess();
        } else {
            // Notify error
            mListener.onLoginError(code);
        }
    }

    public void onLogoutCompleted(PelladexResponseCode code) {
        if (code == PelladexResponseCode.SUCCESS) {
            // Notify success
            mListener.onLogoutSuccess();
        } else {
            // Notify error
            mListener.onLogoutError(code);
        }
    }

    @Override
    public void onAuthChecked(PelladexResponseCode code) {
        if (code == PelladexResponseCode.SUCCESS) {
            // Notify success
            mListener.onCheckAuthSuccess();
        } else {
            // Notify error
            mListener.onCheckAuthError(code);
        }
    }

    // Service wrapper

    public void checkServerVersion() {
        // Each wrapper only enqueues its call and returns. The service sees the call when the
        // executor runs it.
        mExecutor.enqueueExecution(() -> mService.checkServerVersion());
    }

    public void cancelCheckServerVersion() {
        mExecutor.enqueueExecution(() -> mService.cancelCheckServerVersion());
    }

    public void login(String code) {
        // The lambda captures the login code and passes it on when the queued call runs.
        mExecutor.enqueueExecution(() -> mService.login(code));
    }

    public void cancelLogin() {
        mExecutor.enqueueExecution(() -> mService.cancelLogin());
    }

    public void logout() {
        mExecutor.enqueueExecution(() -> mService.logout());
    }

    public void cancelLogout() {
        mExecutor.enqueueExecution(() -> mService.cancelLogout());
    }

    public void checkAuth(boolean forceExecution) {
        mExecutor.enqueueExecution(() -> mService.checkAuth(forceExecution));
    }

    public void cancelCheckAuth() {
        mExecutor.enqueueExecution(() -> mService.cancelCheckAuth());
    }

    private final Context mContext;
    private Listener mListener;

    private AuthService mService;
    private boolean mBound;
    /**
     * Created together with the adapter; the service connection drives its start and stop.
     */
    private final WaitingExecutor mExecutor = new WaitingExecutor();
}
