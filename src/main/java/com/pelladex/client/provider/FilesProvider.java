/*
 * Serves the app's private files through content URIs of the form /uploads/<name> and
 * /downloads/<nodeId>. openFile returns a file descriptor, query returns a one-row cursor with
 * display name and size, and getType returns a MIME type. Each of these first calls init, which
 * waits for the application to finish initializing and then takes the node DAO. Each then splits
 * the URI path with parseUriPath into a directory and a file part. Uploads are described from the
 * file on disk, and downloads from the node row stored under the numeric id. Insert, delete and
 * update do nothing.
 */
package com.pelladex.client.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;

import java.io.File;
import java.io.FileNotFoundException;

public class FilesProvider extends ContentProvider {

    private static final String LOG_TAG = "FilesProvider";

    private static final String DIRECTORY_UPLOADS = "/uploads";
    private static final String DIRECTORY_DOWNLOADS = "/downloads";

    private PelladexApplication mApplication;

    /**
     * Set by init. The application and DAO are fetched on the first openFile, query or getType
     * call, where getPelladexApplication may block until the application reports it is
     * initialized.
     */
    private boolean mInitialized = false;

    private NodeDataDao mNodeDao;

    private Context mContext;

    @Override
    public boolean onCreate() {
        // Only the context is captured here; everything else waits for init.
        mContext = getContext();

        return true;
    }

    private void init() {
        // Later calls return at once, so every entry point can call init first at little cost.
        if (mInitialized) {
            return;
        }

        mApplication = getPelladexApplication();

        mNodeDao = mApplication.getDatabase().nodeDataDao();

        mInitialized = true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        init();

        Item i = parseUriPath(uri);

        switch (i.directory) {
            case DIRECTORY_UPLOADS:
                // The caller's mode is not consulted. Uploads are opened with both the read-only
                // and write-only bits set, which together equal the read-write mode, and downloads
                // are always opened read-only.
                return ParcelFileDescriptor.open(getUploadFile(i.file), ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_WRITE_ONLY);

            case DIRECTORY_DOWNLOADS:
                // A missing file surfaces as a FileNotFoundException from open.
                return ParcelFileDescriptor.open(getDownloadFile(i.file), ParcelFileDescriptor.MODE_READ_ONLY);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        init();

        Item i = parseUriPath(uri);

        switch (i.directory) {
            case DIRECTORY_UPLOADS:
                return queryUpload(i.file, projection);

            case DIRECTORY_DOWNLOADS:
                return queryDownload(i.file, projection);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Reports the on-disk name and length. File.length() is 0 for a missing file, so a missing
     * upload still yields one row with size 0.
     */
    private Cursor queryUpload(String fileName, String[] projection) {
        File file = getUploadFile(fileName);

        return createCursor(projection, file.getName(), file.length());
    }

    /**
     * The last segment must parse as a node id. A non-numeric id or an unknown node gives an
     * empty cursor, not an exception.
     */
    private Cursor queryDownload(String id, String[] projection) {
        long nodeId;

        try {
            nodeId = Long.parseLong(id);
        } catch (NumberFormatException ex) {
            return createEmptyCursor(projection);
        }

        NodeData nodeData = mNodeDao.getNode(nodeId);

        if (nodeData == null) {
            return createEmptyCursor(projection);
        }

        String name = nodeData.getName();
        String extension = nodeData.getExtension();
        long size = nodeData.getSize();

        // Joins name and extension. For example, name report with extension pdf gives report.pdf,
        // and an empty extension gives just report.
        return createCursor(projection, name + (!extension.isEmpty() ? "." + extension : ""), size);
    }

    private Cursor createCursor(String[] projection, String displayName, long size) {
        // A null projection means both supported columns, display name first and then size.
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }

        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];

        int i = 0;

        // Only DISPLAY_NAME and SIZE are kept, and i counts the kept columns. For example, {SIZE,
        // _data} yields a single SIZE column, and other requested columns are dropped.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = displayName;
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = size;
            }
        }

