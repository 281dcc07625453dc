/*
 * Starts the app's shared services once per process, in order: it stores the prior default
 * uncaught-exception handler, loads `ApplicationConfig`, starts the Sugar ORM and native
 * libraries, configures `Carnage` with the configured credentials, and registers this object as
 * the OneSignal notification-opened handler. It then installs a process-wide Picasso instance.
 * `uncaughtException` passes every crash on to the stored handler. `notificationOpened` shows the
 * message as a long toast.
 */
package com.zalvanix.obs_bbc;

import android.app.Application;
import android.widget.Toast;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.Config;
import com.im360.util.LibraryUtil;
import com.onesignal.OneSignal;
import com.orm.SugarContext;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ApplicationMain extends Application implements Thread.UncaughtExceptionHandler, OneSignal.NotificationOpenedHandler {

    public static final String TAG = "ApplicationMain";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before any library setup runs, so the stored handler is the one present at process
        // start.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Must run before the Carnage setup below, because that setup reads `ApplicationConfig`'s
        // static key, secret and id fields.
        ApplicationConfig.init(this);

        SugarContext.init(this);

        LibraryUtil.loadLibs();

        Carnage.init(new Config()
                .setApiKey(ApplicationConfig.appKey)
                .setApiSecret(ApplicationConfig.appSecret)
                .setAppId(ApplicationConfig.appId)
                .setOrgId(ApplicationConfig.orgId));

        OneSignal.startInit(this).setNotificationOpenedHandler(this).init();

        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument is the downloader's disk-cache size in bytes, so `Integer.MAX_VALUE`
        // leaves the cache effectively unbounded.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();
        // Picasso allows the singleton to be set only once and before any `Picasso.with` call, so
        // later `with` calls in the fragments get this instance.
        Picasso.setSingletonInstance(built);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mDefaultHandler.uncaughtException(thread, ex);
    }

    @Override
    public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        if (additionalData.has("title")) {
            try {
                // With a title of "News" and a message of "Hi", the toast reads "News: Hi".
                Toast.makeText(this, String.format("%s: %s", additionalData.getString("title"), message), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        CustomLog.logDebug(additionalData.toString());
    }
}
