/*
 * Implements the app's Room database: it creates, checks and drops fourteen SQLite tables, and
 * hands out fourteen DAOs that each run their queries through this instance. Room calls
 * createOpenHelper to build the SQLite helper. The helper's callback builds the tables on a new
 * file, compares the live schema with the expected one, turns on foreign keys at every open and
 * passes lifecycle events to any callbacks registered with Room. createInvalidationTracker names
 * the same tables so that observers hear about writes. clearAllTables empties every table in one
 * transaction, and getRequiredTypeConverters tells Room which converters each DAO needs.
 */
package com.pelladex.client.data;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelladex.client.data.dao.BrandingDataDao;
import com.pelladex.client.data.dao.BrandingDataDao_Impl;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.DownloadDataDao_Impl;
import com.pelladex.client.data.dao.EncryptionDataDao;
import com.pelladex.client.data.dao.EncryptionDataDao_Impl;
import com.pelladex.client.data.dao.FileDataDao;
import com.pelladex.client.data.dao.FileDataDao_Impl;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.ImageDownloadDataDao_Impl;
import com.pelladex.client.data.dao.NodeCommentDataDao;
import com.pelladex.client.data.dao.NodeCommentDataDao_Impl;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.data.dao.NodeDataDao_Impl;
import com.pelladex.client.data.dao.PasswordPoliciesDataDao;
import com.pelladex.client.data.dao.PasswordPoliciesDataDao_Impl;
import com.pelladex.client.data.dao.RoomDataDao;
import com.pelladex.client.data.dao.RoomDataDao_Impl;
import com.pelladex.client.data.dao.ServerDataDao;
import com.pelladex.client.data.dao.ServerDataDao_Impl;
import com.pelladex.client.data.dao.TokenDataDao;
import com.pelladex.client.data.dao.TokenDataDao_Impl;
import com.pelladex.client.data.dao.UploadDataDao;
import com.pelladex.client.data.dao.UploadDataDao_Impl;
import com.pelladex.client.data.dao.UserDataDao;
import com.pelladex.client.data.dao.UserDataDao_Impl;
import com.pelladex.client.data.dao.UserInfoDataDao;
import com.pelladex.client.data.dao.UserInfoDataDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class behind the abstract accessors of PelladexDatabase; the annotation
 * silences unchecked and deprecation warnings for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PelladexDatabase_Impl extends PelladexDatabase {
  // Each DAO field starts null and its accessor fills it once. volatile makes a DAO stored by one
  // thread visible to the unlocked null check another thread runs in the same accessor.
  private volatile BrandingDataDao _brandingDataDao;

  // Cached downloads DAO, set only by downloadDataDao.
  private volatile DownloadDataDao _downloadDataDao;

  // Cached encryption-data DAO, set only by encryptionDataDao.
  private volatile EncryptionDataDao _encryptionDataDao;

  // Cached files DAO, set only by fileDataDao.
  private volatile FileDataDao _fileDataDao;

  // Cached image-downloads DAO, set only by imageDownloadDataDao.
  private volatile ImageDownloadDataDao _imageDownloadDataDao;

  // Cached comments DAO, set only by nodeCommentDataDao.
  private volatile NodeCommentDataDao _nodeCommentDataDao;

  // Cached nodes DAO, set only by nodeDataDao.
  private volatile NodeDataDao _nodeDataDao;

  // Cached password-policies DAO, set only by passwordPoliciesDataDao.
  private volatile PasswordPoliciesDataDao _passwordPoliciesDataDao;

  // Cached rooms DAO, set only by roomDataDao.
  private volatile RoomDataDao _roomDataDao;

  // Cached server-data DAO, set only by serverDataDao.
  private volatile ServerDataDao _serverDataDao;

  // Cached token DAO, set only by tokenDataDao.
  private volatile TokenDataDao _tokenDataDao;

  // Cached uploads DAO, set only by uploadDataDao.
  private volatile UploadDataDao _uploadDataDao;

  // Cached user DAO, set only by userDataDao.
  private volatile UserDataDao _userDataDao;

  // Cached user-infos DAO, set only by userInfoDataDao.
  private volatile UserInfoDataDao _userInfoDataDao;

  // Builds the helper Room uses for every connection. A RoomOpenHelper wraps the schema delegate
  // below, and the factory from the configuration combines the context, file name and that
  // callback into a concrete helper. The delegate's methods run only when a database is first
  // obtained from the helper, not during this call.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 15 is the schema version. RoomOpenHelper compares it, and the identity string stored in the
    // file, with the values given here to decide whether to create, migrate or reject the
    // database. The first string after the delegate is the same literal that createAllTables
    // writes into room_master_table, so the two must be changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // Runs only for a brand-new file. Each statement uses IF NOT EXISTS, so existing tables are
      // skipped instead of raising an error. Some tables are created before the nodes and
      // user_infos tables they reference. SQLite accepts this because foreign keys are resolved
      // when rows are written, not when a table is created.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // All fifteen columns other than _id are NOT NULL, so an insert that leaves any of them
        // null fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `branding_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_url` TEXT NOT NULL, `changed_at` INTEGER NOT NULL, `downloaded_at` INTEGER NOT NULL, `product_name` TEXT NOT NULL, `primary_color` TEXT NOT NULL, `primary_dark_color` TEXT NOT NULL, `accent_color` TEXT NOT NULL, `colorize_ui_bars` INTEGER NOT NULL, `start_background` TEXT NOT NULL, `start_logo` TEXT NOT NULL, `start_ingredient_logo` TEXT NOT NULL, `drawer_header_logo` TEXT NOT NULL, `imprint_url` TEXT NOT NULL, `privacy_url` TEXT NOT NULL, `support_url` TEXT NOT NULL)");
        // _id is both the primary key and a foreign key to nodes._id. A download row therefore
        // shares its id with its node and is deleted by cascade when that node goes. The byte
        // counts and error code are nullable, so a row can exist before any progress is known.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL, `status` INTEGER NOT NULL, `bytes_read` INTEGER, `bytes_total` INTEGER, `error_code` INTEGER, `is_pinned` INTEGER NOT NULL, FOREIGN KEY(`_id`) REFERENCES `nodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Two required text columns next to the key; no foreign keys tie this table to the others.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `encryption_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` TEXT NOT NULL, `password` TEXT NOT NULL)");
        // Uses the same shared-key cascade from nodes as downloads. COLLATE LOCALIZED is Android's
        // locale-aware collator, so comparisons and ORDER BY on path and name follow the device
        // language rules.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `files` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL COLLATE LOCALIZED, `name` TEXT NOT NULL COLLATE LOCALIZED, `extension` TEXT, `server_version` INTEGER NOT NULL, `hash` TEXT NOT NULL, FOREIGN KEY(`_id`) REFERENCES `nodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Has the same shape and nodes cascade as downloads but no is_pinned column, so the two
        // tables cannot share one insert statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_downloads` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL, `status` INTEGER NOT NULL, `bytes_read` INTEGER, `bytes_total` INTEGER, `error_code` INTEGER, FOREIGN KEY(`_id`) REFERENCES `nodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Comments point at their node through node_id rather than through _id, so one node can
        // have many comments, and deleting the node cascades to all of them. RESTRICT on
        // created_by_id and changed_by_id blocks deleting a user_infos row that a comment still
        // names. It also means an insert fails unless those user rows already exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `node_comments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `node_id` INTEGER NOT NULL, `text` TEXT, `created_at` INTEGER NOT NULL, `created_by_id` INTEGER NOT NULL, `changed_at` INTEGER NOT NULL, `changed_by_id` INTEGER NOT NULL, `was_changed` INTEGER NOT NULL, `was_deleted` INTEGER NOT NULL, FOREIGN KEY(`node_id`) REFERENCES `nodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`created_by_id`) REFERENCES `user_infos`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`changed_by_id`) REFERENCES `user_infos`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
        // Indexes on the three foreign-key columns let SQLite find child rows during cascades and
        // RESTRICT checks without scanning the whole table. Room also warns when a foreign-key
        // column has no index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_node_comments_node_id` ON `node_comments` (`node_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_node_comments_created_by_id` ON `node_comments` (`created_by_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_node_comments_changed_by_id` ON `node_comments` (`changed_by_id`)");
        // nodes forms a tree. parent_id points to another nodes row and ON DELETE CASCADE runs
        // down it, so deleting a folder row removes every descendant along with their downloads,
        // files, image_downloads and comments. parent_id is nullable for rows that have no parent.
        // Like comments, every node needs existing user_infos rows for its creator and last
        // editor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nodes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT COLLATE LOCALIZED, `extension` TEXT, `size` INTEGER NOT NULL, `client_version` INTEGER NOT NULL, `server_version` INTEGER NOT NULL, `count_children` INTEGER, `parent_id` INTEGER, `parent_path` TEXT COLLATE LOCALIZED, `hash` TEXT, `expire_at` INTEGER, `created_at` INTEGER NOT NULL, `created_by_id` INTEGER NOT NULL, `changed_at` INTEGER NOT NULL, `changed_by_id` INTEGER NOT NULL, `classification` INTEGER, `notes` TEXT, `count_comments` INTEGER, `count_upload_shares` INTEGER, `count_download_shares` INTEGER, `is_encrypted` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `manage` INTEGER NOT NULL, `read_node` INTEGER NOT NULL, `create_node` INTEGER NOT NULL, `change_node` INTEGER NOT NULL, `delete_node` INTEGER NOT NULL, `manage_ul_share` INTEGER NOT NULL, `manage_dl_share` INTEGER NOT NULL, `read_recycle_bin` INTEGER NOT NULL, `restore_recycle_bin` INTEGER NOT NULL, `delete_recycle_bin` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `thumbnail_status` INTEGER NOT NULL, `preview_status` INTEGER NOT NULL, FOREIGN KEY(`parent_id`) REFERENCES `nodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`created_by_id`) REFERENCES `user_infos`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`changed_by_id`) REFERENCES `user_infos`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
        // Serves lookups of children by parent, and the cascade delete from a parent to its
        // children.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nodes_parent_id` ON `nodes` (`parent_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nodes_created_by_id` ON `nodes` (`created_by_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nodes_changed_by_id` ON `nodes` (`changed_by_id`)");
        // The only table with column defaults. Four columns default to 0, and onValidateSchema
        // expects the same "0" text, so a default changed on only one side fails validation on the
        // next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `password_policies_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `min_length` INTEGER NOT NULL DEFAULT 0, `character_types` TEXT NOT NULL, `reject_user_info` INTEGER NOT NULL DEFAULT 0, `reject_keyboard_patterns` INTEGER NOT NULL DEFAULT 0, `reject_dictionary_words` INTEGER NOT NULL DEFAULT 0)");
        // rooms keeps its own tree apart from nodes: parent_id references rooms, so deleting a
        // room cascades only to its sub-rooms and never touches nodes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT COLLATE LOCALIZED, `client_version` INTEGER NOT NULL, `server_version` INTEGER NOT NULL, `parent_id` INTEGER, `parent_path` TEXT COLLATE LOCALIZED, `manage` INTEGER NOT NULL, `read_node` INTEGER NOT NULL, `create_node` INTEGER NOT NULL, `change_node` INTEGER NOT NULL, `delete_node` INTEGER NOT NULL, `manage_ul_share` INTEGER NOT NULL, `manage_dl_share` INTEGER NOT NULL, `read_recycle_bin` INTEGER NOT NULL, `restore_recycle_bin` INTEGER NOT NULL, `delete_recycle_bin` INTEGER NOT NULL, FOREIGN KEY(`parent_id`) REFERENCES `rooms`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_rooms_parent_id` ON `rooms` (`parent_id`)");
        // Holds just a required version string per row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` TEXT NOT NULL)");
        // Both tokens are nullable, so a row can exist with either or both tokens missing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `access_token` TEXT, `refresh_token` TEXT)");
        // Has no foreign keys. parent_id is a plain integer, so upload rows outlive any nodes row
        // with the same id and are removed only by explicit deletes or clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploads` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batch_id` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `file_uri` TEXT, `file_name` TEXT NOT NULL COLLATE LOCALIZED, `classification` INTEGER NOT NULL, `status` INTEGER NOT NULL, `bytes_send` INTEGER, `bytes_total` INTEGER, `error_code` INTEGER)");
        // Differs from user_infos by has_encryption_enabled and nps_next_display_at, and has no
        // avatar_download_status; nothing references this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `has_encryption_enabled` INTEGER NOT NULL, `avatar_uuid` TEXT, `nps_next_display_at` INTEGER NOT NULL)");
        // Target of the RESTRICT references from nodes and node_comments, so its rows must be
        // inserted before the rows that name them and deleted after them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_infos` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `avatar_uuid` TEXT, `avatar_download_status` INTEGER NOT NULL)");
        // Room's bookkeeping table. On later opens RoomOpenHelper reads identity_hash from it to
        // check that the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row even if this statement runs more than
        // once.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2faa385a42a6626475864b329dded851')");
      }

      // Used when Room rebuilds the database destructively instead of migrating it. Every listed
      // table is dropped with all its rows, and then each registered callback is told. IF EXISTS
      // lets this run on a file where some of the tables never existed.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `branding_data`");
        _db.execSQL("DROP TABLE IF EXISTS `downloads`");
        _db.execSQL("DROP TABLE IF EXISTS `encryption_data`");
        _db.execSQL("DROP TABLE IF EXISTS `files`");
        _db.execSQL("DROP TABLE IF EXISTS `image_downloads`");
        _db.execSQL("DROP TABLE IF EXISTS `node_comments`");
        _db.execSQL("DROP TABLE IF EXISTS `nodes`");
        _db.execSQL("DROP TABLE IF EXISTS `password_policies_data`");
        _db.execSQL("DROP TABLE IF EXISTS `rooms`");
        _db.execSQL("DROP TABLE IF EXISTS `server_data`");
        _db.execSQL("DROP TABLE IF EXISTS `auth_token`");
        _db.execSQL("DROP TABLE IF EXISTS `uploads`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `user_infos`");
        // mCallbacks is the callback list RoomDatabase keeps from its builder; it is null when no
        // callbacks were added, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file; its only work is to forward the event to
      // registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, after any create or migration step. mDatabase is stored first so that
      // the base class can use this connection before the steps below run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracker from createInvalidationTracker on this connection so that writes to
        // the listed tables reach observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, after foreign keys are on and the tracker is ready, so they see a
        // connection set up like every other.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, this removes the triggers Room keeps for full-text tables. The
      // shadow-table map in createInvalidationTracker is empty, so this schema declares none of
      // its own.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Reads each table as SQLite reports it and compares it with the expected columns, foreign
      // keys and indexes. The check stops at the first table that differs and returns false with
      // an Expected/Found message naming the table and its model class. Tables are checked in the
      // order they were created. Any edit to a CREATE statement needs the same edit here, or the
      // next open fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 16 equals the column count and only sizes the map; the expected columns
        // are the entries put into it.
        final HashMap<String, TableInfo.Column> _columnsBrandingData = new HashMap<String, TableInfo.Column>(16);
        // Column arguments are name, type affinity, NOT NULL flag, position in the primary key (1
        // for the single key column, 0 for all others), default value text, and where the
        // definition came from.
        _columnsBrandingData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("server_url", new TableInfo.Column("server_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("changed_at", new TableInfo.Column("changed_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("downloaded_at", new TableInfo.Column("downloaded_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("product_name", new TableInfo.Column("product_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("primary_color", new TableInfo.Column("primary_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("primary_dark_color", new TableInfo.Column("primary_dark_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("accent_color", new TableInfo.Column("accent_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("colorize_ui_bars", new TableInfo.Column("colorize_ui_bars", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("start_background", new TableInfo.Column("start_background", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("start_logo", new TableInfo.Column("start_logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("start_ingredient_logo", new TableInfo.Column("start_ingredient_logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("drawer_header_logo", new TableInfo.Column("drawer_header_logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("imprint_url", new TableInfo.Column("imprint_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("privacy_url", new TableInfo.Column("privacy_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandingData.put("support_url", new TableInfo.Column("support_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that branding_data has no foreign keys and no indexes; the live table
        // must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrandingData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrandingData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrandingData = new TableInfo("branding_data", _columnsBrandingData, _foreignKeysBrandingData, _indicesBrandingData);
        // TableInfo.read asks SQLite for the live table's columns, foreign keys and indexes. A
        // table that does not exist comes back with no columns and fails the comparison below.
        final TableInfo _existingBrandingData = TableInfo.read(_db, "branding_data");
        // Equality covers the name, the columns, the foreign keys and the indexes. A renamed
        // column, a changed nullability or a dropped key all make this return.
        if (! _infoBrandingData.equals(_existingBrandingData)) {
          // The message carries both descriptions side by side so the differing column or key can
          // be found in the failure text.
          return new RoomOpenHelper.ValidationResult(false, "branding_data(com.pelladex.client.model.BrandingData).\n"
                  + " Expected:\n" + _infoBrandingData + "\n"
                  + " Found:\n" + _existingBrandingData);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(7);
        _columnsDownloads.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false for bytes_read, bytes_total and error_code matches the nullable columns in the
        // CREATE statement; true would require NOT NULL there.
        _columnsDownloads.put("bytes_read", new TableInfo.Column("bytes_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("bytes_total", new TableInfo.Column("bytes_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("is_pinned", new TableInfo.Column("is_pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. This one mirrors the _id to
        // nodes._id cascade.
        _foreignKeysDownloads.add(new TableInfo.ForeignKey("nodes", "CASCADE", "NO ACTION", Arrays.asList("_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(_db, "downloads");
        if (! _infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "downloads(com.pelladex.client.model.DownloadData).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        // Three columns, no keys and no indexes, matching the two-field CREATE statement plus _id.
        final HashMap<String, TableInfo.Column> _columnsEncryptionData = new HashMap<String, TableInfo.Column>(3);
        _columnsEncryptionData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptionData.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptionData.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEncryptionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEncryptionData = new TableInfo("encryption_data", _columnsEncryptionData, _foreignKeysEncryptionData, _indicesEncryptionData);
        final TableInfo _existingEncryptionData = TableInfo.read(_db, "encryption_data");
        if (! _infoEncryptionData.equals(_existingEncryptionData)) {
          return new RoomOpenHelper.ValidationResult(false, "encryption_data(com.pelladex.client.model.EncryptionData).\n"
                  + " Expected:\n" + _infoEncryptionData + "\n"
                  + " Found:\n" + _existingEncryptionData);
        }
        final HashMap<String, TableInfo.Column> _columnsFiles = new HashMap<String, TableInfo.Column>(6);
        _columnsFiles.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Column comparison does not include collation, so the COLLATE LOCALIZED on path and name
        // is not verified by this check.
        _columnsFiles.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("server_version", new TableInfo.Column("server_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiles = new HashSet<TableInfo.ForeignKey>(1);
        // Must stay identical to the downloads key: same target, same CASCADE, same column pair.
        _foreignKeysFiles.add(new TableInfo.ForeignKey("nodes", "CASCADE", "NO ACTION", Arrays.asList("_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiles = new TableInfo("files", _columnsFiles, _foreignKeysFiles, _indicesFiles);
        final TableInfo _existingFiles = TableInfo.read(_db, "files");
        if (! _infoFiles.equals(_existingFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "files(com.pelladex.client.model.FileData).\n"
                  + " Expected:\n" + _infoFiles + "\n"
                  + " Found:\n" + _existingFiles);
        }
        // Six columns. Unlike downloads there is no is_pinned entry here, so adding one to only
        // one of the two places fails validation.
        final HashMap<String, TableInfo.Column> _columnsImageDownloads = new HashMap<String, TableInfo.Column>(6);
        _columnsImageDownloads.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageDownloads.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageDownloads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageDownloads.put("bytes_read", new TableInfo.Column("bytes_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageDownloads.put("bytes_total", new TableInfo.Column("bytes_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageDownloads.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageDownloads = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysImageDownloads.add(new TableInfo.ForeignKey("nodes", "CASCADE", "NO ACTION", Arrays.asList("_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesImageDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageDownloads = new TableInfo("image_downloads", _columnsImageDownloads, _foreignKeysImageDownloads, _indicesImageDownloads);
        final TableInfo _existingImageDownloads = TableInfo.read(_db, "image_downloads");
        if (! _infoImageDownloads.equals(_existingImageDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "image_downloads(com.pelladex.client.model.ImageDownloadData).\n"
                  + " Expected:\n" + _infoImageDownloads + "\n"
                  + " Found:\n" + _existingImageDownloads);
        }
        final HashMap<String, TableInfo.Column> _columnsNodeComments = new HashMap<String, TableInfo.Column>(9);
        _columnsNodeComments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("node_id", new TableInfo.Column("node_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("created_by_id", new TableInfo.Column("created_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("changed_at", new TableInfo.Column("changed_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("changed_by_id", new TableInfo.Column("changed_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("was_changed", new TableInfo.Column("was_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodeComments.put("was_deleted", new TableInfo.Column("was_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNodeComments = new HashSet<TableInfo.ForeignKey>(3);
        // Deleting a node cascades through node_id; the two entries below are the RESTRICT
        // references to user_infos.
        _foreignKeysNodeComments.add(new TableInfo.ForeignKey("nodes", "CASCADE", "NO ACTION", Arrays.asList("node_id"), Arrays.asList("_id")));
        _foreignKeysNodeComments.add(new TableInfo.ForeignKey("user_infos", "RESTRICT", "NO ACTION", Arrays.asList("created_by_id"), Arrays.asList("_id")));
        _foreignKeysNodeComments.add(new TableInfo.ForeignKey("user_infos", "RESTRICT", "NO ACTION", Arrays.asList("changed_by_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesNodeComments = new HashSet<TableInfo.Index>(3);
        // Index arguments are name, unique flag and columns. All three comment indexes are
        // non-unique, matching CREATE INDEX without UNIQUE.
        _indicesNodeComments.add(new TableInfo.Index("index_node_comments_node_id", false, Arrays.asList("node_id")));
        _indicesNodeComments.add(new TableInfo.Index("index_node_comments_created_by_id", false, Arrays.asList("created_by_id")));
        _indicesNodeComments.add(new TableInfo.Index("index_node_comments_changed_by_id", false, Arrays.asList("changed_by_id")));
        final TableInfo _infoNodeComments = new TableInfo("node_comments", _columnsNodeComments, _foreignKeysNodeComments, _indicesNodeComments);
        final TableInfo _existingNodeComments = TableInfo.read(_db, "node_comments");
        if (! _infoNodeComments.equals(_existingNodeComments)) {
          return new RoomOpenHelper.ValidationResult(false, "node_comments(com.pelladex.client.model.NodeCommentData).\n"
                  + " Expected:\n" + _infoNodeComments + "\n"
                  + " Found:\n" + _existingNodeComments);
        }
        // Thirty-six expected columns. Every permission and status column is NOT NULL, and the
        // counts, notes, hash and expiry are nullable.
        final HashMap<String, TableInfo.Column> _columnsNodes = new HashMap<String, TableInfo.Column>(36);
        _columnsNodes.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("client_version", new TableInfo.Column("client_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("server_version", new TableInfo.Column("server_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("count_children", new TableInfo.Column("count_children", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("parent_path", new TableInfo.Column("parent_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("expire_at", new TableInfo.Column("expire_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("created_by_id", new TableInfo.Column("created_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("changed_at", new TableInfo.Column("changed_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("changed_by_id", new TableInfo.Column("changed_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("classification", new TableInfo.Column("classification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("count_comments", new TableInfo.Column("count_comments", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("count_upload_shares", new TableInfo.Column("count_upload_shares", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("count_download_shares", new TableInfo.Column("count_download_shares", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("manage", new TableInfo.Column("manage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("read_node", new TableInfo.Column("read_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("create_node", new TableInfo.Column("create_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("change_node", new TableInfo.Column("change_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("delete_node", new TableInfo.Column("delete_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("manage_ul_share", new TableInfo.Column("manage_ul_share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("manage_dl_share", new TableInfo.Column("manage_dl_share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("read_recycle_bin", new TableInfo.Column("read_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("restore_recycle_bin", new TableInfo.Column("restore_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("delete_recycle_bin", new TableInfo.Column("delete_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("thumbnail_status", new TableInfo.Column("thumbnail_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("preview_status", new TableInfo.Column("preview_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNodes = new HashSet<TableInfo.ForeignKey>(3);
        // A self-reference: the referenced table is nodes itself, with the CASCADE that removes a
        // subtree.
        _foreignKeysNodes.add(new TableInfo.ForeignKey("nodes", "CASCADE", "NO ACTION", Arrays.asList("parent_id"), Arrays.asList("_id")));
        _foreignKeysNodes.add(new TableInfo.ForeignKey("user_infos", "RESTRICT", "NO ACTION", Arrays.asList("created_by_id"), Arrays.asList("_id")));
        _foreignKeysNodes.add(new TableInfo.ForeignKey("user_infos", "RESTRICT", "NO ACTION", Arrays.asList("changed_by_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesNodes = new HashSet<TableInfo.Index>(3);
        // The three index names must match the CREATE INDEX statements exactly, because indexes
        // are compared by name as well as by column.
        _indicesNodes.add(new TableInfo.Index("index_nodes_parent_id", false, Arrays.asList("parent_id")));
        _indicesNodes.add(new TableInfo.Index("index_nodes_created_by_id", false, Arrays.asList("created_by_id")));
        _indicesNodes.add(new TableInfo.Index("index_nodes_changed_by_id", false, Arrays.asList("changed_by_id")));
        final TableInfo _infoNodes = new TableInfo("nodes", _columnsNodes, _foreignKeysNodes, _indicesNodes);
        final TableInfo _existingNodes = TableInfo.read(_db, "nodes");
        if (! _infoNodes.equals(_existingNodes)) {
          return new RoomOpenHelper.ValidationResult(false, "nodes(com.pelladex.client.model.NodeData).\n"
                  + " Expected:\n" + _infoNodes + "\n"
                  + " Found:\n" + _existingNodes);
        }
        final HashMap<String, TableInfo.Column> _columnsPasswordPoliciesData = new HashMap<String, TableInfo.Column>(6);
        _columnsPasswordPoliciesData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as text, so "0" here has to match DEFAULT 0 in the CREATE
        // statement.
        _columnsPasswordPoliciesData.put("min_length", new TableInfo.Column("min_length", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPoliciesData.put("character_types", new TableInfo.Column("character_types", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPoliciesData.put("reject_user_info", new TableInfo.Column("reject_user_info", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPoliciesData.put("reject_keyboard_patterns", new TableInfo.Column("reject_keyboard_patterns", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPoliciesData.put("reject_dictionary_words", new TableInfo.Column("reject_dictionary_words", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasswordPoliciesData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPasswordPoliciesData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasswordPoliciesData = new TableInfo("password_policies_data", _columnsPasswordPoliciesData, _foreignKeysPasswordPoliciesData, _indicesPasswordPoliciesData);
        final TableInfo _existingPasswordPoliciesData = TableInfo.read(_db, "password_policies_data");
        if (! _infoPasswordPoliciesData.equals(_existingPasswordPoliciesData)) {
          return new RoomOpenHelper.ValidationResult(false, "password_policies_data(com.pelladex.client.model.PasswordPoliciesData).\n"
                  + " Expected:\n" + _infoPasswordPoliciesData + "\n"
                  + " Found:\n" + _existingPasswordPoliciesData);
        }
        // Sixteen columns. It repeats the permission flags of nodes but has no user references, so
        // rooms rows do not depend on user_infos.
        final HashMap<String, TableInfo.Column> _columnsRooms = new HashMap<String, TableInfo.Column>(16);
        _columnsRooms.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("client_version", new TableInfo.Column("client_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("server_version", new TableInfo.Column("server_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("parent_path", new TableInfo.Column("parent_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("manage", new TableInfo.Column("manage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("read_node", new TableInfo.Column("read_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("create_node", new TableInfo.Column("create_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("change_node", new TableInfo.Column("change_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("delete_node", new TableInfo.Column("delete_node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("manage_ul_share", new TableInfo.Column("manage_ul_share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("manage_dl_share", new TableInfo.Column("manage_dl_share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("read_recycle_bin", new TableInfo.Column("read_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("restore_recycle_bin", new TableInfo.Column("restore_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("delete_recycle_bin", new TableInfo.Column("delete_recycle_bin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRooms = new HashSet<TableInfo.ForeignKey>(1);
        // A self-reference within rooms, mirroring the CREATE statement's cascade on parent_id.
        _foreignKeysRooms.add(new TableInfo.ForeignKey("rooms", "CASCADE", "NO ACTION", Arrays.asList("parent_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesRooms = new HashSet<TableInfo.Index>(1);
        _indicesRooms.add(new TableInfo.Index("index_rooms_parent_id", false, Arrays.asList("parent_id")));
        final TableInfo _infoRooms = new TableInfo("rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms);
        final TableInfo _existingRooms = TableInfo.read(_db, "rooms");
        if (! _infoRooms.equals(_existingRooms)) {
          return new RoomOpenHelper.ValidationResult(false, "rooms(com.pelladex.client.model.RoomData).\n"
                  + " Expected:\n" + _infoRooms + "\n"
                  + " Found:\n" + _existingRooms);
        }
        // Two columns with no keys; a table with extra columns would fail here.
        final HashMap<String, TableInfo.Column> _columnsServerData = new HashMap<String, TableInfo.Column>(2);
        _columnsServerData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerData.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerData = new TableInfo("server_data", _columnsServerData, _foreignKeysServerData, _indicesServerData);
        final TableInfo _existingServerData = TableInfo.read(_db, "server_data");
        if (! _infoServerData.equals(_existingServerData)) {
          return new RoomOpenHelper.ValidationResult(false, "server_data(com.pelladex.client.model.ServerData).\n"
                  + " Expected:\n" + _infoServerData + "\n"
                  + " Found:\n" + _existingServerData);
        }
        final HashMap<String, TableInfo.Column> _columnsAuthToken = new HashMap<String, TableInfo.Column>(3);
        _columnsAuthToken.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Both tokens are expected as nullable, matching the CREATE statement.
        _columnsAuthToken.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthToken = new TableInfo("auth_token", _columnsAuthToken, _foreignKeysAuthToken, _indicesAuthToken);
        final TableInfo _existingAuthToken = TableInfo.read(_db, "auth_token");
        if (! _infoAuthToken.equals(_existingAuthToken)) {
          return new RoomOpenHelper.ValidationResult(false, "auth_token(com.pelladex.client.model.TokenData).\n"
                  + " Expected:\n" + _infoAuthToken + "\n"
                  + " Found:\n" + _existingAuthToken);
        }
        final HashMap<String, TableInfo.Column> _columnsUploads = new HashMap<String, TableInfo.Column>(10);
        _columnsUploads.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("batch_id", new TableInfo.Column("batch_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("classification", new TableInfo.Column("classification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("bytes_send", new TableInfo.Column("bytes_send", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("bytes_total", new TableInfo.Column("bytes_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploads.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set here is what allows uploads to keep rows whose parent_id has no matching
        // node.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploads = new TableInfo("uploads", _columnsUploads, _foreignKeysUploads, _indicesUploads);
        final TableInfo _existingUploads = TableInfo.read(_db, "uploads");
        if (! _infoUploads.equals(_existingUploads)) {
          return new RoomOpenHelper.ValidationResult(false, "uploads(com.pelladex.client.model.UploadData).\n"
                  + " Expected:\n" + _infoUploads + "\n"
                  + " Found:\n" + _existingUploads);
        }
        // Eight columns, none of them keys or indexes.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        _columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("has_encryption_enabled", new TableInfo.Column("has_encryption_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("avatar_uuid", new TableInfo.Column("avatar_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("nps_next_display_at", new TableInfo.Column("nps_next_display_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(com.pelladex.client.model.UserData).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Checked last, although nodes and node_comments reference it; validation order does not
        // depend on the references.
        final HashMap<String, TableInfo.Column> _columnsUserInfos = new HashMap<String, TableInfo.Column>(7);
        _columnsUserInfos.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("avatar_uuid", new TableInfo.Column("avatar_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfos.put("avatar_download_status", new TableInfo.Column("avatar_download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfos = new TableInfo("user_infos", _columnsUserInfos, _foreignKeysUserInfos, _indicesUserInfos);
        final TableInfo _existingUserInfos = TableInfo.read(_db, "user_infos");
        if (! _infoUserInfos.equals(_existingUserInfos)) {
          return new RoomOpenHelper.ValidationResult(false, "user_infos(com.pelladex.client.model.UserInfoData).\n"
                  + " Expected:\n" + _infoUserInfos + "\n"
                  + " Found:\n" + _existingUserInfos);
        }
        // Reached only when all fourteen tables matched; a null message means success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty: this schema has no step to run after migrations, and the full-text triggers removed
      // in onPreMigrate have no tables to return to.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2faa385a42a6626475864b329dded851", "ea56479c3971d4436c760aea77f6f94e");
    // Takes the file name from the configuration; a null name makes the framework helper open an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder, so the choice of SQLite implementation is made
    // there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The shadow-table and view maps are empty because the schema has no full-text tables or views.
  // The tracker watches only the names listed here, so a table missing from this list would never
  // notify its observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "branding_data","downloads","encryption_data","files","image_downloads","node_comments","nodes","password_policies_data","rooms","server_data","auth_token","uploads","user","user_infos");
  }

  // Deletes every row of every table but keeps the tables. assertNotMainThread throws on the main
  // thread unless the builder allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Uses the shared writable connection, so the deletes run through the same connection and
    // transaction methods as the DAOs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign-key checks are deferred to commit inside the transaction; below
    // that, enforcement is switched off around the whole delete.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys applies only inside a transaction and resets at commit, so it has to
        // follow beginTransaction. Deferring lets the deletes run in any order, because by commit
        // every table is empty and no reference can dangle.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The order still matters for RESTRICT, which SQLite enforces at once even when other checks
      // are deferred. user_infos is deleted after nodes and node_comments, so no row still names
      // it by then. Deleting nodes also cascades into tables that earlier statements have already
      // emptied.
      _db.execSQL("DELETE FROM `branding_data`");
      _db.execSQL("DELETE FROM `downloads`");
      _db.execSQL("DELETE FROM `encryption_data`");
      _db.execSQL("DELETE FROM `files`");
      _db.execSQL("DELETE FROM `image_downloads`");
      _db.execSQL("DELETE FROM `node_comments`");
      _db.execSQL("DELETE FROM `nodes`");
      _db.execSQL("DELETE FROM `password_policies_data`");
      _db.execSQL("DELETE FROM `rooms`");
      _db.execSQL("DELETE FROM `server_data`");
      _db.execSQL("DELETE FROM `auth_token`");
      _db.execSQL("DELETE FROM `uploads`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `user_infos`");
      // Only this call lets endTransaction commit. If any DELETE throws, it is skipped and every
      // delete in the block rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction never stays open on this connection.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies committed pages from the write-ahead log into the main file. The
      // returned cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it runs only when none is open on this connection.
      // It rebuilds the file and gives back the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation asks for. Room uses the
  // map to match converters supplied to the builder. Each DAO class appears once, so no key is
  // overwritten.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BrandingDataDao.class, BrandingDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDataDao.class, DownloadDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EncryptionDataDao.class, EncryptionDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileDataDao.class, FileDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImageDownloadDataDao.class, ImageDownloadDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NodeCommentDataDao.class, NodeCommentDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NodeDataDao.class, NodeDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PasswordPoliciesDataDao.class, PasswordPoliciesDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomDataDao.class, RoomDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ServerDataDao.class, ServerDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TokenDataDao.class, TokenDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UploadDataDao.class, UploadDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDataDao.class, UserDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserInfoDataDao.class, UserInfoDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazy single instance. The unlocked read returns an existing DAO without taking a lock. On
  // null, locking this database stops two threads from both building one, and the second null
  // check inside the lock catches a DAO built while this thread was waiting. Every call after the
  // first returns the same object.
  @Override
  public BrandingDataDao brandingDataDao() {
    if (_brandingDataDao != null) {
      return _brandingDataDao;
    } else {
      synchronized(this) {
        if(_brandingDataDao == null) {
          _brandingDataDao = new BrandingDataDao_Impl(this);
        }
        return _brandingDataDao;
      }
    }
  }

  // Same scheme as brandingDataDao. The lock is this database object, shared by all fourteen
  // accessors, so first calls of different DAOs briefly wait on each other.
  @Override
  public DownloadDataDao downloadDataDao() {
    if (_downloadDataDao != null) {
      return _downloadDataDao;
    } else {
      synchronized(this) {
        if(_downloadDataDao == null) {
          _downloadDataDao = new DownloadDataDao_Impl(this);
        }
        return _downloadDataDao;
      }
    }
  }

  // Same lazy scheme; the new DAO receives this database, so its queries use this helper and
  // transaction state.
  @Override
  public EncryptionDataDao encryptionDataDao() {
    if (_encryptionDataDao != null) {
      return _encryptionDataDao;
    } else {
      synchronized(this) {
        if(_encryptionDataDao == null) {
          _encryptionDataDao = new EncryptionDataDao_Impl(this);
        }
        return _encryptionDataDao;
      }
    }
  }

  // Same lazy scheme for the files DAO. A second null check inside the lock is what prevents a
  // duplicate instance.
  @Override
  public FileDataDao fileDataDao() {
    if (_fileDataDao != null) {
      return _fileDataDao;
    } else {
      synchronized(this) {
        if(_fileDataDao == null) {
          _fileDataDao = new FileDataDao_Impl(this);
        }
        return _fileDataDao;
      }
    }
  }

  // Same lazy scheme for the image-downloads DAO; the field is never set back to null, so the
  // instance lasts as long as this database object.
  @Override
  public ImageDownloadDataDao imageDownloadDataDao() {
    if (_imageDownloadDataDao != null) {
      return _imageDownloadDataDao;
    } else {
      synchronized(this) {
        if(_imageDownloadDataDao == null) {
          _imageDownloadDataDao = new ImageDownloadDataDao_Impl(this);
        }
        return _imageDownloadDataDao;
      }
    }
  }

  // Same lazy scheme for the comments DAO, built once under the shared lock.
  @Override
  public NodeCommentDataDao nodeCommentDataDao() {
    if (_nodeCommentDataDao != null) {
      return _nodeCommentDataDao;
    } else {
      synchronized(this) {
        if(_nodeCommentDataDao == null) {
          _nodeCommentDataDao = new NodeCommentDataDao_Impl(this);
        }
        return _nodeCommentDataDao;
      }
    }
  }

  // Same lazy scheme for the nodes DAO; after the first call it returns without locking.
  @Override
  public NodeDataDao nodeDataDao() {
    if (_nodeDataDao != null) {
      return _nodeDataDao;
    } else {
      synchronized(this) {
        if(_nodeDataDao == null) {
          _nodeDataDao = new NodeDataDao_Impl(this);
        }
        return _nodeDataDao;
      }
    }
  }

  // Same lazy scheme for the password-policies DAO.
  @Override
  public PasswordPoliciesDataDao passwordPoliciesDataDao() {
    if (_passwordPoliciesDataDao != null) {
      return _passwordPoliciesDataDao;
    } else {
      synchronized(this) {
        if(_passwordPoliciesDataDao == null) {
          _passwordPoliciesDataDao = new PasswordPoliciesDataDao_Impl(this);
        }
        return _passwordPoliciesDataDao;
      }
    }
  }

  // Same lazy scheme for the rooms DAO.
  @Override
  public RoomDataDao roomDataDao() {
    if (_roomDataDao != null) {
      return _roomDataDao;
    } else {
      synchronized(this) {
        if(_roomDataDao == null) {
          _roomDataDao = new RoomDataDao_Impl(this);
        }
        return _roomDataDao;
      }
    }
  }

  // Same lazy scheme for the server-data DAO.
  @Override
  public ServerDataDao serverDataDao() {
    if (_serverDataDao != null) {
      return _serverDataDao;
    } else {
      synchronized(this) {
        if(_serverDataDao == null) {
          _serverDataDao = new ServerDataDao_Impl(this);
        }
        return _serverDataDao;
      }
    }
  }

  // Same lazy scheme for the token DAO, built once and shared by all callers.
  @Override
  public TokenDataDao tokenDataDao() {
    if (_tokenDataDao != null) {
      return _tokenDataDao;
    } else {
      synchronized(this) {
        if(_tokenDataDao == null) {
          _tokenDataDao = new TokenDataDao_Impl(this);
        }
        return _tokenDataDao;
      }
    }
  }

  // Same lazy scheme for the uploads DAO.
  @Override
  public UploadDataDao uploadDataDao() {
    if (_uploadDataDao != null) {
      return _uploadDataDao;
    } else {
      synchronized(this) {
        if(_uploadDataDao == null) {
          _uploadDataDao = new UploadDataDao_Impl(this);
        }
        return _uploadDataDao;
      }
    }
  }

  // Same lazy scheme for the user DAO.
  @Override
  public UserDataDao userDataDao() {
    if (_userDataDao != null) {
      return _userDataDao;
    } else {
      synchronized(this) {
        if(_userDataDao == null) {
          _userDataDao = new UserDataDao_Impl(this);
        }
        return _userDataDao;
      }
    }
  }

  // Same lazy scheme for the user-infos DAO, the last of the fourteen; like the others it passes
  // this database to the new DAO.
  @Override
  public UserInfoDataDao userInfoDataDao() {
    if (_userInfoDataDao != null) {
      return _userInfoDataDao;
    } else {
      synchronized(this) {
        if(_userInfoDataDao == null) {
          _userInfoDataDao = new UserInfoDataDao_Impl(this);
        }
        return _userInfoDataDao;
      }
    }
  }
}
