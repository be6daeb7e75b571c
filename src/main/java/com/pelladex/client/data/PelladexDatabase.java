/*
 * Room database holding the app's fourteen entity tables at schema version 15, shared through one
 * lazily built instance. getDatabase() builds it on first call, registering every step migration
 * from 1→2 up to 14→15, so Room can bring a file at any version from 1 to 14 up to 15 by running
 * the steps one after another. A new file is instead created by Room straight at version 15, and
 * the create callback then seeds the rows that other tables refer to (root room 0, root node 0 and
 * user infos 0, -1 and -2). The 10→11 migration inserts or keeps the same rows, so upgraded and
 * new files start alike. The abstract DAO accessors give the rest of the app its queries.
 */
package com.pelladex.client.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelladex.client.data.dao.BrandingDataDao;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.EncryptionDataDao;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeCommentDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.data.dao.PasswordPoliciesDataDao;
import com.pelladex.client.data.dao.RoomDataDao;
import com.pelladex.client.data.dao.ServerDataDao;
import com.pelladex.client.data.dao.TokenDataDao;
import com.pelladex.client.data.dao.UploadDataDao;
import com.pelladex.client.data.dao.UserDataDao;
import com.pelladex.client.data.dao.UserInfoDataDao;
import com.pelladex.client.model.BrandingData;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.model.FileData;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.model.ServerData;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.model.UploadData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.model.UserInfoData;

@Database(entities = {ServerData.class,
                      BrandingData.class,
                      UserData.class,
                      TokenData.class,
                      PasswordPoliciesData.class,
                      EncryptionData.class,
                      UserInfoData.class,
                      RoomData.class,
                      FileData.class,
                      UploadData.class,
                      DownloadData.class,
                      ImageDownloadData.class,
                      NodeData.class,
                      NodeCommentData.class},
          version = 15,
          exportSchema = true)
public abstract class PelladexDatabase extends RoomDatabase
{
    private static final String LOG_TAG = PelladexDatabase.class.getSimpleName();

    // Shared with FileMigrator, whose step 2 moves any existing file of this name to
    // old_pelladex.db; Room then finds no file and creates a new one at version 15.
    private static final String DATABASE_NAME = "pelladex.db";
    // Written only in createDatabase(), which is only called under the class lock in
    // getDatabase().
    private static PelladexDatabase sInstance;

