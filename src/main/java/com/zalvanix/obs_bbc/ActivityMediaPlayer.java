/*
 * Full-screen activity that plays one media item in a 360 player view, with overlay controls and
 * analytics events. onCreate reads the item from the intent, wires the header, share, play and
 * seek controls, and attaches an IM360View whose player reports back through onPlayerInitialized.
 * That callback takes the BasicScene, registers this activity for media events and loads the URL.
 * onEvent turns those events into the shared flags isLoaded, isPlaying and isFinished.
 * onPlayerRender reads the flags on the UI thread to hide the spinner, swap the play icon, sync
 * the seek bar and count loops. Tracking events are sent on load, on the first frame, on each loop
 * and on destroy.
 */
package com.zalvanix.obs_bbc;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.im360.event.Event;
import com.im360.event.EventListener;
import com.im360.event.IEventResponder;
import com.im360.event.MediaEvent;
import com.im360.player.IM360View;
import com.im360.player.IPlayerDelegate;
import com.im360.scene.BasicScene;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Receives player lifecycle callbacks as the delegate and scene media events as the event
 * responder.
 */
public class ActivityMediaPlayer extends AppCompatActivity implements IPlayerDelegate, IEventResponder {
    private static String TAG = "ActivityMediaPlayer";
    public static String BUNDLE_ARG_DATA = "BUNDLE_ARG_DATA";

    //Handle IM stuff
    private IM360View _imview = null;
    private EventListener _listener = null;
    private String _texturePath = "";

    // Track DataModel data
    private Date startTime;
    /**
     * Holds a MediaModel or a StreamMediaModel. It stays null if the extra is missing, is of
     * another type, or its JSON fails to parse.
     */
    private Object item;
    /**
     * Non-null only when launched with a downloaded item. Its filepath then takes priority over
     * any remote URL.
     */
    private MediaDownloadModel localDownload;

    // UI stuff
    private LinearLayout llActivityMediaPlayerHeader;
    private ImageButton ibActivityMediaPlayerBack;
    private ImageButton ibFragmentMediaPlayerShare;
    private LinearLayout llActivityMediaPlayerDummyContainer;
    private ImageView ivActivityMediaPlayerHeaderLogo;
    private FrameLayout flActivityMediaPlayerVideoSurface;
    private ImageView ivActivityMediaPlayerPlay;
    private FrameLayout flActivityMediaPlayerContentArea;
    private CustomSeekBar sbActivityMediaPlayerSeekBar;
    private ProgressBar pbActivityMediaPlayer;
    private BasicScene scene;

    private long lastSyncTime = System.currentTimeMillis();
    /**
     * Records which drawable the play button shows, so onPlayerRender calls setImageResource only
     * when isPlaying changes rather than on every frame.
     */
    private boolean playIconShowsPlay = true;
    /**
     * Set by onEvent on MEDIA_LOADED and read by onPlayerRender to detect the first frame of
     * loaded media.
     */
    private boolean isLoaded = false;
    private boolean isPlaying = false;
    /**
     * True while the user drags the seek bar, so render frames do not move the thumb under their
     * finger.
     */
    private boolean isTracking = false;
    private boolean isControlsVisible = true;
    /**
     * Set on MEDIA_ENDED and cleared by onPlayerRender once the looping scene is back at time
     * zero.
     */
    private boolean isFinished = false;

    private GestureDetector gd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setup the UI
        setContentView(R.layout.activity_media_player);

        // Basis for the time_on_page value sent when the activity is destroyed.
        startTime = new Date();


        // Store intent data
        Bundle extras = getIntent().getExtras();
        Serializable arg = extras.getSerializable(HelperFragment.BUNDLE_ARG_DATA);

