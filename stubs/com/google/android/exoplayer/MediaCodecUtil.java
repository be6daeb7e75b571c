/*
 * Stand-in for ExoPlayer 1.x: holds only the decoder query failure the app checks for.
 */
package com.google.android.exoplayer;

import java.io.IOException;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static final class DecoderQueryException extends IOException {

        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
