/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.player;

import android.content.Context;
import android.view.View;

/** A view owning a Player: while attached and not paused it renders a frame about every 16 ms. */
public class IM360View extends View {

    private final Player player;
    private boolean paused, stopped;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            player.render();
            postDelayed(this, 16);
        }
    };

    public IM360View(Context context) {
        super(context);
        player = new Player(context);
    }

    public Player getPlayer() {
        return player;
    }

    public void pause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void resume() {
        paused = false;
        if (isAttachedToWindow()) start();
    }

    /** Ends rendering for good and destroys the player. */
    public void stop() {
        stopped = true;
        removeCallbacks(frame);
        player.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    private void start() {
        removeCallbacks(frame);
        if (!paused && !stopped) postDelayed(frame, 16);
    }
}