    // As in every step below, the first two arguments give the version range the step covers. This
    // step only drops auth_data, and IF EXISTS lets it succeed when the table is already gone.
    private static final Migration MIGRATION_V2 = new PelladexDatabaseMigration(1, 2, database -> database.execSQL("DROP TABLE IF EXISTS auth_data;"));
    private static final Migration MIGRATION_V3 = new PelladexDatabaseMigration(2, 3, database -> {
        // The new column is 0 for every existing row. The update below then sets download_status
        // to 0 and preview_status to 1 on rows whose download_status is 5 and whose extension is
        // one of the five listed.
        database.execSQL("ALTER TABLE nodes ADD COLUMN preview_status INTEGER NOT NULL DEFAULT 0;");
        database.execSQL("UPDATE nodes SET download_status = 0, "
                         + "preview_status = 1"
                         + " WHERE download_status = 5"
                         + " AND extension IN ('bmp', 'gif', 'jpeg', 'jpg', 'png');");
    });
    private static final Migration MIGRATION_V4 = new PelladexDatabaseMigration(3, 4, database -> {
        // SQLite's ALTER TABLE cannot change existing columns, so user is rebuilt: the five listed
        // columns are copied to user_temp, user is dropped and recreated, and the rows are copied
        // back with their _id values. Any other column the old user table had is lost.
        database.execSQL("CREATE TABLE user_temp ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "first_name TEXT, "
                         + "last_name TEXT, "
                         + "email TEXT, "
                         + "has_encryption_enabled INTEGER NOT NULL DEFAULT 0);");
        database.execSQL("INSERT INTO user_temp (_id, first_name, last_name, email, has_encryption_enabled) "
                         + "SELECT _id, first_name, last_name, email, has_encryption_enabled "
                         + "FROM user;");

        database.execSQL("DROP TABLE IF EXISTS user;");

        database.execSQL("CREATE TABLE user ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "first_name TEXT, "
                         + "last_name TEXT, "
                         + "email TEXT, "
                         + "has_encryption_enabled INTEGER NOT NULL DEFAULT 0);");
        database.execSQL("INSERT INTO user (_id, first_name, last_name, email, has_encryption_enabled) "
                         + "SELECT _id, first_name, last_name, email, has_encryption_enabled "
                         + "FROM user_temp;");

        database.execSQL("DROP TABLE IF EXISTS user_temp;");
    });
    private static final Migration MIGRATION_V5 = new PelladexDatabaseMigration(4, 5, database -> {
        database.execSQL("ALTER TABLE user ADD COLUMN nps_next_display_at INTEGER NOT NULL DEFAULT 0;");
        // Every existing user row gets the same value: the time this migration runs plus
        // 1209600000 ms, which is 14 days (14 × 86,400,000 ms). The sum is computed in Java and
        // written into the SQL text as a literal.
        database.execSQL("UPDATE user SET nps_next_display_at = " + (System.currentTimeMillis() + 1209600000L) + ";");
    });
    private static final Migration MIGRATION_V6 = new PelladexDatabaseMigration(5, 6, database -> {
        // Rebuilt through a temp table because ALTER TABLE cannot add NOT NULL to the existing
        // version column. Only _id and version are carried over.
        database.execSQL("CREATE TABLE server_data_temp ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "version TEXT);");
        database.execSQL("INSERT INTO server_data_temp (_id, version) "
                         + "SELECT _id, version "
                         + "FROM server_data;");

        database.execSQL("DROP TABLE IF EXISTS server_data;");

        database.execSQL("CREATE TABLE server_data ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "version TEXT NOT NULL);");
        database.execSQL("INSERT INTO server_data (_id, version) "
                         + "SELECT _id, version "
                         + "FROM server_data_temp;");

        database.execSQL("DROP TABLE IF EXISTS server_data_temp;");
    });
    private static final Migration MIGRATION_V7 = new PelladexDatabaseMigration(6, 7, database -> {
        // Creates the table and seeds two rows, ids 1 and 2, with identical values.
        database.execSQL("CREATE TABLE password_policies_data ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "min_length INTEGER NOT NULL DEFAULT 0, "
                         + "character_types TEXT NOT NULL, "
                         + "reject_user_info INTEGER NOT NULL DEFAULT 0, "
                         + "reject_keyboard_patterns INTEGER NOT NULL DEFAULT 0, "
                         + "reject_dictionary_words INTEGER NOT NULL DEFAULT 0);");

        database.execSQL("INSERT INTO password_policies_data ("
                         + "_id, min_length, character_types, reject_user_info, reject_keyboard_patterns, reject_dictionary_words) "
                         + "VALUES "
                         + "(1, 8, 'alpha', 0, 0, 0), "
                         + "(2, 8, 'alpha', 0, 0, 0);");
    });
    private static final Migration MIGRATION_V8 = new PelladexDatabaseMigration(7, 8, database -> {
        // The new column is nullable TEXT, so existing users read NULL here. The same holds for
        // avatar_uuid in the next step.
        database.execSQL("ALTER TABLE user ADD COLUMN username TEXT;");
    });
    private static final Migration MIGRATION_V9 = new PelladexDatabaseMigration(8, 9, database -> {
        database.execSQL("ALTER TABLE user ADD COLUMN avatar_uuid TEXT;");
    });
    private static final Migration MIGRATION_V10 = new PelladexDatabaseMigration(9, 10, database -> {
        database.execSQL("CREATE TABLE encryption_data ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "version TEXT NOT NULL, "
                         + "password TEXT NOT NULL);");

        // Each encryption_password row keeps its _id and password and gets 'A' as its version; the
        // old table is dropped once its rows are copied.
        database.execSQL("INSERT INTO encryption_data (_id, version, password) "
                         + "SELECT _id, 'A', password "
                         + "FROM encryption_password;");

        database.execSQL("DROP TABLE IF EXISTS encryption_password;");
    });
    private static final Migration MIGRATION_V11 = new PelladexDatabaseMigration(10, 11, database -> {
        database.execSQL("CREATE TABLE user_infos ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "first_name TEXT, "
                         + "last_name TEXT, "
                         + "email TEXT, "
                         + "username TEXT, "
                         + "avatar_uuid TEXT);");
        // These are the same three placeholder ids that initUserInfosTable() seeds in a new file.
        // Their name, email and avatar columns stay NULL.
        database.execSQL("INSERT INTO user_infos (_id) VALUES (0), (-1), (-2);");

        // Keeps only room 0, the dummy root that initRoomsTable() also creates in a new file.
        database.execSQL("DELETE FROM rooms WHERE _id != 0");

        // delete old transfers
        database.execSQL("DELETE FROM files");
        database.execSQL("DELETE FROM downloads");
        database.execSQL("DELETE FROM image_downloads");

        // delete old offline cache
        database.execSQL("DROP TABLE IF EXISTS nodes;");
        // parent_id is declared ON DELETE CASCADE, so removing a node also removes its subtree.
        // created_by_id and changed_by_id refer to user_infos with ON DELETE RESTRICT, so a user
        // info that is still referenced cannot be removed.
        database.execSQL("CREATE TABLE nodes ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "type INTEGER NOT NULL, "
                         + "name TEXT COLLATE LOCALIZED, "
                         + "extension TEXT, "
                         + "size INTEGER NOT NULL, "
                         + "client_version INTEGER NOT NULL, "
                         + "server_version INTEGER NOT NULL, "
                         + "count_children INTEGER, "
                         + "parent_id INTEGER REFERENCES nodes (_id) ON UPDATE NO ACTION ON DELETE CASCADE, "
                         + "parent_path TEXT COLLATE LOCALIZED, "
                         + "hash TEXT, "
                         + "created_at INTEGER NOT NULL, "
                         + "created_by_id INTEGER NOT NULL REFERENCES user_infos (_id) ON UPDATE NO ACTION ON DELETE RESTRICT, "
                         + "changed_at INTEGER NOT NULL, "
                         + "changed_by_id INTEGER NOT NULL REFERENCES user_infos (_id) ON UPDATE NO ACTION ON DELETE RESTRICT, "
                         + "classification INTEGER, "
                         + "notes TEXT, "
                         + "count_upload_shares INTEGER, "
                         + "count_download_shares INTEGER, "
                         + "is_encrypted INTEGER NOT NULL, "
                         + "is_favorite INTEGER NOT NULL, "
                         + "manage INTEGER NOT NULL, "
                         + "read_node INTEGER NOT NULL, "
                         + "create_node INTEGER NOT NULL, "
                         + "change_node INTEGER NOT NULL, "
                         + "delete_node INTEGER NOT NULL, "
                         + "manage_ul_share INTEGER NOT NULL, "
                         + "manage_dl_share INTEGER NOT NULL, "
                         + "read_recycle_bin INTEGER NOT NULL, "
                         + "restore_recycle_bin INTEGER NOT NULL, "
                         + "delete_recycle_bin INTEGER NOT NULL, "
                         + "download_status INTEGER NOT NULL, "
                         + "thumbnail_status INTEGER NOT NULL, "
                         + "preview_status INTEGER NOT NULL);");
        database.execSQL("CREATE INDEX index_nodes_parent_id ON nodes (parent_id);");
        database.execSQL("CREATE INDEX index_nodes_created_by_id ON nodes (created_by_id);");
        database.execSQL("CREATE INDEX index_nodes_changed_by_id ON nodes (changed_by_id);");

        // Inserts dummy root node 0, the same row initNodesTable() writes. Its created_by_id and
        // changed_by_id point at user info 0, which was inserted earlier in this step.
        database.execSQL("INSERT INTO nodes ("
                         + "_id, type, name, extension, size, client_version, server_version, created_at, created_by_id, changed_at, changed_by_id, is_encrypted, is_favorite, manage, read_node, create_node, change_node, delete_node, manage_ul_share, manage_dl_share, read_recycle_bin, restore_recycle_bin, delete_recycle_bin, download_status, thumbnail_status, preview_status) "
                         + "VALUES (0, 0, '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);");
    });
    private static final Migration MIGRATION_V12 = new PelladexDatabaseMigration(11, 12, database -> {
        // node_id is declared ON DELETE CASCADE, so a node's comments go with it. The three
        // indexes below cover the three foreign-key columns, as in nodes.
        database.execSQL("CREATE TABLE node_comments ("
                         + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                         + "node_id INTEGER NOT NULL REFERENCES nodes (_id) ON UPDATE NO ACTION ON DELETE CASCADE, "
                         + "text TEXT, "
                         + "created_at INTEGER NOT NULL, "
                         + "created_by_id INTEGER NOT NULL REFERENCES user_infos (_id) ON UPDATE NO ACTION ON DELETE RESTRICT, "
                         + "changed_at INTEGER NOT NULL, "
                         + "changed_by_id INTEGER NOT NULL REFERENCES user_infos (_id) ON UPDATE NO ACTION ON DELETE RESTRICT, "
                         + "was_changed INTEGER NOT NULL, "
                         + "was_deleted INTEGER NOT NULL);");
        database.execSQL("CREATE INDEX index_node_comments_node_id ON node_comments (node_id);");
        database.execSQL("CREATE INDEX index_node_comments_created_by_id ON node_comments (created_by_id);");
        database.execSQL("CREATE INDEX index_node_comments_changed_by_id ON node_comments (changed_by_id);");
    });
    private static final Migration MIGRATION_V13 = new PelladexDatabaseMigration(12, 13, database -> {
        // The DEFAULT gives existing rows, including the placeholders 0, -1 and -2, a value that
        // satisfies NOT NULL.
        database.execSQL("ALTER TABLE user_infos ADD COLUMN avatar_download_status INTEGER NOT NULL DEFAULT 0;");
    });
    private static final Migration MIGRATION_V14 = new PelladexDatabaseMigration(13, 14, database -> {
        // Both this column and expire_at in the next step are nullable, so existing nodes read
        // NULL until they are written again.
        database.execSQL("ALTER TABLE nodes ADD COLUMN count_comments INTEGER;");
    });
    private static final Migration MIGRATION_V15 = new PelladexDatabaseMigration(14, 15, database -> {
        database.execSQL("ALTER TABLE nodes ADD COLUMN expire_at INTEGER;");
    });

