/*
 * Shows the detail screen for one media item or stream. onCreate keeps the argument bundle's
 * BUNDLE_ARG_DATA entry in item only when it is a MediaModel or StreamMediaModel. onCreateView
 * then binds the header, the action buttons, the screenshot, the relative time and the text fields
 * from that object. Both the play path and openPlayer first ask ManagerDownloads.getDownload for a
 * local copy of a MediaModel and fall back to the item itself. The activity menu is hidden when
 * the view is created and shown again in onDestroyView.
 */
package com.zalvanix.obs_bbc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class FragmentItemMedia extends Fragment {

    /**
     * Declare variables.
     */
    Object item;

    ScrollView svFragmentItemMediaContainer;

    LinearLayout llFragmentItemMediaHeader;
    ImageButton ibFragmentItemMediaBack;
    ImageView ivFragmentItemMediaHeaderLogo;

    ImageButton ibFragmentItemMediaDownload;
    ImageButton ibFragmentItemMediaCardboard;
    ImageButton ibFragmentItemMediaShare;

    LinearLayout llFragmentItemMediaNav;

    PercentRelativeLayout prlFragmentItemMediaPrimary;
    ImageButton ibFragmentHomeFeaturedPlay;
    ImageView ivFragmentItemMediaPrimary;

    TextView tvFragmentItemMediaTitle;

    TextView tvFragmentItemMediaCategory;
    TextView tvFragmentItemMediaTime;

    TextView tvFragmentItemMediaDescription;


    /**
     * OnCreate method.
     * @param savedInstanceState saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retrieve the passed in data.
        Bundle b = getArguments();
        // HelperFragment.switchToFrag stores the passed object under this key; an object of any
        // other type is ignored and item stays null.
        Serializable o = b.getSerializable(HelperFragment.BUNDLE_ARG_DATA);
        if (o instanceof MediaModel || o instanceof StreamMediaModel) {
            item = o;
        }

    }


    /**
     * On Create View.
     * @param inflater LayoutInflater.
     * @param container ViewGroup.
     * @param savedInstanceState Bundle.
     * @return View to return.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((ActivityMain) getActivity()).hideMenu();

        // The first element is taken as the screen width in pixels, and both image loads below cap
        // their size with it.
        int screenWidth = Utilities.Device.getDisplayDimensionsPx(getActivity())[0];

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_item_media, container, false);

        llFragmentItemMediaHeader = (LinearLayout) rootView.findViewById(R.id.llFragmentItemMediaHeader);

        ibFragmentItemMediaBack = (ImageButton) rootView.findViewById(R.id.ibFragmentItemMediaBack);
        // Back pops one entry from the back stack that switchToFrag builds with addToBackStack,
        // returning to the previous fragment.
        ibFragmentItemMediaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pop the stack once.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        ivFragmentItemMediaHeaderLogo = (ImageView) rootView.findViewById(R.id.ivFragmentItemMediaHeaderLogo);
        ivFragmentItemMediaHeaderLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the logo goes to the home fragment; switchToFrag skips the switch only
                // when FRAG_HOME is already the current selection.
                HelperFragment.switchToFrag(getActivity(), HelperFragment.FragmentSelection.FRAG_HOME);
            }
        });
        // The width is the smaller of 500 and the screen width, and a height of 0 makes Picasso
        // keep the banner's aspect ratio.
        Picasso
                .with(getActivity())
                .load(ApplicationState.styleCache.topBanner)
                .resize(Math.min(500, screenWidth), 0)
                .into(ivFragmentItemMediaHeaderLogo);

        ibFragmentItemMediaDownload = (ImageButton) rootView.findViewById(R.id.ibFragmentItemMediaDownload);
        ibFragmentItemMediaCardboard = (ImageButton) rootView.findViewById(R.id.ibFragmentItemMediaCardboard);
        ibFragmentItemMediaShare = (ImageButton) rootView.findViewById(R.id.ibFragmentItemMediaShare);
        // Only a MediaModel gets a download handler, because ManagerDownloads.startDownload takes
        // that type; for a stream the button is hidden further down.
        if (item instanceof MediaModel) {
            ibFragmentItemMediaDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManagerDownloads.startDownload(getActivity(), (MediaModel)item);
                }
            });
        }
        // The cardboard button always opens the player in cardboard mode, so it picks
        // ActivityMediaPlayerCardboard in openPlayer.
        ibFragmentItemMediaCardboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer(true);
            }
        });
        ibFragmentItemMediaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share menu uses the shared text and link from styleCache, not the item's own
                // share URL; that URL only decides the button's visibility below.
                Utilities.Media.openShareMenu(getActivity(), ApplicationState.styleCache.shareText, ApplicationState.styleCache.shareLink);
            }
        });
        if (item instanceof MediaModel) {
            // A null share URL, or one containing "/null", hides the share button; INVISIBLE keeps
            // its space in the layout, so the other buttons do not shift.
            if (((MediaModel) item).getShareUrl() == null || ((MediaModel) item).getShareUrl().contains("/null")) {
                ibFragmentItemMediaShare.setVisibility(View.INVISIBLE);
            }
        } else if (item instanceof StreamMediaModel) {
            // Streams have no download handler, so their download button is hidden.
            ibFragmentItemMediaDownload.setVisibility(View.INVISIBLE);
            if (((StreamMediaModel) item).getShareUrl() == null || ((StreamMediaModel) item).getShareUrl().contains("/null")) {
                ibFragmentItemMediaShare.setVisibility(View.INVISIBLE);
            }
        }

        llFragmentItemMediaNav = (LinearLayout) rootView.findViewById(R.id.llFragmentItemMediaNav);

        svFragmentItemMediaContainer = (ScrollView) rootView.findViewById(R.id.svFragmentItemMediaContainer);

        prlFragmentItemMediaPrimary = (PercentRelativeLayout) rootView.findViewById(R.id.prlFragmentItemMediaPrimary);
        ibFragmentHomeFeaturedPlay = (ImageButton) rootView.findViewById(R.id.ibFragmentHomeFeaturedPlay);
        ivFragmentItemMediaPrimary = (ImageView) rootView.findViewById(R.id.ivFragmentItemMediaPrimary);

        tvFragmentItemMediaTitle = (TextView) rootView.findViewById(R.id.tvFragmentItemMediaTitle);

        tvFragmentItemMediaCategory = (TextView) rootView.findViewById(R.id.tvFragmentItemMediaCategory);
        tvFragmentItemMediaTime = (TextView) rootView.findViewById(R.id.tvFragmentItemMediaTime);

        tvFragmentItemMediaDescription = (TextView) rootView.findViewById(R.id.tvFragmentItemMediaDescription);

        int w = Math.min(500, screenWidth);
        String screenshotUrl = "";
        if (item instanceof MediaModel) {
            // A MediaModel's screenshot URL is the CDN main URL, a slash and the screenshot's file
            // path, while a stream supplies a complete URL.
            screenshotUrl = Carnage.getCdnMainUrl() + "/" + ((MediaModel) item).getScreenShot().getFilepath();
        } else if (item instanceof StreamMediaModel) {
            screenshotUrl = ((StreamMediaModel) item).getScreenshotUrl();
        }
        // An empty URL skips the load and leaves the image view as the layout defines it.
        if (!screenshotUrl.isEmpty()) {
            // resize(w, w) with centerInside scales the image to fit inside a w by w square
            // without cropping, for example a 500 by 500 box on wide screens.
            Picasso
                    .with(getActivity())
                    .load(screenshotUrl)
                    .resize(w, w)
                    .centerInside()
                    .into(ivFragmentItemMediaPrimary);
        }

        // Uploaded items use their upload time and streams their start time; a null date leaves
        // the time view untouched.
        String strDate = "";
        if (item instanceof MediaModel) {
            strDate = ((MediaModel) item).getTimeUploaded();
        } else if (item instanceof StreamMediaModel) {
            strDate = ((StreamMediaModel) item).getStartTime();
        }
        if (strDate != null) {
            String datePretty = null;
            // PrettyTime turns the parsed date into relative wording; a ParseException is only
            // printed, so datePretty stays null and the time view keeps its layout text.
            try {
                datePretty = new PrettyTime().format(Utilities.DateTime.toDateObject(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (datePretty != null) {
                tvFragmentItemMediaTime.setText(datePretty);
            }
        }

        tvFragmentItemMediaTitle.setText(item instanceof MediaModel ? ((MediaModel) item).getTitle() : ((StreamMediaModel) item).getName());

        // For a stream the category view shows the stream's description, so the same text also
        // appears in the description view below.
        tvFragmentItemMediaCategory.setText(item instanceof MediaModel ? ((MediaModel) item).getCategory() : ((StreamMediaModel) item).getDescription());

        tvFragmentItemMediaDescription.setText(item instanceof MediaModel ? ((MediaModel) item).getDescription() : ((StreamMediaModel) item).getDescription());

        // Prepare the click listener.
        View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The play listener prefers a finished download for a MediaModel and passes that
                // to the Unity player, otherwise the item itself; streams always pass the item.
                MediaDownloadModel d = null;
                if (item instanceof MediaModel) {
                    d = ManagerDownloads.getDownload((MediaModel) item);
                }

                if (d == null) {
                    Utilities.Media.openUnityPlayer(getActivity(), item);
                } else {
                    Utilities.Media.openUnityPlayer(getActivity(), d);
                }

            }
        };
        // The screenshot and the play button share one listener, so both start the same playback.
        ivFragmentItemMediaPrimary.setOnClickListener(c);
        ibFragmentHomeFeaturedPlay.setOnClickListener(c);

        // setStyles writes to the view fields, so it must run after every lookup above.
        setStyles();

        return rootView;

    }


    /**
     * On Destroy View.
     */
    @Override
    public void onDestroyView() {

        // Restores the menu that onCreateView hid, so leaving this screen brings the menu back.
        super.onDestroyView();

        ((ActivityMain) getActivity()).showMenu();
    }


    /**
     * Opens Media Player.
     */
    private void openPlayer(boolean cardboardMode) {

        // Only the cardboard button calls this method, always with true, which selects
        // ActivityMediaPlayerCardboard; false would open ActivityMediaPlayer.
        Intent mediaPlayer;

        if (cardboardMode) {
            mediaPlayer = new Intent(getActivity(), ActivityMediaPlayerCardboard.class);
        } else {
            mediaPlayer = new Intent(getActivity(), ActivityMediaPlayer.class);
        }

        // Follows the same download-first rule as the play listener, so a downloaded MediaModel
        // opens its local copy.
        Bundle b = new Bundle();
        MediaDownloadModel d = null;
        if (item instanceof MediaModel) {
            d = ManagerDownloads.getDownload((MediaModel) item);
        }
        if (d == null) {
            // The cast holds because item was read with getSerializable in onCreate.
            b.putSerializable(ActivityMediaPlayer.BUNDLE_ARG_DATA, (Serializable) item);
        } else {
            b.putSerializable(ActivityMediaPlayer.BUNDLE_ARG_DATA, d);
        }

        mediaPlayer.putExtras(b);

        getActivity().startActivity(mediaPlayer);

    }


    /**
     * Sets styles for views within this fragment.
     */
    private void setStyles() {

        // Each style key is optional and applied on its own, but any exception, such as a colour
        // string Color.parseColor rejects, skips every later step in the block.
        if (ApplicationState.styleCache.cssJson != null) {

            try {

                JSONObject s = ApplicationState.styleCache.cssJson;

                // Setting background.
                if (s.has("background")) {
                    String value = s.getString("background");
                    svFragmentItemMediaContainer.setBackgroundColor(Color.parseColor(value));
                }

                // Setting dark background.
                if (s.has("navBar")) {
                    String value = s.getString("navBar");
                    // The navBar colour fills both the header and the nav bar.
                    llFragmentItemMediaHeader.setBackgroundColor(Color.parseColor(value));
                    llFragmentItemMediaNav.setBackgroundColor(Color.parseColor(value));
                }

                // Setting dimmed text.
                if (s.has("date")) {
                    // The time text takes the date colour if one is given, otherwise it falls back
                    // to the general text colour.
                    String value = s.getString("date");
                    tvFragmentItemMediaTime.setTextColor(Color.parseColor(value));
                } else if (s.has("text")) {
                    String value = s.getString("text");
                    tvFragmentItemMediaTime.setTextColor(Color.parseColor(value));
                }

                // Setting light text.
                if (s.has("text")) {
                    String value = s.getString("text");
                    // The text colour covers the title, the category and the description together.
                    tvFragmentItemMediaTitle.setTextColor(Color.parseColor(value));
                    tvFragmentItemMediaCategory.setTextColor(Color.parseColor(value));
                    tvFragmentItemMediaDescription.setTextColor(Color.parseColor(value));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
