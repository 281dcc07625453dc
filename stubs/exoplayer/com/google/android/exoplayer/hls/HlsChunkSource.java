/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

/** Keeps the playlist that its sample source reads the duration from. */
public final class HlsChunkSource {

    public static final int ADAPTIVE_MODE_SPLICE = 3;

    final HlsPlaylist playlist;

    public HlsChunkSource(boolean isMaster, DataSource dataSource, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        this.playlist = playlist;
    }
}
