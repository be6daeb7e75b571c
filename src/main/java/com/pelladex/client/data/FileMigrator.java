/*
 * Moves legacy database files in the app's database directory to new names, and records its
 * progress as an integer in a private preferences file so that a finished step is skipped on later
 * runs. migrate() runs step 1 (sds.db to pelladex.db), then runs step 2 (pelladex.db to
 * old_pelladex.db) only once step 1 has stored version 1. Each step copies the old file under the
 * new name, deletes the old file and then stores its version. If the old file is absent, the step
 * only stores its version.
 */
package com.pelladex.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileMigrator
{
    private static final String LOG_TAG = FileMigrator.class.getSimpleName();

    /**
     * Progress is an integer under this key. When the key was never written it reads as
     * DEFAULT_VERSION, 0, meaning no step has finished; 1 and 2 mark the finished steps.
     */
    private static final String KEY_VERSION = "file_version";
    private static final int DEFAULT_VERSION = 0;

    private final PelladexApplication mApplication;
    private final SharedPreferences mPreferences;

    public FileMigrator(@NonNull final PelladexApplication application)
    {
        mApplication = application;
        // Progress is kept in its own preferences file, apart from the database files it moves.
        mPreferences = application.getSharedPreferences("com.pelladex_migration", Context.MODE_PRIVATE);
    }

    private int getVersion()
    {
        return mPreferences.getInt(KEY_VERSION, DEFAULT_VERSION);
    }

    private void setVersion(final int version)
    {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION, version);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the getVersion() check in migrate() already sees a version stored by step 1 in the
        // same call.
        editor.apply();
    }

    public void migrate()
    {
        // Order matters. Step 1 copies sds.db to pelladex.db, then step 2 moves pelladex.db to
        // old_pelladex.db, so a legacy sds.db ends up as old_pelladex.db. Step 2 deletes pelladex.db,
        // so both steps must run before the Room database of that name is opened.
        migrateSdsDatabaseFile();
        // If step 1's copy failed, the version is still 0 and step 2 is held back, so pelladex.db
        // is not moved while sds.db is still waiting; the next migrate() call retries step 1
        // first.
        if (getVersion() >= 1)
        {
            migratePreRoomDatabaseFile();
        }
    }

    private void migrateSdsDatabaseFile()
    {
        final int migrationVersion = 1;

        if (getVersion() >= migrationVersion)
        {
            return;
        }

        Log.i(LOG_TAG, "Started file migration 1. (sds.db -> pelladex.db)");

        // move sds.db to pelladex.db
        final File oldDatabaseFile = mApplication.getDatabasePath("sds.db");
        if (oldDatabaseFile != null && oldDatabaseFile.exists())
        {
            final File newDatabaseFile = new File(oldDatabaseFile.getParentFile(), "pelladex.db");
            try
            {
                FileUtils.copy(oldDatabaseFile, newDatabaseFile);
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, String.format("Could not copy %s to %s!", oldDatabaseFile.getAbsolutePath(), newDatabaseFile.getAbsolutePath()), e);
                // Returns without storing the version, so sds.db stays in place and the whole step
                // runs again on the next migrate() call.
                return;
            }
            // Runs only after the copy succeeded, and the step is then recorded, so it is
            // never retried.
            mApplication.deleteDatabase("sds.db");
            Log.i(LOG_TAG, "Finished file migration 1. (sds.db -> pelladex.db)");
            setVersion(migrationVersion);
        }
        else
        {
            // There is nothing to move, for example on a fresh install, but the step is still
            // recorded so the file is not looked for again.
            setVersion(migrationVersion);
            Log.i(LOG_TAG, "Skipped file migration 1. (sds.db -> pelladex.db)");
        }
    }

    private void migratePreRoomDatabaseFile()
    {
        final int migrationVersion = 2;

        if (getVersion() >= migrationVersion)
        {
            return;
        }

        Log.i(LOG_TAG, "Started file migration 2. (pelladex.db -> old_pelladex.db)");
        // rename pre room database file
        final File oldDatabaseFile = mApplication.getDatabasePath("pelladex.db");
        if (oldDatabaseFile != null && oldDatabaseFile.exists())
        {
            final File newDatabaseFile = new File(oldDatabaseFile.getParentFile(), "old_pelladex.db");
            try
            {
                FileUtils.copy(oldDatabaseFile, newDatabaseFile);
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, String.format("Could not copy %s to %s!", oldDatabaseFile.getAbsolutePath(), newDatabaseFile.getAbsolutePath()), e);
                // Same as step 1: the version is not stored, so pelladex.db stays where it is and
                // this step is retried later.
                return;
            }
            // Deleted and recorded only after the copy succeeded, as in step 1.
            mApplication.deleteDatabase("pelladex.db");
            Log.i(LOG_TAG, "Finished file migration 2. (pelladex.db -> old_pelladex.db)");
            setVersion(migrationVersion);
        }
        else
        {
            setVersion(migrationVersion);
            Log.i(LOG_TAG, "Skipped file migration 2. (pelladex.db -> old_pelladex.db)");
        }
    }
}
