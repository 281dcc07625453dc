/*
 * Checks the home screen against collections loaded through Carnage: the default one, an empty
 * one, one that fails, and one whose response is still pending when the screen is destroyed. The
 * latter three tests re-init Carnage with another collection id between launch and enter, so the
 * splash runs on the default config and only ActivityMain loads the named collection. Row titles
 * are read from each row's title view, or from the row itself when it is a bare text placeholder.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.Config;
import com.dradevik.carnage.android.models.MediaModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void homeFeaturesTheLiveStreamAndListsStreamsThenVideos() throws Exception {
        ActivityMain main = main();
        final ViewGroup content = main.findViewById(R.id.llFragmentHomeContent);
        // Rows are added only once the collection arrives, so the test waits for the first child.
        idleUntil(() -> content.getChildCount() > 0);
        // sorted by start, the finished stream left out; the live one is featured
        assertEquals(Arrays.asList("Harbour Regatta Live", "Jazz Night"), titles(content));
        assertEquals("Harbour Regatta Live", text(main, R.id.tvFragmentHomeFeaturedTitle));
        assertEquals("Sailing", text(main, R.id.tvFragmentHomeFeaturedCategory));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flFragmentHomeLiveBar).getVisibility());
        assertEquals(Color.parseColor("#c62828"), color(main, R.id.flFragmentHomeLiveBar));
        assertEquals(Color.parseColor("#1a237e"), color(main, R.id.flFragmentHomeHeader));

        click(main, R.id.ibFragmentHomeFeaturedPlay);
        Intent play = nextStarted();
        // Playing the featured item hands the player the live playlist under base(), plus its
        // cameras as a JSON array string of three entries.
        assertEquals(base() + "/media/live.m3u8", play.getStringExtra("url"));
        assertEquals(3, new JSONArray(play.getStringExtra("cams")).length());

        highlights(main);
        assertEquals(3, titles((ViewGroup) main.findViewById(R.id.llFragmentHomeContent)).size());
        // Waits until Picasso has filled the first row image view that findViewById returns.
        imageArrives(main, R.id.ivRowItemMediaMain);
        // Row 1 is the second highlight.
        FragmentItemMedia item = openRow(main, 1);
        assertEquals("Mountain Bike Descent", ((MediaModel) item.item).getTitle());
    }

    @Test
    public void anEmptyCollectionShowsThePlaceholders() throws Exception {
        Intent splash = launch();
        // Carnage is re-initialised after the splash intent is obtained but before ActivityMain is
        // built, so only the home screen uses col-empty.
        Carnage.init(new Config().setCollectionId("col-empty"));
        ActivityMain main = enter(splash);
        final ViewGroup content = main.findViewById(R.id.llFragmentHomeContent);
        idleUntil(() -> content.getChildCount() > 0);
        assertEquals(app().getString(R.string.no_streams), text(main, R.id.tvHomeNoStreams));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.flFragmentHomeLiveBar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvFragmentHomeFeaturedTitle).getVisibility());

        highlights(main);
        // With no highlights, the list holds one plain text placeholder, which titles reads from
        // the row itself.
        assertEquals(Arrays.asList(app().getString(R.string.no_highlights)), titles(content));
    }

    @Test
    public void aFailedCollectionStopsTheSpinnerAndTellsToCheckTheConnection() throws Exception {
        Intent splash = launch();
        Carnage.init(new Config().setCollectionId("col-missing"));
        final ActivityMain main = enter(splash);
        // The featured spinner turning INVISIBLE marks the failure path; only after that is the
        // latest toast read.
        idleUntil(() -> main.findViewById(R.id.pbFragmentHomeFeatured).getVisibility() == View.INVISIBLE);
        assertEquals(app().getString(R.string.please_check_the_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheCollectionArrivesDropsIt() throws Exception {
        Intent splash = launch();
        Intent enter = new Intent().setClassName(app(), splash.getStringExtra("enterActivityClassName"));
        // The activity is created and destroyed without idling the looper, so the collection
        // request is still outstanding when the screen goes away.
        Robolectric.buildActivity(ActivityMain.class, enter).create().start().stop().destroy();
        // Drives the looper until Carnage's queue holds no requests.
        allAnswered();
    }

    static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tvRowItemTitle);
            // A row without tvRowItemTitle is cast to a TextView itself, and the cast throws
            // ClassCastException if the row is anything else.
            titles.add(title != null ? text(title) : text(list.getChildAt(i)));
        }
        return titles;
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    static int color(ActivityMain main, int id) {
        // Throws ClassCastException unless the view's background is a ColorDrawable.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }
}
