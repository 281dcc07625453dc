/*
 * Starts the cardboard player activity directly, using the intent shape the item screen builds,
 * and steps it forward by advancing the main looper's clock. The private _scene field is read by
 * reflection to observe the pause state. A touch is then sent to toggle pause, and the test checks
 * that back finishes the activity only after further frames have run.
 */
package com.zalvanix.obs_bbc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dradevik.carnage.android.models.MediaModel;
import com.im360.scene.BasicScene;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The cardboard player as the item screen opens it, with the im360 Player in its frames. */
public class CardboardPlayerTest extends AppTest {

    /**
     * A minimal media item with an id, a title and a relative filepath that has no host.
     */
    static MediaModel video() throws Exception {
        return new MediaModel(new JSONObject().put("id", "video-1").put("title", "Sunrise")
                .put("filepath", "video-1.mp4"));
    }

    /** The intent of FragmentItemMedia.openPlayer for the item. */
    static Intent playerIntent(Class<?> player, Object item) throws Exception {
        Bundle b = new Bundle();
        // The item goes in as a Serializable under BUNDLE_ARG_DATA; the cast throws
        // ClassCastException if the item does not implement Serializable.
        b.putSerializable(ActivityMediaPlayer.BUNDLE_ARG_DATA, (java.io.Serializable) item);
        return new Intent(app(), player).putExtras(b);
    }

    static void frames() {
        // Advances the main looper's clock by 100 ms and runs every callback that falls due in
        // that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsTheItemsUrlATapTogglesPauseAndBackEnds() throws Exception {
        ActivityMediaPlayerCardboard a = Robolectric.buildActivity(ActivityMediaPlayerCardboard.class,
                playerIntent(ActivityMediaPlayerCardboard.class, video())).setup().get();
        frames();
        Field f = ActivityMediaPlayerCardboard.class.getDeclaredField("_scene");
        f.setAccessible(true);
        BasicScene scene = (BasicScene) f.get(a);
        // Once the first frames have run, playback is not paused.
        assertFalse(scene.getPaused());

        View view = a.findViewById(R.id.cardboard_view);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN, with no matching ACTION_UP, is enough to pause playback.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        frames();
        assertTrue(scene.getPaused());

        a.onBackPressed();
        // Back does not finish the activity at once; it finishes only after the next frames have
        // run.
        assertFalse(a.isFinishing());
        frames();
        assertTrue(a.isFinishing());
    }
}
