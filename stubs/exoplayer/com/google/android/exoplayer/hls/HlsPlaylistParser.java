/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads the #EXTINF segment durations of an HLS playlist. */
public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + connectionUrl);
        }
        List<Double> durations = new ArrayList<Double>();
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                try {
                    durations.add(Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value));
                } catch (NumberFormatException e) {
                    throw new IOException("Bad #EXTINF line: " + line);
                }
            }
        }
        // Only the #EXTINF durations are kept; ExoPlayer's parser also reads segment urls,
        // variants and other tags into a master or media playlist.
        return new HlsPlaylist(durations);
    }
}
