/*
 * Shows the terms and conditions screen. onCreateView inflates the layout, sets the back button to
 * pop the back stack and finds the container, header and text views. It then calls setStyles,
 * which applies colours from ApplicationState.styleCache.cssJson to those views.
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

public class FragmentTermsConditions extends Fragment {

    /**
     * Declare variables.
     */
    LinearLayout llFragmentTermsConditionsContainer;
    LinearLayout llFragmentTermsConditionsHeader;
    ImageButton ibFragmentTermsConditionsBack;
    TextView tvFragmentTermsConditionsHeaderText;
    TextView tvFragmentTermsConditionsContent;


    /**
     * Create view method.
     * @param inflater LayoutInflater.
     * @param container ViewGroup.
     * @param savedInstanceState Bundle.
     * @return Returns view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_terms_conditions, container, false);

        ibFragmentTermsConditionsBack = (ImageButton) rootView.findViewById(R.id.ibFragmentTermsConditionsBack);
        // Back pops a single entry from the fragment back stack, returning to the screen that
        // opened the terms.
        ibFragmentTermsConditionsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pop the stack once.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        llFragmentTermsConditionsContainer = (LinearLayout) rootView.findViewById(R.id.llFragmentTermsConditionsContainer);

        llFragmentTermsConditionsHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentTermsConditionsHeader);

        tvFragmentTermsConditionsHeaderText = (TextView) rootView.findViewById(R.id.tvFragmentTermsConditionsHeaderText);

        tvFragmentTermsConditionsContent = (TextView) rootView.findViewById(R.id.tvFragmentTermsConditionsContent);

        // setStyles uses the view fields, so it is called only once every findViewById above has
        // run.
        setStyles();

        return rootView;
    }


    /**
     * Sets styles for views within this fragment.
     */
    private void setStyles() {

        // With no cached style JSON, the views keep the colours defined in the layout.
        if (ApplicationState.styleCache.cssJson != null) {

            // Style keys are optional, but the first exception, such as a malformed colour string,
            // abandons the steps that follow it.
            try {

                JSONObject s = ApplicationState.styleCache.cssJson;

                // Setting background.
                if (s.has("background")) {
                    String value = s.getString("background");
                    llFragmentTermsConditionsContainer.setBackgroundColor(Color.parseColor(value));
                }

                // Setting dark background.
                if (s.has("navBar")) {
                    // The navBar colour applies only to the header here; this screen has no
                    // separate nav layout.
                    String value = s.getString("navBar");
                    llFragmentTermsConditionsHeader.setBackgroundColor(Color.parseColor(value));
                }

                // Setting header (light) text.
                if (s.has("navText")) {
                    String value = s.getString("navText");
                    tvFragmentTermsConditionsHeaderText.setTextColor(Color.parseColor(value));
                }

                // Setting light text.
                if (s.has("text")) {
                    // The text key colours only the terms body; the header title is coloured from
                    // navText above.
                    String value = s.getString("text");
                    tvFragmentTermsConditionsContent.setTextColor(Color.parseColor(value));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
