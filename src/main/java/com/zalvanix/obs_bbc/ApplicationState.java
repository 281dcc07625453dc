/*
 * Process-wide mutable state shared through static fields; `reset` clears the two flags but keeps
 * `styleCache`.
 */
package com.zalvanix.obs_bbc;

public class ApplicationState {

    public static boolean isOffline = false;

    public static int downloadIndex = 0;

    public static StyleCache styleCache;

    public static void reset() {
        isOffline = false;
        downloadIndex = 0;
    }
}