        // Trims both arrays to the kept columns, so the column count matches the single row added
        // below.
        cols = copyOf(cols, i);
        values = copyOf(values, i);

        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);

        return cursor;
    }

    private Cursor createEmptyCursor(String[] projection) {
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }

        final String[] cols = new String[projection.length];

        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[0] = OpenableColumns.DISPLAY_NAME;
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[0] = OpenableColumns.SIZE;
            }
        }

        // copyOf(cols, 0) keeps none of the entries set by the loop, so the cursor has no columns
        // and no rows whatever the projection.
        return new MatrixCursor(copyOf(cols, 0), 1);
    }

    @Override
    public String getType(Uri uri) {
        init();

        Item i = parseUriPath(uri);

        switch (i.directory) {
            case DIRECTORY_UPLOADS:
                return getUploadType(i.file);

            case DIRECTORY_DOWNLOADS:
                return getDownloadType(i.file);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private String getUploadType(String fileName) {
        File file = getUploadFile(fileName);

        String type;
        String fileExtension;
        // The extension is the text after the last dot of the stored file name. A name with no
        // dot, such as 7, gets an empty extension and so the generic type.
        int idx = file.getName().lastIndexOf('.');

        if (idx >= 0) {
            fileExtension = file.getName().substring(idx + 1);
        } else {
            fileExtension = "";
        }

        type = determineType(fileExtension);

        return type;
    }

    private String getDownloadType(String id) {
        long nodeId;

        try {
            nodeId = Long.parseLong(id);
        } catch (NumberFormatException ex) {
            // A non-numeric id or an unknown node gives a null type rather than an exception.
            return null;
        }

        NodeData nodeData = mNodeDao.getNode(nodeId);

        if (nodeData == null) {
            return null;
        }

        String fileExtension = nodeData.getExtension();

        return determineType(fileExtension);
    }

    private String determineType(String fileExtension) {
        // Determine MIME type
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        // Android's extension table returns null for an empty or unknown extension, and null is
        // replaced below by the generic binary type.
        String type = mimeTypeMap.getMimeTypeFromExtension(fileExtension);

        if (type == null) {
            type = "application/octet-stream";
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the content resolver are not supported: insert returns null, and delete
        // and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Result of parseUriPath. directory holds the path up to the last slash, including the leading
     * slash, and file holds the final segment.
     */
    private static class Item {

        public Item(String directory, String file) {
            this.directory = directory;
            this.file = file;
        }

        public String directory;
        public String file;
    }

    private static Item parseUriPath(Uri uri) {
        String uriPath = uri.getPath();

        if (uriPath == null) {
            uriPath = "";
        }

        // A path with a '%' after its first character is rejected with IllegalArgumentException.
        if (uriPath.indexOf('%') > 0) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }

        int lastSlashPos = uriPath.lastIndexOf('/');

        // For example, /uploads/7 splits at index 8 into /uploads and 7, while /uploads (slash at
        // index 0) and /uploads/ (trailing slash) both throw.
        if (lastSlashPos <= 0 || lastSlashPos == uriPath.length() - 1) {
            // One of the /uploads or /downloads folder has not been specified.
            // This is an unknown URI.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Everything before the last slash is the directory, so /a/uploads/7 gives /a/uploads,
        // which matches neither case in the callers.
        String uploadsDirectory = uriPath.substring(0, lastSlashPos);
        String fileName = uriPath.substring(lastSlashPos + 1);

        return new Item(uploadsDirectory, fileName);
    }

    private File getUploadFile(String fileName) {
        // The URI directory name is also the subdirectory under the files dir, and the file part
        // is appended unchanged.
        return new File(mContext.getFilesDir(), DIRECTORY_UPLOADS + "/" + fileName);
    }

    private File getDownloadFile(String fileName) {
        return new File(mContext.getFilesDir(), DIRECTORY_DOWNLOADS + "/" + fileName);
    }

    /**
     * Copies the first newLength entries; newLength must not exceed the original array's length.
     */
    private static String[] copyOf(final String[] original, final int newLength) {
        final String[] result = new String[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private static Object[] copyOf(Object[] original, int newLength) {
        final Object[] result = new Object[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private PelladexApplication getPelladexApplication() {
        Object ctx = null;

        // Polls every 100 ms until getContext returns non-null and the application reports it is
        // initialized. The cast requires that context to be the PelladexApplication.
        while (ctx == null || !((PelladexApplication) ctx).isInitialized()) {
            ctx = getContext();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. A context already obtained is then returned
                // even if not yet initialized, and if none was obtained an exception is thrown.
                break;
            }
        }

        if (ctx == null) {
            throw new IllegalStateException("Could not get application context.");
        }

        return (PelladexApplication) ctx;
    }
}
