/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import android.media.MediaCodec;

/** A renderer of one track; it keeps its source and decodes nothing. */
public abstract class MediaCodecTrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);
        void onCryptoError(MediaCodec.CryptoException e);
        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
    }

    final SampleSource source;

    MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Called by the player's playback thread for each frame: hands on one output buffer. */
    abstract void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;
}
