/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.scene;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.im360.event.EventListener;
import com.im360.event.MediaEvent;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scene that plays one media url. It decodes nothing: it reads the media's duration (as the
 * ExoPlayer stand-in does), moves its time on as frames are drawn, and sends its media events to
 * its listeners (posted to the main looper). Time and duration are in seconds.
 */
public class BasicScene extends Scene {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private String url;
    private boolean paused, loopEnabled, loaded, ended;
    private float time, duration;
    private long lastFrame;

    public BasicScene(Context context) {
        this.context = context;
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by Player.loadMedia. The url is read on a thread of its own: then MEDIA_LOADED and
     * MEDIA_PLAYING follow, or MEDIA_ERROR if it can't be read.
     */
    public void load(final String url) {
        this.url = url;
        paused = loaded = ended = false;
        time = duration = 0;
        send(MediaEvent.EventId.MEDIA_LOAD_INITIATED);
        new Thread("BasicScene:load") {
            @Override
            public void run() {
                long ms;
                try {
                    ms = ExtractorSampleSource.readDurationMs(new DefaultUriDataSource(context, "im360"), url);
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(BasicScene.this.url)) send(MediaEvent.EventId.MEDIA_ERROR, e.toString());
                        }
                    });
                    return;
                }
                final float seconds = ms == ExoPlayer.UNKNOWN_TIME ? 0 : ms / 1000f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(BasicScene.this.url)) return;
                        duration = seconds;
                        loaded = true;
                        lastFrame = SystemClock.uptimeMillis();
                        send(MediaEvent.EventId.MEDIA_LOADED);
                        if (!paused) send(MediaEvent.EventId.MEDIA_PLAYING);
                    }
                });
            }
        }.start();
    }

    /**
     * Called by Player.render for each frame: while loaded and playing, time moves on with the
     * clock from the moment the media loaded. At the end comes MEDIA_ENDED, and with looping the
     * next frame starts again at 0.
     */
    public void advance() {
        long now = SystemClock.uptimeMillis();
        float seconds = (now - lastFrame) / 1000f;
        lastFrame = now;
        if (!loaded || paused) return;
        if (ended) {
            if (loopEnabled) {
                ended = false;
                time = 0;
                send(MediaEvent.EventId.MEDIA_PLAYING);
            }
            return;
        }
        time += seconds;
        if (duration > 0 && time >= duration) {
            time = duration;
            ended = true;
            send(MediaEvent.EventId.MEDIA_ENDED);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        send(paused ? MediaEvent.EventId.MEDIA_PAUSED : MediaEvent.EventId.MEDIA_PLAYING);
    }

    public boolean getPaused() {
        return paused;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
        ended = false;
    }

    public float getDuration() {
        return duration;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setMotionProviderEnabled(boolean enabled) {
    }

    public void registerMediaEvents() {
    }

    public void buildScreenFromMeta(String meta) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
    }

    private void send(MediaEvent.EventId id) {
        send(id, url);
    }

    private void send(MediaEvent.EventId id, String message) {
        final MediaEvent event = new MediaEvent(id, message);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.handle(event);
            }
        });
    }
}
