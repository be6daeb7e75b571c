/*
 * Table and column names for the data layer, kept as string constants with one nested class per
 * table. Each nested class implements BaseColumns, so it inherits the _ID name "_id" that
 * DbMigrator puts into its ContentValues. The outer class has a private constructor, so it has no
 * instances. Each nested class has a protected one, so it can be instantiated only from the same
 * package or a subclass. The string values are the real SQL names, so changing one changes which
 * column a ContentValues key or query addresses. DbMigrator's queries on the old database spell
 * their table and column names inline, so those queries are not affected.
 */
package com.pelladex.client.data;

import android.provider.BaseColumns;

public class DbContract {

    /**
     * Private so DbContract itself is never instantiated; all its members are static.
     */
    private DbContract() { }

    /**
     * UserInfoEntry holds names, username, email and two avatar columns. Unlike UserEntry, it has
     * an avatar_download_status column, and it has no has_encryption_enabled or
     * nps_next_display_at column.
     */
    public static class UserInfoEntry implements BaseColumns {

        public static final String TABLE = "user_infos";

        public static final String COLUMN_FIRST_NAME = "first_name";
        public static final String COLUMN_LAST_NAME = "last_name";
        public static final String COLUMN_USERNAME = "username";
        public static final String COLUMN_EMAIL = "email";

        public static final String COLUMN_AVATAR_UUID = "avatar_uuid";
        public static final String COLUMN_AVATAR_DOWNLOAD_STATUS = "avatar_download_status";

        protected UserInfoEntry() { }

    }

    /**
     * DbMigrator fills _ID, fixed at 1, and password, and sets version to 'A'.
     */
    public static class EncryptionDataEntry implements BaseColumns {

        /**
         * The new table is encryption_data, while DbMigrator reads the password from the old
         * database's encryption_password table; renaming this constant changes only the insert
         * target.
         */
        public static final String TABLE = "encryption_data";

        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_VERSION = "version";

        protected EncryptionDataEntry() { }

    }

    /**
     * Migrated rows keep the old database's _id rather than a fixed 1.
     */
    public static class UserEntry implements BaseColumns {

        /**
         * The old database also has a table named user, so DbMigrator reads and writes a table of
         * the same name in two different databases.
         */
        public static final String TABLE = "user";

        public static final String COLUMN_FIRST_NAME = "first_name";
        public static final String COLUMN_LAST_NAME = "last_name";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_USERNAME = "username";
        public static final String COLUMN_AVATAR_UUID = "avatar_uuid";
        /**
         * DbMigrator fills this with getInt from the eighth selected column of the old user row.
         */
        public static final String COLUMN_HAS_ENCRYPTION_ENABLED = "has_encryption_enabled";
        /**
         * No old value exists for this column; DbMigrator derives it from the current time when it
         * copies a user.
         */
        public static final String COLUMN_NPS_NEXT_DISPLAY_AT = "nps_next_display_at";

        protected UserEntry() { }

    }

    /**
     * ImageDownloadEntry and DownloadEntry use the same created_at, byte-count, status and
     * error_code column names; only DownloadEntry adds is_pinned.
     */
    public static class ImageDownloadEntry implements BaseColumns {

        public static final String TABLE = "image_downloads";

        public static final String COLUMN_CREATED_AT = "created_at";

        public static final String COLUMN_BYTES_READ = "bytes_read";
        public static final String COLUMN_BYTES_TOTAL = "bytes_total";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_ERROR_CODE = "error_code";

        protected ImageDownloadEntry() { }

    }

    /**
     * Because these column values equal those in ImageDownloadEntry, code can use either class's
     * constants on either table, but only this table has is_pinned.
     */
    public static class DownloadEntry implements BaseColumns {

        public static final String TABLE = "downloads";

        public static final String COLUMN_CREATED_AT = "created_at";

        public static final String COLUMN_BYTES_READ = "bytes_read";
        public static final String COLUMN_BYTES_TOTAL = "bytes_total";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_ERROR_CODE = "error_code";

        public static final String COLUMN_IS_PINNED = "is_pinned";

        protected DownloadEntry() { }

    }

    /**
     * UploadEntry describes a file to send: its name, URI, classification and target parent_id,
     * plus byte counts, status, error code and a batch_id.
     */
    public static class UploadEntry implements BaseColumns {

        public static final String TABLE = "uploads";

        public static final String COLUMN_FILE_NAME = "file_name";
        public static final String COLUMN_FILE_URI = "file_uri";
        public static final String COLUMN_CLASSIFICATION = "classification";
        public static final String COLUMN_PARENT_ID = "parent_id";

