/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/** The head's pose; with no sensors it is always the identity. */
public class HeadTransform {
    public void getHeadView(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }
}
