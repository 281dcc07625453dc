/* Stand-in for the Unity engine's player view (no engine: an empty view; it takes no input and
   sends no messages). */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/** The engine's view, made from the activity that hosts it. */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** A message to a game object's method; there is no engine to receive it. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes no input here: never consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
