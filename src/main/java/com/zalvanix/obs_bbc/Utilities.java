/*
 * Static helpers, grouped by concern in nested classes. Media builds the player intent from a
 * media item, a stream or a stored download, taking share text and icon URLs from
 * ApplicationState.styleCache, and opens the share chooser. Device handles the keyboard,
 * orientation, wake lock and display size, and builds the device identity strings that
 * Tracker.init reads. Other classes convert dp and pixels, check connectivity, scale bitmaps,
 * parse and format times and merge JSON objects. The only held state is the wake lock pair in
 * Device, which enable and disable calls to setWakeLock share.
 */
package com.zalvanix.obs_bbc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.CameraModel;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.dradevik.player.UnityPlayerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    public static class Media {
        /**
         * Media fields are filled only for a MediaModel, StreamMediaModel or MediaDownloadModel;
         * any other object, or a failed parse, still starts the player with an empty url, title,
         * description and icon. The share values and watermark come from styleCache for every item
         * type, so styleCache must be set before this is called.
         */
        public static void openUnityPlayer(Context ctx, Object item) {

            String mediaUrl = "";
            String shareUrl = ApplicationState.styleCache.shareLink;
            String shareText = ApplicationState.styleCache.shareText;
            String watermarkUrl = ApplicationState.styleCache.videoWatermark;
            String mediaTitle = "";
            String mediaDescription = "";
            String mediaIconUrl = "";
            String mediaCameras = "";

            // Collect the player parameters for the given item type

            if (item instanceof MediaModel) {

                String filepath = ((MediaModel) item).getFilepath();
                // The same rule as the download path: a full http or https link is used as is, and
                // anything else is treated as a file name under the CDN base, so clip.mp4 becomes
                // the CDN URL followed by /clip.mp4.
                if (filepath.startsWith("http://") || filepath.startsWith("https://")) {
                    mediaUrl = filepath;
                } else {
                    mediaUrl = Carnage.getCdnMainUrl() + "/" + filepath;
                }
                mediaTitle = ((MediaModel) item).getTitle();
                mediaDescription = ((MediaModel) item).getDescription();
                mediaIconUrl = ApplicationState.styleCache.videoIcon;

            } else if (item instanceof StreamMediaModel) {

                mediaUrl = ((StreamMediaModel) item).getOrigin();
                mediaTitle = ((StreamMediaModel) item).getName();
                mediaDescription = ((StreamMediaModel) item).getDescription();
                mediaIconUrl = ApplicationState.styleCache.videoIcon;

                // Builds the cams JSON array with a Main entry at index 0 carrying the stream's
                // own origin, then each extra camera at index i+1, so two cameras give three
                // entries; if any step throws, mediaCameras stays empty.
                try {
                    ArrayList<CameraModel> cameras = ((StreamMediaModel) item).getCameras();
                    JSONObject joMainCamera = new JSONObject();
                    joMainCamera.put("name", "Main");
                    joMainCamera.put("origin", ((StreamMediaModel) item).getOrigin());
                    JSONArray ja = new JSONArray();
                    ja.put(0, joMainCamera);
                    for(int i=0; i<cameras.size(); i++) {
                        CameraModel c = cameras.get(i);
                        JSONObject jo = new JSONObject();
                        jo.put("name", c.getName());
                        jo.put("origin", c.getOrigin());
                        ja.put(i+1, jo);
                    }
                    mediaCameras = ja.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (item instanceof MediaDownloadModel) {

                try {

                    // The JSON is parsed before the url is set, so a parse failure leaves the url
                    // empty; on success the player gets the saved local file path rather than a
                    // network link.
                    MediaModel media = new MediaModel(new JSONObject(((MediaDownloadModel) item).json));
                    mediaUrl = ((MediaDownloadModel) item).filepath;
                    mediaTitle = media.getTitle();
                    mediaDescription = media.getDescription();
                    mediaIconUrl = ApplicationState.styleCache.videoIcon;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Logged with null properties, so Tracker adds none of its default fields.
            Tracker.trackEvent(Tracker.Event.Content.playerLoaded, null);

            Intent intent = new Intent(ctx, UnityPlayerActivity.class);
            // Unity player parameters: //
            intent.putExtra("url", mediaUrl);
            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("shareText", shareText);
            intent.putExtra("title", mediaTitle);
            intent.putExtra("description", mediaDescription);
            intent.putExtra("logoUrl", mediaIconUrl);
            intent.putExtra("watermarkUrl", watermarkUrl);
            intent.putExtra("layout", UnityPlayerActivity.LAYOUT_PLAYER);
            intent.putExtra("cardboardActivityClassName", ActivityMediaPlayerCardboard.class.getName());
            // Empty unless the item was a stream whose camera list was built without error.
            intent.putExtra("cams",mediaCameras);

            ctx.startActivity(intent);
        }

        public static void openShareMenu(Context ctx, String title, String link) {
            // Replaces the literal placeholder text in the title with the link; if the placeholder
            // is absent, the message is the title unchanged.
            String msg = title.replace("<insert link to store here>", link);
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            ctx.startActivity(Intent.createChooser(sharingIntent, "Share using..."));
        }
    }

    public static class Math {

        /**
         * Uses the system display density, so 300 px at density 2.0 gives 150 dp; pxFromDp does
         * the inverse multiplication.
         */
        public static float dpFromPx(final float px) {
            return px / Resources.getSystem().getDisplayMetrics().density;
        }

        public static float pxFromDp(final float dp) {
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }
    }

    public static class Validate {

        public static boolean emailIsValid(String email) {
            // ToDo: Validate email
            return true;
        }
    }

    public static class Device {

        /**
         * Shared across setWakeLock calls: wl is the last lock acquired, and pm is set only on
         * enable, so a disable before any enable does nothing.
         */
        private static PowerManager pm;
        private static PowerManager.WakeLock wl;

        public static void hideKeyboard(Activity ctx) {
            // With no focused view there is no window token, so nothing is hidden.
            if (ctx.getCurrentFocus() != null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), 0);
            }
        }

        public static void showKeyboard(FragmentActivity ctx) {
            // Shows the keyboard only for the focused view; with nothing focused the call does
            // nothing.
            if (ctx.getCurrentFocus() != null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(ctx.getCurrentFocus(), 0);
            }
        }

        public static void lockOrientationToPortrait(Activity activity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * Sensor mode lets the device's physical rotation choose the orientation, which undoes the
         * portrait lock.
         */
        public static void unlockOrientationToSensor(Activity activity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        @SuppressWarnings("Deprecation")
        public static void setWakeLock(Context ctx, boolean enabled) {
            if(enabled) {
                PowerManager powerManager = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
                // Each enable releases a lock still held from an earlier enable, then acquires a
                // new one and stores it, so a later disable releases the only lock held.
                if (Device.wl != null && Device.wl.isHeld()) {
                    Device.wl.release();
                }
                // A dim-screen lock keeps the screen on but lets it dim; the tag string is only a
                // label.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "im360-wl");
                wakeLock.acquire();
                // keep the lock so it can be released later
                pm = powerManager;
                Device.wl = wakeLock;
            } else {
                // Disable only releases the lock and keeps the stored reference; a later enable
                // releases it again first if it is still held.
                if (pm != null && Device.wl != null && Device.wl.isHeld()) {
                    Device.wl.release();
                }
            }
        }

        /**
         * Returns {width, height} in pixels from the current resources' display metrics, for
         * example {1080, 1920} on a portrait screen.
         */
        public static int[] getDisplayDimensionsPx(Context ctx) {
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;
            return new int[] {w, h};
        }

        private static String getOsName() {
            return "Android";
        }

        private static String getSdkVersion() {
            return "API" + String.valueOf(Build.VERSION.SDK_INT);
        }

        /**
         * Avoids repeating the maker: if the model already begins with the manufacturer, only the
         * upper-cased model is returned; otherwise the upper-cased manufacturer is prefixed to the
         * model as is, so maker Acme and model x1 give ACME x1. The prefix check is
         * case-sensitive.
         */
        private static String getHardwareModel(){
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return model.toUpperCase();
            } else {
                return manufacturer.toUpperCase() + " " + model;
            }
        }

        /**
         * Joins the three parts with spaces, for example Android API23 ACME x1; Tracker stores
         * this as the device model.
         */
        public static String getDeviceOsVersion() {
            return getOsName() + " " + getSdkVersion() + " " + getHardwareModel();
        }

        public static String getDeviceUuid(Context ctx) {
            // Name-based UUID built from the device id, SIM serial and android id
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Concatenating with an empty string turns a null result into the text null rather
            // than a null reference, so the hashCode calls below do not fail on a missing id.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The android id hash fills the high 64 bits. In the low 64 bits, the device id hash
            // sits in the upper half and the SIM serial hash, unsigned, in the lower half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            String deviceId = deviceUuid.toString();
            // Hashes the formatted UUID again into a name-based MD5 UUID, so the same three inputs
            // give the same id on each call.
            return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
        }

        public static String getDeviceMacAddress(Context ctx) {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            return info.getMacAddress();
        }

        public static String getAppVersion(Context ctx) {
            // Stays unknown when the package lookup fails.
            String appVersion = "unknown";
            try {
                appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appVersion;
        }
    }

    public static class Network {

        public static boolean isNetworkAvailable(Context ctx) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network, or when one exists but is not connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    public static class Image {
        /**
         * Scales to fit inside newWidth by newHeight while keeping the aspect ratio, with
         * filtering, so 400x200 fitted into 100x100 gives 100x50.
         */
        public static Bitmap resizeBitmapTo(Bitmap srcImage, int newWidth, int newHeight) {
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, srcImage.getWidth(), srcImage.getHeight()), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
            return Bitmap.createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), m, true);
        }
    }

    public static class DateTime {

        public static Date toDateObject(String sqlDate) throws ParseException {
            // Expects year-month-day, a literal T, then hours:minutes:seconds, read as UTC; text
            // that does not match from the start throws ParseException, and trailing text such as
            // fractions is ignored.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.parse(sqlDate);
        }

        /**
         * Hours are dropped when they are zero: 75 gives 01:15, and 3725 gives 01:02:05 (1 hour,
         * with the remainder of 125 giving 2 minutes and 5 seconds).
         */
        public static String secondsToHoursMinutesSeconds(int secs) {
            int hours = secs / 3600,
                    remainder = secs % 3600,
                    minutes = remainder / 60,
                    seconds = remainder % 60;
            return ((hours == 0)
                    ?  String.format("%02d", minutes) + ":" + String.format("%02d", seconds)
                    :  String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) );
        }
    }

    public static class Objects {
        /**
         * Keys from json2 overwrite equal keys in a copy of json1, so neither input is changed.
         * When one side is null, the other is returned itself, not copied, and two nulls give
         * null. A JSONException is rethrown unchecked.
         */
        public static JSONObject mergeJSONObjects(JSONObject json1, JSONObject json2) {
            JSONObject mergedJSON;
            if(json1 != null && json2 != null) {
                try {
                    mergedJSON = new JSONObject(json1.toString());
                    for (int i = 0; i < json2.length(); i++) {
                        String key = json2.names().getString(i);
                        Object value = json2.get(key);
                        mergedJSON.put(key, value);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException("JSON Exception" + e);
                }
            } else if(json1 != null) {
                mergedJSON = json1;
            } else if(json2 != null) {
                mergedJSON = json2;
            } else {
                mergedJSON = null;
            }
            return mergedJSON;
        }
    }
}
