/* Stand-in for the Cardboard SDK (a device view that drives its renderer's callbacks; no sensors, lenses or GL). */
package com.google.vrtoolkit.cardboard;

/** The area of the screen drawn in a frame; nothing in the stand-in reads it. */
public class Viewport {
}
