/*
 * Checks the main activity's bottom menu. Each button pushes its screen on the fragment back
 * stack, and back presses pop them until the home screen, where one more back finishes the
 * activity. A second test taps outside the focused search field and expects both the focus and the
 * soft keyboard to go.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;

public class MenuTest extends AppTest {

    @Test
    public void menuSwitchesScreensAndBackPopsThemThenFinishes() throws Exception {
        ActivityMain main = main();
        assertTrue(shown(main) instanceof FragmentHome);
        click(main, R.id.llActivityMainButtonSearch);
        assertTrue(shown(main) instanceof FragmentSearch);
        click(main, R.id.llActivityMainButtonDownload);
        assertTrue(shown(main) instanceof FragmentDownloads);
        click(main, R.id.llActivityMainButtonAbout);
        click(main, R.id.llActivityMainButtonAbout);
        assertTrue(shown(main) instanceof FragmentAbout);
        click(main, R.id.llActivityMainButtonExplore);
        assertTrue(shown(main) instanceof FragmentHome);
        assertEquals(5, main.getSupportFragmentManager().getBackStackEntryCount());

        // Each back press pops one entry; the first returns to About, the screen shown before
        // Explore.
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentAbout);
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentHome);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTapOutsideTheFocusedFieldHidesTheKeyboard() throws Exception {
        ActivityMain main = main();
        click(main, R.id.llActivityMainButtonSearch);
        EditText query = main.findViewById(R.id.etFragmentSearchQuery);
        InputMethodManager imm = focus(main, query);

        long t = SystemClock.uptimeMillis();
        // The down event lands at x 5, y 1000, away from the search field, and that alone is what
        // takes the focus off it.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 1000, 0));
        assertFalse(query.hasFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
