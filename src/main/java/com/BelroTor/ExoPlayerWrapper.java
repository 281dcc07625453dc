/*
 * Plays a URI through a two-renderer ExoPlayer and pans decoded stereo audio by the static yaw.
 * The pipeline is HLS when the string contains ".m3u8" and extractor-based otherwise. init creates
 * a main-looper handler, then either fetches the playlist once and calls loadHLS, or calls
 * loadDefault directly. Both build the same pair of overridden video and audio renderers, register
 * this object as listener, prepare the player and hand the video renderer the surface. The video
 * renderer times its output calls while the player is ready; three seconds after the first one, a
 * timer reports 3D audio as available or turns it off when the average interval exceeds 14 ms.
 * While the static enable3DAudio flag is set, the audio renderer pans a copy of each output buffer
 * through manipulateSamples and renders the copy, and player events go to the public callback
 * fields.
 */
package com.BelroTor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A wrapper around {@link ExoPlayer} that builds video and audio renderers for HLS
 * or extractor-based media and optionally pans the audio by the current yaw.
 */
class ExoPlayerWrapper implements ExoPlayer.Listener, ExtractorSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener {

    /**
     * Log tag for the debug messages that the listener methods write.
     */
    public static String     TAG = "ExoPlayerWrapper";

    /**
     * Matches the two renderers, video then audio, that loadHLS and loadDefault pass to prepare.
     */
    private static final int numRenderers          = 2;
    /**
     * Allocation unit for both pipelines: 64 * 1024 = 65,536 bytes per segment.
     */
    private static final int BUFFER_SEGMENT_SIZE   = 64 * 1024;
    /**
     * The loadDefault extractor buffer is 256 * 65,536 = 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENT_COUNT  = 256;
    /**
     * The loadHLS sample source buffer is 254 * 65,536 = 16,646,144 bytes.
     */
    private static final int MAIN_BUFFER_SEGMENTS  = 254;

    // listeners
    public  OnEventCallback onEventCallback;
    /**
     * Run from onPlayerStateChanged whenever the reported state is STATE_READY; when it is null,
     * nothing is called.
     */
    public  OnReadyCallback onReadyCallback;

    /**
     * Set only by onVideoSizeChanged; both stay 0 until the video renderer reports a size.
     */
    public  int             mediaWidth, mediaHeight;
    public  Surface         surface;

    /**
     * Counts measured intervals; it is incremented before each division into averageDelta, so it
     * is at least 1 there.
     */
    private long            numFramesElapsed;
    /**
     * Wall-clock milliseconds of the previous ready-state video output call; -1 means none has
     * happened yet, and that case is what starts the three-second timer.
     */
    private long            lastTime       = -1;
    /**
     * Running sum of intervals in milliseconds, starting from -1, so a first interval of 17 ms
     * leaves it at 16.
     */
    private long            totalDelta    = -1;
    /**
     * Integer mean of the intervals, read by the timer task; if no second ready call was measured
     * it is still -1, which is below the threshold.
     */
    private long            averageDelta  = -1;
    /**
     * Created on the main looper by init; the load methods pass it to the bandwidth meter, sample
     * source and renderers, so init must run before them.
     */
    public  Handler         handler;
    /**
     * Created at most once per wrapper, because lastTime equals -1 only before the first measured
     * call; release cancels it.
     */
    private Timer           framerateTimer;

    // used to detect 3D audio disable
    // used by custom onProcessOutputBuffer method of MediaCodecAudioTrackRenderer
    public  static float    yaw                            = 0.0f;
    /**
     * Read by both audio renderer variants on each output buffer; the video renderer sets it on
     * its first ready call, and the timer may clear it.
     */
    public  static boolean  enable3DAudio                  = false;
    private static boolean  didExplicitySet3DAudio         = false;
    /**
     * Set only by the timer task and never cleared in this class, so after one automatic disable
     * the video renderer of every wrapper stops measuring.
     */
    private static boolean  didAutomaticallyDisable3DAudio = false;

    /**
     * Created in the constructor with room for two renderers; release does not null it.
     */
    public ExoPlayer        exoPlayer                         = null;


    /**
     * Constructor
     *
     * @param surface
     *            the surface to put the video render on
     */
    public ExoPlayerWrapper(Activity ctx, Surface surface) {
        // Stored so that both load methods can send it with MSG_SET_SURFACE after prepare.
        this.surface   = surface;
        exoPlayer      = ExoPlayer.Factory.newInstance(numRenderers);
    }

