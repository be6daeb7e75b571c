/*
 * Backs the media store for camera-upload tests with an in-memory SQLite files table and real
 * files on external storage. install attaches the provider under the MediaStore authority, which
 * runs onCreate and builds the table, and then registers it with Robolectric's resolver. add
 * writes a file and inserts the row the app will find. query, getType and openFile serve the app's
 * reads, resolving item URIs by their trailing row id. Inserts, deletes and updates coming through
 * the resolver change nothing.
 */
package com.pelladex.client.service.upload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Plays the system's media store for the camera upload: the files table of
 * MediaStore.Files.getContentUri("external") with the columns the app reads, held in SQLite so
 * the app's selections apply as on a device, and the files themselves on external storage.
 */
public class CameraRoll extends ContentProvider {

    /**
     * Created in onCreate; each provider instance has its own in-memory database, so rows last
     * only as long as that instance.
     */
    private SQLiteDatabase mDb;

    /**
     * Must be called before add, because attachInfo runs onCreate, and that is what creates mDb.
     */
    public static CameraRoll install(Context context) {
        CameraRoll provider = new CameraRoll();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.exported = true;
        provider.attachInfo(context, info);
        // After this call, resolver calls to the media authority in the app reach this provider
        // instead of finding none.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        return provider;
    }

    /** The camera's folder on the device's storage. */
    public static File cameraDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** A picture or video saved into a folder: the file, and its row as the scanner adds it. */
    public void add(File directory, String name, String mimeType, byte[] content)
            throws IOException {
        // mkdirs returns false when the folder already exists; that case is fine, and only the
        // write below has to succeed.
        directory.mkdirs();
        File file = new File(directory, name);
        Files.write(file.toPath(), content);
        ContentValues values = new ContentValues();
        values.put(FileColumns.DATA, file.getPath());
        values.put(FileColumns.DISPLAY_NAME, name);
        values.put(FileColumns.MIME_TYPE, mimeType);
        values.put(FileColumns.SIZE, content.length);
        // The bucket id is derived from the lower-cased canonical folder path. Files in
        // DCIM/Camera therefore share one bucket, and files in Pictures/Screenshots get a
        // different one.
        values.put(FileColumns.BUCKET_ID, directory.getCanonicalPath().toLowerCase().hashCode());
        // Any MIME type starting with video/ is marked as video; everything else, including
        // non-media types, is marked as an image.
        values.put(FileColumns.MEDIA_TYPE, mimeType.startsWith("video/")
                ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_IMAGE);
        mDb.insert("files", null, values);
    }

    @Override
    public boolean onCreate() {
        // Passing a null path gives an in-memory database.
        mDb = SQLiteDatabase.create(null);
        // The column names are those of the FileColumns constants, so projections and selections
        // written against MediaStore work unchanged.
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, _size INTEGER, bucket_id INTEGER,"
                + " media_type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // For an item URI such as .../external/file/7, the selection becomes _id = 7 and any
        // caller selection is replaced.
        if (isItem(uri)) {
            selection = FileColumns._ID + " = " + ContentUris.parseId(uri);
        }
        return mDb.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs have no single row, so their type is null.
        return column(uri, FileColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The path comes from the row's _data column; a collection URI or an unknown id gives null
        // and then FileNotFoundException.
        String path = column(uri, FileColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string, for example "r", is turned into the flags that
        // ParcelFileDescriptor.open needs.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private String column(Uri uri, String column) {
        if (!isItem(uri)) {
            return null;
        }
        // This goes through this class's own query, so the id selection for item URIs applies;
        // try-with-resources closes the cursor.
        try (Cursor cursor = query(uri, new String[]{column}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static boolean isItem(Uri uri) {
        // MediaStore.Files.getContentUri("external") has the path external/file, which is 2
        // segments; appending a row id makes 3.
        return uri.getPathSegments().size() == 3;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts through the resolver are ignored; rows are only added through add.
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
}
