/*
 * Wraps Amplitude analytics. init reads the device id, app version and device description into
 * static fields, then starts the Amplitude instance with those values as user properties.
 * trackEvent logs named events and adds the same default fields to any property object it is
 * given. init must run before trackEvent, or the version and model fields stay null. The nested
 * string constants supply the event names.
 */
package com.zalvanix.obs_bbc;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import org.json.JSONObject;

public class Tracker {

    public static class Event {
        public static class App {
            public static String launch = "App-launch";
            public static String background = "App-background";
            public static String registerDevice = "App-registerDevice";
        }
        public static class User {
            public static String updateAvatar = "User-updateAvatar";
            public static String updateAccount = "User-updateAccount";
        }
        public static class Content {
            public static String playerStarted = "Content-playerStarted";
            public static String playerFinished = "Content-playerFinished";
            public static String playerExited = "Content-playerExited";
            public static String playerLoaded = "Content-playerLoaded";
            public static String downloadStart = "Content-downloadStart";
            public static String downloadComplete = "Content-downloadComplete";
            public static String downloadError = "Content-downloadError";
        }
    }

    public static String uuid;
    public static String appVersion;
    public static String deviceModel;

    /**
     * Needs an Activity because foreground tracking is enabled on its Application; identify sets
     * user_id to false and app to Android alongside the device values.
     */
    public static void init(Activity ctx, String amplitudeKey) {
        uuid = Utilities.Device.getDeviceUuid(ctx);
        appVersion = Utilities.Device.getAppVersion(ctx);
        deviceModel = Utilities.Device.getDeviceOsVersion();

        Amplitude.getInstance()
                .initialize(ctx, amplitudeKey)
                .enableForegroundTracking(ctx.getApplication())
                .identify(new Identify()
                        .set("user_id", false)
                        .set("app", "Android")
                        .set("app_version", appVersion)
                        .set("device_model", deviceModel)
                        .set("device_id", uuid));
    }

    public static void trackEvent(String eventName, JSONObject eventProperties) {
        try {
            // With null properties the event is logged with null, so none of the defaults are
            // added.
            JSONObject toLog = eventProperties;
            if (eventProperties != null) {
                // Copies the caller's object through its string form, so adding defaults leaves
                // the caller's JSON unchanged; keys the caller already set take precedence over
                // the defaults.
                JSONObject merged = new JSONObject(eventProperties.toString());
                if(!merged.has("user_id")) merged.put("user_id", false);
                if(!merged.has("app")) merged.put("app", "Android");
                if(!merged.has("app_version")) merged.put("app_version", appVersion);
                if(!merged.has("device_model")) merged.put("device_model", deviceModel);
                toLog = merged;
            }

            Amplitude.getInstance().logEvent(eventName, toLog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
