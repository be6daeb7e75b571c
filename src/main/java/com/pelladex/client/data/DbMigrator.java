/*
 * Copies a handful of single-row tables from the old SQLite database into the Room database once,
 * then deletes the old database file. The steps run in a fixed order: token, server, branding,
 * user and encryption data. Each step reads at most one old row, closes its cursor and, if a row
 * was found, inserts it with CONFLICT_REPLACE. A version number in private SharedPreferences gates
 * the work and is set to 1 only as the final step. Old table and column names are written inline
 * in SQL, while the new ones come from DbContract.
 */
package com.pelladex.client.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelladex.client.PelladexApplication;

/**
 * The constructor only gathers the preferences, old database helper and Room database from the
 * application; no data is read until migrate is called.
 */
public class DbMigrator {

    private static final String LOG_TAG = "DbMigrator";

    /**
     * With nothing stored, getVersion returns 0, which migratePreRoomData treats as not yet
     * migrated.
     */
    private static final int DEFAULT_VERSION = 0;
    private static final String KEY_VERSION = "db_version";

    private final PelladexApplication mApplication;
    private final SharedPreferences mPreferences;
    private final OldDbHelper mOldDbHelper;
    private final PelladexDatabase mPelladexDatabase;


    public DbMigrator(PelladexApplication application) {
        mApplication = application;
        mPreferences = application.getSharedPreferences("com.pelladex_migration", Context.MODE_PRIVATE);
        mOldDbHelper = application.getOldDbHelper();
        mPelladexDatabase = application.getDatabase();
    }

