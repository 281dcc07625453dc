/*
 * Plays one 360 video in a Cardboard stereo view through the im360 Player. onCreate keeps the
 * intent's argument, either as a media model or as a plain String URL, and sets _doLoadUnload so
 * the first onDrawEye creates the Player. When the Player reports that it is ready,
 * onPlayerInitialized turns the stored argument into a URL and loads it. Touch, trigger and back
 * handlers only raise the _doPause and _doLoadUnload flags. onDrawEye reads these flags each frame
 * to toggle pause, apply the view mode, or destroy the player and finish.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.ScreenParams;
import com.google.vrtoolkit.cardboard.Viewport;
import com.im360.player.IPlayerDelegate;
import com.im360.player.Player;
import com.im360.player.PlayerConfig;
import com.im360.scene.BasicScene;
import com.im360.scene.Scene;
import com.im360.util.LibraryUtil;

import java.io.Serializable;

import javax.microedition.khronos.egl.EGLConfig;

public class ActivityMediaPlayerCardboard extends CardboardActivity implements CardboardView.StereoRenderer, View.OnTouchListener,
IPlayerDelegate, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener  {
	private static final String TAG = "Cardboard.Example";
	/**
	 * Sets the camera's z offset for the look-at, and is also the near plane passed to
	 * getPerspective in onDrawEye.
	 */
	private static final float CAMERA_Z = 0.01f;

	/**
	 * Each matrix is a 16-float 4x4 column-major array in the layout android.opengl.Matrix
	 * expects.
	 */
	private float[] _camera;
	private float[] _view;
	private float[] _modelViewProjection;
	private float[] _modelView;
	private float[] _headView;

	private Vibrator _vibrator;

	private Player _player = null;
	private BasicScene _scene = null;

	/**
	 * 0 turns on Cardboard VR mode, 1 keeps the Cardboard render config with VR mode off, and any
	 * other value uses the default config with a flat "pl" screen drawn by render().
	 */
	private int _viewMode = 0;
	/**
	 * Starts at -1, so the first frame with a player always differs from _viewMode and applies its
	 * configuration.
	 */
	private int _lastViewMode = -1;

	/**
	 * onCreate and onBackPressed set this flag and the next onDrawEye clears it. With no player it
	 * creates one; with a player it destroys it and finishes.
	 */
	private boolean _doLoadUnload = false;
	/**
	 * Touch and trigger handlers set this flag; onDrawEye clears it and toggles the scene's pause
	 * state.
	 */
	private boolean _doPause = false;
	
	/**
	 * Holds the intent argument when it is a MediaModel, StreamMediaModel or MediaDownloadModel.
	 * The url field below holds it when it is a String.
	 */
	private Object item;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_media_player_cardboard);
		CardboardView c = (CardboardView) findViewById(R.id.cardboard_view);
		c.setRenderer(this);
		c.setOnTouchListener(this);
        
        //obtain data
        Bundle extras = getIntent().getExtras();
        // Requires the starting intent to carry extras. An argument of any other type leaves both
        // item and url null, so loadMedia later receives "".
        Serializable arg = extras.getSerializable(HelperFragment.BUNDLE_ARG_DATA);
        if(arg != null) {
	        if(arg instanceof MediaModel || arg instanceof StreamMediaModel || arg instanceof MediaDownloadModel)
	        	item = arg;
	        else if(arg instanceof String)
	        	url = (String)arg;
        }
		
		Display d = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		d.getSize(size);
		// ScreenParams is built from the display, then its width and height are replaced with the
		// size Display.getSize reports.
		ScreenParams sp = new ScreenParams(d);
		sp.setWidth(size.x);
		sp.setHeight(size.y);
		c.updateScreenParams(sp);

		setCardboardView(c);

		_doLoadUnload = true;

		_camera = new float[16];
		_view = new float[16];
		_modelViewProjection = new float[16];
		_modelView = new float[16];
		_headView = new float[16];

		_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onStart() {		
		Log.d(TAG, "im360cardboard app onStart Called");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "im360cardboard app onResume Called");

		// _scene stays null until onPlayerInitialized, so a resume or pause before that only
		// reaches super.
		if (_scene != null) {
			_scene.setPaused(false);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "im360cardboard app onPause Called");

		if (_scene != null) {
			_scene.setPaused(true);
		}

		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Back destroys the player on the render thread; any other end destroys it here.
		if (_player != null) {
			_player.destroy();
			_player = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The intent goes to super only when it carries a data URI; otherwise it is dropped.
		Uri u = intent.getData();
		if (u != null){
			Log.d(TAG, "onNewIntent: " + u);
			super.onNewIntent(intent);
		}
	}

	@Override
	public void onRendererShutdown() {
		Log.i(TAG, "im360cardboard onRendererShutdown");
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		Log.i(TAG, "onSurfaceChanged");
	}

	static {
		// The native im360 libraries load once, when the class loads, before any Player is
		// constructed.
		Log.d(TAG, "im360 load core");
		LibraryUtil.loadLibs();
	}

	@Override
	public void onSurfaceCreated(EGLConfig config) {
		Log.i(TAG, "cardboard onSurfaceCreated");
	}

	@Override
	public void onNewFrame(HeadTransform headTransform) {
		// The camera sits at (0, 0, CAMERA_Z), looks at the origin, and has +y as up.
		Matrix.setLookAtM(_camera, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f,
				1.0f, 0.0f);
		headTransform.getHeadView(_headView, 0);
	}

	@Override
	public void onDrawEye(Eye e) {
		// The first pass creates the player. A pass after back destroys it, resets both view-mode
		// fields so a new player would apply its config again, and finishes the activity.
		if (_doLoadUnload == true) {
			if (_player == null) {
				_player = new Player(this.getApplicationContext());
				_player.setPlayerDelegate(this);
				Log.d(TAG, "player loaded");
			} else {
				_player.destroy();
				_player = null;

				_lastViewMode = -1;
				_viewMode = 0;
				
				finish();
				Log.d(TAG, "player unloaded");
			}

			_doLoadUnload = false;
		}

		// With no player, before creation or after unloading, each eye is cleared to transparent
		// black and nothing else is drawn.
		if (_player == null) {
			if (e.getType() == 1) {
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			} else {
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			}

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			return;
		}

		if (_doPause == true) {
			if (_scene != null) {
				_scene.setPaused(!_scene.getPaused());
			}

			_doPause = false;
		}

		// Config is applied only when the mode changes. If getConfig returns null, _lastViewMode
		// stays as it was and the next frame tries again.
		if (_lastViewMode != _viewMode) {
			PlayerConfig cfg = _player.getConfig();
			if (cfg != null) {
				if (_viewMode == 0) {
					this.getCardboardView().setVRModeEnabled(true);

					cfg.setRenderConfigType(PlayerConfig.RenderConfigType.RC_CARDBOARD);
					if(_scene != null)
						_scene.buildScreenFromMeta("{\"projection\":\"eq\"}");
				} else if (_viewMode == 1) {
					this.getCardboardView().setVRModeEnabled(false);

					cfg.setRenderConfigType(PlayerConfig.RenderConfigType.RC_CARDBOARD);
					if(_scene != null)
						_scene.buildScreenFromMeta("{\"projection\":\"eq\"}");
				} else {
					this.getCardboardView().setVRModeEnabled(false);

					cfg.setRenderConfigType(PlayerConfig.RenderConfigType.RC_DEFAULT);
					// Flat mode sizes the player to the whole CardboardView instead of per-eye
					// viewports.
					_player.resize(this.getCardboardView().getWidth(), this.getCardboardView().getHeight());
					if(_scene != null)
						_scene.buildScreenFromMeta("{\"projection\":\"pl\"}");
				}

				_lastViewMode = _viewMode;
			}
		}

		// _modelView becomes the same array as _view, not a copy.
		_view = e.getEyeView();

		_modelView = _view;
		// MVP = perspective(near CAMERA_Z, far 500) × camera. The eye's view matrix is passed to
		// renderEye on its own.
		Matrix.multiplyMM(_modelViewProjection, 0, e.getPerspective(CAMERA_Z, 500.0f), 0, this._camera, 0);

		if (_player != null) {
			// Modes 0 and 1 draw per eye with the eye view and MVP. Mode 2 draws the whole frame
			// with render().
			if (_viewMode != 2) {
				_player.renderEye(1, _view, _modelViewProjection);
			} else {
				_player.render();
			}
		}

	}

	@Override
	public void onFinishFrame(Viewport viewport) {

	}

	@Override
	public void onCardboardTrigger() {
		// Vibrates for 50 ms. The pause toggle itself happens on the next drawn eye.
		_vibrator.vibrate(50);
		_doPause = true;
		
		CustomLog.logDebug("Cardboard Trigger");
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the first pointer's down event counts. Returning true consumes it, so one tap
		// toggles pause exactly once.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getActionIndex() == 0) {
			_vibrator.vibrate(50);
			_doPause = true;
			
			return true;
		}
		
		return false;
	}

	@Override
	public void onPlayerInitialized() {
		Log.d(TAG, "onPlayerInitialized");

		Scene s = _player.getScene();

		if (s instanceof BasicScene) {
			_scene = (BasicScene) s;
			_scene.setMotionProviderEnabled(false);
			_scene.setLoopEnabled(true);
			
			Log.d(TAG, "getTime: "+_scene.getTime());
			Log.d(TAG, "getDuration: "+_scene.getDuration());
			
			_scene.setOnBufferingUpdateListener(this);
			_scene.setOnCompletionListener(this);
			_scene.setOnErrorListener(this);
			_scene.setOnInfoListener(this);
			_scene.setOnPreparedListener(this);
			_scene.setOnSeekCompleteListener(this);
			
			// This local shadows the url field, which is read explicitly as this.url below.
			String url = "";
			
			//determine our url to play
			if(item instanceof MediaModel) {
				MediaModel mm = (MediaModel) item;
				String file = mm.getFilepath();
				// Absolute http(s) paths are used as they are. Others get the CDN main URL and "/"
				// in front, e.g. "v/a.mp4" becomes cdn + "/v/a.mp4".
				if(file.startsWith("http://") || file.startsWith("https://"))
					url = file;
				else
					url = Carnage.getCdnMainUrl()+"/"+file;
			} else if(item instanceof StreamMediaModel) {
				StreamMediaModel mm = (StreamMediaModel) item;
				url = mm.getOrigin();
			} else if(item instanceof MediaDownloadModel) {
				MediaDownloadModel mm = (MediaDownloadModel) item;
				url = mm.filepath;
			} else if(this.url != null)
				url = this.url;

			// A failed load is only logged; the player and scene stay in place.
			if(!this._player.loadMedia(url))
				CustomLog.logDebug("failed to load media url");
			
			_scene.registerMediaEvents();
		} else {
			Log.d(TAG, "ERROR with getting scene");
		}
	}

	@Override
	public void onPlayerRender() {

	}

	@Override
	public void onPlayerDestroy() {

	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the activity at once. onDrawEye unloads the
		// player and then calls finish().
		_doLoadUnload = true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(TAG, "onBufferingUpdate, percent: "+percent);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "onSeekComplete");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared");
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onInfo, what: "+what+", extra: "+extra);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError, what: "+what+", extra: "+extra);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion");
	}
}
