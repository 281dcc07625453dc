/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens http(s) urls, plain paths, and asset:/// urls (the context's assets). */
public final class DefaultUriDataSource implements DataSource {

    private final Context context;
    private final String userAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
        // Unlike ExoPlayer, which reports transfers to it, this stub ignores the bandwidth meter.
        this(context, userAgent);
    }

    @Override
    public InputStream open(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("User-Agent", userAgent);
            if (c.getResponseCode() >= 400) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            return c.getInputStream();
        }
        if (url.startsWith("asset:///")) {
            return context.getAssets().open(url.substring(9));
        }
        return new FileInputStream(url);
    }
}
