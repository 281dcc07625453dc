/*
 * Persisted styling settings: image URLs for the icon, banners, logo and watermark, plus the share
 * link and text that the player intent reads.
 */
package com.zalvanix.obs_bbc;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

import org.json.JSONObject;

public class StyleCache extends SugarRecord implements Serializable {

    /**
     * The ignore annotation keeps this out of the table, so only the cssJsonSrc text is stored and
     * a row read back does not carry this object.
     */
    @Ignore
    public JSONObject cssJson;

    public String cssJsonSrc;
    public String videoIcon;             // url
    public String topBanner;             // url
    public String bottomBanner;          // url
    public String landingLogo;           // url
    public String videoWatermark;        // url
    public String shareLink;
    public String shareText;

    public StyleCache() { // define defaults
        this.cssJsonSrc = "";
        this.videoIcon = "";
        this.topBanner = "";
        this.bottomBanner = "";
        this.landingLogo = "";
        this.videoWatermark = "";
        this.shareLink = "";
        this.shareText = "";
        this.cssJson = new JSONObject();
    }
}
