/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A player bound to the Looper of the thread that made it; listeners are called on that Looper.
 * prepare opens the sources on a loading thread. Position advances with elapsedRealtime while ready
 * and playWhenReady, and meanwhile the playback thread hands each renderer an output buffer every
 * FRAME_MS.
 */
public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    /**
     * Only idle, preparing and ready exist here; the library also has buffering and ended states,
     * while in this stub the position just stops at the duration.
     */
    public static final int STATE_READY = 4;
    public static final long UNKNOWN_TIME = -1;
    private static final long FRAME_MS = 5;

    private static final ScheduledExecutorService PLAYBACK = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ExoPlayer:Playback");
                    t.setDaemon(true);
                    return t;
                }
            });

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        /**
         * The renderer count is ignored in this stub; the library sizes its per-renderer state by
         * it.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            Looper looper = Looper.myLooper();
            return new ExoPlayer(looper != null ? looper : Looper.getMainLooper());
        }
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private MediaCodecTrackRenderer[] renderers;
    private ScheduledFuture<?> rendering;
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

    /** A source that fails to open has told its own listener, and the player stays preparing. */
    public void prepare(final MediaCodecTrackRenderer... renderers) {
        this.renderers = renderers;
        durationMs = UNKNOWN_TIME;
        state = STATE_PREPARING;
        updateRendering();
        new Thread("ExoPlayer:Loader") {
            @Override
            public void run() {
                long d = UNKNOWN_TIME;
                Set<SampleSource> opened = Collections.newSetFromMap(new IdentityHashMap<SampleSource, Boolean>());
                try {
                    for (MediaCodecTrackRenderer r : renderers) {
                        if (opened.add(r.source)) {
                            long sd = r.source.prepare();
                            if (sd != UNKNOWN_TIME) d = sd;
                        }
                    }
                } catch (IOException e) {
                    return;
                }
                final long duration = d;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != STATE_PREPARING || ExoPlayer.this.renderers != renderers) return;
                        durationMs = duration;
                        clockStart = SystemClock.elapsedRealtime();
                        state = STATE_READY;
                        updateRendering();
                        tellState();
                    }
                });
            }
        }.start();
    }

    public void sendMessage(MediaCodecTrackRenderer renderer, int messageType, Object message) {
        // Only the surface message is handled, and it is set at once on the caller's thread; the
        // library delivers messages to the renderer on its playback thread.
        if (messageType == MediaCodecVideoTrackRenderer.MSG_SET_SURFACE) {
            ((MediaCodecVideoTrackRenderer) renderer).surface = (Surface) message;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        clockStart = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        updateRendering();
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

    /**
     * Here a seek only moves the position and restarts the clock: the state stays as it is and no
     * listener is told, unlike the library's seek, which runs through its playback thread.
     */
    public void seekTo(long positionMs) {
        long p = Math.max(0, positionMs);
        this.positionMs = durationMs != UNKNOWN_TIME ? Math.min(p, durationMs) : p;
        clockStart = SystemClock.elapsedRealtime();
    }

    /**
     * This stub stops rendering and drops pending posts and listeners, but the sources and
     * renderers are not released.
     */
    public void release() {
        state = STATE_IDLE;
        updateRendering();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /** Renders while ready and playWhenReady, as the library's playback thread does. */
    private synchronized void updateRendering() {
        boolean on = state == STATE_READY && playWhenReady;
        if (on && rendering == null) {
            final MediaCodecTrackRenderer[] playing = renderers;
            rendering = PLAYBACK.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    long positionUs = getCurrentPosition() * 1000;
                    long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
                    try {
                        for (MediaCodecTrackRenderer r : playing) r.render(positionUs, elapsedRealtimeUs);
                    } catch (final ExoPlaybackException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (Listener l : listeners) l.onPlayerError(e);
                            }
                        });
                    }
                }
            }, 0, FRAME_MS, TimeUnit.MILLISECONDS);
        } else if (!on && rendering != null) {
            rendering.cancel(false);
            rendering = null;
        }
    }

    private void tellState() {
        for (Listener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