    /**
     * Loads the given URI, fetching the playlist first for HLS (.m3u8) sources.
     */
    void init(final Activity ctx, final String strUri) {
        // Both load methods call addListener, so removing the listener first keeps a repeated init
        // from registering this wrapper twice.
        exoPlayer.removeListener(this);

        // The main looper receives the playlist callback and the events of the meter, sample
        // source and renderers.
        handler = new Handler(ctx.getMainLooper());

        final Uri uri = Uri.parse(strUri);

        // This is a plain substring test: "a.m3u8?x=1" takes the HLS path, and a playlist URL
        // without that text goes to the extractor path.
        if (strUri.contains(".m3u8")) {
            // do HLS related setup and loading
            HlsPlaylistParser playlistPharser = new HlsPlaylistParser();
            ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(strUri, new DefaultUriDataSource(ctx, "test"), playlistPharser);
            // The playlist is fetched once, with no refresh, and the callback arrives on the
            // handler's looper.
            playlistFetcher.singleLoad(handler.getLooper(), new ManifestFetcher.ManifestCallback<HlsPlaylist>() {
                @Override
                public void onSingleManifest(HlsPlaylist manifest) {
                    // loadHLS builds and prepares the player here, after the fetch has finished.
                    loadHLS(ctx, manifest);
                }

                @Override
                public void onSingleManifestError(IOException e) {
                    // A playlist failure is printed and told to onEventCallback; nothing is
                    // prepared.
                    e.printStackTrace();
                    if (onEventCallback != null) {
                        onEventCallback.onError(e);
                    }
                }
            });
        } else {
            loadDefault(ctx, uri);
        }
    }