        public static final String COLUMN_BYTES_TOTAL = "bytes_total";
        /**
         * bytes_send pairs with bytes_total here, as bytes_read does in the download tables.
         */
        public static final String COLUMN_BYTES_SEND = "bytes_send";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_ERROR_CODE = "error_code";

        public static final String COLUMN_BATCH_ID = "batch_id";

        protected UploadEntry() { }

    }

    /**
     * Each comment row links to a node through node_id. It carries the same created_by_id,
     * created_at, changed_by_id and changed_at names as NodeEntry, plus was_changed and
     * was_deleted flags.
     */
    public static class NodeCommentEntry implements BaseColumns {

        public static final String TABLE = "node_comments";

        public static final String COLUMN_NODE_ID = "node_id";

        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_WAS_CHANGED = "was_changed";
        public static final String COLUMN_WAS_DELETED = "was_deleted";
        public static final String COLUMN_CREATED_BY_ID = "created_by_id";
        public static final String COLUMN_CREATED_AT = "created_at";
        public static final String COLUMN_CHANGED_BY_ID = "changed_by_id";
        public static final String COLUMN_CHANGED_AT = "changed_at";

        protected NodeCommentEntry() { }

    }

    /**
     * FileEntry shares the name, extension, hash and server_version column names with NodeEntry
     * but stores a path instead of a parent_id.
     */
    public static class FileEntry implements BaseColumns {

        public static final String TABLE = "files";

        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_EXTENSION = "extension";
        public static final String COLUMN_HASH = "hash";
        public static final String COLUMN_SERVER_VERSION = "server_version";

        protected FileEntry() { }

    }

    /**
     * NodeEntry holds a node's attributes, a parent_path string, ten permission columns, child and
     * share counts, and preview, thumbnail and download status columns.
     */
    public static class NodeEntry implements BaseColumns {

        public static final String TABLE = "nodes";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE= "type";
        public static final String COLUMN_IS_FAVORITE = "is_favorite";
        public static final String COLUMN_IS_ENCRYPTED = "is_encrypted";
        public static final String COLUMN_COUNT_COMMENTS = "count_comments";
        public static final String COLUMN_NOTES = "notes";
        public static final String COLUMN_EXTENSION = "extension";
        public static final String COLUMN_SIZE = "size";
        public static final String COLUMN_CLASSIFICATION = "classification";
        public static final String COLUMN_CREATED_BY_ID = "created_by_id";
        public static final String COLUMN_CREATED_AT = "created_at";
        public static final String COLUMN_CHANGED_BY_ID = "changed_by_id";
        public static final String COLUMN_CHANGED_AT = "changed_at";
        public static final String COLUMN_EXPIRE_AT = "expire_at";
        public static final String COLUMN_PARENT_ID = "parent_id";
        public static final String COLUMN_HASH = "hash";
        public static final String COLUMN_SERVER_VERSION = "server_version";

        public static final String COLUMN_PARENT_PATH = "parent_path";

        /**
         * These ten permission names, from read_node to delete_recycle_bin, are spelled
         * identically in RoomEntry.
         */
        public static final String COLUMN_READ_NODE = "read_node";
        public static final String COLUMN_CREATE_NODE = "create_node";
        public static final String COLUMN_CHANGE_NODE = "change_node";
        public static final String COLUMN_DELETE_NODE = "delete_node";
        public static final String COLUMN_MANAGE = "manage";
        public static final String COLUMN_MANAGE_DL_SHARE = "manage_dl_share";
        public static final String COLUMN_MANAGE_UL_SHARE = "manage_ul_share";
        public static final String COLUMN_READ_RECYCLE_BIN = "read_recycle_bin";
        public static final String COLUMN_RESTORE_RECYCLE_BIN = "restore_recycle_bin";
        public static final String COLUMN_DELETE_RECYCLE_BIN = "delete_recycle_bin";

        public static final String COLUMN_COUNT_CHILDREN = "count_children";

        public static final String COLUMN_PREVIEW_STATUS = "preview_status";
        public static final String COLUMN_THUMBNAIL_STATUS = "thumbnail_status";
        public static final String COLUMN_DOWNLOAD_STATUS = "download_status";

        /**
         * NodeEntry and RoomEntry keep both client_version and server_version per row; FileEntry
         * keeps only server_version.
         */
        public static final String COLUMN_CLIENT_VERSION = "client_version";

