package com.pelladex.instabrand.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    private StreamUtils() {
        // Prevent instantiation
    }

    /**
     * Closes a stream. A null stream is skipped and an error on close is ignored.
     * <p>
     * @param stream The stream to close
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // Nothing to do
        }
    }
}
