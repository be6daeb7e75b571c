/*
 * Lets a client use ServerConfigService without handling binding itself: setting a listener starts
 * and binds the service, and clearing it unbinds. Fetch requests are handed to a WaitingExecutor.
 * The executor is started only after the connection has delivered the service and registered this
 * adapter as its Callback, and it is stopped on disconnect or unbind. Each response code from the
 * service becomes a success or an error call on the Listener, and results are dropped while no
 * listener is set.
 */
package com.pelladex.client.service.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.util.WaitingExecutor;

public class ServerConfigServiceAdapter implements
        ServerConfigService.Callback {

    private final ServiceConnection mServiceConnection;

    private final Context mContext;
    private final WaitingExecutor mExecutor;

    /**
     * Null until onServiceConnected runs, and null again after disconnect or unbind.
     */
    private ServerConfigService mService;

    private Listener mListener;

    /**
     * Set when binding is requested, not when the connection arrives, so repeated setListener
     * calls bind only once.
     */
    private boolean mBound;

    public ServerConfigServiceAdapter(Context context) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ServerConfigService.Binder binder = (ServerConfigService.Binder) service;

                mService = binder.getService();
                // Registering here can immediately deliver a result that the service kept while no
                // callback was set.
                mService.setCallback(ServerConfigServiceAdapter.this);

                // The executor starts only after mService is assigned, because the queued fetch
                // lambdas dereference it.
                mExecutor.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mExecutor.stop();

                mService = null;
            }
        };

        mExecutor = new WaitingExecutor();

        mContext = context;
    }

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
            // The service is started as well as bound. A started service keeps running after
            // unbind, so its throttle time and any stored result carry over to the next binding.
            mContext.startService(new Intent(mContext, ServerConfigService.class));
            mContext.bindService(new Intent(mContext, ServerConfigService.class),
                    mServiceConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    private void unbindService() {
        if (mBound) {
            // Cleared first, so a nested call during unbinding finds the adapter already unbound.
            mBound = false;

            if (mService != null) {
                // With the callback detached, results that arrive after unbinding stay stored on
                // the service for the next client.
                mService.setCallback(null);
            }

            // Stopped before mService is cleared, to match the connection's own disconnect order.
            mExecutor.stop();

            mService = null;

            mContext.unbindService(mServiceConnection);
        }
    }

    @Override
    public void onServerConfigFetched(PelladexResponseCode responseCode) {
        if (mListener == null) {
            return;
        }

        // The decision rests only on responseCode.isSuccess(); the service passes the success code
        // for successful fetches.
        if (responseCode.isSuccess()) {
            mListener.onFetchServerConfigSuccess();
        } else {
            mListener.onFetchServerConfigError(responseCode);
        }
    }

    public void fetchServerConfig(boolean force) {
        // The lambda reads mService when the executor runs it, not when it is enqueued, so it sees
        // the service that is connected at that moment.
        mExecutor.enqueueExecution(() -> mService.fetchServerConfig(force));
    }

    public interface Listener {

        void onFetchServerConfigSuccess();

        void onFetchServerConfigError(PelladexResponseCode errorCode);
    }
}