        public static final String COLUMN_COUNT_UPLOAD_SHARES = "count_upload_shares";
        public static final String COLUMN_COUNT_DOWNLOAD_SHARES = "count_download_shares";


        protected NodeEntry() { }

    }

    /**
     * RoomEntry is a narrower table with name, parent_id, server_version, parent_path, the same
     * ten permission columns as NodeEntry, and client_version.
     */
    public static class RoomEntry implements BaseColumns {

        public static final String TABLE = "rooms";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_PARENT_ID = "parent_id";
        public static final String COLUMN_SERVER_VERSION = "server_version";

        public static final String COLUMN_PARENT_PATH = "parent_path";

        public static final String COLUMN_READ_NODE = "read_node";
        public static final String COLUMN_CREATE_NODE = "create_node";
        public static final String COLUMN_CHANGE_NODE = "change_node";
        public static final String COLUMN_DELETE_NODE = "delete_node";
        public static final String COLUMN_MANAGE = "manage";
        public static final String COLUMN_MANAGE_DL_SHARE = "manage_dl_share";
        public static final String COLUMN_MANAGE_UL_SHARE = "manage_ul_share";
        public static final String COLUMN_READ_RECYCLE_BIN = "read_recycle_bin";
        public static final String COLUMN_RESTORE_RECYCLE_BIN = "restore_recycle_bin";
        public static final String COLUMN_DELETE_RECYCLE_BIN = "delete_recycle_bin";

        public static final String COLUMN_CLIENT_VERSION = "client_version";

        protected RoomEntry() { }

    }

    /**
     * DbMigrator writes the token pair as one row with _ID 1 using CONFLICT_REPLACE, which
     * replaces any row it conflicts with.
     */
    public static class AuthTokenEntry implements BaseColumns {

        public static final String TABLE = "auth_token";

        public static final String COLUMN_ACCESS_TOKEN = "access_token";
        public static final String COLUMN_REFRESH_TOKEN = "refresh_token";

        protected AuthTokenEntry() { }

    }

    /**
     * PasswordPoliciesDataEntry stores one set of password rules: a minimum length,
     * character_types and three reject_* columns.
     */
    public static class PasswordPoliciesDataEntry implements BaseColumns {

        public static final String TABLE = "password_policies_data";

        public static final String COLUMN_MIN_LENGTH = "min_length";
        public static final String COLUMN_CHARACTER_TYPES = "character_types";
        public static final String COLUMN_REJECT_DICTIONARY_WORDS = "reject_dictionary_words";
        public static final String COLUMN_REJECT_KEYBOARD_PATTERNS = "reject_keyboard_patterns";
        public static final String COLUMN_REJECT_USER_INFO = "reject_user_info";

        protected PasswordPoliciesDataEntry() { }

    }

    /**
     * All fifteen non-_ID columns here are the ones DbMigrator selects from the old branding_data
     * table and copies one for one.
     */
    public static class BrandingDataEntry implements BaseColumns {

        public static final String TABLE = "branding_data";

        public static final String COLUMN_SERVER_URL = "server_url";

        public static final String COLUMN_CHANGED_AT = "changed_at";
        public static final String COLUMN_DOWNLOADED_AT = "downloaded_at";

        public static final String COLUMN_PRODUCT_NAME = "product_name";
        public static final String COLUMN_PRIMARY_COLOR = "primary_color";
        public static final String COLUMN_PRIMARY_DARK_COLOR = "primary_dark_color";
        public static final String COLUMN_ACCENT_COLOR = "accent_color";
        public static final String COLUMN_COLORIZE_UI_BARS = "colorize_ui_bars";
        public static final String COLUMN_START_BACKGROUND = "start_background";
        public static final String COLUMN_START_LOGO = "start_logo";
        public static final String COLUMN_START_INGREDIENT_LOGO = "start_ingredient_logo";
        public static final String COLUMN_DRAWER_HEADER_LOGO = "drawer_header_logo";
        public static final String COLUMN_IMPRINT_URL = "imprint_url";
        public static final String COLUMN_PRIVACY_URL = "privacy_url";
        public static final String COLUMN_SUPPORT_URL = "support_url";

        protected BrandingDataEntry() { }

    }

    /**
     * Holds a single row with _ID 1.
     */
    public static class ServerDataEntry implements BaseColumns {

        public static final String TABLE = "server_data";

        /**
         * The only data column besides _ID; DbMigrator fills it from a getString read of the old
         * row.
         */
        public static final String COLUMN_VERSION = "version";

        protected ServerDataEntry() { }

    }

}
