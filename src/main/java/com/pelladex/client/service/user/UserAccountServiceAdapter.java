/*
 * Lets a client use UserAccountService through a Listener: registering a listener starts and binds
 * the service, and clearing it unbinds. Each request is wrapped in a lambda and queued on a
 * WaitingExecutor. The executor is started only after the connection supplies mService and is
 * stopped before mService is cleared. Service results arrive here as UserAccountService.Callback
 * calls and are split into success and error methods on the Listener.
 */
package com.pelladex.client.service.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.WaitingExecutor;

public class UserAccountServiceAdapter implements UserAccountService.Callback {
    private final Context mContext;

    private UserAccountService mService;

    private boolean mBound;

    /**
     * On connect the adapter registers itself first, which replays any results the service stored
     * while no client was attached. Only then does it start the executor, so queued lambdas find
     * mService set.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            UserAccountService.Binder serviceBinder = (UserAccountService.Binder) binder;

            mService = serviceBinder.getService();
            mService.setCallback(UserAccountServiceAdapter.this);

            mExecutor.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mExecutor.stop();

            mService = null;
        }
    };

    private Listener mListener;

    private final WaitingExecutor mExecutor = new WaitingExecutor();

    public UserAccountServiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null listener replaces the current one and binds if not yet bound, so repeating the
     * call only swaps listeners. Null unbinds first and then clears the listener.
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

    /**
     * The service is started as well as bound, so under Android's rules it keeps running after
     * unbind and keeps any stored results. mBound is set first so that repeated calls never bind
     * twice.
     */
    private void bindService() {
        if (!mBound) {
            mBound = true;
            mContext.startService(
                    new Intent(mContext, UserAccountService.class)
            );
            mContext.bindService(
                    new Intent(mContext, UserAccountService.class),
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    private void unbindService() {
        if (mBound) {
            mBound = false;
            // mService can still be null if the connection has not arrived yet. In that case only
            // the unbind call is made.
            if (mService != null) {
                // Once the callback is cleared, the service stores later results instead of
                // calling this adapter.
                mService.setCallback(null);
                mExecutor.stop();

                mService = null;
            }

            mContext.unbindService(mServiceConnection);
        }
    }

    @Override
    public void onUserDataFetched(PelladexResponseCode responseCode) {
        if (mListener == null) {
            return;
        }

        // Only isSuccess decides the branch, and the error methods receive the code unchanged.
        if (responseCode.isSuccess()) {
            mListener.onFetchUserDataSuccess();
        } else {
            mListener.onFetchUserDataError(responseCode);
        }
    }

    @Override
    public void onKeyPairGenerated(PelladexResponseCode responseCode) {
        if (mListener == null) {
            return;
        }

        if (responseCode.isSuccess()) {
            mListener.onGenerateKeyPairSuccess();
        } else {
            mListener.onGenerateKeyPairError(responseCode);
        }
    }

    @Override
    public void onKeyPairChecked(PelladexResponseCode responseCode) {
        if (mListener == null) {
            return;
        }

        if (responseCode.isSuccess()) {
            mListener.onCheckKeyPairSuccess();
        } else {
            mListener.onCheckKeyPairError(responseCode);
        }
    }

    public void fetchUserData(boolean force) {
        // The lambda reads mService when the executor runs it, not when it is queued.
        mExecutor.enqueueExecution(() -> mService.fetchUserData(force));
    }

    public void generateKeyPair(String encryptionPassword) {
        mExecutor.enqueueExecution(() -> mService.generateKeyPair(encryptionPassword));
    }

    public void checkKeyPair(String encryptionPassword) {
        mExecutor.enqueueExecution(() -> mService.checkKeyPair(encryptionPassword));
    }

    public void skipNpsFeedback() {
        mExecutor.enqueueExecution(() -> mService.skipNpsFeedback());
    }

    public void sendNpsFeedback(int score, String comment) {
        mExecutor.enqueueExecution(() -> mService.sendNpsFeedback(score, comment));
    }

    public void sendFeedback(PelladexConstants.FeedbackType feedbackType, String comment) {
        // getRating turns the feedback type into the numeric rating the service expects.
        mExecutor.enqueueExecution(() -> mService.sendFeedback(feedbackType.getRating(), comment));
    }

    public interface Listener {
        void onFetchUserDataSuccess();

        void onFetchUserDataError(PelladexResponseCode errorCode);

        void onGenerateKeyPairSuccess();

        void onGenerateKeyPairError(PelladexResponseCode errorCode);

        void onCheckKeyPairSuccess();

        void onCheckKeyPairError(PelladexResponseCode errorCode);
    }
}