        if (arg != null) {
            try {
                if(arg instanceof MediaModel || arg instanceof StreamMediaModel)
                    item = arg;
                else if(arg instanceof MediaDownloadModel) {
                    localDownload = (MediaDownloadModel)arg;
                    // The download's stored JSON is rebuilt into a MediaModel, so share visibility
                    // and tracking treat it like online media.
                    item = new MediaModel(new JSONObject(localDownload.json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Depends only on item, so it can run before any view is looked up.
        trackPlayerLoaded();

        // Store UI references
        pbActivityMediaPlayer = (ProgressBar) findViewById(R.id.pbActivityMediaPlayer);
        llActivityMediaPlayerHeader = (LinearLayout) findViewById(R.id.llActivityMediaPlayerHeader);
        llActivityMediaPlayerHeader.setAlpha(0.8f);

        ibActivityMediaPlayerBack = (ImageButton) findViewById(R.id.ibActivityMediaPlayerBack);
        ibActivityMediaPlayerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivActivityMediaPlayerHeaderLogo = (ImageView) findViewById(R.id.ivActivityMediaPlayerHeaderLogo);
        ivActivityMediaPlayerHeaderLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llActivityMediaPlayerDummyContainer = (LinearLayout) findViewById(R.id.llActivityMediaPlayerDummyContainer);

        ibFragmentMediaPlayerShare = (ImageButton) findViewById(R.id.ibFragmentMediaPlayerShare);
        ibFragmentMediaPlayerShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.Media.openShareMenu(ActivityMediaPlayer.this, ApplicationState.styleCache.shareText, ApplicationState.styleCache.shareLink);
            }
        });

        // Hide the share button if shareUrl from the data model is empty
        if(item instanceof MediaModel) {
            // Hides the button when the share URL is null or contains the literal segment "/null".
            // INVISIBLE keeps the header layout unchanged.
            if (((MediaModel) item).getShareUrl() == null || ((MediaModel) item).getShareUrl().contains("/null"))
                ibFragmentMediaPlayerShare.setVisibility(View.INVISIBLE);
        }
        else if(item instanceof  StreamMediaModel) {
            if (((StreamMediaModel) item).getShareUrl() == null || ((StreamMediaModel) item).getShareUrl().contains("/null"))
                ibFragmentMediaPlayerShare.setVisibility(View.INVISIBLE);
        }

        // Setup player elements
        flActivityMediaPlayerVideoSurface = (FrameLayout) findViewById(R.id.flActivityMediaPlayerVideoSurface);
        ivActivityMediaPlayerPlay = (ImageView) findViewById(R.id.ivActivityMediaPlayerPlay);
        // Starts hidden. The first setControlsVisible(true) call makes it appear.
        ivActivityMediaPlayerPlay.setVisibility(View.INVISIBLE);
        ivActivityMediaPlayerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon does not change here. It follows later, when the resulting media event
                // flips isPlaying and onPlayerRender sees it.
                if(scene != null)
                    scene.setPaused(!scene.getPaused());
            }
        });

        sbActivityMediaPlayerSeekBar = (CustomSeekBar) findViewById(R.id.sbActivityMediaPlayerSeekBar);
        sbActivityMediaPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(scene != null)
                    scene.setTime(seekBar.getProgress());
                isTracking = false;
            }
        });

        // Create player stuff
        _imview = new IM360View(getApplicationContext());
        flActivityMediaPlayerVideoSurface.addView(_imview);
        // After this call, onPlayerInitialized and onPlayerRender are delivered to this activity.
        _imview.getPlayer().setPlayerDelegate(this);

        flActivityMediaPlayerContentArea = (FrameLayout) findViewById(R.id.flActivityMediaPlayerContentArea);
        // Receives every touch through dispatchTouchEvent, including touches that land on buttons.
        gd = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                Rect btnPlayRect = new Rect();
                ivActivityMediaPlayerPlay.getHitRect(btnPlayRect);

                // When controls are visible, a tap on the play button is left to its own click
                // handler. Other taps inside the content area toggle the controls. When controls
                // are hidden, any tap in the content area shows them, even over the invisible
                // button.
                if(!isControlsVisible || !btnPlayRect.contains((int)ev.getX(), (int)ev.getY())) {
                    Rect contentAreaRect = new Rect();
                    flActivityMediaPlayerContentArea.getHitRect(contentAreaRect);

                    if (contentAreaRect.contains((int) ev.getX(), (int) ev.getY()))
                        setControlsVisible(!isControlsVisible);
                }
                return true;
            }
        });
    }

    @Override
    public void onPlayerInitialized() {
        Log.d(TAG,"onPlayerInitialized");

        // If the scene is not a BasicScene, scene stays null and every handler that checks it does
        // nothing.
        if (_imview.getPlayer().getScene() instanceof BasicScene) {
            //Setup media events
            scene = (BasicScene) _imview.getPlayer().getScene();
            // Looping makes an ended video restart at time zero, which onPlayerRender counts as a
            // new play.
            scene.setLoopEnabled(true);
            _listener = new EventListener();
            _listener.setEventResponder(this);
            scene.addEventListener(_listener);

            // Launch the video
            String url = "";
            // URL priority: the local file, then the CDN main URL plus "/" plus the item's
            // filepath, then the stream origin. It stays empty if item is null.
            if(localDownload != null)
                url = localDownload.filepath;
            else {
                if (item instanceof MediaModel)
                    url = Carnage.getCdnMainUrl() + "/" + ((MediaModel) item).getFilepath();
                else if (item instanceof StreamMediaModel)
                    url = ((StreamMediaModel) item).getOrigin();
            }

            if (!_imview.getPlayer().loadMedia(url))
                Log.d(TAG, "failed to load media url");

            scene.registerMediaEvents();

        } else {
            Log.d(TAG,"ERROR with getting scene");
        }
    }

    @Override
    public void onPlayerRender() {
        // Update the UI on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The still-visible spinner acts as a one-shot flag. The first frame after
                // MEDIA_LOADED hides it, hides the controls and sends playerStarted once.
                if(pbActivityMediaPlayer.getVisibility() == View.VISIBLE && isLoaded) {
                    pbActivityMediaPlayer.setVisibility(View.INVISIBLE);
                    if(isControlsVisible)
                        setControlsVisible(false);

                    trackPlayerStarted();
                }
                if(isPlaying && playIconShowsPlay) {
                    ivActivityMediaPlayerPlay.setImageResource(R.drawable.ic_pause);
                    playIconShowsPlay = false;
                }
                else if(!isPlaying && !playIconShowsPlay) {
                    ivActivityMediaPlayerPlay.setImageResource(R.drawable.ic_play);
                    playIconShowsPlay = true;
                }

                if(!isTracking && scene != null) {
                    // Both values are cast from the scene's float time to int, so fractions are
                    // truncated. They are refreshed every frame unless the user is dragging.
                    sbActivityMediaPlayerSeekBar.setMax((int)scene.getDuration());
                    sbActivityMediaPlayerSeekBar.setProgress((int)scene.getTime());
                }

                // A finished video that looped back to the start counts as a new play
                if(isFinished && scene != null && scene.getTime() == 0.0f){
                    // For example, after MEDIA_ENDED sets isFinished, the first frame at time 0.0
                    // sends playerFinished and then playerStarted. Clearing the flag keeps later
                    // frames at zero from repeating this.
                    trackPlayerFinish();
                    trackPlayerStarted();

                    isFinished = false;
                }

            }
        });

    }

    @Override
    public void onEvent(Event event) {
        // The instanceof check also rejects a null scene, so events before initialization are
        // ignored.
        if(scene instanceof BasicScene)
        {
            if(event instanceof MediaEvent)
            {
                MediaEvent me = (MediaEvent)event;
                // The event id is used as an ordinal into EventId.values(), so it must match the
                // enum's declaration order.
                MediaEvent.EventId whichEvent = MediaEvent.EventId.values()[me.getEventId()];
                switch(whichEvent) {
                    case MEDIA_PLAYING:
                    case MEDIA_STALL_RECOVERED:
                        isPlaying = true;
                        Log.d(TAG, "Media Playing");
                        break;
                    case MEDIA_PAUSED:
                    case MEDIA_STALLED:
                        isPlaying = false;
                        Log.d(TAG, "Media Paused");
                        break;
                    case MEDIA_ENDED:
                        // Falls through to MEDIA_UNLOADED, so an end also clears isPlaying. Only
                        // MEDIA_ENDED sets isFinished.
                        isFinished = true;
                    case MEDIA_UNLOADED:
                        isPlaying = false;
                        Log.d(TAG, "Media Ended");
                        break;
                    case MEDIA_LOAD_INITIATED:
                        Log.d(TAG, "Media load initiated");
                        break;
                    case MEDIA_LOADED:
                        isLoaded = true;
                        Log.d(TAG, "Media loaded");
                        break;
                    case MEDIA_ERROR:
                        Log.d(TAG, "Media Error, message= " + me.getMessage());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the view keeps the player in step with the activity lifecycle.
        _imview.pause();
        Log.d(TAG,"App Paused");
    }

    @Override
    public void onResume() {
        super.onResume();
        _imview.resume();
        Log.d(TAG,"App Resumed");
    }

    @Override
    public void onDestroy() {
        // Stops playback before the exit event is sent and the activity is torn down.
        if (_imview != null)
            _imview.stop();

        trackerPlayerExited();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event is still dispatched normally, so buttons
        // and the seek bar keep working.
        this.gd.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void setControlsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout from shifting when controls toggle.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ivActivityMediaPlayerPlay.setVisibility(visibility);
        llActivityMediaPlayerHeader.setVisibility(visibility);
        sbActivityMediaPlayerSeekBar.setVisibility(visibility);
        isControlsVisible = visible;
    }


    /* Tracking functions */
    private void trackPlayerLoaded() {
        try {
            JSONObject props = new JSONObject();
            // Any item that is not a stream is cast to MediaModel. A null item fails at getId, and
            // the catch means no event is sent.
            if (item instanceof StreamMediaModel)
                props.put("stream_hash", ((StreamMediaModel) item).getId());
            else
                props.put("media_hash", ((MediaModel) item).getId());
            Tracker.trackEvent(Tracker.Event.Content.playerLoaded, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackerPlayerExited() {
        try {
            JSONObject props = new JSONObject();
            if (item instanceof StreamMediaModel)
                props.put("stream_hash", ((StreamMediaModel) item).getId());
            else
                props.put("media_hash", ((MediaModel) item).getId());

            Date exitTime = new Date();
            // Integer division gives whole seconds. For example, 125400 ms becomes 125, which is
            // then sent as a string.
            long diff = (exitTime.getTime() - startTime.getTime()) / 1000;
            props.put("time_on_page", String.valueOf(diff));
            Tracker.trackEvent(Tracker.Event.Content.playerExited, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackPlayerStarted() {
        try {
            JSONObject props = new JSONObject();
            if (item instanceof StreamMediaModel)
                props.put("stream_hash", ((StreamMediaModel) item).getId());
            else
                props.put("media_hash", ((MediaModel) item).getId());
            Tracker.trackEvent(Tracker.Event.Content.playerStarted, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackPlayerFinish() {
        try {
            JSONObject props = new JSONObject();
            if (item instanceof StreamMediaModel)
                props.put("stream_hash", ((StreamMediaModel) item).getId());
            else
                props.put("media_hash", ((MediaModel) item).getId());
            // Paired with trackPlayerStarted in onPlayerRender, so each loop of a video counts as
            // one finish followed by one new start.
            Tracker.trackEvent(Tracker.Event.Content.playerFinished, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
