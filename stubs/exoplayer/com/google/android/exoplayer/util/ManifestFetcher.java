/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/** Reads a manifest through a data source on a background thread and parses it. */
public class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream in) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);
        void onSingleManifestError(IOException e);
    }

    private final String url;
    private final DataSource dataSource;
    private final Parser<T> parser;

    public ManifestFetcher(String url, DataSource dataSource, Parser<T> parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /** The callback runs on the given looper. */
    public void singleLoad(Looper looper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(looper);
        // Each call starts its own thread and passes the manifest only to the callback;
        // ExoPlayer's fetcher loads through its Loader and also keeps the manifest it got.
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    InputStream in = dataSource.open(url);
                    final T manifest;
                    try {
                        manifest = parser.parse(url, in);
                    } finally {
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }
}
