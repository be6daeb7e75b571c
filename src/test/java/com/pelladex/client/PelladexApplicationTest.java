/*
 * Checks what the application's start leaves behind under Robolectric. A plain start must create
 * and seed the database, make the file folders and notification channels, and leave a pending job
 * with id 1. LegacyApplication stands in for an old installation by writing an old-format database
 * before super.onCreate. That start must carry the tokens, server version, user, encryption
 * password and branding into the new database and delete both old database files. AppDatabaseReset
 * closes and forgets the database singleton after each test, so rows do not carry over between
 * tests.
 */
package com.pelladex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelladex.client.data.OldDbHelper;
import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.model.UserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelladexApplicationTest {

    /** An installation of an old version: its database (sds.db) is there before the start. */
    public static class LegacyApplication extends PelladexApplication {

        @Override
        public void onCreate() {
            // OldDbHelper writes its file as old_pelladex.db; the rename below gives it the name
            // sds.db that an old installation has, so the app's start finds it there.
            OldDbHelper helper = new OldDbHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            insert(db, "auth_token", "_id", 1, "access_token", "old-access",
                    "refresh_token", "old-refresh");
            insert(db, "server_data", "_id", 1, "version", "4.12.0");
            insert(db, "user", "_id", 42, "first_name", "Ada", "last_name", "Lovelace",
                    "email", "ada@server.example", "has_encryption_enabled", 1);
            insert(db, "encryption_password", "_id", 1, "password", "old-secret");
            insert(db, "branding_data", "_id", 1, "server_url", "https://server.example",
                    "changed_at", 1000, "downloaded_at", 2000, "product_name", "Old Cloud",
                    "primary_color", "#FF000000", "primary_dark_color", "#FF000000",
                    "accent_color", "#FF000000", "colorize_ui_bars", 1,
                    "start_background", "bg.png", "start_logo", "logo.png",
                    "start_ingredient_logo", "ingredient.png", "drawer_header_logo", "nav.png",
                    "imprint_url", "https://server.example/imprint",
                    "privacy_url", "https://server.example/privacy",
                    "support_url", "https://server.example/support");
            // Closing first releases the file before it is renamed and before the app opens it.
            helper.close();
            assertTrue(getDatabasePath("old_pelladex.db").renameTo(getDatabasePath("sds.db")));

            super.onCreate();
        }

        /**
         * Takes alternating column names and values: an Integer is stored as a number and any
         * other value is cast to String, so a Long value, or a trailing name with no value,
         * throws.
         */
        private static void insert(SQLiteDatabase db, String table, Object... columnsAndValues) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                Object value = columnsAndValues[i + 1];
                if (value instanceof Integer) {
                    values.put((String) columnsAndValues[i], (Integer) value);
                } else {
                    values.put((String) columnsAndValues[i], (String) value);
                }
            }
            // Throws on a failed insert, so a bad seed row fails the test at start instead of
            // leaving the migration nothing to carry.
            db.insertOrThrow(table, null, values);
        }
    }

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private PelladexApplication mApp;

    @Before
    public void setUp() {
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startCreatesAndSeedsTheDatabaseMakesFoldersAndChannelsAndSchedulesCameraUpload() {
        assertTrue(mApp.isInitialized());

        assertEquals(List.of(0L), ids("rooms"));
        assertEquals(List.of(0L), ids("nodes"));
        // Three seeded user_infos rows, with ids -2, -1 and 0, listed in the ascending order that
        // ids() returns.
        assertEquals(List.of(-2L, -1L, 0L), ids("user_infos"));
        for (String dir : new String[] {"branding", "downloads", "uploads", "images",
                "thumbnails", "avatars"}) {
            assertTrue(dir, new File(mApp.getFilesDir(), dir).isDirectory());
        }
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        for (String channel : new String[] {"uploads", "camera_uploads", "downloads"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
        // A job with id 1 must be pending right after start, even though this test never logs in.
        assertNotNull(mApp.getSystemService(JobScheduler.class).getPendingJob(1));
    }

    @Test
    @Config(application = LegacyApplication.class)
    public void startCarriesTheOldDatabaseIntoRoom() {
        assertEquals("old-access", mApp.getTokenData().getAccessToken());
        assertEquals("old-refresh", mApp.getTokenData().getRefreshToken());
        assertEquals("4.12.0", mApp.getServerData().getVersion());
        UserData user = mApp.getUserData();
        assertEquals(42L, user.getId());
        assertEquals("Ada", user.getFirstName());
        assertEquals("ada@server.example", user.getEMail());
        assertTrue(user.hasEncryptionEnabled());
        EncryptionData encryption = mApp.getEncryptionData();
        assertEquals("old-secret", encryption.getPassword());
        // The old encryption_password table has no version column, so the "A" checked here is
        // supplied by the migration.
        assertEquals("A", encryption.getVersion());
        assertEquals("Old Cloud", mApp.getBrandingData().getProductName());
        // Neither old file name may remain after the move.
        assertFalse(mApp.getDatabasePath("sds.db").exists());
        assertFalse(mApp.getDatabasePath("old_pelladex.db").exists());
    }

    /**
     * Reads the ids of a table through Room's open helper in ascending order, so the lists compare
     * by position; the table name is joined into the SQL as given.
     */
    private List<Long> ids(String table) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = mApp.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT _id FROM " + table + " ORDER BY _id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
