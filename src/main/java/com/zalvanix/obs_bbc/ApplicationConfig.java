/*
 * Holds application-wide static settings: build flags, app credentials, optional ID overrides and
 * version info. init must be called with the Application to fill in the version name and code from
 * the package manager. When trustAllSSLCertificates is true, init also calls
 * HelperSecurity.NukeSSLCerts.nuke(). All members are public static and mutable, so any part of
 * the app can read or change them.
 */
package com.zalvanix.obs_bbc;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationConfig {

    /**
     * build type
     */
    public static boolean isRelease = true;
    /**
     * init reads this flag only once, so it must be set before init is called to have any effect.
     */
    public static boolean trustAllSSLCertificates = false;

    /**
     * carnage key
     */
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String orgId = "YOUR_ORG_ID";

    /**
     * oob overrides
     */
    public static String propertyId = "";
    public static String collectionId = "";
    public static String trackerApiKey = "";

    /**
     * application info
     */
    public static String versionName = null;
    public static int versionCode = -1;

    public static void init(Application context) {
        try {
            // The flag value 0 asks for the basic PackageInfo only, which is enough for the
            // version fields.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //trust all certificates override
        if(trustAllSSLCertificates)
            HelperSecurity.NukeSSLCerts.nuke();
    }
}
