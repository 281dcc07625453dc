/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsedMs);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
        void onDrawnToSurface(Surface surface);
    }

    /** Set through ExoPlayer.sendMessage(renderer, MSG_SET_SURFACE, surface). */
    Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
            int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
            EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }

    /** Nothing is decoded: each frame is an empty buffer. */
    @Override
    void render(long positionUs, long elapsedRealtimeUs) {
        processOutputBuffer(positionUs, elapsedRealtimeUs, null, ByteBuffer.allocate(0),
                new MediaCodec.BufferInfo(), 0, false);
    }

    /** A buffer is taken as rendered. */
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec,
            ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip) {
        return true;
    }
}
