/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.im360.scene.BasicScene;
import com.im360.scene.Scene;

/** A player with one BasicScene; its delegate hears of initialization, rendered frames and destroy. */
public class Player {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BasicScene scene;
    private final PlayerConfig config = new PlayerConfig();
    private IPlayerDelegate delegate;
    private boolean destroyed;

    public Player(Context context) {
        scene = new BasicScene(context);
    }

    /** The delegate's onPlayerInitialized is posted to the main looper. */
    public void setPlayerDelegate(final IPlayerDelegate delegate) {
        this.delegate = delegate;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) delegate.onPlayerInitialized();
            }
        });
    }

    public Scene getScene() {
        return scene;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    /** True for a non-empty url; the scene then sends its load and play events. */
    public boolean loadMedia(String url) {
        if (url == null || url.isEmpty()) return false;
        scene.load(url);
        return true;
    }

    public void resize(int width, int height) {
    }

    /** Draws nothing. */
    public void renderEye(int eye, float[] view, float[] modelViewProjection) {
    }

    /** A frame: the scene's time moves on, and the delegate is told. */
    public void render() {
        if (destroyed) return;
        scene.advance();
        if (delegate != null) delegate.onPlayerRender();
    }

    public void destroy() {
        destroyed = true;
        if (delegate != null) delegate.onPlayerDestroy();
    }
}
