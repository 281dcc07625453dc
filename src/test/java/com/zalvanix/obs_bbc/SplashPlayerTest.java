/*
 * Builds the splash from the intent the launch starts and waits until its player container is
 * shown, with BelroTor playing and the logo image loaded. It then taps the screen and expects the
 * main activity to be started and the splash to finish.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.BelroTor.BelroTor;
import com.dradevik.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash that the launch opens, playing its bundled video through BelroTor. */
public class SplashPlayerTest extends AppTest {

    @Test
    public void theSplashShowsThePlayerOnceReadyAndATapEntersTheApp() throws Exception {
        ActivityController<UnityPlayerActivity> splash = Robolectric.buildActivity(UnityPlayerActivity.class, launch()).setup();
        UnityPlayerActivity a = splash.get();
        final View player = a.findViewById(R.id.flUnitySplashPortraitPlayerContainer);
        idleUntil(() -> player.getVisibility() == View.VISIBLE);
        assertTrue(BelroTor.isPlaying());
        imageArrives(a, R.id.ivSplashLogo);

        UnityPlayerTest.tap(a, 10, 10);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The splash is taken through pause, stop and destroy here, since nothing else in the test
        // ends its lifecycle.
        splash.pause().stop().destroy();
    }
}
