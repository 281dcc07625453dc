package com.zalvanix.obs_bbc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The im360 player with an item, following its media events and tracking them. */
public class MediaPlayerTest extends AppTest {

    @Test
    public void mediaEventsDriveIconSpinnerAndControlsAndAreTracked() throws Exception {
        Tracker.init(Robolectric.buildActivity(Activity.class).setup().get(), "analytics-stand-in");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        ActivityController<ActivityMediaPlayer> player = Robolectric.buildActivity(ActivityMediaPlayer.class,
                CardboardPlayerTest.playerIntent(ActivityMediaPlayer.class, CardboardPlayerTest.video())).setup();
        ActivityMediaPlayer a = player.get();
        View spinner = a.findViewById(R.id.pbActivityMediaPlayer);
        ImageView play = a.findViewById(R.id.ivActivityMediaPlayerPlay);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // loaded (with the clock 10 s on) before the first frame: that frame drops the spinner and
        // the controls, and the seek bar starts at 0
        long end = System.currentTimeMillis() + 20000;
        while (ShadowLog.getLogsForTag("ActivityMediaPlayer").stream().noneMatch(l -> l.msg.equals("Media loaded"))) {
            assertTrue("media loaded", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
        SeekBar seek = a.findViewById(R.id.sbActivityMediaPlayerSeekBar);
        idleUntil(() -> spinner.getVisibility() == View.INVISIBLE);
        assertEquals(0, seek.getProgress());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llActivityMediaPlayerHeader).getVisibility());
        assertEquals(R.drawable.ic_pause, UnityPlayerTest.icon(play));

        // the seek bar shows video-1's 30 s and moves; the end counts as finished, the loop back as a new start
        assertEquals(30, seek.getMax());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, seek.getProgress());
        UnityPlayerTest.drag(seek, 29);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(seek.getProgress() < 2);

        UnityPlayerTest.tap(a, 10, a.findViewById(R.id.flActivityMediaPlayerContentArea).getHeight() / 2);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sbActivityMediaPlayerSeekBar).getVisibility());
        play.performClick();
        CardboardPlayerTest.frames();
        assertEquals(R.drawable.ic_play, UnityPlayerTest.icon(play));

        player.pause().stop().destroy();
        idleUntil(() -> logged(Tracker.Event.Content.playerExited) != null);
        JSONObject finished = logged(Tracker.Event.Content.playerFinished);
        assertEquals("video-1", finished.getJSONObject("event_properties").get("media_hash"));
        assertEquals("video-1", logged(Tracker.Event.Content.playerLoaded).getJSONObject("event_properties").get("media_hash"));
        // the loop back to the start counts as a new start, after the finish
        assertTrue(logged(Tracker.Event.Content.playerStarted).getLong("sequence_number") > finished.getLong("sequence_number"));
    }
}
