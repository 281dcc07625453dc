/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.scene;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.im360.event.EventListener;
import com.im360.event.MediaEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scene that plays one media url. It decodes nothing: it sends its media events to its listeners
 * (posted to the main looper) and keeps time, duration and loop as numbers and flags.
 */
public class BasicScene extends Scene {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private String url;
    private boolean paused, loopEnabled, motionProviderEnabled = true, mediaEventsRegistered;
    private float time, duration;
    private String meta;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Called by Player.loadMedia. */
    public void load(String url) {
        this.url = url;
        paused = false;
        send(MediaEvent.EventId.MEDIA_LOAD_INITIATED);
        send(MediaEvent.EventId.MEDIA_LOADED);
        send(MediaEvent.EventId.MEDIA_PLAYING);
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
    }

    public float getDuration() {
        return duration;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setMotionProviderEnabled(boolean enabled) {
        motionProviderEnabled = enabled;
    }

    public void registerMediaEvents() {
        mediaEventsRegistered = true;
    }

    public void buildScreenFromMeta(String meta) {
        this.meta = meta;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    private void send(MediaEvent.EventId id) {
        final MediaEvent event = new MediaEvent(id, url);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.handle(event);
            }
        });
    }
}
