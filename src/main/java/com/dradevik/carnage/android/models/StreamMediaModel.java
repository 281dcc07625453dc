/*
 * Builds a serializable stream media record from one JSON object, keeping the raw text in
 * jsonSource and copying each known key into a field only when it is present, so absent keys leave
 * fields null. Tags and cameras come from JSON arrays, cameras through CameraModel, and a share
 * URL is derived from the hash when the JSON gives none. Afterwards the object is read through
 * getters, and three URL setters allow later changes.
 */
package com.dradevik.carnage.android.models;

import com.dradevik.carnage.android.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamMediaModel implements Serializable {
    private String access;
    private String channel_id;
    private String description;
    private String id;
    private String name;
    private String origin;
    private String screenshot_url;
    private String status;
    private String type;
    private String projection;
    private String start_time;
    private String end_time;
    private String meta_url;
    private String share_url;
    private String return_url;
    private String hash;
    private ArrayList<CameraModel> cameras;
    private ArrayList<String> tags;
    // get the original JSON form of this model
    public String jsonSource;

    /**
     * Throws JSONException when a present key holds a value that can't be read as the requested
     * type, for example tags or cameras not being an array, so no partly built object is returned.
     */
    public StreamMediaModel(JSONObject jsonMedia) throws JSONException {

        // save the json source
        jsonSource = jsonMedia.toString();
        // read values if exist in the JSON data
        if (jsonMedia.has("access")) access = jsonMedia.getString("access");
        if (jsonMedia.has("channel_id")) channel_id = jsonMedia.getString("channel_id");
        if (jsonMedia.has("description")) description = jsonMedia.getString("description");
        if (jsonMedia.has("id")) id = jsonMedia.getString("id");
        if (jsonMedia.has("name")) name = jsonMedia.getString("name");
        if (jsonMedia.has("origin")) origin = jsonMedia.getString("origin");
        if (jsonMedia.has("screenshot_url")) screenshot_url = jsonMedia.getString("screenshot_url");
        if (jsonMedia.has("status")) status = jsonMedia.getString("status");
        if (jsonMedia.has("type")) type = jsonMedia.getString("type");
        if (jsonMedia.has("projection")) projection = jsonMedia.getString("projection");
        if (jsonMedia.has("start_time")) start_time = jsonMedia.getString("start_time");
        if (jsonMedia.has("end_time")) end_time = jsonMedia.getString("end_time");
        if (jsonMedia.has("meta_url")) meta_url = jsonMedia.getString("meta_url");
        if (jsonMedia.has("share_url")) share_url = jsonMedia.getString("share_url");
        else{
            // The hash field is only filled further down, so this fallback calls getHash, which
            // reparses the jsonSource saved at the top; getHash yields null when there is no hash
            // key.
            share_url = "https://www.streamhost.example/user/watch/" + getHash();
        }
        if (jsonMedia.has("return_url")) return_url = jsonMedia.getString("return_url");
        // read tags if they exist
        tags = new ArrayList<>();
        // tags is always a non-null list, empty when the key is missing, whereas cameras below
        // stays null unless a cameras array is present.
        if (jsonMedia.has("tags")) {
            JSONArray ja = jsonMedia.getJSONArray("tags");
            for (int i = 0; i < ja.length(); i++) {
                tags.add(ja.getString(i));
            }
        }
        // read hash if exist
        if (jsonMedia.has("hash")) hash = jsonMedia.getString("hash");
        // read cameras if exist
        if (jsonMedia.has("cameras")) {
            cameras = new ArrayList<>();
            JSONArray ja = jsonMedia.getJSONArray("cameras");
            for (int i = 0; i < ja.length(); i++) {
                // Each array element must be a JSON object, and entries are added in array order.
                cameras.add(new CameraModel(ja.getJSONObject(i)));
            }
        }
    }

    /**
     * Reparses jsonSource on every call rather than reading the hash field, so it works before
     * that field is set; a missing or unreadable hash key prints a stack trace and returns null.
     */
    public String getHash() {
        String hash = null;
        try {
            hash = new JSONObject(jsonSource).getString("hash");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public String getAccess() { return access; }
    public String getChannelId() { return channel_id; }
    public String getStartTime(){return start_time;}
    public String getEndTime(){return end_time;}
    /**
     * The field keeps the raw text, and Utilities.Parse.parseText is applied on each read, as in
     * getName.
     */
    public String getDescription() {
        return Utilities.Parse.parseText(description);
    }
    public String getMetaUrl() { return meta_url; }
    public String getReturnUrl(){return return_url;}
    /**
     * These setters change only the field; jsonSource keeps the URLs as received.
     */
    public void setReturnUrl(String newReturnUrl){
        return_url = newReturnUrl;
    }
    public void setShareUrl(String newShareUrl){
        share_url = newShareUrl;
    }
    public void setMetaUrl(String newMetaUrl){
        meta_url = newMetaUrl;
    }
    public String getShareUrl() {
        return share_url;
    }
    public String getName() {
        return Utilities.Parse.parseText(name);
    }
    public String getScreenshotUrl() {
        return screenshot_url;
    }
    public String getStatus() {
        return status;
    }
    public String getType() {
        return type;
    }
    public String getProjection() {
        return projection;
    }
    public String getOrigin() {
        return origin;
    }
    public String getId() {
        return id;
    }
    public ArrayList<CameraModel> getCameras() { return cameras; }
    public ArrayList<String> getTags() { return tags; }
}
