/*
 * Collects the app-wide constants: server-side id and type codes, status codes for previews,
 * thumbnails, avatars, uploads and downloads, unit multipliers for sizes and times, date patterns,
 * file extension groups, storage folder names, notification and job ids, and configuration keys.
 * Nothing here holds state; other classes read these values. For example, AppLockHelper scales the
 * PIN timeout by SECOND, BrandingHelper finds its image folder from FilePaths.BRANDING, and
 * AppRestrictionsReceiver reads the server address under AppRestrictionKeys.SERVER_URL.
 */
package com.pelladex.client;

public class PelladexConstants {
    // System ids
    public interface UserIds {
        /**
         * Reserved ids: zero and negative values mark the system, a deleted user and an external
         * user.
         */
        long SYSTEM = 0L;
        long DELETED = -1L;
        long EXTERNAL = -2L;
    }

    public interface NodeIds {
        long ROOT = 0L;
    }

    // Server side node types
    public interface NodeTypes {
        int ROOT = 0;
        int ROOM = 1;
        int FOLDER = 2;
        int FILE = 3;
    }

    // Server side node classification types
    public interface NodeClassification {
        /**
         * Levels rise with sensitivity, from 1 for public to 4 for strictly confidential, so
         * numeric comparison orders them.
         */
        int PUBLIC = 1;
        int INTERNAL = 2;
        int CONFIDENTIAL = 3;
        int STRICTLY_CONFIDENTIAL = 4;
    }

    // OAuth
    public static final String OAUTH_TOKEN_TYPE = "Bearer";

    // HTTP client timeouts
    public static final int HTTP_CONNECT_TIMEOUT = 5;
    public static final int HTTP_READ_TIMEOUT = 5;
    public static final int HTTP_WRITE_TIMEOUT = 5;

    // Minimum API-Versions for certain features (based on server version)
    public interface MinimumApiVersions {
        /**
         * Server version from which upload share names may repeat, stored as a dotted version
         * string.
         */
        String UPLOAD_SHARE_NAME_NOT_UNIQUE = "4.10.0";
    }

    // Storage
    public static final long KB = 1000L;
    /**
     * Decimal multipliers: MB = 1,000,000 and TB = 10^12 bytes, which needs the long type.
     */
    public static final long MB = KB * 1000L;
    public static final long GB = MB * 1000L;
    public static final long TB = GB * 1000L;

    // Time
    public static final long SECOND = 1000L;
    /**
     * Millisecond multipliers: DAY = 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long MINUTE = 60L * SECOND;
    public static final long HOUR = 60L * MINUTE;
    public static final long DAY = 24L * HOUR;

    // Date formats
    public static final String DATE_FORMAT_DB = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_VIEW_LONG = "dd.MM.yyyy, HH:mm";
    public static final String DATE_FORMAT_VIEW_SHORT = "dd.MM.yyyy";
    /**
     * Uses underscores and hyphens instead of colons and spaces, so the formatted timestamp can go
     * into a file name.
     */
    public static final String DATE_FORMAT_FILE = "yyyy-MM-dd_HH-mm-ss";

    // App review prompt
    public static final long APP_REVIEW_INITIAL_INTERVAL = 14 * DAY;
    public static final long APP_REVIEW_DELAY_INTERVAL = 1 * DAY;
    /**
     * Products with the long DAY stay long: 180 × DAY = 15,552,000,000 ms, which is above the int
     * range.
     */
    public static final long APP_REVIEW_INTERVAL = 180 * DAY;

    // NPS
    public static final long NPS_INITIAL_INTERVAL = APP_REVIEW_INITIAL_INTERVAL;
    /**
     * NPS first comes after the same 14 days as the review prompt, then every 90 days.
     */
    public static final long NPS_INTERVAL = 90 * DAY;
    public interface UserProfileAttributes {
        String NPS_NEXT_DISPLAY_AT = "pelladex_nps_nextdisplay";
    }

    /**
     * Maps each feedback outcome to a signed rating: negative −1, unknown 0, positive 1.
     */
    public enum FeedbackType {
        NEGATIVE(-1),
        UNKNOWN(0),
        POSITIVE(1);

        private final int mRating;

        FeedbackType(int rating) {
            mRating = rating;
        }

        /**
         *  Returns the raw rating value.
         */
        public int getRating() {
            return mRating;
        }
    }

    // Preview status
    public interface PreviewStatus {
        /**
         * A negative code marks a corrupted image, so a sign check separates that error from the
         * 0/1 states.
         */
        int CORRUPTED_IMAGE = -1;
        int HAS_NO_PREVIEW = 0;
        int HAS_PREVIEW = 1;
    }

    // Thumbnail status
    public interface ThumbnailStatus {
        int CORRUPTED_IMAGE = -1;
        int HAS_NO_THUMBNAIL = 0;
        int HAS_THUMBNAIL = 1;
    }

    // Avatar download status
    public interface AvatarDownloadStatus {
        int NONE = 0;
        int FINISHED = 1;
        int FAILED = 2;
    }

    // Status of upload task
    public interface UploadStatus {
        int NONE = 0;
        int CREATED = 1;
        int STARTED = 2;
        int RUNNING = 3;
        int CANCELED = 4;
        int FINISHED = 5;
        int FAILED = 6;
    }

