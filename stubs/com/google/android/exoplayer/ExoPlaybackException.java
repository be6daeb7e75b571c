/*
 * Stand-in for ExoPlayer 1.x: the exception a player reports on a playback failure. Its cause
 * tells what failed.
 */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
