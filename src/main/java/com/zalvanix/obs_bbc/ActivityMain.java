/*
 * Hosts the app's sections: each of four menu buttons asks HelperFragment to switch to one
 * fragment. The first fragment depends on the isOffline extra, which opens downloads with the menu
 * collapsed, and otherwise home opens. The menu bar is coloured from the cached CSS JSON before
 * that first switch. Taps outside a focused text field dismiss the keyboard, and back exits once
 * one or fewer back-stack entries remain.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity {

    LinearLayout llMenuContainer;
    LinearLayout llActivityMainButtonExplore;
    LinearLayout llActivityMainButtonDownload;
    LinearLayout llActivityMainButtonSearch;
    LinearLayout llActivityMainButtonAbout;

    /**
     * Holds the original menu layout params, saved by the first hideMenu call and null until then.
     */
    LinearLayout.LayoutParams menuLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate our UI from its XML layout description.
        setContentView(R.layout.activity_main);

        llMenuContainer = (LinearLayout) findViewById(R.id.llMenuContainer);
        llActivityMainButtonExplore = (LinearLayout) findViewById(R.id.llActivityMainButtonExplore);
        llActivityMainButtonDownload = (LinearLayout) findViewById(R.id.llActivityMainButtonDownload);
        llActivityMainButtonSearch = (LinearLayout) findViewById(R.id.llActivityMainButtonSearch);
        llActivityMainButtonAbout = (LinearLayout) findViewById(R.id.llActivityMainButtonAbout);

        llActivityMainButtonExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFragment.switchToFrag(ActivityMain.this, HelperFragment.FragmentSelection.FRAG_HOME);
            }
        });

        llActivityMainButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFragment.switchToFrag(ActivityMain.this, HelperFragment.FragmentSelection.FRAG_DOWNLOADS);
            }
        });

        llActivityMainButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFragment.switchToFrag(ActivityMain.this, HelperFragment.FragmentSelection.FRAG_SEARCH);
            }
        });

        llActivityMainButtonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFragment.switchToFrag(ActivityMain.this, HelperFragment.FragmentSelection.FRAG_ABOUT);
            }
        });

        // Setup style
        setStyles();

        // launches home frag
        if (getIntent().getBooleanExtra("isOffline", false)) {
            // Make menu linear layout height 0 if offline mode.
            hideMenu();
            HelperFragment.switchToFrag(this, HelperFragment.FragmentSelection.FRAG_DOWNLOADS);
        }
        else {
            HelperFragment.switchToFrag(this, HelperFragment.FragmentSelection.FRAG_HOME);
        }
    }

    public void showMenu() {
        // Without an earlier hideMenu there is nothing to restore, so the call does nothing.
        if (menuLayoutParams != null) {
            llMenuContainer.setLayoutParams(menuLayoutParams);
        }
    }

    public void hideMenu() {
        // The params are saved only once, so repeated hides keep the original params rather than
        // the zero-height ones.
        if (menuLayoutParams == null)
            menuLayoutParams = (LinearLayout.LayoutParams)llMenuContainer.getLayoutParams();

        // Full width and zero height collapses the menu while leaving it in the layout.
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        llMenuContainer.setLayoutParams(newParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only presses are checked, so moves and releases pass through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // Raw screen coordinates are compared with the field's global visible rectangle,
                // which is also in screen space. A press outside it clears focus and hides the
                // soft keyboard.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the tapped view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void onBackPressed() {
        // A count of 0 also finishes. With more entries, HelperFragment state is reset before the
        // support library pops the top entry.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // If the backstack entry count has reached 1, then exit the app
            finish();
        } else {
            // let the default support library handle it (with handling the backstack)
            HelperFragment.reset(this);
            super.onBackPressed();
        }
    }


    private void setStyles() {
        // ApplicationState.styleCache itself must be non-null, and only a missing cssJson is
        // tolerated.
        if (ApplicationState.styleCache.cssJson != null) {
            JSONObject css = ApplicationState.styleCache.cssJson;

            try {
                String navBarColor = null;

                // Navigation Bar
                if (css.has("navBar")) {
                    navBarColor = css.getString("navBar");
                    // Color.parseColor accepts forms such as #RRGGBB. An unparseable value throws
                    // and is caught below, which leaves the layout's default background.
                    llMenuContainer.setBackgroundColor(Color.parseColor(navBarColor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
