/* Stand-in for the ExoPlayer 1.x library (a renderer: keeps play state, position and duration; no decoding). */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A source for a plain media file: it opens the uri through its data source and reads the
 * duration of an MP4 file from its movie header; nothing is extracted.
 */
public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
            int requestedBufferSize, Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    /** A failure to open or read the uri goes to the listener, on the event handler, and is thrown. */
    @Override
    public long prepare() throws IOException {
        try {
            return readDurationMs(dataSource, uri.toString());
        } catch (final IOException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(eventSourceId, e);
                }
            });
            throw e;
        }
    }

    /**
     * The duration in ms of the MP4 file at url, from the timescale and duration of the mvhd box
     * in moov; ExoPlayer.UNKNOWN_TIME if it has none.
     */
    public static long readDurationMs(DataSource source, String url) throws IOException {
        DataInputStream data = new DataInputStream(source.open(url));
        try {
            while (true) {
                long size = data.readInt() & 0xffffffffL;
                int type = data.readInt();
                long header = 8;
                if (size == 1) {
                    size = data.readLong();
                    header = 16;
                }
                if (type == 0x6d6f6f76) { // moov: its boxes follow
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    int version = data.readInt() >>> 24;
                    data.skipBytes(version == 1 ? 16 : 8);
                    long timescale = data.readInt() & 0xffffffffL;
                    long duration = version == 1 ? data.readLong() : data.readInt() & 0xffffffffL;
                    return timescale == 0 ? ExoPlayer.UNKNOWN_TIME : duration * 1000 / timescale;
                }
                if (size == 0 || size < header) return ExoPlayer.UNKNOWN_TIME;
                for (long left = size - header; left > 0; ) {
                    long skipped = data.skip(left);
                    if (skipped <= 0) {
                        if (data.read() < 0) return ExoPlayer.UNKNOWN_TIME;
                        skipped = 1;
                    }
                    left -= skipped;
                }
            }
        } catch (EOFException e) {
            return ExoPlayer.UNKNOWN_TIME;
        } finally {
            data.close();
        }
    }
}