    /**
     * Setup for HLS media
     */
    private void loadHLS(Context ctx, HlsPlaylist manifest) {
        // Build the video and audio renderers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, null);
        // The same bandwidth meter goes to the chunk source, so the choice of HLS variant can use
        // measured throughput.
        DataSource dataSource  = new DefaultUriDataSource(ctx, bandwidthMeter, "testing123");
        // The load control pools the 64 KiB segments that the HLS sample source fills.
        LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));

        // add the track selection
        PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();
        // The fetched playlist is treated as a master playlist, and the default track selector
        // picks its variants.
        HlsChunkSource chunkSource = new HlsChunkSource(
                true /* isMaster */,
                dataSource,
                manifest,
                DefaultHlsTrackSelector.newDefaultInstance(ctx),
                bandwidthMeter, timestampAdjusterProvider, HlsChunkSource.ADAPTIVE_MODE_SPLICE);
        // Both renderers read from this single source, so video and audio come from the same HLS
        // streams.
        SampleSource sampleSource =
                new HlsSampleSource(chunkSource, loadControl, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        // 5000 is the allowed joining time in milliseconds, and 50 is the dropped-frame count at
        // which onDroppedFrames is reported.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(ctx,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, handler, this, 50) {
            // Measures the wall-clock gap between consecutive calls while the player is ready.
            // Each call counts, whether or not super renders the buffer on it, and every path
            // returns super's result.
            @Override
            protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs,
                                                  MediaCodec codec, ByteBuffer buffer,
                                                  MediaCodec.BufferInfo bufferInfo,
                                                  int bufferIndex, boolean shouldSkip) {

                // check if we are playing
                if ( !didAutomaticallyDisable3DAudio ) {
                    // Calls made while buffering or idle neither start the timer nor add to the
                    // average.
                    if (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {

                        // if we are playing and have not yet set our prev timestamp,
                        // then set our initial timestamp
                        if (lastTime == -1) {

                            // 3D audio is switched on before anything is measured and stays on
                            // unless the timer finds the average too slow.
                            set3DAudioEnabled(true);

                            // after 3 seconds, keep 3D audio only if the average frame time is low enough
                            framerateTimer = new Timer();
                            // The task runs once, 3000 ms later, on the Timer's own background
                            // thread, so the callbacks it fires are not on the main looper.
                            framerateTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (ctx == null) {
                                        return;
                                    }

                                    // averageDelta is in milliseconds, so an average gap above 14
                                    // ms, slower than about 71 calls per second, switches 3D audio
                                    // off.
                                    int deltaThreshhold = 14;

                                    // Example: with gaps of 17 ms, averageDelta is 16 or 17, which
                                    // is above 14, so the flag is set, the callback fires and
                                    // enable3DAudio is cleared; with 10 ms gaps,
                                    // on3DAudioAvailable fires.
                                    if (averageDelta > deltaThreshhold) {
                                        didAutomaticallyDisable3DAudio = true;
                                        if (onEventCallback != null) {
                                            onEventCallback.on3DAudioAutomaticallyDisabled();
                                        }
                                        set3DAudioEnabled(false);

                                    } else if (onEventCallback != null) {
                                        onEventCallback.on3DAudioAvailable();
                                    }
                                }
                            }, 3000);
                        }
                        // if we have a pre-existing timestamp, then do average frametime calculation
                        else {
                            // Milliseconds since the previous ready-state call; calls 17 ms apart
                            // give a delta of 17.
                            long delta       = System.currentTimeMillis() - lastTime;

                            numFramesElapsed = numFramesElapsed + 1;
                            totalDelta       = totalDelta + delta;
                            // Integer division: after two 17 ms gaps, totalDelta is 33 and
                            // averageDelta is 33 / 2 = 16.
                            averageDelta     = totalDelta / numFramesElapsed;

                        }
                        // always update prev timestamp to current timestamp for next potential calculation
                        lastTime = System.currentTimeMillis();

                        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec,
                                buffer, bufferInfo, bufferIndex, shouldSkip);
                    } // if we are not playing, then simply return the following:
                    else {
                        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                                bufferInfo, bufferIndex, shouldSkip);
                    }
                } else {
                    // After an automatic disable nothing is measured, and each buffer goes
                    // straight to super.
                    return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                            bufferInfo, bufferIndex, shouldSkip);
                }
            }
        };

        // A null DRM session manager with true lets clear samples play without keys; events go
        // through handler to this wrapper.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, handler, this, AudioCapabilities.getCapabilities(ctx), AudioManager.STREAM_MUSIC) {
            // With the flag on, super receives a panned copy instead of the decoder's buffer;
            // afterwards the original's position is moved to match, so the bytes consumed line up.
            @Override
            protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs,
                                                  MediaCodec codec, ByteBuffer buffer,
                                                  MediaCodec.BufferInfo bufferInfo,
                                                  int bufferIndex, boolean shouldSkip) throws ExoPlaybackException {
                if (enable3DAudio) {
                    // pan a copy of the samples and hand that to the renderer instead
                    int             pos         = buffer.position();
                    // Position 0 here makes the copy's own position 0, so the get below reads from
                    // the first byte.
                    buffer.position(0);
                    ByteBuffer      copy        = ExoPlayerWrapper.deepCopy(buffer);
                    // The array spans the whole capacity, but only bufferInfo.size bytes are
                    // filled; the remaining zero bytes are panned as silence.
                    byte[]          tempbuff    = new byte[copy.capacity()];
                    copy.get(tempbuff, 0, bufferInfo.size);
                    // The wrapped result has the same length as tempbuff, so positions in it match
                    // positions in the decoder buffer.
                    copy = ByteBuffer.wrap(
                            manipulateSamples(
                                    tempbuff,
                                    44000,
                                    bufferInfo.size / 4,
                                    (short) 2)
                    );
                    // wrap starts at position 0, so the original read offset is restored before
                    // super reads.
                    copy.position(pos);
                    boolean result = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec,
                            copy, bufferInfo, bufferIndex, shouldSkip);
                    // Carries back how far super advanced in the copy, so the decoder buffer shows
                    // the same consumption.
                    buffer.position(copy.position());
                    return result;
                } else {
                    return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                            bufferInfo, bufferIndex, shouldSkip);
                }
            }
        };

        exoPlayer.addListener(this);
        exoPlayer.prepare(videoRenderer, audioRenderer);
        exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }

    /**
     * Pans and scales interleaved 16-bit stereo samples according to the current yaw.
     */
    public static byte[] manipulateSamples(byte[] pcm, int samplingRate, int numFrames, short numChannels){

        // asShortBuffer reads big-endian, the ByteBuffer default, so each short is byte-swapped
        // below to treat the PCM as little-endian 16-bit.
        ShortBuffer sbuf = ByteBuffer.wrap (pcm).asShortBuffer();

        // Get samples as shorts
        short[] audioShorts = new short[sbuf.capacity()];
        sbuf.get(audioShorts);

        // Create a float array to store shorts as floats and convert
        float[] audioFloats = new float[audioShorts.length];
        for (int i = 0; i < audioShorts.length; i++) {
            // Example: bytes 0x00 0x40 read as 0x0040, swap to 0x4000 = 16384, and give 0.5.
            audioFloats[i] = Short.reverseBytes(audioShorts[i]) / 32768.0f;
        }

        // computePanAndVol() generates panAndVol as panL, volL, panR, volR.
        float[] panAndVol =  computePanAndVol(yaw);
        // Walks interleaved pairs, left at even indices and right at odd, using one pan and volume
        // set taken from yaw once per call.
        for( int i = 0; i < audioShorts.length; i+=2 ) {
            float leftSamp = audioFloats[i];
            float rightSamp = audioFloats[i+1];

            float panL = panAndVol[0];
            float panR = panAndVol[2];
            float volL = panAndVol[1];
            float volR = panAndVol[3];

            // Each factor is 1 when the channel's pan points toward or at that speaker, and 1 -
            // |pan| otherwise. At yaw 0 (panL -1, panR 1) left stays left and right stays right;
            // at yaw 180 the channels swap.
            float toPlayRightChnlInRightSpkr = ( (panR >= 0.f) ? 1 : (1.0f - Math.abs(panR)));
            float toPlayLeftChnlInRightSpkr = ( (panL >= 0.f) ? 1 : (1.0f - Math.abs(panL)));
            float toPlayRightChnlInLeftSpkr = ( (panR <= 0.f) ? 1 : (1.0f - Math.abs(panR)));
            float toPlayLeftChnlInLeftSpkr = ( (panL <= 0.f) ? 1 : (1.0f - Math.abs(panL)));

            // Volume scales each channel before mixing; at yaw 0 both volumes are 0.5, which
            // halves the level.
            leftSamp *= volL;
            rightSamp *= volR;

            // At yaw 90 both pans are 0 and every factor is 1, while volL is 1 and volR is 0, so
            // both speakers play the left channel at full level.
            float leftSpkrSamp = leftSamp*toPlayLeftChnlInLeftSpkr +
                    rightSamp*toPlayRightChnlInLeftSpkr;

            float rightSpkrSamp = leftSamp*toPlayLeftChnlInRightSpkr +
                    rightSamp*toPlayRightChnlInRightSpkr;

            // The left-speaker mix goes to index i and the right-speaker mix to i+1.
            audioFloats[i] = leftSpkrSamp;
            audioFloats[i+1] = rightSpkrSamp;
        }

        // Convert back to shorts

        audioShorts = new short[audioFloats.length];
        for (int i = 0; i < audioFloats.length; i++) {
            // Scaling by 32768 and swapping back restores little-endian order; a value of 1.0 or
            // more becomes an int of at least 32768 first, and the short keeps only its low 16
            // bits, so 1.0 turns into -32768.
            audioShorts[i] = Short.reverseBytes((short)(audioFloats[i] * 32768.0f));
        }
        // Put shorts into bytes
        byte[] byteArray = new byte [audioShorts.length * 2];
        // The output has the same length as the input array, two bytes per short.
        ByteBuffer buffer = ByteBuffer.wrap (byteArray);
        sbuf = buffer.asShortBuffer();
        sbuf.put(audioShorts);

        return buffer.array();
    }

    /**
     * Copies every byte from 0 to capacity, whatever the current window, and gives the copy the
     * original's position and limit.
     */
    public static ByteBuffer deepCopy(ByteBuffer orig) {
        int pos = orig.position();
        int lim = orig.limit();
        ByteBuffer toReturn;
        try {
            orig.position(0).limit(orig.capacity());  // set range to entire buffer
            toReturn = deepCopyVisible(orig);  // deep copy range
            toReturn.position(pos).limit(lim);  // copy range
        } finally {
            // Runs even if copying throws, so the caller always gets its original window back.
            orig.position(pos).limit(lim);  // restore original range
        }
        return toReturn;
    }

    /**
     * Copies only position..limit into a new buffer of the same kind, direct or heap, with the
     * same byte order; the result starts at position 0, and its limit equals the copied length.
     */
    public static ByteBuffer deepCopyVisible(ByteBuffer orig) {
        int pos = orig.position();
        try {
            ByteBuffer toReturn;
            if (orig.isDirect()) {
                toReturn = ByteBuffer.allocateDirect(orig.remaining());
            } else {
                toReturn = ByteBuffer.allocate(orig.remaining());
            }
            // put advances orig's position to its limit; the finally block puts it back, so orig's
            // position is unchanged for the caller.
            toReturn.put(orig);
            toReturn.order(orig.order());
            return (ByteBuffer) toReturn.position(0);
        } finally {
            orig.position(pos);
        }
    }

    /**
     * Java's % keeps the sign of the dividend, so callers pass absolute values; floor and the int
     * cast drop the fraction, so fmod(450.5, 360) gives 90.
     */
    private static int fmod(float a, float b){
        return (int)Math.floor(a % b);
    }

    /**
     * Returns {panL, volL, panR, volR} for a yaw in degrees. Pan follows the angle between yaw and
     * 0, and the two volumes follow the angles to -90 and +90; each angle is folded into 0..180
     * and divided by 180.
     */
    private static float[] computePanAndVol(float yaw){
        float panL, panR;
        float volL, volR;
        float[] panAndVol = new float[4];

        float angleDiffPan;

        // compute pan
        int phiL = fmod(Math.abs(yaw),360.f);  // hard clip
        // Folding: |yaw| mod 360, with anything over 180 replaced by 360 minus it, so 270 and 90
        // both give 90.
        if (phiL > 180){
            angleDiffPan =  (360 - phiL);
        } else {
            angleDiffPan = phiL;
        }
        float angleDiffPanPerc = angleDiffPan/180.0f;  // percent of total half-disc

        // panL runs from -1 at yaw 0 through 0 at ±90 to 1 at 180, and panR is its negation.
        panL = -1.0f + 2.0f*angleDiffPanPerc;
        panR = -panL;

        // compute volume
        int phiCut;
        float angleDiffVol;
        float angleDiffVolPerc;

        // volume left
        phiCut = fmod( Math.abs(yaw+90.0f), 360.f);  // hard clip
        if (phiCut > 180){
            angleDiffVol =  (360 - phiCut);
        } else {
            angleDiffVol = phiCut;
        }
        angleDiffVolPerc = angleDiffVol/180.0f;  // percent of total half-disc

        volL = angleDiffVolPerc;

        // volume right
        phiCut = fmod( Math.abs(yaw-90.0f) , 360.f);  // hard clip
        if (phiCut > 180){
            angleDiffVol =  (360 - phiCut);
        } else {
            angleDiffVol = phiCut;
        }
        angleDiffVolPerc = angleDiffVol/180.0f;  // percent of total half-disc
        volR = angleDiffVolPerc;

        // This order is the one manipulateSamples reads by index.
        panAndVol[0] = panL;
        panAndVol[1] = volL;
        panAndVol[2] = panR;
        panAndVol[3] = volR;
        return panAndVol;
    }

    /**
     * Setup for non-HLS media types
     *
     */
    private void loadDefault(Context ctx, Uri uri) {
        // Uses the same 64 KiB allocation unit as the HLS path.
        Allocator        allocator       = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, null);
        DataSource       dataSource      = new DefaultUriDataSource(ctx, bandwidthMeter, "testing123");
        // The extractor reads the URI directly into a 16,777,216-byte buffer; 0 is the source id
        // that onLoadError receives.
        SampleSource     sampleSource    = new ExtractorSampleSource(
                uri,
                dataSource,
                allocator,
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                handler,
                this,
                0);

        // Identical to the video renderer in loadHLS and uses the same timing fields and static
        // flags.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(ctx,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, handler, this, 50) {
            @Override
            protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs,
                                                  MediaCodec codec, ByteBuffer buffer,
                                                  MediaCodec.BufferInfo bufferInfo,
                                                  int bufferIndex, boolean shouldSkip) {

                // check if we are playing
                if ( !didAutomaticallyDisable3DAudio ) {
                    if (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {

                        // if we are playing and have not yet set our prev timestamp,
                        // then set our initial timestamp
                        if (lastTime == -1) {

                            set3DAudioEnabled(true);

                            // after 3 seconds, keep 3D audio only if the average frame time is low enough
                            framerateTimer = new Timer();
                            framerateTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (ctx == null) { return; }

                                    int deltaThreshhold = 14;

                                    if (averageDelta > deltaThreshhold) {
                                        didAutomaticallyDisable3DAudio = true;
                                        if (onEventCallback != null) {
                                            onEventCallback.on3DAudioAutomaticallyDisabled();
                                        }
                                        set3DAudioEnabled(false);

                                    } else if (onEventCallback != null) {
                                        onEventCallback.on3DAudioAvailable();
                                    }
                                }
                            }, 3000);
                        }
                        // if we have a pre-existing timestamp, then do average frametime calculation
                        else {
                            long delta       = System.currentTimeMillis() - lastTime;

                            numFramesElapsed = numFramesElapsed + 1;
                            totalDelta       = totalDelta + delta;
                            averageDelta     = totalDelta / numFramesElapsed;

                        }
                        // always update prev timestamp to current timestamp for next potential calculation
                        lastTime = System.currentTimeMillis();

                        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec,
                                buffer, bufferInfo, bufferIndex, shouldSkip);
                    } // if we are not playing, then simply return the following:
                    else {
                        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                                bufferInfo, bufferIndex, shouldSkip);
                    }
                } else {
                    return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                            bufferInfo, bufferIndex, shouldSkip);
                }
            }
        };

        // Identical to the audio renderer in loadHLS.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
            MediaCodecSelector.DEFAULT, null, true, handler, this, AudioCapabilities.getCapabilities(ctx), AudioManager.STREAM_MUSIC) {
                @Override
                protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs,
                                                      MediaCodec codec, ByteBuffer buffer,
                                                      MediaCodec.BufferInfo bufferInfo,
                                                      int bufferIndex, boolean shouldSkip) throws ExoPlaybackException {
                    if (enable3DAudio) {
                        // pan a copy of the samples and hand that to the renderer instead
                        int             pos         = buffer.position();
                        buffer.position(0);
                        ByteBuffer      copy        = ExoPlayerWrapper.deepCopy(buffer);
                        byte[]          tempbuff    = new byte[copy.capacity()];
                        copy.get(tempbuff, 0, bufferInfo.size);
                        copy = ByteBuffer.wrap(
                                manipulateSamples(
                                        tempbuff,
                                        44000,
                                        bufferInfo.size / 4,
                                        (short) 2)
                        );
                        copy.position(pos);
                        boolean result = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec,
                                copy, bufferInfo, bufferIndex, shouldSkip);
                        buffer.position(copy.position());
                        return result;
                    } else {
                        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer,
                                bufferInfo, bufferIndex, shouldSkip);
                    }
                }
            };

        // The listener is added before prepare so that state changes during preparation reach
        // onPlayerStateChanged; the surface message goes to the video renderer once it is
        // prepared.
        exoPlayer.addListener(this);
        exoPlayer.prepare(videoRenderer, audioRenderer);
        exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);

    }

    /**
     * Set the 3D audio flag
     * @param enabled
     */
    public static void set3DAudioEnabled(boolean enabled) {
        // Static, so it affects the audio renderer of every wrapper from its next output buffer;
        // the timer task also calls it from the Timer thread.
        ExoPlayerWrapper.enable3DAudio = enabled;
    }

    /* Exo Event methods
     *
     */
    abstract static class OnEventCallback {
        /**
         * Receives playlist, load, decoder, crypto, audio-track and playback exceptions from the
         * methods below.
         */
        public abstract void onError(Exception exception);

        /**
         * Both 3D audio methods are called by the timer task on the Timer's thread, at most once
         * per wrapper.
         */
        public abstract void on3DAudioAvailable();

        public abstract void on3DAudioAutomaticallyDisabled();
    }

    /**
     * Run each time onPlayerStateChanged reports STATE_READY.
     */
    abstract static class OnReadyCallback {
        public abstract void doTask();

    }

    /**
     * Release the exoPlayer player.
     */
    void release() {
        // Releasing the player stops the renderers, and with them all measuring and panning.
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        // Cancelling drops a pending check, so a wrapper released within three seconds of its
        // first ready call never reports on 3D audio.
        if (framerateTimer != null) {
            framerateTimer.cancel();
            framerateTimer = null;
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // do nothing
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Only width and height are kept; rotation and pixel ratio are not stored.
        Log.d(TAG, "ExoPlayer event happened!!");
        mediaWidth = width;
        mediaHeight = height;
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // do nothing
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        // Like the other error methods, this forwards the error only when onEventCallback is set.
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // do nothing
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }

    @TargetApi(16)
    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.d(TAG, "ExoPlayer event happened!!");
    }

    /**
     * sourceId is 0 for the extractor source built in loadDefault.
     */
    @Override
    public void onLoadError(int sourceId, IOException e) {
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "ExoPlayer event happened!!");

        // Fires on every call that reports STATE_READY, including repeats after buffering or after
        // playWhenReady changes, so doTask may run more than once.
        if ( (playbackState == ExoPlayer.STATE_READY) && (onReadyCallback != null) ) {
            onReadyCallback.doTask();
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        Log.d(TAG, "ExoPlayer event happened!!");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (onEventCallback != null) {
            onEventCallback.onError(e);
        }
    }
}
