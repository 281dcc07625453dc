/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.util;

public final class LibraryUtil {
    /** There are no native libraries in the stand-in: loads nothing. */
    public static void loadLibs() {
    }
}
