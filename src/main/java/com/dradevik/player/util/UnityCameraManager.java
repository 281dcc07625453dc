/*
 * Keeps one lazily created instance that relays camera parameter arrays from setCameraValue to a
 * single registered listener, and tells the Unity object named "Main Camera" to enable on register
 * and disable on unregister.
 */
package com.dradevik.player.util;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityCameraManager {

    private static UnityCameraManager instance;
    public interface CameraChangedListener {
        void onChanged(float[] params);
    }

    public static UnityCameraManager getInstance() {
        if (instance == null)
            instance = new UnityCameraManager();

        return instance;
    }

    private CameraChangedListener mListener;

    public void register(CameraChangedListener listener) {
        Log.d("Mark", "register");
        mListener = listener;
        UnityPlayer.UnitySendMessage("Main Camera", "enable", "");
    }

    public void unregister() {
        Log.d("Mark", "unregister");
        mListener = null;
        UnityPlayer.UnitySendMessage("Main Camera", "disable", "");
    }

    /**
     * Updates are dropped while no listener is registered, and a new register call replaces the
     * previous listener.
     */
    public void setCameraValue(float[] params) {
        if (mListener != null) {
            mListener.onChanged(params);
        }
    }
}