    // Status of download task
    public interface DownloadStatus {
        /**
         * Shares codes 0 to 6 with UploadStatus; only downloads have PINNED (7).
         */
        int NONE = 0;
        int CREATED = 1;
        int STARTED = 2;
        int RUNNING = 3;
        int CANCELED = 4;
        int FINISHED = 5;
        int FAILED = 6;
        int PINNED = 7;
    }

    // File filter
    public enum FileFilter {
        NONE,
        AUDIO,
        DOCUMENT,
        IMAGE,
        VIDEO
    }

    // Sort method
    public enum SortMethod {
        NAME,
        EXTENSION,
        LAST_MODIFIED,
        SIZE_USED
    }

    // Layout type
    public enum LayoutType {
        LIST,
        GRID
    }

    // Alternate app icons
    public interface AppIcons {
        int DEFAULT = 1;
        int RED = 2;
        int WHITE = 3;
    }

    // Camera upload items
    public interface CameraUploadItems {
        String PHOTOS = "photos";
        String ALL = "all";
    }

    // Supported file extensions
    public interface SupportedFileExtensions {
        /**
         * Lower-case extensions without dots; these lists are narrower than FileExtensions, though
         * 3gp appears only here.
         */
        String[] AUDIO = { "aac", "m4a", "mp3", "ogg", "wav" };
        String[] IMAGE = { "bmp", "gif", "jpeg", "jpg", "png" };
        String[] VIDEO = { "3gp", "m4v", "mkv", "mov", "mp4", "webm" };
    }

    // File extensions + categories
    public interface FileExtensions {
        /**
         * ogg is listed in both AUDIO and VIDEO, here and in FileCategories, so one extension can
         * belong to two groups.
         */
        String[] AUDIO = { "aac", "m4a", "mid", "midi", "mp3", "mpa", "ogg", "voc", "wav", "wma" };
        String[] IMAGE = { "bmp", "gif", "jpg", "jpeg", "png", "psd", "tif", "tiff", "xcf" };
        String[] EXCEL = { "xls", "xlsm", "xlsx" };
        String[] PDF = { "pdf" };
        String[] POWERPOINT = { "ppt", "pptm", "pptx" };
        String[] TEXT = { "txt" };
        String[] VIDEO = { "avi", "flv", "m4v", "mkv", "mp4", "mov", "mpg", "ogg", "vob", "webm", "wmv" };
        String[] WORD = { "doc", "docm", "docx" };
    }

    public interface FileCategories {
        String[] AUDIO = { "aac", "m4a", "mid", "midi", "mp3", "mpa", "ogg", "voc", "wav", "wma" };
        /**
         * DOCUMENT merges the WORD, PDF, POWERPOINT, TEXT and EXCEL lists of FileExtensions, so
         * txt is in both DOCUMENT and TEXT.
         */
        String[] DOCUMENT = { "doc", "docm", "docx", "pdf", "ppt", "pptm", "pptx", "txt", "xls", "xlsm", "xlsx" };
        String[] IMAGE = { "bmp", "gif", "jpg", "jpeg", "png", "psd", "tif", "tiff", "xcf" };
        String[] TEXT = { "txt" };
        String[] VIDEO = { "avi", "flv", "m4v", "mkv", "mp4", "mov", "mpg", "ogg", "vob", "webm", "wmv" };
    }

    // File types to aid differentiation
    public enum FileType {
        AUDIO,
        IMAGE,
        TEXT,
        VIDEO,
        UNKNOWN
    }

    // Sub directories for app storage
    public interface FilePaths {
        String AVATARS = "avatars";
        /**
         * Folder names below the app files directory; BrandingHelper joins BRANDING to
         * getFilesDir() to locate branding images.
         */
        String BRANDING = "branding";
        String DOWNLOADS = "downloads";
        String IMAGES = "images";
        String THUMBNAILS = "thumbnails";
        String UPLOADS = "uploads";
    }

    // Notification channels
    public interface NotificationChannelIds {
        String CAMERA_UPLOADS = "camera_uploads";
        String DOCUMENT_PROVIDER = "document_provider";
        String DOWNLOADS = "downloads";
        String UPLOADS = "uploads";
    }

    public interface NotificationIds {
        /**
         * Ids 1 to 5 are distinct, so each kind of notification can be posted or replaced without
         * affecting the others.
         */
        int UPLOAD = 1;
        int CAMERA_UPLOAD = 2;
        int DOWNLOAD = 3;
        int DOCUMENT_PROVIDER = 4;
        int AUDIO_PLAYER = 5;
    }

    // Job ids
    public interface JobIds {
        int CAMERA_UPLOAD_LOOP = 1;
        int CAMERA_UPLOAD = 2;
    }

    // Flavors
    public interface AppFlavors {
        String DEVELOP = "develop";
        String PELLADEX = "pelladex";
        String BRANDING = "branding";
    }

    // App restrictions keys
    public interface AppRestrictionKeys {
        /**
         * Key read from the managed app restrictions bundle by AppRestrictionsReceiver; a changed
         * value there logs the user out and sets the new server URL.
         */
        String SERVER_URL = "serverURL";
    }

    // Server URLs
    public interface ServerUrls {
        String TEAM = "https://team.example";
        String HEROES = "https://heroes.example";
    }

    // Web UI paths
    public interface WebUiPaths {
        String SHARE_DOWNLOAD_LINK = "/#/public/shares-downloads";
        String SHARE_UPLOAD_LINK = "/#/public/shares-uploads";
    }
}
