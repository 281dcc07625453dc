/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

/** An HLS source; its duration is that of its chunk source's media playlist. */
public final class HlsSampleSource implements SampleSource {

    private final HlsChunkSource chunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    /** The playlist is already loaded. */
    @Override
    public long prepare() {
        return chunkSource.playlist.getDurationMs();
    }
}
