package com.pelladex.client.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room migration between two schema versions whose steps are given as a lambda.
 */
public class PelladexDatabaseMigration extends Migration {

    /**
     * The steps of one migration, run on the database being migrated.
     */
    public interface Steps {

        void migrate(@NonNull SupportSQLiteDatabase database);
    }

    private final Steps mSteps;

    public PelladexDatabaseMigration(int startVersion, int endVersion, @NonNull Steps steps) {
        super(startVersion, endVersion);
        mSteps = steps;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        mSteps.migrate(database);
    }

}