    // Room generates the bodies of these abstract accessors, one for each DAO type.
    public abstract ServerDataDao serverDataDao();

    public abstract TokenDataDao tokenDataDao();

    public abstract BrandingDataDao brandingDataDao();

    public abstract UserDataDao userDataDao();

    public abstract PasswordPoliciesDataDao passwordPoliciesDataDao();

    public abstract EncryptionDataDao encryptionDataDao();

    public abstract UserInfoDataDao userInfoDataDao();

    public abstract RoomDataDao roomDataDao();

    public abstract FileDataDao fileDataDao();

    public abstract UploadDataDao uploadDataDao();

    public abstract DownloadDataDao downloadDataDao();

    public abstract ImageDownloadDataDao imageDownloadDataDao();

    public abstract NodeDataDao nodeDataDao();

    public abstract NodeCommentDataDao nodeCommentDataDao();

    @NonNull
    public static PelladexDatabase getDatabase(@NonNull final Context context)
    {
        // The null check and the creation both run under the class lock, so two threads calling at
        // once still get a single instance.
        synchronized (PelladexDatabase.class)
        {
            if (sInstance == null)
            {
                createDatabase(context);
            }
        }

        return sInstance;
    }

    private static void createDatabase(@NonNull final Context context)
    {
        // The application context keeps the singleton from holding on to an Activity. build() does
        // not open the file: Room opens it on first use, and only then runs the migrations and the
        // callbacks below. No destructive fallback is configured, so an old version without a full
        // chain of steps makes Room throw instead of wiping data.
        sInstance = Room.databaseBuilder(context.getApplicationContext(), PelladexDatabase.class, DATABASE_NAME)
                        .addMigrations(MIGRATION_V2)
                        .addMigrations(MIGRATION_V3)
                        .addMigrations(MIGRATION_V4)
                        .addMigrations(MIGRATION_V5)
                        .addMigrations(MIGRATION_V6)
                        .addMigrations(MIGRATION_V7)
                        .addMigrations(MIGRATION_V8)
                        .addMigrations(MIGRATION_V9)
                        .addMigrations(MIGRATION_V10)
                        .addMigrations(MIGRATION_V11)
                        .addMigrations(MIGRATION_V12)
                        .addMigrations(MIGRATION_V13)
                        .addMigrations(MIGRATION_V14)
                        .addMigrations(MIGRATION_V15)
                        .addCallback(new Callback()
                        {
                            @Override
                            public void onCreate(@NonNull final SupportSQLiteDatabase db)
                            {
                                // Runs only when Room creates a new file at version 15. Upgraded
                                // files never pass through here, which is why the 10→11 migration
                                // inserts the same seed rows itself.
                                super.onCreate(db);
                                onDatabaseCreate(db);
                            }

                            @Override
                            public void onOpen(@NonNull final SupportSQLiteDatabase db)
                            {
                                // Runs on every open, whether the file was just created, migrated
                                // or already current.
                                super.onOpen(db);
                                onDatabaseOpen(db);
                            }
                        })
                        .build();
    }

