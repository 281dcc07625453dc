/*
 * Checks that the launcher activity, given a playlist url through the player.url system property,
 * starts UnityPlayerActivity in the splash-portrait layout with that url. It then builds that
 * player from the captured intent and checks that its splash player container becomes visible.
 */
package com.dradevik.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dradevik.player.ui.MainActivity;
import com.zalvanix.obs_bbc.HostTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The player's test launcher opens the splash player on its url, here the stand-in's playlist. */
public class PlayerLauncherTest extends HostTest {

    @After
    public void noPlayerUrl() {
        // Cleared after each test so that a url set here does not reach later tests that read the
        // same property.
        System.clearProperty("player.url");
    }

    @Test
    public void theLauncherOpensTheSplashPlayerOnItsUrl() throws Exception {
        String playlist = "http://" + System.getProperty("carnage.host") + ":" + System.getProperty("carnage.port") + "/media/live.m3u8";
        System.setProperty("player.url", playlist);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UnityPlayerActivity.LAYOUT_SPLASH_PORTRAIT, next.getStringExtra("layout"));
        assertEquals(playlist, next.getStringExtra("url"));

        // The player is built from the captured intent itself, so it receives the layout and url
        // extras that were just checked.
        UnityPlayerActivity splash = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        final View player = splash.findViewById(R.id.flUnitySplashPortraitPlayerContainer);
        // Runs HostTest's idleUntil until the splash container turns visible.
        idleUntil(() -> player.getVisibility() == View.VISIBLE);
    }
}
