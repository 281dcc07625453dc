package com.BelroTor;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;

/**
 * The video plug-in as the player activity sees it: one ExoPlayerWrapper at a time, drawing on a
 * Surface made from the engine's texture, and one callback told of its states. Times are in
 * whole seconds.
 */
public class BelroTor {

    private static ExoPlayerWrapper wrapper;
    private static OnPlayerReadyCallback callback;

    public abstract static class OnPlayerReadyCallback {
        public abstract void onReady();
        public abstract void onPlaying();
        public abstract void onPaused();
        public abstract void onError(Exception e);
        public abstract void on3DAudioEnabled();
        public abstract void on3DAudioDisabled();
        public abstract void on3DAudioAutomaticallyDisabled();
        public abstract void on3DAudioAvailable();
    }

    public static void setOnPlayerReadyCallback(OnPlayerReadyCallback onPlayerReadyCallback) {
        callback = onPlayerReadyCallback;
    }

    /**
     * Releases the current player and loads url in a new one, which starts playing on its first
     * ready state.
     */
    public static void setSource(Activity activity, String url) {
        if (wrapper != null)
            wrapper.release();
        // Texture name 0: the engine's movie texture that the video frames go to.
        final ExoPlayerWrapper w = new ExoPlayerWrapper(activity, new Surface(new SurfaceTexture(0)));
        w.onReadyCallback = new ExoPlayerWrapper.OnReadyCallback() {
            private boolean started = false;

            @Override
            public void doTask() {
                callback.onReady();
                if (!started) {
                    started = true;
                    play();
                }
            }
        };
        w.onEventCallback = new ExoPlayerWrapper.OnEventCallback() {
            @Override
            public void onError(Exception exception) { callback.onError(exception); }

            @Override
            public void on3DAudioAvailable() { callback.on3DAudioAvailable(); }

            @Override
            public void on3DAudioAutomaticallyDisabled() { callback.on3DAudioAutomaticallyDisabled(); }
        };
        wrapper = w;
        w.init(activity, url);
    }

    public static void play() {
        wrapper.exoPlayer.setPlayWhenReady(true);
        callback.onPlaying();
    }

    public static void pause() {
        wrapper.exoPlayer.setPlayWhenReady(false);
        callback.onPaused();
    }

    public static boolean isPlaying() {
        return wrapper.exoPlayer.getPlayWhenReady();
    }

    public static int getTime() {
        return (int) (wrapper.exoPlayer.getCurrentPosition() / 1000);
    }

    public static void setTime(int seconds) {
        wrapper.exoPlayer.seekTo(seconds * 1000L);
    }

    /**
     * 0 while the duration is unknown (a live stream), which the seek bar takes as no duration.
     */
    public static int getDuration() {
        long duration = wrapper.exoPlayer.getDuration();
        return duration == ExoPlayer.UNKNOWN_TIME ? 0 : (int) (duration / 1000);
    }

    public static boolean get3DAudioEnabled() {
        return ExoPlayerWrapper.enable3DAudio;
    }

    public static void set3DAudioEnabled(boolean enabled) {
        ExoPlayerWrapper.set3DAudioEnabled(enabled);
        if (enabled)
            callback.on3DAudioEnabled();
        else
            callback.on3DAudioDisabled();
    }

    /**
     * The yaw in degrees that the wrapper's 3D audio pans by.
     */
    public static void setYaw(float yaw) {
        ExoPlayerWrapper.yaw = yaw;
    }
}
