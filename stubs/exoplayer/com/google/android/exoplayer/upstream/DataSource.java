/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

/** Opens a url for reading. */
public interface DataSource {
    InputStream open(String url) throws IOException;
}
