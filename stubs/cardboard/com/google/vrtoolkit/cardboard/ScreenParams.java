/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

import android.graphics.Point;
import android.view.Display;

/** The screen's size in pixels, first read from the display. */
public class ScreenParams {

    private int width, height;

    public ScreenParams(Display display) {
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
