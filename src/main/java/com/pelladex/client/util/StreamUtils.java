package com.pelladex.client.util;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Quiet close helpers for finally blocks. Each accepts null and ignores an IOException on close.
 */
public class StreamUtils {

    public static void closeStream(Closeable stream) {
        close(stream);
    }

    public static void closeReader(Reader reader) {
        close(reader);
    }

    public static void closeFileDescriptor(ParcelFileDescriptor fileDescriptor) {
        close(fileDescriptor);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            // Ignore
        }
    }

}
