/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/** One eye of a frame: type 1 is the left eye, 2 the right. */
public class Eye {

    static final int LEFT = 1;
    static final int RIGHT = 2;
    /** The stand-in's field of view, in degrees. */
    private static final float FOV_Y = 90f;

    private final int type;
    private final float[] eyeView = new float[16];

    Eye(int type) {
        this.type = type;
        Matrix.setIdentityM(eyeView, 0);
    }

    public int getType() {
        return type;
    }

    /** The eye's view matrix: identity (no head tracking). */
    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] m = new float[16];
        Matrix.perspectiveM(m, 0, FOV_Y, 1f, zNear, zFar);
        return m;
    }
}
