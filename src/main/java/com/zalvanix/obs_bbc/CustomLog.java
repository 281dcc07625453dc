/*
 * Debug-logging entry points; both overloads discard their message.
 */
package com.zalvanix.obs_bbc;

public class CustomLog {

    public static void logDebug(String d) {
        logDebug("DEBUG", d);
    }

    public static void logDebug(String tag, String d) {
        // debug logging is disabled
    }
}
