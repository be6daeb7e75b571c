/*
 * Stand-in for ExoPlayer 1.x: in 1.x it watched HDMI audio plugs so the player could rebuild its
 * audio renderer. The app plays through android.media.MediaPlayer, which routes audio itself, so
 * this stand-in registers nothing and never reports a change.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {

        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
    }

    public void register() {
    }

    public void unregister() {
    }
}
