/*
 * Stand-in for ExoPlayer 1.x: holds only the failure for a stream whose format no extractor
 * recognises. MyPlayer reports it when the MediaPlayer rejects a stream as unsupported or
 * malformed.
 */
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public final class ExtractorSampleSource {

    private ExtractorSampleSource() {
    }

    public static final class UnrecognizedInputFormatException extends IOException {

        public UnrecognizedInputFormatException(String message) {
            super(message);
        }
    }
}
