/*
 * Shows a search screen whose results ListView is backed by one ArrayList shared with an
 * AdapterItemMedia. Pressing the keyboard's search action hides the keyboard and asks Carnage for
 * the matches. On success the list's contents are replaced and the adapter is notified; on failure
 * the error is only printed. Tapping a row passes the MediaModel at that position to
 * HelperFragment, and the back button pops the fragment back stack. Colours come from the cached
 * style JSON when there is one.
 */
package com.zalvanix.obs_bbc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Search screen: the keyboard's search action sends the query to Carnage and lists the results.
 * A row opens the item screen.
 */
public class FragmentSearch extends Fragment {

    // One page of results; the search has no paging.
    private static final int SEARCH_LIMIT = 20;

    private ImageButton ibFragmentSearchBack;
    private LinearLayout llFragmentSearchHeader;
    private TextView tvFragmentSearchHeaderText;
    private EditText etFragmentSearchQuery;
    private ListView lvFragmentSearchResults;
    private TextView tvFragmentSearchEmpty;

    /**
     * Created once and handed to the adapter in onCreateView; search changes its contents in place
     * with clear and addAll and never reassigns the field, so the adapter and the click listener
     * keep reading the same list.
     */
    private ArrayList<MediaModel> results = new ArrayList<MediaModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        ibFragmentSearchBack = (ImageButton) rootView.findViewById(R.id.ibFragmentSearchBack);
        ibFragmentSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate pops at once rather than scheduling the pop; with an empty
                // back stack it returns false and nothing changes.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        llFragmentSearchHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentSearchHeader);
        tvFragmentSearchHeaderText = (TextView) rootView.findViewById(R.id.tvFragmentSearchHeaderText);
        tvFragmentSearchEmpty = (TextView) rootView.findViewById(R.id.tvFragmentSearchEmpty);

        lvFragmentSearchResults = (ListView) rootView.findViewById(R.id.lvFragmentSearchResults);
        lvFragmentSearchResults.setAdapter(new AdapterItemMedia(getActivity(), results));
        lvFragmentSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes results directly, which matches only while the list has no
                // header views to shift the row numbers.
                HelperFragment.switchToFrag(getActivity(), HelperFragment.FragmentSelection.FRAG_ITEM_MEDIA, results.get(position));
            }
        });

        etFragmentSearchQuery = (EditText) rootView.findViewById(R.id.etFragmentSearchQuery);
        etFragmentSearchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action returns false, so the system's default handling of that
                // key goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utilities.Device.hideKeyboard(getActivity());
                    // The text is sent as typed, so an empty query is still a request.
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        setStyles();
        return rootView;
    }

    private void search(String query) {
        // Offset 0 with SEARCH_LIMIT: at most the first twenty matches.
        new Carnage.Content.OnGetContentSearchResults() {
            @Override
            public void onGetContentSearchResultsSuccess(ArrayList<MediaModel> list) {
                // Clearing first makes each answer replace the earlier results rather than add to
                // them; when two searches overlap, whichever answers last is what stays on screen.
                results.clear();
                results.addAll(list);
                // "No results" shows only once a search has answered.
                lvFragmentSearchResults.setEmptyView(tvFragmentSearchEmpty);
                ((AdapterItemMedia) lvFragmentSearchResults.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onGetContentSearchResultsFailure(Exception error) {
                // The list keeps whatever the last successful search gave.
                error.printStackTrace();
            }
        }.go(getActivity(), query, 0, SEARCH_LIMIT);
    }

    /**
     * Colours the list background and header, as on the downloads screen.
     */
    private void setStyles() {
        // Without a cached stylesheet the layout's own colours stay.
        if (ApplicationState.styleCache.cssJson != null) {
            JSONObject styles = ApplicationState.styleCache.cssJson;
            try {
                String value;
                if (styles.has("background")) {
                    value = styles.getString("background");
                    // Color.parseColor accepts forms such as "#1a237e"; a value it cannot parse
                    // throws IllegalArgumentException, caught below, and because all four keys
                    // share one try the keys after it are skipped.
                    lvFragmentSearchResults.setBackgroundColor(Color.parseColor(value));
                }
                if (styles.has("navBar")) {
                    value = styles.getString("navBar");
                    llFragmentSearchHeader.setBackgroundColor(Color.parseColor(value));
                }
                if (styles.has("navText")) {
                    value = styles.getString("navText");
                    tvFragmentSearchHeaderText.setTextColor(Color.parseColor(value));
                }
                if (styles.has("text")) {
                    value = styles.getString("text");
                    etFragmentSearchQuery.setTextColor(Color.parseColor(value));
                    // One "text" colour serves both the query field and the no-results message.
                    tvFragmentSearchEmpty.setTextColor(Color.parseColor(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
