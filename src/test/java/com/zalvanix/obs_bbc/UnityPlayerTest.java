/*
 * Opens the Unity player activity the way the app does: it calls Utilities.Media.openUnityPlayer
 * on a plain activity and builds the player from the intent that call starts, for a live stream
 * with three cameras. Each test starts from openStream, which waits until the seek bar matches the
 * playlist length, and leave tears the player down after the test. The tests cover playback
 * controls and tap-driven visibility of the controls and watermark. They also cover camera
 * switching with its error toasts, the cardboard hand-off, and the 3D audio toggle with its
 * panning.
 */
package com.zalvanix.obs_bbc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BelroTor.BelroTor;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.dradevik.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The player screen as Utilities.Media.openUnityPlayer opens it, playing through BelroTor. */
public class UnityPlayerTest extends AppTest {

    /**
     * Held in a field so leave can destroy the player even when an assertion fails mid-test; it
     * stays null when a test opens no player.
     */
    private ActivityController<UnityPlayerActivity> player;

    @After
    public void leave() {
        if (player != null) player.pause().stop().destroy();
    }

    /** The live stream of the media service, its camera "Bow" on a video file, "Stern" and "Mast" on missing ones. */
    private UnityPlayerActivity openStream() throws Exception {
        StreamMediaModel stream = new StreamMediaModel(new JSONObject()
                .put("id", "stream-live").put("hash", "st1live").put("name", "Harbour Regatta Live")
                .put("origin", base() + "/media/live.m3u8")
                .put("cameras", new JSONArray()
                        .put(new JSONObject().put("name", "Bow").put("origin", cdn() + "/video-1.mp4"))
                        .put(new JSONObject().put("name", "Stern").put("origin", cdn() + "/missing.mp4"))
                        .put(new JSONObject().put("name", "Mast").put("origin", cdn() + "/missing.m3u8"))));
        // The watermark address is set on a fresh style record in the shared application state
        // before the player starts; HostTest clears that state after the test.
        ApplicationState.styleCache = new StyleCache();
        ApplicationState.styleCache.videoWatermark = base() + "/media/watermark.png";
        // A plain activity acts as the caller, so the intent it would start can be read back from
        // its shadow and handed to the real player.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.Media.openUnityPlayer(from, stream);
        Intent intent = shadowOf(from).getNextStartedActivity();
        player = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        final SeekBar seek = player.get().findViewById(R.id.sbUnityPlayerSeekBar);
        // live.m3u8 holds three segments of 4 s
        idleUntil(() -> seek.getMax() == 12);
        return player.get();
    }

