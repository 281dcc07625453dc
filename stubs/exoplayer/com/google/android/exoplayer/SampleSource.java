/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

/** Where a renderer's samples come from. */
public interface SampleSource {
    /** Opens the media (on the player's loading thread); returns its duration in ms, or ExoPlayer.UNKNOWN_TIME. */
    long prepare() throws java.io.IOException;
}
