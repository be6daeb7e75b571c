package com.pelladex.client;

import com.pelladex.client.data.PelladexDatabase;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric creates a new Application for each test but keeps the loaded classes, so the app's
 * database singleton (PelladexDatabase.sInstance) would carry one test's rows (tokens, user) into
 * the next test's start. After each test this closes the database and forgets it, as a new process
 * would.
 */
public final class AppDatabaseReset extends ExternalResource {

    @Override
    protected void after() {
        reset();
    }

    public static void reset() {
        try {
            Field instance = PelladexDatabase.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            PelladexDatabase database = (PelladexDatabase) instance.get(null);
            if (database != null) {
                database.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
