/*
 * Stand-in for ExoPlayer 1.x: the audio output capabilities a listener is told about. The app
 * only passes it along.
 */
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {

    private AudioCapabilities() {
    }
}
