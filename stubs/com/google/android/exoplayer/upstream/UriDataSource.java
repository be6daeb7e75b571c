/*
 * Stand-in for ExoPlayer 1.x: a source that reads the bytes of a Uri, opened at a position.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface UriDataSource {

    /**
     * Opens the source at dataSpec.position and returns the number of bytes that can be read, or
     * -1 if that is not known.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to readLength bytes into buffer at offset. Returns the number read, or -1 at the
     * end of the data.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /**
     * The Uri of the open source, or null when it is not open.
     */
    String getUri();

    void close() throws IOException;
}
