/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

/** Where a renderer's samples come from. */
public interface SampleSource {
    /** The media duration in ms, or ExoPlayer.UNKNOWN_TIME. */
    long getDurationMs();
}
