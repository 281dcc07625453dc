package com.zalvanix.obs_bbc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.dradevik.carnage.android.Carnage;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does (launcher, splash's enter activity) and reads what it shows. */
public abstract class AppTest extends HostTest {

    @Before
    public void freshAnalytics() throws Exception {
        // The Amplitude SDK keeps its client and database of an earlier test's application.
        setStatic(AmplitudeClient.class, "instance", new AmplitudeClient());
        setStatic(Class.forName("com.amplitude.api.DatabaseHelper"), "instance", null);
        // It keeps what it logs in its local store; nothing is sent out.
        Amplitude.getInstance().setOffline(true);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String base() {
        return "http://" + System.getProperty("carnage.host") + ":" + System.getProperty("carnage.port");
    }

    /** The CDN address that Carnage joins file paths to: the stand-in's HTTPS media files. */
    static String cdn() {
        return System.getProperty("carnage.cdn");
    }

    /** Waits until Picasso has put an image into that view. */
    static void imageArrives(Activity activity, int id) throws Exception {
        final ImageView view = activity.findViewById(id);
        idleUntil(() -> view.getDrawable() != null);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until every request that Carnage sent has been answered. */
    static void allAnswered() throws Exception {
        final int[] inFlight = new int[1];
        idleUntil(() -> {
            inFlight[0] = 0;
            Carnage.getQueue().cancelAll(request -> ++inFlight[0] < 0);
            return inFlight[0] == 0;
        });
    }

    /** The next activity the app asked Android to start. */
    static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher starts ActivityLaunch; returns what it opens (the splash). */
    static Intent launch() throws Exception {
        Robolectric.buildActivity(ActivityLaunch.class).setup();
        return nextStarted();
    }

    /** Launch, then what a tap on the splash starts: its enterActivityClassName. */
    static ActivityMain main() throws Exception {
        return enter(launch());
    }

    static ActivityMain enter(Intent splash) {
        Intent enter = new Intent().setClassName(app(), splash.getStringExtra("enterActivityClassName"));
        ActivityMain main = (ActivityMain) Robolectric.buildActivity(ActivityMain.class, enter).setup().get();
        idle();
        return main;
    }

    /** Home with its Highlights tab loaded. */
    static ActivityMain highlights(ActivityMain main) throws Exception {
        final ViewGroup content = main.findViewById(R.id.llFragmentHomeContent);
        idleUntil(() -> content.getChildCount() > 0);
        final Button tab = main.findViewById(R.id.btnHighlights);
        tab.performClick();
        idleUntil(() -> tab.getTypeface() != null && tab.getTypeface().getStyle() == Typeface.BOLD);
        return main;
    }

    /** The screen of the n-th row on the home list. */
    static FragmentItemMedia openRow(ActivityMain main, int n) {
        ((ViewGroup) main.findViewById(R.id.llFragmentHomeContent)).getChildAt(n).performClick();
        return (FragmentItemMedia) shown(main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The field takes the focus and the keyboard shows; returns the keyboard. */
    static InputMethodManager focus(Activity activity, EditText field) {
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus answers only what the test set.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        return imm;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Fragment shown(ActivityMain main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_content);
    }

    /** The last event of that type that the Amplitude SDK stored for upload, or null. */
    static JSONObject logged(String type) throws Exception {
        String path = app().getDatabasePath("com.amplitude.api").getPath();
        if (!new File(path).exists()) return null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // the SDK's worker thread may have made the file but not yet its table
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'events'") == 0) {
            db.close();
            return null;
        }
        JSONObject last = null;
        try (Cursor c = db.rawQuery("SELECT event FROM events ORDER BY id", null)) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(0));
                if (type.equals(event.getString("event_type"))) last = event;
            }
        } finally {
            db.close();
        }
        return last;
    }
}
