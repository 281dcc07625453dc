/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.view.Display;

/** The screen's size; nothing reads it in the stand-in. */
public class ScreenParams {

    public ScreenParams(Display display) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }
}
