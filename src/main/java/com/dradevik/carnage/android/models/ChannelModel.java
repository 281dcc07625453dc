/*
 * Maps a channel JSON object onto private fields, with a nested PriceModel for price, and exposes
 * them through one-line getters. Each key is optional and is read only when present, so an absent
 * key leaves null, 0 or 0.0. The constructor declares JSONException instead of catching it, so a
 * type mismatch aborts construction and the caller gets no object. The name, headline and
 * description getters pass the stored text through Utilities.Parse.parseText rather than returning
 * it raw.
 */
package com.dradevik.carnage.android.models;

import com.dradevik.carnage.android.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelModel implements Serializable {

    private String access;
    private String background;
    private String banner;
    private String description;
    private String headline;
    private String id;
    private String logo;
    private String name;
    private int num_subscribers;
    private String organization_id;
    private String owner_id;
    private PriceModel price;
    private double proratedAmount;
    private ArrayList<String> social_links;
    private String status;

    public String jsonSource = null;

    public ChannelModel(JSONObject jsonChannel) throws JSONException {

        // Taken first, so it covers every key of the input, including keys this class does not
        // map.
        this.jsonSource = jsonChannel.toString();

        if (jsonChannel.has("access")) {
            this.access = jsonChannel.getString("access");
        }

        if (jsonChannel.has("background")) {
            this.background = jsonChannel.getString("background");
        }

        if (jsonChannel.has("banner")) {
            this.banner = jsonChannel.getString("banner");
        }

        if (jsonChannel.has("description")) {
            this.description = jsonChannel.getString("description");
        }

        if (jsonChannel.has("headline")) {
            this.headline = jsonChannel.getString("headline");
        }

        if (jsonChannel.has("id")) {
            this.id = jsonChannel.getString("id");
        }

        if (jsonChannel.has("logo")) {
            this.logo = jsonChannel.getString("logo");
        }

        if (jsonChannel.has("name")) {
            this.name = jsonChannel.getString("name");
        }

        // getInt is used, so the value must be numeric; otherwise JSONException leaves the
        // constructor.
        if (jsonChannel.has("num_subscribers")) {
            this.num_subscribers = jsonChannel.getInt("num_subscribers");
        }

        if (jsonChannel.has("organization_id")) {
            this.organization_id = jsonChannel.getString("organization_id");
        }

        if (jsonChannel.has("owner_id")) {
            this.owner_id = jsonChannel.getString("owner_id");
        }

        if (jsonChannel.has("price")) {
            this.price = new PriceModel(jsonChannel.getJSONObject("price"));
        }

        // This key is looked up in camel case, unlike the snake_case keys around it, so any change
        // to the lookup must keep that exact spelling.
        if (jsonChannel.has("proratedAmount")) {
            this.proratedAmount = jsonChannel.getDouble("proratedAmount");
        }

        if (jsonChannel.has("social_links")) {
            this.social_links = new ArrayList<String>();
        }

        if (jsonChannel.has("status")) {
            this.status = jsonChannel.getString("status");
        }
    }

    public String getAccess(){ return this.access; }

    public String getBackgroundImageUrl(){ return this.background; }

    public String getBannerImageUrl(){ return this.banner; }

    public String getDescription(){ return Utilities.Parse.parseText(this.description); }

    public String getHeadline(){ return Utilities.Parse.parseText(this.headline); }

    public String getId(){ return this.id; }

    public String getLogoImageUrl(){ return this.logo; }

    public String getName(){ return Utilities.Parse.parseText(this.name); }

    public int getNumSubscribers(){ return this.num_subscribers; }

    public String getOrganizationId(){ return this.organization_id; }

    public String getOwnerId(){ return this.owner_id; }

    public PriceModel getPrice(){ return this.price; }

    public double getProratedAmount(){ return this.proratedAmount; }

    /**
     * Returns a raw ArrayList, which is null when the input had no social_links key.
     */
    public ArrayList getSocialLinks(){ return this.social_links; }

    public String getStatus(){ return this.status; }

}
