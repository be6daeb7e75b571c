package com.pelladex.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Plays the other apps' side of content Uris: the files a system picker hands back and the
 * places a user picks to save to, served as a document provider serves them (openable columns,
 * MIME type, file descriptors).
 */
public class OtherAppFiles extends ContentProvider {

    public static final String AUTHORITY = "org.example.files";

    private File mDir;
    private final Map<String, String> mTypes = new HashMap<>();

    public static OtherAppFiles install(Context context) throws IOException {
        OtherAppFiles provider = new OtherAppFiles();
        provider.mDir = Files.createTempDirectory("other-app").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        provider.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
        return provider;
    }

    /** A file the other app offers. */
    public Uri put(String name, String mimeType, byte[] content) throws IOException {
        Files.write(new File(mDir, name).toPath(), content);
        mTypes.put(name, mimeType);
        return uri(name);
    }

    /**
     * A file the other app offers as a stream it is still producing (a named pipe, as for a
     * recording): a reader gets what the writer has written so far and waits for more.
     */
    public Uri putStream(String name, String mimeType) throws IOException, InterruptedException {
        Process mkfifo = new ProcessBuilder("mkfifo", new File(mDir, name).getPath()).start();
        if (mkfifo.waitFor() != 0) {
            throw new IOException("mkfifo failed");
        }
        mTypes.put(name, mimeType);
        return uri(name);
    }

    /** Opens the writing end of a stream once a reader has opened it. */
    public Future<OutputStream> streamWriter(String name) {
        FutureTask<OutputStream> open = new FutureTask<>(
                () -> new FileOutputStream(new File(mDir, name)));
        new Thread(open, "stream-writer").start();
        return open;
    }

    /** A place in the other app that does not hold a file yet. */
    public Uri uri(String name) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name).build();
    }

    public byte[] read(String name) throws IOException {
        File file = new File(mDir, name);
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = new File(mDir, uri.getLastPathSegment());
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        if (file.exists()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = OpenableColumns.SIZE.equals(projection[i]) ? (Object) file.length()
                        : file.getName();
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return mTypes.get(uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(mDir, uri.getLastPathSegment());
        if (mode.startsWith("r") && !file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
