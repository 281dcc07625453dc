/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
