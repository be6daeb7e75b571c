/*
 * Stand-in for ExoPlayer 1.x: the failure reported when protected content can't be played.
 */
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public UnsupportedDrmException(String message) {
        super(message);
    }
}
