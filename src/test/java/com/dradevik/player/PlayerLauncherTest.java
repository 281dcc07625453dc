package com.dradevik.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradevik.player.ui.MainActivity;
import com.zalvanix.obs_bbc.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A18: the player's test launcher opens the splash player on its url. */
public class PlayerLauncherTest extends HostTest {

    @Test
    public void theLauncherOpensTheSplashPlayerOnItsUrl() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UnityPlayerActivity.LAYOUT_SPLASH_PORTRAIT, next.getStringExtra("layout"));
        assertEquals("http://stream.example:1935/vod/channel.mp4/playlist.m3u8", next.getStringExtra("url"));
    }
}
