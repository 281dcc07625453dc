/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * While attached it drives its renderer on the main looper: onSurfaceCreated and onSurfaceChanged
 * once, then about every 16 ms a frame (new frame, left eye, right eye, finish frame). On detach it
 * stops and calls onRendererShutdown.
 */
public class CardboardView extends FrameLayout {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);
        void onDrawEye(Eye eye);
        void onFinishFrame(Viewport viewport);
        void onSurfaceChanged(int width, int height);
        void onSurfaceCreated(EGLConfig config);
        void onRendererShutdown();
    }

    private StereoRenderer renderer;
    private boolean surfaceCreated;
    private final HeadTransform headTransform = new HeadTransform();
    private final Eye leftEye = new Eye(Eye.LEFT);
    private final Eye rightEye = new Eye(Eye.RIGHT);
    private final Viewport viewport = new Viewport();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (renderer != null) {
                if (!surfaceCreated) {
                    renderer.onSurfaceCreated(null);
                    renderer.onSurfaceChanged(getWidth(), getHeight());
                    surfaceCreated = true;
                }
                renderer.onNewFrame(headTransform);
                renderer.onDrawEye(leftEye);
                renderer.onDrawEye(rightEye);
                renderer.onFinishFrame(viewport);
            }
            postDelayed(this, 16);
        }
    };

    public CardboardView(Context context) {
        super(context);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public void updateScreenParams(ScreenParams screenParams) {
    }

    public void setVRModeEnabled(boolean enabled) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        if (renderer != null && surfaceCreated) renderer.onRendererShutdown();
        surfaceCreated = false;
        super.onDetachedFromWindow();
    }
}
