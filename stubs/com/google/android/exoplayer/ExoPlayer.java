/*
 * Stand-in for ExoPlayer 1.x (no registry serves 1.x): only the playback state constants the app
 * switches on. The app's MyPlayer reports these states from android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
