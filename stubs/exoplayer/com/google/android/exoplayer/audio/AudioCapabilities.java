/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
