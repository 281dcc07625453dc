/*
 * Drives the media item screen opened from the first row of the home highlights. It checks the
 * screen's texts and header image, then follows each button through the intent it starts or the
 * screen it returns to. The play button is clicked twice: once before and once after a download
 * record for the same video is saved. The second intent shows the player taking the local path
 * over the CDN address. Back and the header logo both end on the home screen with the menu
 * restored.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.player.UnityPlayerActivity;

import org.junit.Test;

public class ItemMediaTest extends AppTest {

    @Test
    public void itemScreenPlaysPreferringADownloadOpensCardboardSharesAndGoesBack() throws Exception {
        ActivityMain main = highlights(main());
        MediaModel video = (MediaModel) openRow(main, 0).item;
        // The menu bar is collapsed to zero height while the item screen is shown, and the check
        // after going back expects it to grow again.
        assertEquals(0, main.findViewById(R.id.llMenuContainer).getLayoutParams().height);
        assertEquals(video.getTitle(), text(main, R.id.tvFragmentItemMediaTitle));
        assertEquals("Surf", text(main, R.id.tvFragmentItemMediaCategory));
        assertEquals("3 days ago", text(main, R.id.tvFragmentItemMediaTime));
        imageArrives(main, R.id.ivFragmentItemMediaHeaderLogo);

        click(main, R.id.ibFragmentHomeFeaturedPlay);
        Intent play = nextStarted();
        assertEquals(UnityPlayerActivity.LAYOUT_PLAYER, play.getStringExtra("layout"));
        assertEquals(cdn() + "/video-1.mp4", play.getStringExtra("url"));
        assertEquals(video.getTitle(), play.getStringExtra("title"));
        assertEquals(ActivityMediaPlayerCardboard.class.getName(), play.getStringExtra("cardboardActivityClassName"));

        click(main, R.id.ibFragmentItemMediaCardboard);
        Intent cardboard = nextStarted();
        assertEquals(ActivityMediaPlayerCardboard.class.getName(), cardboard.getComponent().getClassName());
        assertSame(video, cardboard.getSerializableExtra(ActivityMediaPlayer.BUNDLE_ARG_DATA));

        // Saving this record is the only change between the two play clicks, so the differing url
        // comes from it.
        MediaDownloadModel download = new MediaDownloadModel();
        download.set(video, "/data/downloads/video-1.mp4");
        download.save();
        click(main, R.id.ibFragmentHomeFeaturedPlay);
        assertEquals("/data/downloads/video-1.mp4", nextStarted().getStringExtra("url"));

        click(main, R.id.ibFragmentItemMediaShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this in 360 degrees, get the app: https://store.example/app/stand-in-360",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.ibFragmentItemMediaBack);
        assertTrue(shown(main) instanceof FragmentHome);
        assertTrue(main.findViewById(R.id.llMenuContainer).getLayoutParams().height > 0);
        // The second round reopens the same row to check the header logo as another way back home.
        highlights(main);
        openRow(main, 0);
        click(main, R.id.ivFragmentItemMediaHeaderLogo);
        assertTrue(shown(main) instanceof FragmentHome);
    }
}
