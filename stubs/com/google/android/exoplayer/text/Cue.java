/*
 * Stand-in for ExoPlayer 1.x: a subtitle cue. The app only names the type; no cues are produced.
 */
package com.google.android.exoplayer.text;

public final class Cue {

    private Cue() {
    }
}
