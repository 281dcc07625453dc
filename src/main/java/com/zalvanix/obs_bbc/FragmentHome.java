/*
 * Builds the home screen, with a styled header and footer, a featured panel with a live bar, and a
 * list that switches between upcoming streams and highlight videos. onCreateView binds the views,
 * hides the featured parts until data arrives, loads the banner images and applies colours from
 * the cached style JSON. onViewCreated then requests the collection for the stream tab, and each
 * tab tap requests it again. The callback sorts the streams by start time, keeps those not yet
 * ended, picks the featured item, fills the list and bolds the chosen tab label. setStyles runs in
 * onCreateView before any request is made, so the rows can read the colour strings it stores in
 * fields.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.CollectionModel;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Holds the latest fetched lists and the style colours in fields, so later tab switches and row
 * building all read the same state.
 */
public class FragmentHome extends Fragment {

    private static final String TAG = "FragmentHome";

    // UI elements
    FrameLayout flFragmentHomeHeader;
    LinearLayout llFragmentHomeFooter;
    FrameLayout flFragmentHomeLiveBar;
    TextView tvFragmentHomeLiveText;
    PercentRelativeLayout prlFragmentHomeFeatured;
    ProgressBar pbFragmentHomeFeatured;
    ImageButton ibFragmentHomeFeaturedPlay;
    ImageView ivFragmentHomeFeatured;
    TextView tvFragmentHomeFeaturedCategory;
    TextView tvFragmentHomeFeaturedTitle;
    LinearLayout llFragmentHomeContent;
    Button btnLiveEvents;
    Button btnHighlights;
    ImageView ivFragmentHomeHeaderLogo;
    ImageView ivFragmentHomeFooterLogo;
    TextView tvFragmentHomeLegal;

    // variables
    ArrayList<StreamMediaModel> streams;
    /**
     * Both lists are replaced on every successful fetch, whichever tab asked for it; streams ends
     * up holding only the sorted, not-yet-ended streams.
     */
    ArrayList<MediaModel> videos;
    /**
     * Colour strings from the style JSON, kept unparsed and parsed with Color.parseColor when each
     * row is built; null keeps the layout's own colour.
     */
    String itemTitleColor;
    String itemDateColor;
    String itemHighlightColor;
    Typeface typefaceNormal;
    Typeface typefaceBold;

    /**
     * Tells the fetch callback which list to show and which tab label to bold.
     */
    private enum  CONTENT_TYPE {
        STREAM,
        VIDEO
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Set UI elements
        flFragmentHomeHeader = (FrameLayout) rootView.findViewById(R.id.flFragmentHomeHeader);
        llFragmentHomeFooter = (LinearLayout) rootView.findViewById(R.id.llFragmentHomeFooter);
        flFragmentHomeLiveBar = (FrameLayout) rootView.findViewById(R.id.flFragmentHomeLiveBar);
        // The live bar stays hidden unless the callback finds the first stream live right now.
        flFragmentHomeLiveBar.setVisibility(View.INVISIBLE);
        tvFragmentHomeLiveText = (TextView) rootView.findViewById(R.id.tvFragmentHomeLiveText);
        prlFragmentHomeFeatured = (PercentRelativeLayout)
                rootView.findViewById(R.id.prlFragmentHomeFeaturedOverlay);
        pbFragmentHomeFeatured = (ProgressBar)
                rootView.findViewById(R.id.pbFragmentHomeFeatured);
        ibFragmentHomeFeaturedPlay = (ImageButton)
                rootView.findViewById(R.id.ibFragmentHomeFeaturedPlay);
        // The play button, category and title stay hidden until initFeatured fills the panel, so
        // an empty panel shows no controls.
        ibFragmentHomeFeaturedPlay.setVisibility(View.INVISIBLE);
        ivFragmentHomeFeatured = (ImageView) rootView.findViewById(R.id.ivFragmentHomeFeatured);
        tvFragmentHomeFeaturedCategory = (TextView)
                rootView.findViewById(R.id.tvFragmentHomeFeaturedCategory);
        tvFragmentHomeFeaturedCategory.setVisibility(View.INVISIBLE);
        tvFragmentHomeFeaturedTitle = (TextView)
                rootView.findViewById(R.id.tvFragmentHomeFeaturedTitle);
        tvFragmentHomeFeaturedTitle.setVisibility(View.INVISIBLE);
        llFragmentHomeContent = (LinearLayout) rootView.findViewById(R.id.llFragmentHomeContent);
        btnLiveEvents = (Button) rootView.findViewById(R.id.btnLiveEvents);
        btnHighlights = (Button) rootView.findViewById(R.id.btnHighlights);
        ivFragmentHomeHeaderLogo = (ImageView) rootView.findViewById(R.id.ivFragmentHomeHeaderLogo);
        ivFragmentHomeFooterLogo = (ImageView) rootView.findViewById(R.id.ivFragmentHomeFooterLogo);
        tvFragmentHomeLegal = (TextView) rootView.findViewById(R.id.tvFragmentHomeLegal);

        btnLiveEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchContent(CONTENT_TYPE.STREAM);
            }
        });

        btnHighlights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchContent(CONTENT_TYPE.VIDEO);

            }
        });

        // Banner width is the display width capped at 800 px: a 1080 px screen gives 800, a 720 px
        // screen gives 720; a height of 0 in resize lets Picasso keep the image's aspect ratio.
        int maxHeaderLogoWidth = 800;
        int width = Math.min(Utilities.Device.getDisplayDimensionsPx(getActivity())[0],
                maxHeaderLogoWidth);

        // The banner loads only for a non-null, non-empty URL; otherwise the image from the layout
        // stays.
        if(ApplicationState.styleCache.topBanner != null && !ApplicationState.styleCache.topBanner
            .isEmpty()) {


            Picasso.with(getActivity())
                    .load(ApplicationState.styleCache.topBanner)
                    .resize(width, 0)
                    .into(ivFragmentHomeHeaderLogo);
        }

        if(ApplicationState.styleCache.bottomBanner != null && !ApplicationState.styleCache
                .bottomBanner.isEmpty()) {

            Picasso.with(getActivity())
                    .load(ApplicationState.styleCache.bottomBanner)
                    .resize(width, 0)
                    .into(ivFragmentHomeFooterLogo);
        }

        // Runs before any fetch, so the row colours it stores are in place when the first list is
        // built.
        setStyles();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

       // The first load always opens on the live events tab.
       fetchContent(CONTENT_TYPE.STREAM);

    }

    /**
     * Each call builds a new callback and starts a full collection request with go; both lists and
     * the featured panel are rebuilt from the answer, and contentType only decides which list is
     * drawn.
     */
    private void fetchContent(final CONTENT_TYPE contentType) {

        new Carnage.Collection.OnGetCollectionCallback() {

            @Override
            public void onGetCollectionSuccess(CollectionModel collectionModel) {

                // An answer that arrives after the fragment has left its activity is dropped.
                if (!isAdded()) return;

                // Data has arrived, so the spinner gives way to the play button.
                ibFragmentHomeFeaturedPlay.setVisibility(View.VISIBLE);
                pbFragmentHomeFeatured.setVisibility(View.INVISIBLE);

                streams = collectionModel.getStreams();
                videos = collectionModel.getVideos();

                // Sorts in ascending order of start time; a pair whose times fail to parse counts
                // as equal.
                Collections.sort(streams, new Comparator<StreamMediaModel>() {

                    @Override
                    public int compare(StreamMediaModel o1, StreamMediaModel o2) {

                        int compareResult = 0;

                        try {

                            Date dateA = Utilities.DateTime.toDateObject(o1.getStartTime());
                            Date dateB = Utilities.DateTime.toDateObject(o2.getStartTime());

                            compareResult = dateA.compareTo(dateB);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        return compareResult;
                    }
                });

                // Keeps a stream when it starts or ends after now. At 11:00, a stream running
                // 10:00–12:00 is kept, while one running 08:00–09:00 is dropped; a stream whose
                // times fail to parse is left out.
                ArrayList<StreamMediaModel> filteredStreams = new ArrayList<StreamMediaModel>();

                for(int i = 0; i < streams.size(); i++) {

                    StreamMediaModel s = streams.get(i);

                    try {

                        Date start = Utilities.DateTime.toDateObject(s.getStartTime());
                        Date end = Utilities.DateTime.toDateObject(s.getEndTime());

                        if(start.after(new Date()) || end.after(new Date())) {

                            filteredStreams.add(s);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // From here on the streams field holds only the kept streams, still in start
                // order.
                streams = filteredStreams;

                // Hidden again first, so a live bar from an earlier fetch does not stay on when
                // nothing is live now.
                flFragmentHomeLiveBar.setVisibility(View.INVISIBLE);

                boolean isFeaturedSet = false;

                try {

                    // if the first stream in the collection is live now, set it to be featured
                    if(streams.size() > 0) {

                        StreamMediaModel s = streams.get(0);

                        Date dateA = Utilities.DateTime.toDateObject(s.getStartTime());
                        Date dateB = Utilities.DateTime.toDateObject(s.getEndTime());

                        // The stream is live when its start has passed and its end has not. With
                        // ended streams dropped and the earliest start first, checking the first
                        // entry is enough when all times parse.
                        if(dateA.before(new Date()) && dateB.after(new Date())) {

                            initFeatured(s);
                            flFragmentHomeLiveBar.setVisibility(View.VISIBLE);
                            isFeaturedSet = true;
                        }
                    }

                    // otherwise choose the first video in the collection
                    if(!isFeaturedSet && videos.size() > 0) {

                        // Falls back to the first video. When there is no live stream and no
                        // video, initFeatured is not called, and the panel keeps what it showed
                        // before, or stays hidden on the first load.
                        initFeatured(videos.get(0));
                    }

                } catch (Exception e) {

                    // A failure while picking the featured item skips only that step; the list
                    // below is still drawn.
                    e.printStackTrace();
                }

                if(contentType == CONTENT_TYPE.STREAM) {

                    showStreams(streams);

                } else if(contentType == CONTENT_TYPE.VIDEO) {

                    showVideos(videos);

                } else {

                    Log.e(TAG, "invalid content type");
                }

                // Bolds the selected tab and sets the other to normal weight, so the two labels
                // always differ.
                btnLiveEvents.setTypeface(null, contentType == CONTENT_TYPE.STREAM ?
                        Typeface.BOLD : Typeface.NORMAL);
                btnHighlights.setTypeface(null, contentType == CONTENT_TYPE.STREAM ?
                        Typeface.NORMAL : Typeface.BOLD);
            }

            @Override
            public void onGetCollectionFailure(Exception e) {

                // Drops the answer once the fragment has left its activity, since getActivity and
                // getString need an attached fragment.
                if (!isAdded()) return;
                // The progress bar stops and the connection message shows; a tab tap fetches again.
                pbFragmentHomeFeatured.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_the_internet_connection), Toast.LENGTH_LONG).show();
            }

        }.go(getActivity());
    }

    /**
     * Fills the featured panel from a stream. The image is a square, centre-cropped to the display
     * width capped at 500 px, and the category is the first tag or empty text. The panel overlay
     * and the play button get the same listener, which replaces any listener set by an earlier
     * call.
     */
    private void initFeatured(final StreamMediaModel item) {

        int maxFeaturedWidth = 500;
        int featuredWidth = Math.min(Utilities.Device.getDisplayDimensionsPx(getActivity())[0],
                maxFeaturedWidth);

        tvFragmentHomeFeaturedCategory.setText(item.getTags().size() > 0 ?
                item.getTags().get(0) : "");
        tvFragmentHomeFeaturedCategory.setVisibility(View.VISIBLE);

        tvFragmentHomeFeaturedTitle.setText(item.getName());
        tvFragmentHomeFeaturedTitle.setVisibility(View.VISIBLE);

        String url = item.getScreenshotUrl();

        if(url != null && ! url.isEmpty()) {

            Picasso.with(getActivity())
                    .load(item.getScreenshotUrl())
                    .resize(featuredWidth, featuredWidth)
                    .centerCrop()
                    .into(ivFragmentHomeFeatured);
        }

        View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open fullscreen Unity player in separate activity
                Utilities.Media.openUnityPlayer(getActivity(), item);
            }
        };

        prlFragmentHomeFeatured.setOnClickListener(c);
        ibFragmentHomeFeaturedPlay.setOnClickListener(c);
    }

    /**
     * The video version differs in three ways: the category falls back to getCategory when there
     * are no tags, the image path is the CDN base URL plus "/" plus the screenshot filepath, and a
     * tap may play a downloaded copy.
     */
    private void initFeatured(final MediaModel item) {

        int maxFeaturedWidth = 500;
        int featuredWidth = Math.min(Utilities.Device.getDisplayDimensionsPx(getActivity())[0],
                maxFeaturedWidth);

        tvFragmentHomeFeaturedCategory.setText(item.getTags().size() > 0 ?
                item.getTags().get(0) : item.getCategory());
        tvFragmentHomeFeaturedCategory.setVisibility(View.VISIBLE);

        tvFragmentHomeFeaturedTitle.setText(item.getTitle());
        tvFragmentHomeFeaturedTitle.setVisibility(View.VISIBLE);

        if(item.getScreenShot().getFilepath() != null &&
                ! item.getScreenShot().getFilepath().isEmpty()) {

            Picasso.with(getActivity())
                    .load(Carnage.getCdnMainUrl() + "/" + item.getScreenShot().getFilepath())
                    .resize(featuredWidth, featuredWidth)
                    .centerCrop()
                    .into(ivFragmentHomeFeatured);
        }

        View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Was this "video" actually downloaded to the device's internal storage?
                MediaDownloadModel d = null;

                // Looks up a downloaded copy of this item. If one is found, the player gets the
                // download record; if not, it gets the online item.
                if (item instanceof MediaModel) {
                    d = ManagerDownloads.getDownload(item);
                }

                if (d == null) {

                    // Open fullscreen Unity player in separate activity
                    Utilities.Media.openUnityPlayer(getActivity(), item);

                } else {

                    // Open fullscreen Unity player in separate activity
                    Utilities.Media.openUnityPlayer(getActivity(), d);
                }
            }
        };

        prlFragmentHomeFeatured.setOnClickListener(c);
        ibFragmentHomeFeaturedPlay.setOnClickListener(c);
    }

    /**
     * Rebuilds the list from scratch. An empty list shows the no-highlights layout. Otherwise,
     * each video becomes a row with a 200×200 centre-cropped thumbnail, its category and title,
     * and its upload time as a relative phrase. Tapping a row opens the media item screen for that
     * video.
     */
    private void showVideos(ArrayList<MediaModel> listMedia) {

        llFragmentHomeContent.removeAllViews();

        int displayWidth = Utilities.Device.getDisplayDimensionsPx(getActivity())[0];
        int numItems = listMedia.size();

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        if(numItems == 0) {

            View v = li.inflate(R.layout.home_no_highlights, null);

            llFragmentHomeContent.addView(v);
        }

        for(int i = 0; i < numItems; i++) {

            final MediaModel item = listMedia.get(i);
            // The thumbnail URL is the CDN base URL joined to the screenshot filepath with "/".
            String src = Carnage.getCdnMainUrl() + "/" + item.getScreenShot().getFilepath();

            View v = li.inflate(R.layout.row_item_media, null);

            ImageView iv = (ImageView) v.findViewById(R.id.ivRowItemMediaMain);

            if(src != null && ! src.isEmpty()) {

                Picasso.with(getContext())
                        .load(src)
                        .centerCrop()
                        .resize(200, 200)
                        .into(iv);
            }

            TextView tvEventName = (TextView) v.findViewById(R.id.tvRowItemEventName);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvRowItemTitle);
            TextView tvTime = (TextView) v.findViewById(R.id.tvRowItemEventTime);

            // apply styles
            try {
                // Color.parseColor throws on a malformed string; the catch leaves this row's
                // remaining colours at the layout defaults and goes on building the row.
                if(itemTitleColor != null) {

                    tvEventName.setTextColor(Color.parseColor(itemTitleColor));
                    tvTitle.setTextColor(Color.parseColor(itemTitleColor));
                }

                if(itemDateColor != null) {

                    tvTime.setTextColor(Color.parseColor(itemDateColor));
                }

            } catch(Exception e) {

                e.printStackTrace();
            }

            tvEventName.setText(item.getCategory());
            tvTitle.setText(item.getTitle());

            try {

                // PrettyTime turns the upload date into a phrase relative to now, such as "3 hours
                // ago". On a ParseException the time text stays as the layout set it.
                Date d = Utilities.DateTime.toDateObject(item.getTimeUploaded());
                PrettyTime p = new PrettyTime();

                tvTime.setText(p.format(d));

            } catch (ParseException e) {

                e.printStackTrace();
            }

            ImageView ivPlay = (ImageView) v.findViewById(R.id.ivRowItemMediaPlay);
            // Rows show no play icon; a tap opens the item screen instead of playing.
            ivPlay.setVisibility(View.INVISIBLE);

            // The row is added before its listener is set; the order does not matter, since the
            // listener only reads the captured item.
            llFragmentHomeContent.addView(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Inflates new fragment view
                    HelperFragment.switchToFrag(getActivity(),
                            HelperFragment.FragmentSelection.FRAG_ITEM_MEDIA, item);
                }
            });
        }
    }

    /**
     * Same row building as showVideos, but for streams. The event line shows the description, the
     * title shows the name, and the time is the start time relative to now, so an upcoming stream
     * reads as a future phrase. An empty list shows the no-streams layout tinted with the title
     * colour.
     */
    private void showStreams(ArrayList<StreamMediaModel> listStreams) {

        llFragmentHomeContent.removeAllViews();

        int displayWidth = Utilities.Device.getDisplayDimensionsPx(getActivity())[0];
        int numItems = listStreams.size();

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        if(numItems == 0) {

            View v = li.inflate(R.layout.home_no_streams, null);

            // A bad colour string keeps the layout colour, as in the rows below.
            try {
                if(itemTitleColor != null) {

                    TextView tv = (TextView) v.findViewById(R.id.tvHomeNoStreams);
                    tv.setTextColor(Color.parseColor(itemTitleColor));
                }
            } catch(Exception e) {

                e.printStackTrace();
            }

            llFragmentHomeContent.addView(v);
        }

        for(int i = 0; i < numItems; i++) {

            final StreamMediaModel item = listStreams.get(i);
            // Streams carry a full screenshot URL, so nothing is joined to the CDN base here.
            String src = item.getScreenshotUrl();

            View v = li.inflate(R.layout.row_item_media, null);

            ImageView iv = (ImageView) v.findViewById(R.id.ivRowItemMediaMain);

            if(src != null && ! src.isEmpty()) {

                Picasso.with(getContext())
                        .load(src)
                        .centerCrop()
                        .resize(200, 200)
                        .into(iv);
            }

            TextView tvEventName = (TextView) v.findViewById(R.id.tvRowItemEventName);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvRowItemTitle);
            TextView tvTime = (TextView) v.findViewById(R.id.tvRowItemEventTime);

            tvEventName.setText(item.getDescription());
            tvTitle.setText(item.getName());

            // apply styles
            try {
                if(itemTitleColor != null) {

                    tvEventName.setTextColor(Color.parseColor(itemTitleColor));
                    tvTitle.setTextColor(Color.parseColor(itemTitleColor));
                }

                if(itemDateColor != null) {

                    tvTime.setTextColor(Color.parseColor(itemDateColor));
                }

            } catch(Exception e) {

                e.printStackTrace();
            }

            // A start time that fails to parse leaves the time text as the layout set it; the row
            // is still added.
            try {

                Date d = Utilities.DateTime.toDateObject(item.getStartTime());
                PrettyTime p = new PrettyTime();

                tvTime.setText(p.format(d));

            } catch (ParseException e) {

                e.printStackTrace();
            }

            ImageView ivPlay = (ImageView) v.findViewById(R.id.ivRowItemMediaPlay);
            ivPlay.setVisibility(View.INVISIBLE);

            llFragmentHomeContent.addView(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Inflates new fragment view
                    HelperFragment.switchToFrag(getActivity(),
                            HelperFragment.FragmentSelection.FRAG_ITEM_MEDIA, item);
                }
            });
        }
    }

    /**
     * Reads the optional keys of the cached style JSON. View colours are applied at once, and the
     * row colours are stored for later. One try block covers every key, so a malformed value stops
     * all keys after it: a bad "background" leaves links, nav bar, legal text, live bar and the
     * row colours unset.
     */
    private void setStyles() {

        if(ApplicationState.styleCache.cssJson != null) {

            try {

                JSONObject s = ApplicationState.styleCache.cssJson;

                // One background colour is shared by the content area, both tab buttons and the
                // footer, so the tabs blend into the page.
                if(s.has("background")) {

                    String value = s.getString("background");

                    llFragmentHomeContent.setBackgroundColor(Color.parseColor(value));
                    btnHighlights.setBackgroundColor(Color.parseColor(value));
                    btnLiveEvents.setBackgroundColor(Color.parseColor(value));
                    llFragmentHomeFooter.setBackgroundColor(Color.parseColor(value));
                }

                // Link colour goes to both tab labels only.
                if(s.has("links")) {

                    String value = s.getString("links");

                    btnHighlights.setTextColor(Color.parseColor(value));
                    btnLiveEvents.setTextColor(Color.parseColor(value));
                }

                if(s.has("navBar")) {

                    String value = s.getString("navBar");

                    flFragmentHomeHeader.setBackgroundColor(Color.parseColor(value));
                }

                if(s.has("navText")) {

                    String value = s.getString("navText");
                }

                // The "text" colour sets the legal text here and is also the fallback for both row
                // colours below.
                if(s.has("text")) {

                    String value = s.getString("text");

                    tvFragmentHomeLegal.setTextColor(Color.parseColor(value));
                }

                // Row title colour: "label" when present, otherwise "text". For example,
                // {"text":"#333333","date":"#999999"} gives titles #333333 and dates #999999.
                if(s.has("label")) {

                    String value = s.getString("label");

                    itemTitleColor = value;

                } else if(s.has("text")) {

                    String value = s.getString("text");

                    itemTitleColor = value;
                }

                // Row date colour: "date" when present, otherwise "text"; with neither key, it
                // stays null and rows keep the layout colour.
                if(s.has("date")) {

                    String value = s.getString("date");

                    itemDateColor = value;

                } else if(s.has("text")) {

                    String value = s.getString("text");

                    itemDateColor = value;
                }

                // Colours the live bar itself; it is shown or hidden later by the fetch callback.
                if(s.has("liveBar")) {

                    String value = s.getString("liveBar");

                    flFragmentHomeLiveBar.setBackgroundColor(Color.parseColor(value));
                }

                if(s.has("liveText")) {

                    String value = s.getString("liveText");

                    tvFragmentHomeLiveText.setTextColor(Color.parseColor(value));
                }

                // Stored as a raw string, like the other row colours.
                if(s.has("highlight")) {

                    String value = s.getString("highlight");

                    itemHighlightColor = value;
                }

                if(s.has("gradient")) {

                    String value = s.getString("gradient");


                }

            } catch(Exception e) {

                e.printStackTrace();
            }
        }
    }
}
