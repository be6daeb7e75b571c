/*
 * Stand-in for ExoPlayer 1.x: in 1.x it was told of each transfer (for bandwidth estimates). The
 * app only passes it along, so this stand-in has no methods and no source calls it.
 */
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
