/*
 * Hosts a Unity player view in one of two layouts chosen by the "layout" Intent extra: a portrait
 * splash with a logo, or a full player with header, footer, seek bar, camera tabs and toggle
 * buttons. onCreate reads every extra, attaches the Unity view to the layout's container,
 * registers a BelroTor ready callback and then hands the "url" extra to BelroTor.setSource.
 * Playback events from that callback drive the views on the UI thread, while taps, seek-bar drags
 * and button clicks call back into BelroTor. A timer runs only between onResume and onPause,
 * copying BelroTor.getTime into the seek bar. Lifecycle, focus, configuration and unconsumed input
 * events are forwarded to the Unity player.
 */
package com.dradevik.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BelroTor.BelroTor;
import com.dradevik.player.util.UnityCameraManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;
import com.zalvanix.obs_bbc.Utilities;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements UnityCameraManager.CameraChangedListener {
    /**
     * Tag for the play and pause log lines.
     */
    private final static String TAG = "Mark";

    /**
     * The two values the "layout" extra is compared against with matches; neither contains regex
     * metacharacters, so the match works as whole-string equality.
     */
    public static String LAYOUT_PLAYER = "LAYOUT_PLAYER";
    public static String LAYOUT_SPLASH_PORTRAIT = "LAYOUT_SPLASH_PORTRAIT";
    /**
     * Filled from the launching Intent's extras in onCreate; any of these may be null, but layout
     * must not be, since it is dereferenced at once.
     */
    private String layout;
    private String shareText;
    private String shareUrl;
    private String watermarkUrl;
    private String logoUrl;
    private String enterActivityClassName;
    private String cardboardActivityClassName;
    private String landingLogo;
    private String cams;
    private String url;
    /**
     * Whether header, footer and play button are shown; it changes only through
     * setControlsVisible.
     */
    private boolean isControlsVisible = true;
    /**
     * True while the user drags the seek bar, so the periodic sync started in onResume does not
     * move the thumb under the finger.
     */
    private boolean isTracking = false;
    /**
     * Whether the camera list is shown in place of the seek bar; it changes only through showCams.
     */
    private boolean camsVisible = false;

    /**
     * Created in onResume and cancelled and cleared in onPause.
     */
    private Timer timer;

    // Unity Player Containers
    private FrameLayout flUnitySplashPortraitPlayerContainer;
    private RelativeLayout rlUnitySplashPortraitOverlayContainer;
    private ImageView ivSplashLogo;

    // UI Components
    private RelativeLayout rlUnityPlayerFooter;
    private LinearLayout llUnityPlayerHeader;
    private LinearLayout llUnityPlayerCams;
    private ImageView ivUnityPlayerHeaderLogo;
    private ImageView ivUnityPlayerWatermark;
    private ImageButton ibUnityPlayerShare;
    private ImageButton ibUnityPlayerCam;
    private ImageButton ibUnityPlayer3DAudio;
    private ImageButton ibUnityPlayerCardboard;
    private ProgressBar pbUnityPlayer;
    private ImageView ivUnityPlayerPlay;
    private SeekBar sbUnityPlayerSeekBar;

    /**
     * Created in onCreate and added to the container of whichever layout is chosen; lifecycle,
     * focus and input callbacks below forward to it.
     */
    protected UnityPlayer mUnityPlayer;
    private UnityCameraManager mUnityCameraManager;

    /**
     * Stays null unless one of the two layouts is set up, which is why dispatchTouchEvent checks
     * it.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView in both branches.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide actionbar

        super.onCreate(savedInstanceState);

        layout = getIntent().getStringExtra("layout");
        shareText = getIntent().getStringExtra("shareText");
        shareUrl = getIntent().getStringExtra("shareUrl");
        watermarkUrl = getIntent().getStringExtra("watermarkUrl");
        logoUrl = getIntent().getStringExtra("logoUrl");
        enterActivityClassName = getIntent().getStringExtra("enterActivityClassName");
        cardboardActivityClassName = getIntent().getStringExtra("cardboardActivityClassName");
        landingLogo = getIntent().getStringExtra("landingLogo");
        cams = getIntent().getStringExtra("cams");
        url = getIntent().getStringExtra("url");

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.requestFocus();

        // This activity is registered as the manager's listener only between onResume and onPause.
        mUnityCameraManager = UnityCameraManager.getInstance();

        // Splash branch: a logo above a Unity view that stays hidden until playback starts, and a
        // single tap leaves for the enter activity.
        if(layout.matches(LAYOUT_SPLASH_PORTRAIT)) {
            setContentView(R.layout.splash_portrait);

            int[] displayDimensions = Utilities.Device.getDisplayDimensionsPx(this);
            int optimalMaxWidth = 500;
            // For example, a first display value of 1080 gives 500 and 360 gives 360; Picasso's
            // resize with height 0 keeps the logo's aspect ratio.
            int logoWidth = Math.min(optimalMaxWidth, displayDimensions[0]);

            ivSplashLogo = (ImageView) findViewById(R.id.ivSplashLogo);
            if(landingLogo != null && !landingLogo.isEmpty())
                Picasso.with(this).load(landingLogo).placeholder(null).resize(logoWidth, 0).into(ivSplashLogo);

            flUnitySplashPortraitPlayerContainer = (FrameLayout) findViewById(R.id.flUnitySplashPortraitPlayerContainer);
            rlUnitySplashPortraitOverlayContainer = (RelativeLayout) findViewById(R.id.rlUnitySplashPortraitOverlayContainer);
            flUnitySplashPortraitPlayerContainer.addView(mUnityPlayer);
            // Invisible until the player reports ready, playing or paused.
            flUnitySplashPortraitPlayerContainer.setVisibility(View.INVISIBLE);

            // Every playback state reveals the container and errors show as a toast; the 3D audio
            // events do nothing, as this layout has no audio button.
            BelroTor.setOnPlayerReadyCallback(new BelroTor.OnPlayerReadyCallback() {
                @Override
                public void onReady() {
                    runOnUiThread(new Runnable() { @Override public void run() { flUnitySplashPortraitPlayerContainer.setVisibility(View.VISIBLE); } });
                }
                @Override
                public void onPlaying() {
                    runOnUiThread(new Runnable() { @Override public void run() { flUnitySplashPortraitPlayerContainer.setVisibility(View.VISIBLE); } });
                }
                @Override
                public void onPaused() {
                    runOnUiThread(new Runnable() { @Override public void run() { flUnitySplashPortraitPlayerContainer.setVisibility(View.VISIBLE); } });
                }
                @Override
                public void onError(final Exception e) {
                    runOnUiThread(new Runnable() { @Override public void run() { Toast.makeText(UnityPlayerActivity.this, e.toString(), Toast.LENGTH_LONG).show(); } });
                }

                @Override
                public void on3DAudioEnabled() {}

                @Override
                public void on3DAudioDisabled() {}

                @Override
                public void on3DAudioAutomaticallyDisabled() {}

                @Override
                public void on3DAudioAvailable() {}
            });
            BelroTor.setSource(this, url);

            // Any confirmed single tap, fed in through dispatchTouchEvent, calls enterApp.
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    enterApp();
                    return true;
                }
            });

        } else if(layout.matches(LAYOUT_PLAYER)) {
            // setupControls must run first, because showCams and the callbacks below use the views
            // it looks up.
            setContentView(R.layout.player);
            setupControls();
            showCams(false);

            final FrameLayout flPlayerUnityContainer = (FrameLayout) findViewById(R.id.flUnityPlayerContainer);
            flPlayerUnityContainer.addView(mUnityPlayer);
            flPlayerUnityContainer.setVisibility(View.INVISIBLE);

            BelroTor.setOnPlayerReadyCallback(new BelroTor.OnPlayerReadyCallback() {
                @Override
                public void onReady() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            flPlayerUnityContainer.setVisibility(View.VISIBLE);
                            // The seek bar max starts at 0 and becomes the duration here; the sync
                            // timer from onResume updates progress only once max is non-zero.
                            sbUnityPlayerSeekBar.setMax(BelroTor.getDuration());
                            pbUnityPlayer.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                @Override
                public void onPlaying() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            flPlayerUnityContainer.setVisibility(View.VISIBLE);
                            ivUnityPlayerPlay.setImageResource(R.drawable.ddtplayer_ic_pause);
                        }
                    });
                }
                @Override
                public void onPaused() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            flPlayerUnityContainer.setVisibility(View.VISIBLE);
                            // A pause always brings the controls back, so the play button can be
                            // reached.
                            setControlsVisible(true);
                            ivUnityPlayerPlay.setImageResource(R.drawable.ddtplayer_ic_play);
                        }
                    });
                }
                @Override
                public void onError(final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(UnityPlayerActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                @Override
                public void on3DAudioEnabled() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // Full alpha marks 3D audio as on, half alpha as off.
                            ibUnityPlayer3DAudio.setAlpha(1f);
                            String msg = "3D Audio Enabled";
                            Toast.makeText(UnityPlayerActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                @Override
                public void on3DAudioDisabled() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ibUnityPlayer3DAudio.setAlpha(0.5f);
                            String msg = "3D Audio Disabled";
                            Toast.makeText(UnityPlayerActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                @Override
                public void on3DAudioAutomaticallyDisabled() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                        }
                    });
                }
                @Override
                public void on3DAudioAvailable() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ibUnityPlayer3DAudio.setEnabled(true);
                            // The button sits at alpha 0.3 from setupControls until this event;
                            // from here its alpha follows the current state.
                            ibUnityPlayer3DAudio.setAlpha(BelroTor.get3DAudioEnabled() ? 1f : 0.5f);
                        }
                    });
                }
            });
            BelroTor.setSource(this, url);
        }
    }

    /**
     * Resolves the class name from the extras by reflection, starts that activity and closes this
     * one; nothing happens when no name was supplied.
     */
    private void enterApp() {
        Class enterActivityClass = null;
        if (enterActivityClassName != null) {
            try {
                enterActivityClass = Class.forName(enterActivityClassName);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, enterActivityClass);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow as enterApp for the cardboard activity, also passing the stream url under
     * "BUNDLE_ARG_DATA".
     */
    private void enterCardboardPlayer(){
        Class cardboardActivityClass= null;
        if (cardboardActivityClassName != null) {
            try {
                cardboardActivityClass = Class.forName(cardboardActivityClassName);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, cardboardActivityClass);
            intent.putExtra("BUNDLE_ARG_DATA",url);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks up the player layout's views and wires their listeners; it runs only for
     * LAYOUT_PLAYER, so these fields stay null in the splash layout.
     */
    private void setupControls() {
        rlUnityPlayerFooter = (RelativeLayout) findViewById(R.id.rlUnityPlayerFooter);

        // Setup Cams
        llUnityPlayerCams = (LinearLayout) findViewById(R.id.llUnityPlayerCams);
        // cams is read as a JSON array of objects, each with "name" and "origin", and each object
        // becomes one text tab; a JSONException from a bad entry ends the loop and keeps the tabs
        // already added.
        if(cams != null) {
            try {
                JSONArray jaCams = new JSONArray(cams);
                for (int i = 0; i < jaCams.length(); i++) {

                    JSONObject jo = jaCams.getJSONObject(i);
                    String name = jo.getString("name");
                    final String origin = jo.getString("origin");

                    TextView tvCam = new TextView(this);
                    tvCam.setText(name);

                    // The first tab starts highlighted.
                    if(i == 0) {
                        tvCam.setTextColor(Color.WHITE);
                    } else {
                        tvCam.setTextColor(Color.GRAY);
                    }

                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Weight 1 on every tab spreads the tabs evenly across the row.
                    tvParams.weight = 1;
                    tvCam.setLayoutParams(tvParams);

                    int padding = (int)Utilities.Math.pxFromDp(5);
                    tvCam.setPadding(padding, padding, padding, padding);
                    tvCam.setGravity(Gravity.CENTER);

                    final int currentItem = i;
                    tvCam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches the source to this tab's origin, then recolors every tab;
                            // with three tabs, tapping index 2 makes tabs 0 and 1 gray and tab 2
                            // white.
                            BelroTor.setSource(UnityPlayerActivity.this, origin);
                            for(int j = 0; j < llUnityPlayerCams.getChildCount(); j++)
                                ((TextView) llUnityPlayerCams.getChildAt(j)).setTextColor(currentItem == j ? Color.WHITE : Color.GRAY);
                        }
                    });

                    llUnityPlayerCams.addView(tvCam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Setup Watermark
        ivUnityPlayerWatermark = (ImageView) findViewById(R.id.ivUnityPlayerWatermark);
        // The watermark is hidden while controls show; setControlsVisible shows it whenever the
        // controls hide.
        ivUnityPlayerWatermark.setVisibility(View.INVISIBLE);
        if(watermarkUrl != null && !watermarkUrl.isEmpty()) {
            // The first load uses NetworkPolicy.OFFLINE, which reads only Picasso's caches; on a
            // miss onError repeats the load with the network allowed, again fitted inside 100 by
            // 100.
            Picasso.with(this).load(watermarkUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(100, 100).centerInside().into(ivUnityPlayerWatermark, new Callback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onError() {
                    Picasso.with(UnityPlayerActivity.this).load(watermarkUrl).resize(100, 100).centerInside().into(ivUnityPlayerWatermark);
                }
            });
        }

        // Setup Share
        ibUnityPlayerShare = (ImageButton) findViewById(R.id.ibUnityPlayerShare);
        ibUnityPlayerShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.Media.openShareMenu(UnityPlayerActivity.this, shareText, shareUrl);
            }
        });

        // Setup Cams
        ibUnityPlayerCam = (ImageButton) findViewById(R.id.ibUnityPlayerCam);
        // Any non-empty cams string enables the toggle: half alpha with the list closed, full
        // alpha with it open. Without cams the button is dimmed to 0.3 and gets no listener.
        if(cams != null && cams.length() != 0) {
            ibUnityPlayerCam.setAlpha(0.5f);
            ibUnityPlayerCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCams(!camsVisible);
                    ibUnityPlayerCam.setAlpha(camsVisible ? 1f : 0.5f);
                }
            });
        } else {
            ibUnityPlayerCam.setAlpha(0.3f);
        }

        // Setup 3D Audio
        ibUnityPlayer3DAudio = (ImageButton) findViewById(R.id.ibUnityPlayer3DAudio);
        ibUnityPlayer3DAudio.setAlpha(0.3f);
        ibUnityPlayer3DAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for the change; alpha and toast follow when the player calls
                // on3DAudioEnabled or on3DAudioDisabled.
                BelroTor.set3DAudioEnabled(!BelroTor.get3DAudioEnabled());
            }
        });

        //Setup Cardboard
        ibUnityPlayerCardboard = (ImageButton) findViewById(R.id.ibUnityPlayerCardboard);
        ibUnityPlayerCardboard.setAlpha(0.5f);
        ibUnityPlayerCardboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {enterCardboardPlayer();}
        });

        // Setup Header
        llUnityPlayerHeader = (LinearLayout) findViewById(R.id.llUnityPlayerHeader);

        // Setup Logo
        ivUnityPlayerHeaderLogo = (ImageView) findViewById(R.id.ivUnityPlayerHeaderLogo);
        if(logoUrl != null && !logoUrl.isEmpty()) {
            // Same cache-first, then network, scheme as the watermark; width 0 keeps the logo's
            // aspect ratio at a height of 200.
            Picasso.with(this).load(logoUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(0, 200).into(ivUnityPlayerHeaderLogo, new Callback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onError() {
                    Picasso.with(UnityPlayerActivity.this).load(logoUrl).resize(0, 200).into(ivUnityPlayerHeaderLogo);
                }
            });
        }

        // Setup ProgressBar
        pbUnityPlayer = (ProgressBar) findViewById(R.id.pbUnityPlayer);

        // Setup Play/Pause Button
        ivUnityPlayerPlay = (ImageView) findViewById(R.id.ivUnityPlayerPlay);

        ivUnityPlayerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks the player; the icon swaps when onPlaying or onPaused arrives.
                if(BelroTor.isPlaying()) {
                    BelroTor.pause();
                    Log.d(TAG, "PAUSE by user");
                } else {
                    BelroTor.play();
                    Log.d(TAG, "PLAY by user");
                }
            }
        });

        // Hidden until a tap, onPaused or a configuration change calls setControlsVisible(true).
        ivUnityPlayerPlay.setVisibility(View.INVISIBLE);

        // Setup Seek Bar
        sbUnityPlayerSeekBar = (SeekBar) findViewById(R.id.sbUnityPlayerSeekBar);
        sbUnityPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { isTracking = true; }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // Seeks once on release rather than on every progress step; progress uses the same
                // units as getDuration and getTime.
                BelroTor.setTime(seekBar.getProgress());
            }
        });
        // A max of 0 keeps the sync timer idle until onReady sets the duration.
        sbUnityPlayerSeekBar.setMax(0);

        final FrameLayout flUnityPlayerContentArea = (FrameLayout) findViewById(R.id.flUnityPlayerContentArea);
        // A tap toggles the controls only inside the content area, and a tap on the visible play
        // button is left to that button. For example, with the controls shown, a tap on the button
        // toggles nothing; with them hidden, the same spot shows them.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                Rect btnPlayRect = new Rect();
                ivUnityPlayerPlay.getHitRect(btnPlayRect);

                if(!isControlsVisible || !btnPlayRect.contains((int) e.getX(), (int) e.getY())) {

                    Rect contentAreaRect = new Rect();
                    flUnityPlayerContentArea.getHitRect(contentAreaRect);

                    if(contentAreaRect.contains((int) e.getX(), (int) e.getY())){
                        setControlsVisible(!isControlsVisible);
                    }
                }
                // The detector's return value is ignored by dispatchTouchEvent, which always goes
                // on with normal dispatch.
                return true;
            }
        });
    }

    /**
     * Needs setupControls to have run; the watermark is always set opposite to the controls.
     */
    private void setControlsVisible(boolean visible){
        ivUnityPlayerPlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        llUnityPlayerHeader.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        rlUnityPlayerFooter.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if(ivUnityPlayerWatermark != null)
            ivUnityPlayerWatermark.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        isControlsVisible = visible;
    }

    /**
     * Seek bar and camera list are set opposite each other, so exactly one of them is visible.
     */
    private void showCams(boolean show){
        sbUnityPlayerSeekBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        llUnityPlayerCams.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        camsVisible = show;
    }

    @Override
    protected void onDestroy ()
    {
        // This field is assigned only in the splash layout.
        if(rlUnitySplashPortraitOverlayContainer != null)
            rlUnitySplashPortraitOverlayContainer.removeAllViews();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops sync tasks from posting to the UI while the activity is paused.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        mUnityCameraManager.unregister();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any leftover timer is cancelled first, so only one sync timer ever runs.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        // Periodically sync the seek bar with the playback position
        timer = new Timer();
        // Ticks every 10 ms after a 10 ms delay, and each tick posts to the UI thread; the null
        // check on the seek bar covers the splash layout, which never creates it.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isTracking && sbUnityPlayerSeekBar != null && sbUnityPlayerSeekBar.getMax() != 0) {
                            sbUnityPlayerSeekBar.setProgress(BelroTor.getTime());
                        }
                    }
                });
            }
        }, 10, 10);

        // Registering this activity routes the manager's values to onChanged.
        mUnityCameraManager.register(this);

        mUnityPlayer.resume();
    }

    // When Screen Rotate or input peripheral connected/disconnect
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        if(layout.matches(LAYOUT_PLAYER)) {
            // Lifecycle callbacks arrive on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events go to Unity; all others follow normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Activity.onTouchEvent is reached only for touches that no view consumed; these, like
        // generic motion events below, go to the Unity player.
        return mUnityPlayer.injectEvent(event);
    }
    @Override
    public boolean onGenericMotionEvent (MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void setCameraValues(float[] values) {
        mUnityCameraManager.setCameraValue(values);
    }

    @Override
    public void onChanged(float[] values) {
        // values[1] is used as the yaw, so the array needs at least two elements.
        BelroTor.setYaw(values[1]);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity without going through enterApp.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views do, so taps are caught even where a child
        // consumes them.
        if(this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
