/*
 * Shows the About screen. It loads two banner images whose URLs come from
 * `ApplicationState.styleCache`, shows a version line when config values are known, and wires
 * back, privacy-policy and terms buttons to fragment navigation. After every view is looked up,
 * `setStyles` recolors the header from the cached style JSON. `styleCache` must be set before this
 * view is created, because its fields are read without a null check.
 */
package com.zalvanix.obs_bbc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class FragmentAbout extends Fragment {
    ImageView ivFragmentAboutLogo;
    ImageView ivFragmentAboutFooterLogo;
    ImageButton ibFragmentAboutBack;
    TextView tvFragmentAboutHeaderTitle;
    TextView tvFragmentAboutLegal;
    TextView tvFragmentAboutPrivacyPolicy;
    TextView tvFragmentAboutTermsConditions;
    TextView tvFragmentAboutVersion;
    LinearLayout llFragmentAboutHeader;
    LinearLayout llFragmentAboutPrivatePolicy;
    LinearLayout llFragmentAboutPrivateTermsConditions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        int[] displaySettings = Utilities.Device.getDisplayDimensionsPx(getActivity());
        // Images are scaled to the screen width but no wider than 800 px; for example, a 1080 px
        // screen gives 800 and a 720 px screen gives 720.
        int imageWidth = Math.min(displaySettings[0], 800);

        ivFragmentAboutLogo = (ImageView) rootView.findViewById(R.id.ivFragmentAboutLogo);
        ivFragmentAboutFooterLogo = (ImageView) rootView.findViewById(R.id.ivFragmentAboutFooterLogo);

        // A height of 0 in `resize` lets Picasso keep the image's aspect ratio at the chosen
        // width.
        Picasso.with(getActivity()).load(ApplicationState.styleCache.landingLogo).resize(imageWidth, 0).into(ivFragmentAboutLogo);
        Picasso.with(getActivity()).load(ApplicationState.styleCache.bottomBanner).resize(imageWidth, 0).into(ivFragmentAboutFooterLogo);

        llFragmentAboutHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentAboutHeader);
        tvFragmentAboutHeaderTitle = (TextView) rootView.findViewById(R.id.tvFragmentAboutHeaderTitle);

        tvFragmentAboutVersion = (TextView) rootView.findViewById(R.id.tvFragmentAboutVersion);
        // The version line is filled in only when a name is set and the code is not -1; otherwise
        // the layout's own text stays.
        if (ApplicationConfig.versionName != null && ApplicationConfig.versionCode > -1) {
            String appVersion = ApplicationConfig.versionName;
            String ddtPlayerVersion = getResources().getString(R.string.ddtplayer_version);
            String carnageVersion = "0.7.2";
            // For example, app version "1.2" and player resource "3.1" give "<version label>: 1.2
            // + c0.7.2 + ddtp3.1".
            tvFragmentAboutVersion.setText(String.format("%s: %s + c%s + ddtp%s", getResources().getString(R.string.version), appVersion, carnageVersion, ddtPlayerVersion));
        }

        ibFragmentAboutBack = (ImageButton) rootView.findViewById(R.id.ibFragmentAboutBack);
        ibFragmentAboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment synchronously, returning to whatever screen pushed it.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        llFragmentAboutPrivatePolicy = (LinearLayout) rootView.findViewById(R.id.llFragmentAboutPrivatePolicy);
        llFragmentAboutPrivateTermsConditions = (LinearLayout) rootView.findViewById(R.id.llFragmentAboutTermsConditions);
        llFragmentAboutPrivatePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is routed through `HelperFragment` rather than a direct transaction.
                HelperFragment.switchToFrag(getActivity(), HelperFragment.FragmentSelection.FRAG_PRIVACY_POLICY);
            }
        });
        llFragmentAboutPrivateTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFragment.switchToFrag(getActivity(), HelperFragment.FragmentSelection.FRAG_TERMS_CONDITIONS);
            }
        });

        tvFragmentAboutPrivacyPolicy = (TextView) rootView.findViewById(R.id.tvFragmentAboutPrivacyPolicy);
        tvFragmentAboutTermsConditions = (TextView) rootView.findViewById(R.id.tvFragmentAboutTermsConditions);
        tvFragmentAboutLegal = (TextView) rootView.findViewById(R.id.tvFragmentAboutLegal);

        //end setup
        setStyles();
        // `setStyles` runs before this return because it needs the header views found above.
        return rootView;

    }

    private void setStyles() {
        // With no cached style JSON, the layout's default colors stay.
        if (ApplicationState.styleCache.cssJson != null) {
            JSONObject styles = ApplicationState.styleCache.cssJson;
            try {
                String value;
                if (styles.has("background")) {
                    value = styles.getString("background");
                }
                if (styles.has("navBar")) {
                    value = styles.getString("navBar");
                    // `Color.parseColor` accepts forms such as #RRGGBB and throws on anything
                    // else. The catch below then skips every remaining key, so a bad navBar value
                    // also stops navText from being applied.
                    llFragmentAboutHeader.setBackgroundColor(Color.parseColor(value));
                }
                if (styles.has("navText")) {
                    value = styles.getString("navText");
                    tvFragmentAboutHeaderTitle.setTextColor(Color.parseColor(value));
                }
                if (styles.has("text")) {
                    value = styles.getString("text");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