    private int getVersion() {
        return mPreferences.getInt(KEY_VERSION, DEFAULT_VERSION);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later getVersion in the same process already returns the new value.
     */
    private void setVersion(int version) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION, version);
        editor.apply();
    }

    /**
     * Can be called on every start, because migratePreRoomData returns at once when the stored
     * version is 1 or more.
     */
    public void migrate() {
        migratePreRoomData();
    }

    /**
     * An exception in any copy step means setVersion(1) is never reached, so the version stays
     * below 1 and the next call repeats the copy from the first step.
     */
    private void migratePreRoomData() {

        // Check version
        int version = getVersion();
        if (version >= 1) {
            return;
        }

        Log.i(LOG_TAG, "Started database migration 1.");

        // Open old SQLite database
        SQLiteDatabase oldDbReadableDatabase = mOldDbHelper.getReadableDatabase();

        // Open new Room database
        SupportSQLiteDatabase newDbWritableDatabase = mPelladexDatabase.getOpenHelper().getReadableDatabase();

        // Migrate AuthTokenEntry
        migrateTokenData(oldDbReadableDatabase, newDbWritableDatabase);

        // Migrate ServerDataEntry
        migrateServerData(oldDbReadableDatabase, newDbWritableDatabase);

        // Migrate BrandingDataEntry
        migrateBrandingData(oldDbReadableDatabase, newDbWritableDatabase);

        // Migrate UserEntry
        migrateUserData(oldDbReadableDatabase, newDbWritableDatabase);

        // Migrate EncryptionDataEntry
        migratedEncryptionData(oldDbReadableDatabase, newDbWritableDatabase);

        // Close and delete old SQLite database
        oldDbReadableDatabase.close();
        // The old database is closed first, so its file is deleted with no handle from this code
        // left open on it.
        mApplication.getDatabasePath("old_pelladex.db").delete();

        // Reset node sync time
        mApplication.getStates().resetNodeSyncTime();

        Log.i(LOG_TAG, "Finished database migration 1.");

        // Update version
        setVersion(1);

    }

    /**
     * Copies the row with _id 1 from the old auth_token table. If there is no such row, cv stays
     * null and the new table is not touched.
     */
    private static void migrateTokenData(SQLiteDatabase oldDb, SupportSQLiteDatabase newDb) {

        ContentValues cv = null;

        // Select from old database
        String sql = "SELECT \n" +
                "    access_token, refresh_token \n" +
                "FROM \n" +
                "    auth_token \n" +
                "WHERE \n" +
                "    _id = 1";

        Cursor cursor = oldDb.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Insert into new database
            cv = new ContentValues();

            // The new row gets _ID 1, the same id the WHERE clause selected.
            cv.put(DbContract.AuthTokenEntry._ID, 1);

            cv.put(DbContract.AuthTokenEntry.COLUMN_ACCESS_TOKEN, cursor.getString(0));
            cv.put(DbContract.AuthTokenEntry.COLUMN_REFRESH_TOKEN, cursor.getString(1));
        }

        // The cursor is closed before the insert, so no old-database cursor stays open while the
        // new database is written.
        cursor.close();

        if (cv != null) {
            newDb.insert(DbContract.AuthTokenEntry.TABLE, SQLiteDatabase.CONFLICT_REPLACE, cv);
        }

    }

    /**
     * Four columns are selected but only index 0 is used. The first fragment ends in a space so
     * that the appended FROM stays a separate token.
     */
    private static void migrateServerData(SQLiteDatabase oldDb, SupportSQLiteDatabase newDb) {

        ContentValues cv = null;

        // Select from old database
        String sql = "SELECT \n" +
                "    version, auth_methods, allow_weak_passwords, eula_active ";
        sql += "FROM \n" +
                "    server_data \n" +
                "WHERE \n" +
                "    _id = 1";

        Cursor cursor = oldDb.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Insert into new database
            cv = new ContentValues();

            cv.put(DbContract.ServerDataEntry._ID, 1);

            // Only version is carried over; the table no longer has the other three columns.
            cv.put(DbContract.ServerDataEntry.COLUMN_VERSION, cursor.getString(0));
        }

        cursor.close();

        if (cv != null) {
            newDb.insert(DbContract.ServerDataEntry.TABLE, SQLiteDatabase.CONFLICT_REPLACE, cv);
        }

    }

    /**
     * The SELECT is built from fragments that each end in ", " or whitespace, so the joined SQL
     * stays valid. Column positions 0 to 14 are the indexes read from the cursor below.
     */
    private static void migrateBrandingData(SQLiteDatabase oldDb, SupportSQLiteDatabase newDb) {

        ContentValues cv = null;

        // Select from old database
        String sql = "SELECT \n" +
                "    server_url, changed_at, downloaded_at, ";
        sql += "    product_name, primary_color, primary_dark_color, accent_color, colorize_ui_bars, ";
        sql += "    start_background, start_logo, start_ingredient_logo, drawer_header_logo, ";
        sql += "    imprint_url, privacy_url, support_url \n ";
        sql += "FROM \n" +
                "    branding_data \n" +
                "WHERE \n" +
                "    _id = 1";

        Cursor cursor = oldDb.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Insert into new database
            cv = new ContentValues();

            cv.put(DbContract.BrandingDataEntry._ID, 1);

            cv.put(DbContract.BrandingDataEntry.COLUMN_SERVER_URL, cursor.getString(0));

            // changed_at and downloaded_at are read with getLong and colorize_ui_bars with getInt;
            // every other field is read as a string.
            cv.put(DbContract.BrandingDataEntry.COLUMN_CHANGED_AT, cursor.getLong(1));
            cv.put(DbContract.BrandingDataEntry.COLUMN_DOWNLOADED_AT, cursor.getLong(2));

            cv.put(DbContract.BrandingDataEntry.COLUMN_PRODUCT_NAME, cursor.getString(3));
            cv.put(DbContract.BrandingDataEntry.COLUMN_PRIMARY_COLOR, cursor.getString(4));
            cv.put(DbContract.BrandingDataEntry.COLUMN_PRIMARY_DARK_COLOR, cursor.getString(5));

            cv.put(DbContract.BrandingDataEntry.COLUMN_ACCENT_COLOR, cursor.getString(6));
            cv.put(DbContract.BrandingDataEntry.COLUMN_COLORIZE_UI_BARS, cursor.getInt(7));
            cv.put(DbContract.BrandingDataEntry.COLUMN_START_BACKGROUND, cursor.getString(8));

            cv.put(DbContract.BrandingDataEntry.COLUMN_START_LOGO, cursor.getString(9));
            cv.put(DbContract.BrandingDataEntry.COLUMN_START_INGREDIENT_LOGO, cursor.getString(10));
            cv.put(DbContract.BrandingDataEntry.COLUMN_DRAWER_HEADER_LOGO, cursor.getString(11));

            cv.put(DbContract.BrandingDataEntry.COLUMN_IMPRINT_URL, cursor.getString(12));
            cv.put(DbContract.BrandingDataEntry.COLUMN_PRIVACY_URL, cursor.getString(13));
            cv.put(DbContract.BrandingDataEntry.COLUMN_SUPPORT_URL, cursor.getString(14));
        }

        cursor.close();

        if (cv != null) {
            newDb.insert(DbContract.BrandingDataEntry.TABLE, SQLiteDatabase.CONFLICT_REPLACE, cv);
        }

    }

    /**
     * Takes the first user row through LIMIT 1 with no WHERE clause, so unlike the other steps it
     * does not require _id 1, and the old _id is copied as a long.
     */
    private static void migrateUserData(SQLiteDatabase oldDb, SupportSQLiteDatabase newDb) {

        ContentValues cv = null;

        // Select from old database
        String sql = "SELECT \n" +
                "    _id, first_name, last_name, email, ";
        sql += "    needs_accept_eula, needs_change_user_name, needs_change_password, has_encryption_enabled \n";
        sql += "FROM \n" +
                "    user \n" +
                "LIMIT \n" +
                "    1";

        Cursor cursor = oldDb.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Insert into new database
            cv = new ContentValues();

            cv.put(DbContract.UserEntry._ID, cursor.getLong(0));

            cv.put(DbContract.UserEntry.COLUMN_FIRST_NAME, cursor.getString(1));
            cv.put(DbContract.UserEntry.COLUMN_LAST_NAME, cursor.getString(2));
            cv.put(DbContract.UserEntry.COLUMN_EMAIL, cursor.getString(3));

            // Index 7 is has_encryption_enabled, while indexes 4 to 6 are selected but not copied.
            // The offset added on the next line, 1209600000 ms, is 14 × 24 × 60 × 60 × 1000.
            cv.put(DbContract.UserEntry.COLUMN_HAS_ENCRYPTION_ENABLED, cursor.getInt(7));
            // NOT NULL without default; set as MIGRATION_V5 does: 14 days from now
            cv.put(DbContract.UserEntry.COLUMN_NPS_NEXT_DISPLAY_AT, System.currentTimeMillis() + 1209600000L);
        }

        cursor.close();

        if (cv != null) {
            newDb.insert(DbContract.UserEntry.TABLE, SQLiteDatabase.CONFLICT_REPLACE, cv);
        }

    }

    /**
     * Reads the password from the old encryption_password table and writes it into encryption_data
     * with _ID 1, whatever version the old data had.
     */
    private static void migratedEncryptionData(SQLiteDatabase oldDb, SupportSQLiteDatabase newDb) {

        ContentValues cv = null;

        // Select from old database
        String sql = "SELECT \n" +
                "    password \n" +
                "FROM \n" +
                "    encryption_password \n" +
                "WHERE \n" +
                "    _id = 1";

        Cursor cursor = oldDb.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Insert into new database
            cv = new ContentValues();

            cv.put(DbContract.EncryptionDataEntry._ID, 1);

            cv.put(DbContract.EncryptionDataEntry.COLUMN_PASSWORD, cursor.getString(0));
            // NOT NULL; old passwords belong to key pair version 'A', as in MIGRATION_V10
            cv.put(DbContract.EncryptionDataEntry.COLUMN_VERSION, "A");
        }

        cursor.close();

        if (cv != null) {
            newDb.insert(DbContract.EncryptionDataEntry.TABLE, SQLiteDatabase.CONFLICT_REPLACE, cv);
        }

    }

}
