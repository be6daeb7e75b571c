/*
 * Stand-in for ExoPlayer 1.x: holds only the decoder initialisation failure the app inspects. No
 * renderer is built here; playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public final class MediaCodecTrackRenderer {

    private MediaCodecTrackRenderer() {
    }

    public static final class DecoderInitializationException extends Exception {

        /**
         * The name of the decoder that failed to start, or null if no decoder was found.
         */
        public final String decoderName;

        /**
         * Whether a secure decoder was needed.
         */
        public final boolean secureDecoderRequired;

        public DecoderInitializationException(String message, Throwable cause,
                                              boolean secureDecoderRequired, String decoderName) {
            super(message, cause);
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
