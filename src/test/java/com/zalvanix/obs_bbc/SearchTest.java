/*
 * Runs searches from the main menu's search screen. The search action hides the keyboard. A query
 * with no match shows the empty view and an empty list, while a matching query fills the list and
 * hides the empty view. Clicking a result opens its item screen.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.carnage.android.models.MediaModel;

import org.junit.Test;

public class SearchTest extends AppTest {

    @Test
    public void searchSaysWhenNothingMatchesListsMatchesAndOpensOne() throws Exception {
        ActivityMain main = main();
        click(main, R.id.llActivityMainButtonSearch);
        EditText query = main.findViewById(R.id.etFragmentSearchQuery);
        final ListView results = main.findViewById(R.id.lvFragmentSearchResults);
        final View empty = main.findViewById(R.id.tvFragmentSearchEmpty);
        InputMethodManager imm = focus(main, query);

        query.setText("opera");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Results arrive from the network on another thread, so the test waits on the view state
        // instead of asserting right away.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());

        query.setText("bike");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        assertEquals(View.GONE, empty.getVisibility());
        MediaModel found = (MediaModel) results.getItemAtPosition(0);
        assertEquals("Mountain Bike Descent", found.getTitle());

        // Clicking position 0 opens the found item, and the item screen's title must match the
        // list entry.
        results.performItemClick(null, 0, 0);
        assertTrue(shown(main) instanceof FragmentItemMedia);
        assertEquals("Mountain Bike Descent", text(main, R.id.tvFragmentItemMediaTitle));
    }
}
