/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.ExoPlayer;

import java.util.List;

/** A parsed playlist: the durations (seconds) of its media segments; a master playlist has none. */
public final class HlsPlaylist {

    public final List<Double> segmentDurations;

    public HlsPlaylist(List<Double> segmentDurations) {
        this.segmentDurations = segmentDurations;
    }

    /** The sum of the segment durations in ms, or ExoPlayer.UNKNOWN_TIME with no segments. */
    long getDurationMs() {
        if (segmentDurations.isEmpty()) return ExoPlayer.UNKNOWN_TIME;
        double sum = 0;
        for (double d : segmentDurations) sum += d;
        return Math.round(sum * 1000);
    }
}
