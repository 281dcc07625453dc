/*
 * Covers the launch activity's outcomes. Online, it saves one style record, sets the collection
 * and opens the splash player with the main activity as its next screen. Offline with a saved
 * style, it shows a toast and opens the main activity in offline mode on the downloads screen.
 * Offline with nothing saved, or after a rejected request, it tells the user to check the
 * connection and finishes. The network is switched off by clearing the shadow connectivity
 * manager's active network.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

    @Test
    public void launchSavesStylesOpensSplashAndEntersStyledMain() throws Exception {
        Intent splash = launch();
        assertEquals(UnityPlayerActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(UnityPlayerActivity.LAYOUT_SPLASH_PORTRAIT, splash.getStringExtra("layout"));
        assertEquals(cdn() + "/landing.png", splash.getStringExtra("landingLogo"));
        assertEquals(ActivityMain.class.getName(), splash.getStringExtra("enterActivityClassName"));
        assertEquals("col-main", Carnage.collectionId);

        StyleCache saved = StyleCache.first(StyleCache.class);
        assertEquals(1, StyleCache.count(StyleCache.class));
        assertTrue(saved.cssJsonSrc.contains("#1a237e"));
        assertEquals("https://store.example/app/stand-in-360", saved.shareLink);

        // The main activity is built from the class name the splash would enter, so the test
        // follows the same hand-off the splash makes.
        ActivityMain main = (ActivityMain) Robolectric.buildActivity(ActivityMain.class,
                new Intent().setClassName(app(), splash.getStringExtra("enterActivityClassName"))).setup().get();
        // The menu bar's background colour comes from the saved style record, which the earlier
        // check showed holds this hex value.
        assertEquals(Color.parseColor("#1a237e"),
                ((ColorDrawable) main.findViewById(R.id.llMenuContainer).getBackground()).getColor());
        assertTrue(shown(main) instanceof FragmentHome);
    }

    @Test
    public void offlineWithCachedStylesShowsOnlyDownloadsAndLeavingEnds() throws Exception {
        StyleCache cache = new StyleCache();
        cache.cssJsonSrc = "{\"navBar\":\"#1a237e\"}";
        cache.save();
        // The active network is kept before it is cleared so the end of the test can restore it
        // and launch again online.
        NetworkInfo online = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        noNetwork();

        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        assertEquals("OFFLINE MODE", ShadowToast.getTextOfLatestToast());
        Intent offline = nextStarted();
        assertTrue(offline.getBooleanExtra("isOffline", false));
        assertTrue(launch.isFinishing());

        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, offline).setup();
        ActivityMain main = controller.get();
        assertEquals(0, main.findViewById(R.id.llMenuContainer).getLayoutParams().height);
        assertTrue(shown(main) instanceof FragmentDownloads);
        // In offline mode, pausing the main activity finishes it, so leaving the app ends it.
        controller.pause();
        assertTrue(main.isFinishing());

        // Relaunching with the network back must clear the offline flag that the previous launch
        // set in the shared application state.
        connectivity().setActiveNetworkInfo(online);
        launch();
        assertFalse(ApplicationState.isOffline);
    }

    @Test
    public void noNetworkAndNoCacheTellsToCheckTheConnection() throws Exception {
        noNetwork();
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        assertEquals(app().getString(R.string.please_check_the_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        // The launch fetches stop there: once every request is answered, nothing else opens.
        allAnswered();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestTellsToCheckTheConnection() throws Exception {
        // A wrong API secret makes the service reject the request. The launch then finishes with
        // the same toast as having no network, and no style record is saved.
        Carnage.apiSecret = "not-the-secret";
        final ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        idleUntil(launch::isFinishing);
        assertEquals(app().getString(R.string.please_check_the_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StyleCache.count(StyleCache.class));
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static void noNetwork() {
        connectivity().setActiveNetworkInfo(null);
    }
}
