package com.pelladex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import com.pelladex.client.service.auth.AuthService;
import com.pelladex.client.service.server.ServerConfigService;
import com.pelladex.client.service.user.UserAccountService;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app's services under Robolectric, which records bindService
 * and startService calls but runs no service: each service of the manifest is created once,
 * bound where it gives a binder, and handed the intents that the app starts it with.
 */
public final class AppHost {

    private static final int SLOWER_MACHINE_FACTOR = 3;

    private final Application mApplication;
    private final Map<String, Service> mServices = new HashMap<>();
    private int mStartId;

    public AppHost(Application application) throws Exception {
        mApplication = application;
        ServiceInfo[] services = application.getPackageManager().getPackageInfo(
                application.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Intent intent = new Intent().setClassName(application, info.name);
            IBinder binder = service(info.name).onBind(intent);
            if (binder != null) {
                shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(application, info.name), binder);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(String className) {
        return (T) mServices.computeIfAbsent(className, name -> {
            try {
                return Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(name)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Logs in through the app's own services, in the order LoginPresenter runs them after the
     * OAuth redirect: tokens for an authorization code, the server's config, the user's data.
     */
    public void logIn() {
        PelladexApplication app = (PelladexApplication) mApplication;
        this.<AuthService>service(AuthService.class.getName()).login("code");
        runUntil(() -> app.getTokenData() != null, 10000);
        this.<ServerConfigService>service(ServerConfigService.class.getName())
                .fetchServerConfig(true);
        this.<UserAccountService>service(UserAccountService.class.getName()).fetchUserData(true);
        runUntil(() -> app.getUserData() != null && app.getServerData() != null, 10000);
    }

    /** Hands each intent the app started a service with to that service, as the system would. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(mApplication).getNextStartedService()) != null) {
            service(intent.getComponent().getClassName()).onStartCommand(intent, 0, ++mStartId);
        }
    }

    /**
     * Runs the main looper and the started services until the condition holds. The time out is
     * stretched, since a loaded or smaller machine runs the app's threads slower.
     */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOWER_MACHINE_FACTOR;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