    private static void onDatabaseCreate(@NonNull final SupportSQLiteDatabase db)
    {
        // Seeds the fixed rows that other rows hang from or point at: root room 0, root node 0 and
        // user infos 0, -1 and -2.
        Log.d(LOG_TAG, "onDatabaseCreate");
        initRoomsTable(db);
        initNodesTable(db);
        initUserInfosTable(db);
    }

    private static void initRoomsTable(@NonNull final SupportSQLiteDatabase db)
    {
        // As we can't use multiple root nodes (that will make our live easier) we add a dummy root node in order
        // to have a parent for the real root nodes.
        final ContentValues values = new ContentValues();
        // Id 0 matches the room kept by the 10→11 migration's DELETE FROM rooms WHERE _id != 0.
        values.put("_id", 0L);
        values.put("client_version", 0);
        values.put("server_version", 0);
        values.put("name", "");
        values.put("parent_path", "");
        values.put("manage", 0);
        values.put("read_node", 0);
        values.put("create_node", 0);
        values.put("change_node", 0);
        values.put("delete_node", 0);
        values.put("manage_ul_share", 0);
        values.put("manage_dl_share", 0);
        values.put("read_recycle_bin", 0);
        values.put("restore_recycle_bin", 0);
        values.put("delete_recycle_bin", 0);
        // CONFLICT_NONE adds no OR REPLACE or OR IGNORE, so an existing row with _id 0 would make
        // this insert fail rather than be overwritten.
        db.insert("rooms", SQLiteDatabase.CONFLICT_NONE, values);
    }

