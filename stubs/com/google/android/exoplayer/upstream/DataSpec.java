/*
 * Stand-in for ExoPlayer 1.x: which part of a Uri a data source is opened on.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    /**
     * The offset of the first byte to read.
     */
    public final long position;

    /**
     * The number of bytes to read, or -1 to read to the end.
     */
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
