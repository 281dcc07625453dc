/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;

import java.nio.ByteBuffer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);
        void onAudioTrackWriteError(AudioTrack.WriteException e);
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(source);
    }

    /** Bytes of silence per frame: 256 frames of 16-bit stereo PCM. */
    private static final int SILENCE = 256 * 4;

    /** Nothing is decoded: each frame is a buffer of silence. */
    @Override
    void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, SILENCE, positionUs, 0);
        processOutputBuffer(positionUs, elapsedRealtimeUs, null, ByteBuffer.allocate(SILENCE), info, 0, false);
    }

    /** A buffer is taken as played. */
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec,
            ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip)
            throws ExoPlaybackException {
        return true;
    }
}
