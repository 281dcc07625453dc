/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter(Handler eventHandler, Object eventListener) {
    }
}