    static int icon(ImageView view) {
        // The drawable's source resource id tells which icon is shown, so tests compare it against
        // the drawable resources.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A single tap at x, y, confirmed once the double-tap time has passed. */
    static void tap(Activity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, making a tap rather than a
        // drag. Idling the main looper 500 ms then lets the double-tap time run out, so the tap
        // counts as single.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The user drags the seek bar's thumb to progress. */
    static void drag(SeekBar seek, int progress) {
        // The listener is called around setProgress as a touch would call it, so the activity
        // treats the change as the user's and moves the player's time.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onStopTrackingTouch(seek);
    }

    @Test
    public void playsOnceReadyWithPlayPauseSeekAndATapTogglingControls() throws Exception {
        UnityPlayerActivity a = openStream();
        assertEquals(View.VISIBLE, a.findViewById(R.id.flUnityPlayerContainer).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbUnityPlayer).getVisibility());
        ImageView play = a.findViewById(R.id.ivUnityPlayerPlay);
        assertTrue(BelroTor.isPlaying());
        assertEquals(R.drawable.ddtplayer_ic_pause, icon(play));

        play.performClick();
        assertFalse(BelroTor.isPlaying());
        assertEquals(R.drawable.ddtplayer_ic_play, icon(play));

        final SeekBar seek = a.findViewById(R.id.sbUnityPlayerSeekBar);
        // With the player paused, dragging to 7 sets BelroTor's time to 7 seconds.
        drag(seek, 7);
        assertEquals(7, BelroTor.getTime());

        View header = a.findViewById(R.id.llUnityPlayerHeader);
        View watermark = a.findViewById(R.id.ivUnityPlayerWatermark);
        View content = a.findViewById(R.id.flUnityPlayerContentArea);
        // A tap at mid-height near the left edge hides the header, play button and footer and
        // shows the watermark; the second tap reverses both.
        tap(a, 10, content.getHeight() / 2);
        assertEquals(View.INVISIBLE, header.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rlUnityPlayerFooter).getVisibility());
        assertEquals(View.VISIBLE, watermark.getVisibility());
        tap(a, 10, content.getHeight() / 2);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.INVISIBLE, watermark.getVisibility());
    }

    @Test
    public void aCameraSwitchesTheSourceAndCardboardTakesTheUrl() throws Exception {
        UnityPlayerActivity a = openStream();
        a.findViewById(R.id.ibUnityPlayerCam).performClick();
        final SeekBar seek = a.findViewById(R.id.sbUnityPlayerSeekBar);
        LinearLayout cams = a.findViewById(R.id.llUnityPlayerCams);
        assertEquals(View.VISIBLE, cams.getVisibility());
        assertEquals(View.INVISIBLE, seek.getVisibility());

        // Child 0 is the main source, and children 1 to 3 follow the cameras in the order
        // openStream gave them.
        TextView main = (TextView) cams.getChildAt(0), bow = (TextView) cams.getChildAt(1);
        assertEquals("Bow", bow.getText().toString());
        bow.performClick();
        assertEquals(0xffffffff, bow.getCurrentTextColor());
        assertEquals(0xff888888, main.getCurrentTextColor());
        // the video file's own duration
        idleUntil(() -> seek.getMax() == 30);
        cams.getChildAt(2).performClick();
        // The missing file fails with an HTTP 404 that the toast reports.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("404"));
        // a playlist that can't be fetched is told too
        cams.getChildAt(3).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("missing.m3u8"));
        main.performClick();
        idleUntil(() -> seek.getMax() == 12);

        a.findViewById(R.id.ibUnityPlayerCardboard).performClick();
        Intent cardboard = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMediaPlayerCardboard.class.getName(), cardboard.getComponent().getClassName());
        assertEquals(base() + "/media/live.m3u8", cardboard.getStringExtra("BUNDLE_ARG_DATA"));
        // The cardboard intent carries the main stream's address as a string extra, and the player
        // finishes as it hands off.
        assertTrue(a.isFinishing());
    }

    @Test
    public void threeDAudioToggleAndTheCameraYawPanTheSound() throws Exception {
        UnityPlayerActivity a = openStream();
        View audio = a.findViewById(R.id.ibUnityPlayer3DAudio);
        // The button starts dimmed at 0.3 until 3D audio becomes available.
        assertEquals(0.3f, audio.getAlpha(), 0f);
        // after 3 s of frames well inside the wrapper's frame-rate limit, 3D audio is on and available
        idleUntil(() -> audio.getAlpha() != 0.3f);
        assertTrue(audio.isEnabled());
        assertTrue(BelroTor.get3DAudioEnabled());
        assertEquals(1f, audio.getAlpha(), 0f);

        // Turning 3D audio off dims the button to 0.5, apart from the 0.3 of not yet available,
        // and each toggle is confirmed by a toast.
        audio.performClick();
        assertFalse(BelroTor.get3DAudioEnabled());
        assertEquals(0.5f, audio.getAlpha(), 0f);
        assertEquals("3D Audio Disabled", ShadowToast.getTextOfLatestToast());
        audio.performClick();
        assertTrue(BelroTor.get3DAudioEnabled());
        assertEquals("3D Audio Enabled", ShadowToast.getTextOfLatestToast());

        // manipulateSamples is looked up by reflection and invoked statically with a null receiver
        // on a four-byte buffer; its output depends on the camera values last set on the activity.
        Method pan = Class.forName("com.BelroTor.ExoPlayerWrapper").getMethod("manipulateSamples", byte[].class, int.class, int.class, short.class);
        pan.setAccessible(true);
        byte[] leftOnly = {0x00, 0x40, 0x00, 0x00};
        // the engine's camera ahead: a sound on the left stays on the left
        a.setCameraValues(new float[] {0f, 0f, 0f});
        assertArrayEquals(new byte[] {0x00, 0x20, 0x00, 0x00}, (byte[]) pan.invoke(null, leftOnly, 44000, 1, (short) 2));
        // turned by 90 degrees: it plays on both sides
        a.setCameraValues(new float[] {0f, 90f, 0f});
        assertArrayEquals(new byte[] {0x00, 0x40, 0x00, 0x40}, (byte[]) pan.invoke(null, leftOnly, 44000, 1, (short) 2));
    }
}
