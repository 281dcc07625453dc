/*
 * Lists downloaded media records stored through Sugar ORM and lets the user play or delete them.
 * The list is filled on every `onResume` from the full table. Swiping an entry and tapping its
 * single menu item deletes the file on disk, its database row and its list entry, then rebinds a
 * fresh adapter. Tapping an entry opens it in the player. When the app is flagged offline, leaving
 * this screen finishes the host activity. Header and list colors come from the cached style JSON.
 */
package com.zalvanix.obs_bbc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentDownloads extends Fragment {

    private ImageButton ibFragmentDownloadsBack;
    private LinearLayout llFragmentDownloadsHeader;
    private TextView tvFragmentDownloadsHeaderText;

    /**
     * The same list object is handed to every adapter, so clearing and refilling it, then
     * notifying the adapter, updates what is shown.
     */
    private ArrayList<MediaDownloadModel> dbList;
    /**
     * Replaced after each delete; `fetchAndSetData` notifies whichever adapter is current, and
     * that adapter still wraps `dbList`.
     */
    private AdapterItemMediaDownload adapter;
    private String itemTitleColor;
    private String itemDateColor;
    private SwipeMenuListView lv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbList = new ArrayList<MediaDownloadModel>();
        adapter = new AdapterItemMediaDownload(getActivity(), dbList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloads, container, false);

        ibFragmentDownloadsBack = (ImageButton) rootView.findViewById(R.id.ibFragmentDownloadsBack);
        ibFragmentDownloadsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        llFragmentDownloadsHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentDownloadsHeader);
        tvFragmentDownloadsHeaderText = (TextView) rootView.findViewById(R.id.tvFragmentDownloadsHeaderText);

        lv = (SwipeMenuListView) rootView.findViewById(R.id.lvFragmentDownloadsMain);
        //first set adapter, then add swipable listeners
        lv.setAdapter(adapter);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                // set item width
                deleteItem.setWidth((int) Utilities.Math.pxFromDp(90));
                // set a icon
                deleteItem.setIcon(android.R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv.setMenuCreator(creator);

        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the menu creator adds, the delete button.
                switch (index) {
                    case 0:
                        CustomLog.logDebug(String.valueOf(position));
                        // The swipe position indexes `dbList` directly, since the adapter wraps
                        // that same list.
                        MediaDownloadModel d = dbList.get(position);
                        MediaDownloadModel foundDownload = null;
                        // The entry with the swiped record's id is the one removed from the list,
                        // even when several entries share the file path.
                        for (MediaDownloadModel _d : dbList) {
                            if (_d.getId().equals(d.getId())) {
                                foundDownload = _d;
                            }
                        }
                        // delete the file and the db model
                        File f = new File(d.filepath);
                        // The file is removed only if present, and the result of `delete()` is not
                        // checked. The database row below is deleted either way.
                        if (f.exists()) {
                            f.delete();
                        }
                        // Removes the row from the Sugar table, so the next `fetchAndSetData` no
                        // longer returns it.
                        d.delete();
                        if (foundDownload != null) {
                            dbList.remove(foundDownload);
                        }
                        // create new adapter and add it to view since it was removed

                        adapter = new AdapterItemMediaDownload(getActivity(), dbList);
                        lv.setAdapter(adapter);
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception while opening the player is printed and swallowed, so a bad
                    // record does not crash the list.
                    Utilities.Media.openUnityPlayer(getActivity(), dbList.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //end setup

        setStyles();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        //actually fill list view with data at this point in time
        fetchAndSetData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // In offline mode, this screen ends the whole host activity whenever it is left, not just
        // the fragment.
        if (ApplicationState.isOffline) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * fetches model from db and sets it to the adapter
     */
    private void fetchAndSetData() {
        // The list is cleared first, so repeated resumes replace the rows instead of appending
        // duplicates.
        dbList.clear();
        // `listAll` returns every row of the download table, in no order set here.
        dbList.addAll(SugarRecord.listAll(MediaDownloadModel.class));
        adapter.notifyDataSetChanged();
    }

    private void setStyles() {
        // Uses the same keys as the About screen, but here "background" is also applied to the
        // list view.
        if (ApplicationState.styleCache.cssJson != null) {
            JSONObject styles = ApplicationState.styleCache.cssJson;
            try {
                String value;
                if (styles.has("background")) {
                    value = styles.getString("background");
                    lv.setBackgroundColor(Color.parseColor(value));
                }
                if (styles.has("navBar")) {
                    value = styles.getString("navBar");
                    llFragmentDownloadsHeader.setBackgroundColor(Color.parseColor(value));
                }
                if (styles.has("navText")) {
                    value = styles.getString("navText");
                    tvFragmentDownloadsHeaderText.setTextColor(Color.parseColor(value));
                }
            } catch (Exception e) {
                // A parse failure here leaves the colors set so far and skips the rest.
                e.printStackTrace();
            }
        }
    }
}
