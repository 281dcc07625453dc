/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player bound to the Looper of the thread that made it; listeners are called on that Looper.
 * Position advances with elapsedRealtime while ready and playWhenReady.
 */
public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            Looper looper = Looper.myLooper();
            return new ExoPlayer(looper != null ? looper : Looper.getMainLooper());
        }
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** Position at clockStart; while playing, the time since clockStart is added. */
    private long positionMs;
    private long clockStart;

    private ExoPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaCodecTrackRenderer... renderers) {
        durationMs = UNKNOWN_TIME;
        for (MediaCodecTrackRenderer r : renderers) {
            long d = r.source.getDurationMs();
            if (d != UNKNOWN_TIME) durationMs = d;
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) return;
                clockStart = SystemClock.elapsedRealtime();
                state = STATE_READY;
                tellState();
            }
        });
    }

    public void sendMessage(MediaCodecTrackRenderer renderer, int messageType, Object message) {
        if (messageType == MediaCodecVideoTrackRenderer.MSG_SET_SURFACE) {
            ((MediaCodecVideoTrackRenderer) renderer).surface = (Surface) message;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        clockStart = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        handler.post(new Runnable() {
            @Override
            public void run() {
                tellState();
                for (Listener l : listeners) l.onPlayWhenReadyCommitted();
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long p = positionMs;
        if (state == STATE_READY && playWhenReady) p += SystemClock.elapsedRealtime() - clockStart;
        return durationMs != UNKNOWN_TIME ? Math.min(p, durationMs) : p;
    }

    public void seekTo(long positionMs) {
        long p = Math.max(0, positionMs);
        this.positionMs = durationMs != UNKNOWN_TIME ? Math.min(p, durationMs) : p;
        clockStart = SystemClock.elapsedRealtime();
    }

    public void release() {
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void tellState() {
        for (Listener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
