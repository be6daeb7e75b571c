package com.pelladex.client.provider;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Builds the URIs FilesProvider serves. The paths here must stay in step with its "/uploads" and
 * "/downloads" directory names.
 */
public class FilesProviderContract {

    private static final String CONTENT_AUTHORITY = "com.pelladex.files";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static Uri createContentUri(String path) {
        return BASE_CONTENT_URI.buildUpon()
                               .appendPath(path)
                               .build();
    }

    private FilesProviderContract() {
        // Hide constructor
    }

    public static class Uploads {

        public static final String PATH                = "uploads";
        public static final Uri CONTENT_URI            = createContentUri(PATH);

        public static Uri buildUri(String fileName) {
            return CONTENT_URI.buildUpon()
                              .appendPath(fileName)
                              .build();
        }

        private Uploads() {
            // Hide constructor
        }
    }

    public static class Downloads {

        public static final String PATH                = "downloads";
        public static final Uri CONTENT_URI            = createContentUri(PATH);

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        private Downloads() {
            // Hide constructor
        }
    }
}
