/*
 * Builds and migrates a local SQLite database through the platform open helper, which calls
 * onCreate, onUpgrade or onDowngrade by comparing the stored version with version 8. Each of those
 * callbacks ends in update, which finds this class's @OldDbUpdate methods by reflection, keeps
 * those whose newVersion falls in the requested range, sorts them by order and invokes each with
 * the same database handle. createOriginal supplies the version 1 tables the steps build on, and
 * clean drops tables so a downgrade can start over from it. onOpen turns on foreign key
 * enforcement each time a connection opens.
 */
package com.pelladex.client.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens old_pelladex.db at schema version 8. A fresh database is built as version 1 and then
 * brought forward through the same update steps an upgrade uses, so both paths end at the same
 * schema.
 */
public class OldDbHelper extends SQLiteOpenHelper {

  private static final String LOG_TAG = "OldDbHelper";

  private static final int DATABASE_VERSION = 8;
  private static final String DATABASE_NAME = "old_pelladex.db";

  /**
   * Passes a null cursor factory, so the platform's default cursor is used.
   */
  public OldDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createOriginal(db);
    // No step targets version 1, so the range (1, 8] runs updateV2 through updateV8, seven steps
    // in order.
    update(db, 1, DATABASE_VERSION);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Example: a database stored at version 5 gives oldVersion 5 and newVersion 8, so updateV6,
    // updateV7 and updateV8 run, and rows in tables those steps leave alone are kept.
    update(db, oldVersion, newVersion);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // A downgrade discards all data: tables are dropped, the version 1 schema is rebuilt and steps
    // are replayed up to newVersion, so a database stored at 9 is rebuilt here through updateV8.
    clean(db);
    createOriginal(db);
    update(db, 1, newVersion);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    // SQLite leaves foreign keys off per connection by default; without this call the REFERENCES
    // and ON DELETE CASCADE clauses on nodes, rooms, downloads, files and image_downloads are not
    // enforced.
    db.setForeignKeyConstraintsEnabled(true);
  }

  private void clean(SQLiteDatabase db) {
    // IF EXISTS lets this run at any schema version, since several of these tables are only
    // created by later steps; createOriginal uses plain CREATE TABLE, which fails on a table that
    // still exists.
    db.execSQL("DROP TABLE IF EXISTS server_data");
    db.execSQL("DROP TABLE IF EXISTS branding_data");
    db.execSQL("DROP TABLE IF EXISTS auth_data");
    db.execSQL("DROP TABLE IF EXISTS auth_token");
    db.execSQL("DROP TABLE IF EXISTS rooms");
    db.execSQL("DROP TABLE IF EXISTS nodes");
    db.execSQL("DROP TABLE IF EXISTS files");
    db.execSQL("DROP TABLE IF EXISTS uploads");
    db.execSQL("DROP TABLE IF EXISTS downloads");
    db.execSQL("DROP TABLE IF EXISTS image_downloads");
    db.execSQL("DROP TABLE IF EXISTS user");
    db.execSQL("DROP TABLE IF EXISTS encryption_password");
  }

  private void createOriginal(SQLiteDatabase db) {
    // Any change to this schema alters both fresh installs and downgrades, because both replay the
    // update steps on top of it.
    db.execSQL(
        "CREATE TABLE auth_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT, password TEXT, method TEXT, language TEXT);");
    db.execSQL("CREATE TABLE auth_token (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT);");
    // parent_id points back into nodes, forming a tree whose root is the row inserted at the end
    // of this method.
    db.execSQL("CREATE TABLE nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "type TEXT, name TEXT COLLATE LOCALIZED, extension TEXT, size INTEGER, " +
        "download_status INTEGER NOT NULL DEFAULT 0, " +
        "count_children INTEGER, " +
        "parent_id INTEGER REFERENCES nodes (_id) ON UPDATE CASCADE, " +
        "parent_path TEXT, " +
        "hash TEXT, " +
        "created_at TEXT, " +
        "created_by TEXT, " +
        "changed_at TEXT, " +
        "changed_by TEXT, " +
        "classification INTEGER, " +
        "notes TEXT, " +
        "count_upload_shares INTEGER NOT NULL DEFAULT 0, " +
        "count_download_shares INTEGER NOT NULL DEFAULT 0, " +
        "is_encrypted INTEGER NOT NULL DEFAULT 0, " +
        "is_favorite INTEGER NOT NULL DEFAULT 0, " +
        "has_thumbnail INTEGER NOT NULL DEFAULT 0" +
        ");");
    // _id doubles as the node id, so each node has at most one download row, and that row goes
    // with the node once foreign keys are enforced.
    db.execSQL("CREATE TABLE downloads (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "created_at INTEGER NOT NULL, " +
        "status INTEGER NOT NULL, " +
        "bytes_read INTEGER, " +
        "bytes_total INTEGER, " +
        "error_code INTEGER, " +
        "is_pinned INTEGER NOT NULL DEFAULT 0" +
        ");");
    db.execSQL("CREATE TABLE uploads (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "parent_id INTEGER, " +
        "file_uri TEXT, " +
        "file_name TEXT, " +
        "classification INTEGER, " +
        "status INTEGER NOT NULL DEFAULT 0, " +
        "bytes_send INTEGER, " +
        "bytes_total INTEGER, " +
        "error_code INTEGER" +
        ");");
    db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "first_name TEXT, " +
        "last_name TEXT, " +
        "email TEXT, " +
        "needs_accept_eula INTEGER NOT NULL DEFAULT 0, " +
        "needs_change_user_name INTEGER NOT NULL DEFAULT 0, " +
        "needs_change_password INTEGER NOT NULL DEFAULT 0);");
    db.execSQL("CREATE TABLE server_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "version TEXT, " +
        "auth_methods TEXT NOT NULL DEFAULT '',"+
        "allow_weak_passwords INTEGER NOT NULL DEFAULT 0, " +
        "eula_active INTEGER NOT NULL DEFAULT 0" +
        ");");
    ContentValues values = new ContentValues();
    // The root gets the explicit id 0; rows inserted later through AUTOINCREMENT receive ids from
    // 1 upward.
    values.put("_id", 0L);
    values.put("type", "root");
    values.put("name", "");
    values.put("extension", "");
    values.put("parent_path", "");
    // insert returns -1 instead of throwing when the row cannot be stored, and the result is not
    // checked here.
    db.insert("nodes", null, values);
  }

  // Runs every @OldDbUpdate method whose target version lies in (oldVersion, newVersion],
  // sorted by their declared order.
  private void update(SQLiteDatabase db, int oldVersion, int newVersion) {
    ArrayList<Method> updates = new ArrayList<>();
    // getDeclaredMethods includes private methods but only those declared on the runtime class
    // itself, not inherited ones, and its order is unspecified, hence the sort below.
    Method[] methods = this.getClass().getDeclaredMethods();
    for (Method method : methods) {
      if (method.isAnnotationPresent(OldDbUpdate.class)) {
        OldDbUpdate annotation = method.getAnnotation(OldDbUpdate.class);
        // Only newVersion selects a step; the annotation's oldVersion is never read. For
        // update(db, 5, 8), newVersion 6, 7 and 8 qualify and 2 to 5 are skipped.
        int annotationVersion = annotation.newVersion();
        if (annotationVersion > oldVersion && annotationVersion <= newVersion) {
          updates.add(method);
        }
      }
    }

    // Sorts ascending by order; plain subtraction works for the small order values 1 to 7 used
    // here.
    Collections.sort(updates, (o1, o2) -> {
      OldDbUpdate annotation1 = o1.getAnnotation(OldDbUpdate.class);
      OldDbUpdate annotation2 = o2.getAnnotation(OldDbUpdate.class);
      return annotation1.order() - annotation2.order();
    });

    Log.i(LOG_TAG, String.format("Executing updates from V%d.", oldVersion));

    for (Method update : updates) {
      try {
        OldDbUpdate updateAnnotation = update.getAnnotation(OldDbUpdate.class);
        Log.i(LOG_TAG, String.format("Executing update V%d.", updateAnnotation.newVersion()));
        // A private method can be invoked without setAccessible because the caller is its
        // declaring class; an exception thrown inside the step arrives wrapped in
        // InvocationTargetException.
        update.invoke(this, db);
        Log.i(LOG_TAG, String.format("Completed update V%d.", updateAnnotation.newVersion()));
      } catch (Exception e) {
        // The exception is only printed, and the loop goes on with the next step.
        e.printStackTrace();
      }
    }
  }

  @OldDbUpdate(oldVersion = 1, newVersion = 2, order = 1)
  private void updateV2(SQLiteDatabase db) {
    // Rebuilds nodes instead of altering it: parent_id switches to ON DELETE CASCADE, so deleting
    // a node deletes its subtree. Dropping the table loses every node row, so the root row is
    // inserted again below.
    db.execSQL("DROP TABLE IF EXISTS nodes;");
    db.execSQL("CREATE TABLE nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "type TEXT, name TEXT COLLATE LOCALIZED, extension TEXT, size INTEGER, " +
        "count_children INTEGER, " +
        "parent_id INTEGER REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "parent_path TEXT, " +
        "hash TEXT, " +
        "created_at TEXT, " +
        "created_by TEXT, " +
        "changed_at TEXT, " +
        "changed_by TEXT, " +
        "classification INTEGER, " +
        "notes TEXT, " +
        "count_upload_shares INTEGER NOT NULL DEFAULT 0, " +
        "count_download_shares INTEGER NOT NULL DEFAULT 0, " +
        "is_encrypted INTEGER NOT NULL DEFAULT 0, " +
        "is_favorite INTEGER NOT NULL DEFAULT 0, " +
        "download_status INTEGER NOT NULL DEFAULT 0, " +
        "has_thumbnail INTEGER NOT NULL DEFAULT 0" +
        ");");
    // Shares its key with nodes, giving each node at most one permissions row, which is removed
    // along with the node.
    db.execSQL("CREATE TABLE node_permissions (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "manage INTEGER NOT NULL DEFAULT 0, " +
        "read_node INTEGER NOT NULL DEFAULT 0, " +
        "create_node INTEGER NOT NULL DEFAULT 0, " +
        "change_node INTEGER NOT NULL DEFAULT 0, " +
        "delete_node INTEGER NOT NULL DEFAULT 0, " +
        "manage_ul_share INTEGER NOT NULL DEFAULT 0, " +
        "manage_dl_share INTEGER NOT NULL DEFAULT 0, " +
        "read_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "restore_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "delete_recycle_bin INTEGER NOT NULL DEFAULT 0" +
        ");");
    ContentValues values = new ContentValues();
    values.put("_id", 0L);
    values.put("type", "root");
    values.put("name", "");
    values.put("extension", "");
    values.put("parent_path", "");
    db.insert("nodes", null, values);
  }

  @OldDbUpdate(oldVersion = 2, newVersion = 3, order = 2)
  private void updateV3(SQLiteDatabase db) {
    // SQLite needs a non-null default to add a NOT NULL column; existing user rows receive 0.
    db.execSQL("ALTER TABLE user ADD COLUMN has_encryption_enabled INTEGER NOT NULL DEFAULT 0;");
    db.execSQL("CREATE TABLE encryption_password (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "password TEXT" +
        ");");
  }

  @OldDbUpdate(oldVersion = 3, newVersion = 4, order = 3)
  private void updateV4(SQLiteDatabase db) {
    // Both new columns are nullable, so existing node rows get NULL.
    db.execSQL("ALTER TABLE nodes ADD COLUMN client_version INTEGER;");
    db.execSQL("ALTER TABLE nodes ADD COLUMN server_version INTEGER;");
    // Keyed by the node id, so there is at most one row per node, deleted with the node.
    db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
        "REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "path TEXT, " +
        "name TEXT, " +
        "extension TEXT, " +
        "server_version INTEGER NOT NULL DEFAULT 0, " +
        "hash TEXT" +
        ");");
  }

  @OldDbUpdate(oldVersion = 4, newVersion = 5, order = 4)
  private void updateV5(SQLiteDatabase db) {
    // Renaming, creating, copying and dropping replaces the table while keeping its rows and ids.
    db.execSQL("ALTER TABLE auth_token RENAME TO auth_token_old;");
    db.execSQL("CREATE TABLE auth_token (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "access_token TEXT, " +
        "refresh_token TEXT" +
        ");");
    // The SELECT has no column list, so it relies on the new table's column order: a row (3,
    // 'abc') becomes _id 3, access_token 'abc', refresh_token NULL.
    db.execSQL("INSERT INTO auth_token SELECT _id, token, NULL FROM auth_token_old;");
    db.execSQL("DROP TABLE IF EXISTS auth_token_old;");
  }

  @OldDbUpdate(oldVersion = 5, newVersion = 6, order = 5)
  private void updateV6(SQLiteDatabase db) {
    // node_permissions references nodes, so it is removed first; its permission flags reappear as
    // columns on rooms and nodes below. Every existing node row is lost here.
    db.execSQL("DROP TABLE IF EXISTS node_permissions;");
    db.execSQL("DROP TABLE IF EXISTS nodes;");
    // rooms forms its own tree through parent_id, separate from nodes.
    db.execSQL("CREATE TABLE rooms (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "name TEXT COLLATE LOCALIZED, " +
        "client_version INTEGER, " +
        "server_version INTEGER, " +
        "parent_id INTEGER REFERENCES rooms (_id) ON DELETE CASCADE, " +
        "parent_path TEXT, " +
        "manage INTEGER NOT NULL DEFAULT 0, " +
        "read_node INTEGER NOT NULL DEFAULT 0, " +
        "create_node INTEGER NOT NULL DEFAULT 0, " +
        "change_node INTEGER NOT NULL DEFAULT 0, " +
        "delete_node INTEGER NOT NULL DEFAULT 0, " +
        "manage_ul_share INTEGER NOT NULL DEFAULT 0, " +
        "manage_dl_share INTEGER NOT NULL DEFAULT 0, " +
        "read_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "restore_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "delete_recycle_bin INTEGER NOT NULL DEFAULT 0" +
        ");");
    db.execSQL("CREATE TABLE nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "type TEXT, " +
        "name TEXT COLLATE LOCALIZED, " +
        "extension TEXT, " +
        "size INTEGER, " +
        "client_version INTEGER, " +
        "server_version INTEGER, " +
        "count_children INTEGER, " +
        "parent_id INTEGER REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "parent_path TEXT, " +
        "hash TEXT, " +
        "created_at TEXT, " +
        "created_by TEXT, " +
        "changed_at TEXT, " +
        "changed_by TEXT, " +
        "classification INTEGER, " +
        "notes TEXT, " +
        "count_upload_shares INTEGER NOT NULL DEFAULT 0, " +
        "count_download_shares INTEGER NOT NULL DEFAULT 0, " +
        "is_encrypted INTEGER NOT NULL DEFAULT 0, " +
        "is_favorite INTEGER NOT NULL DEFAULT 0, " +
        "manage INTEGER NOT NULL DEFAULT 0, " +
        "read_node INTEGER NOT NULL DEFAULT 0, " +
        "create_node INTEGER NOT NULL DEFAULT 0, " +
        "change_node INTEGER NOT NULL DEFAULT 0, " +
        "delete_node INTEGER NOT NULL DEFAULT 0, " +
        "manage_ul_share INTEGER NOT NULL DEFAULT 0, " +
        "manage_dl_share INTEGER NOT NULL DEFAULT 0, " +
        "read_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "restore_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "delete_recycle_bin INTEGER NOT NULL DEFAULT 0, " +
        "download_status INTEGER NOT NULL DEFAULT 0, " +
        "has_thumbnail INTEGER NOT NULL DEFAULT 0" +
        ");");
    ContentValues roomsValues = new ContentValues();
    // rooms has no type or extension columns, so its root row, also with id 0, sets only name and
    // parent_path.
    roomsValues.put("_id", 0L);
    roomsValues.put("name", "");
    roomsValues.put("parent_path", "");
    ContentValues nodesValues = new ContentValues();
    nodesValues.put("_id", 0L);
    nodesValues.put("type", "root");
    nodesValues.put("name", "");
    nodesValues.put("extension", "");
    nodesValues.put("parent_path", "");
    db.insert("rooms", null, roomsValues);
    db.insert("nodes", null, nodesValues);
  }

  @OldDbUpdate(oldVersion = 6, newVersion = 7, order = 6)
  private void updateV7(SQLiteDatabase db) {
    // Same layout as downloads, keyed by node id and cascading on node delete, but without
    // is_pinned.
    db.execSQL("CREATE TABLE image_downloads (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT REFERENCES nodes (_id) ON DELETE CASCADE, " +
        "created_at INTEGER NOT NULL, " +
        "status INTEGER NOT NULL, " +
        "bytes_read INTEGER, " +
        "bytes_total INTEGER, " +
        "error_code INTEGER" +
        ");");
    // Existing upload rows get a NULL batch_id.
    db.execSQL("ALTER TABLE uploads ADD COLUMN batch_id INTEGER;");
  }

  @OldDbUpdate(oldVersion = 7, newVersion = 8, order = 7)
  private void updateV8(SQLiteDatabase db) {
    // changed_at and downloaded_at are integers defaulting to 0, unlike the TEXT timestamps in
    // nodes.
    db.execSQL("CREATE TABLE branding_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "server_url TEXT, " +
        "changed_at INTEGER NOT NULL DEFAULT 0, " +
        "downloaded_at INTEGER NOT NULL DEFAULT 0, " +
        "product_name TEXT, " +
        "primary_color TEXT, " +
        "primary_dark_color TEXT, " +
        "accent_color TEXT, " +
        "colorize_ui_bars INTEGER NOT NULL DEFAULT 0, " +
        "start_background TEXT, " +
        "start_logo TEXT, " +
        "start_ingredient_logo TEXT, " +
        "drawer_header_logo TEXT, " +
        "imprint_url TEXT, " +
        "privacy_url TEXT, " +
        "support_url TEXT" +
        ");");
  }
}