    private static void initNodesTable(@NonNull final SupportSQLiteDatabase db)
    {
        // As we can't use multiple root nodes (that will make our live easier) we add a dummy root node in order
        // to have a parent for the real root nodes.
        final ContentValues values = new ContentValues();
        values.put("_id", 0L);
        values.put("type", 0);
        values.put("size", 0);
        values.put("client_version", 0);
        values.put("server_version", 0);
        values.put("name", "");
        values.put("extension", "");
        values.put("created_at", 0);
        // This and changed_by_id point at user info 0, one of the placeholder rows
        // initUserInfosTable() inserts.
        values.put("created_by_id", 0);
        values.put("changed_at", 0);
        values.put("changed_by_id", 0);
        values.put("manage", 0);
        values.put("is_encrypted", 0);
        values.put("is_favorite", 0);
        values.put("read_node", 0);
        values.put("create_node", 0);
        values.put("change_node", 0);
        values.put("delete_node", 0);
        values.put("manage_ul_share", 0);
        values.put("manage_dl_share", 0);
        values.put("read_recycle_bin", 0);
        values.put("restore_recycle_bin", 0);
        values.put("delete_recycle_bin", 0);
        values.put("download_status", 0);
        values.put("thumbnail_status", 0);
        values.put("preview_status", 0);
        db.insert("nodes", SQLiteDatabase.CONFLICT_NONE, values);
    }

    private static void initUserInfosTable(@NonNull final SupportSQLiteDatabase db)
    {
        // Placeholder user infos with fixed ids.
        insertUserInfoData(db, 0);
        insertUserInfoData(db, -1);
        insertUserInfoData(db, -2);
    }

    private static void insertUserInfoData(@NonNull final SupportSQLiteDatabase db, final long id)
    {
        // Only _id and avatar_download_status are written, so the name, email, username and
        // avatar_uuid columns stay NULL, as in the rows the 10→11 migration inserts.
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("avatar_download_status", 0);
        db.insert("user_infos", SQLiteDatabase.CONFLICT_NONE, values);
    }

    private static void onDatabaseOpen(@NonNull final SupportSQLiteDatabase db)
    {
        // NOTE: usually called at every database open
        Log.d(LOG_TAG, "onDatabaseOpen");
    }
}
