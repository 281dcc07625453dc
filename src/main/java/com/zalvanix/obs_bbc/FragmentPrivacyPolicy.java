/*
 * Shows the privacy policy screen. onCreateView inflates its layout, sets the back button to pop
 * the back stack and looks up the container, header and text views. It then calls setStyles, which
 * colours those views from ApplicationState.styleCache.cssJson.
 */
package com.zalvanix.obs_bbc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class FragmentPrivacyPolicy extends Fragment {

    /**
     * Declare variables.
     */
    LinearLayout llFragmentPrivacyPolicyContainer;
    LinearLayout llFragmentPrivacyPolicyHeader;
    ImageButton ibFragmentPrivacyPolicyBack;
    TextView tvFragmentPrivacyPolicyHeaderText;
    TextView tvFragmentPrivacyPolicyContent;


    /**
     * Create view method.
     * @param inflater LayoutInflater.
     * @param container ViewGroup.
     * @param savedInstanceState Bundle.
     * @return Returns view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        ibFragmentPrivacyPolicyBack = (ImageButton) rootView.findViewById(R.id.ibFragmentPrivacyPolicyBack);
        // The back button pops one back stack entry immediately, returning to the fragment that
        // opened this screen.
        ibFragmentPrivacyPolicyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pop the stack once.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        llFragmentPrivacyPolicyContainer = (LinearLayout) rootView.findViewById(R.id.llFragmentPrivacyPolicyContainer);

        llFragmentPrivacyPolicyHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentPrivacyPolicyHeader);

        tvFragmentPrivacyPolicyHeaderText = (TextView) rootView.findViewById(R.id.tvFragmentPrivacyPolicyHeaderText);

        // This view id is tvPrivacyPolicyContent, without the Fragment prefix used by the other
        // ids in this class.
        tvFragmentPrivacyPolicyContent = (TextView) rootView.findViewById(R.id.tvPrivacyPolicyContent);

        // setStyles writes to the fields set above, so it has to run after all the lookups.
        setStyles();

        return rootView;
    }


    /**
     * Sets styles for views within this fragment.
     */
    private void setStyles() {

        // Nothing is styled until the style cache holds parsed JSON, so the layout's own colours
        // remain.
        if (ApplicationState.styleCache.cssJson != null) {

            // Any key is optional, but a colour string that Color.parseColor rejects throws and
            // skips all later steps in the block.
            try {

                JSONObject s = ApplicationState.styleCache.cssJson;

                // Setting background.
                if (s.has("background")) {
                    String value = s.getString("background");
                    llFragmentPrivacyPolicyContainer.setBackgroundColor(Color.parseColor(value));
                }

                // Setting dark background.
                if (s.has("navBar")) {
                    String value = s.getString("navBar");
                    llFragmentPrivacyPolicyHeader.setBackgroundColor(Color.parseColor(value));
                }

                // Setting header (light) text.
                if (s.has("navText")) {
                    // navText colours only the header title; the body text uses the separate text
                    // key below.
                    String value = s.getString("navText");
                    tvFragmentPrivacyPolicyHeaderText.setTextColor(Color.parseColor(value));
                }

                // Setting light text.
                if (s.has("text")) {
                    String value = s.getString("text");
                    tvFragmentPrivacyPolicyContent.setTextColor(Color.parseColor(value));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
