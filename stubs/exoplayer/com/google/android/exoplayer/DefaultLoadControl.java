/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(Allocator allocator) {
    }
}
