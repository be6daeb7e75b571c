package com.pelladex.client;

import com.pelladex.client.data.PelladexDatabase;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a new process starts it. Tests share a JVM, so the static Room database instance an
 * earlier test opened would outlive it (with that test's tokens and nodes); a process starts
 * without it. Used with {@code @Config(application = FreshProcessApplication.class)}.
 */
public class FreshProcessApplication extends PelladexApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PelladexDatabase.class, "sInstance", null);
        super.onCreate();
    }
}
