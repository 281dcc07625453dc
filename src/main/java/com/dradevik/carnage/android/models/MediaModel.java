/*
 * Parses a media JSON object into fields for the file, its counters, its owner and its screenshot,
 * and serves them through getters, several of which run text through Utilities.Parse.parseText.
 * All parsing lives in importJSON, which the constructor calls and which can be called again to
 * reload the same instance. The input may wrap the record under media: tags and hash are read from
 * the outer object, and every other field from the inner one. jsonSource keeps the outer text and
 * is what getHash and toJSONObject parse again, so the URL setters change neither result.
 */
package com.dradevik.carnage.android.models;

import com.dradevik.carnage.android.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaModel implements Serializable {

    /**
     * A value that getProjection() can be compared with; it is declared static but not final.
     */
    public static String PROJECTION_SPHERICAL = "Spherical";
    private String access;
    private String basename;
    private String category;
    private int comments; // number of comments
    private String description;
    private int download_count; // number of downloads
    private String extension;
    private String filepath;
    private String id;
    private String meta_url;
    private String name;
    private OwnerModel owner;
    private String projection;
    private String return_url;
    private ScreenshotModel screenshot;
    private String share_url;
    private int size;
    /**
     * Public, so callers can edit or replace the list directly, and importJSON swaps in a fresh
     * list on every call.
     */
    public ArrayList<String> tags;
    private String time_uploaded;
    private String title;
    private String type;
    private int views; // number of views

    public String jsonSource = null;

    public MediaModel(JSONObject jsonItem) throws JSONException  {
        this.importJSON(jsonItem);
    }

    /**
     * Each call overwrites jsonSource and tags, but other fields are set only when their key is
     * present, so a second import keeps the old values for keys the new JSON lacks.
     */
    public void importJSON(JSONObject jsonItem) throws JSONException  {

        this.jsonSource = jsonItem.toString();

        // The list is reset before the check, so input without tags gives an empty list, never
        // null.
        this.tags = new ArrayList<String>();

        // Read before unwrapping media: in {tags:["a"],media:{...}} the tags come from the outer
        // level, and any tags inside media are ignored.
        if (jsonItem.has("tags")) {

            JSONArray jsonTags = jsonItem.getJSONArray("tags");

            if (jsonTags.length() > 0) {
                for (int i = 0; i < jsonTags.length(); i++) {
                    String jsonTag = jsonTags.getString(i);
                    this.tags.add(jsonTag);
                }
            }
        }

        if (jsonItem.has("media")) {
            jsonItem = jsonItem.getJSONObject("media");
        }

        if (jsonItem.has("filepath")) {
            this.filepath = jsonItem.getString("filepath");
        }

        if (jsonItem.has("screenshot")) {
            this.screenshot = new ScreenshotModel(jsonItem.getJSONObject("screenshot"));
        }

        if (jsonItem.has("time_uploaded")) {
            this.time_uploaded = jsonItem.getString("time_uploaded");
        }

        if (jsonItem.has("projection")) {
            this.projection = jsonItem.getString("projection");
        }

        if (jsonItem.has("download_count")) {
            this.download_count = jsonItem.getInt("download_count");
        }

        if (jsonItem.has("type")) {
            this.type = jsonItem.getString("type");
        }

        if (jsonItem.has("access")) {
            this.access = jsonItem.getString("access");
        }

        if (jsonItem.has("size")) {
            this.size = jsonItem.getInt("size");
        }

        if (jsonItem.has("id")) {
            this.id = jsonItem.getString("id");
        }

        if (jsonItem.has("extension")) {
            this.extension = jsonItem.getString("extension");
        }

        if (jsonItem.has("title")) {
            this.title = jsonItem.getString("title");
        }

        if (jsonItem.has("category")) {
            this.category = jsonItem.getString("category");
        }

        if (jsonItem.has("basename")) {
            this.basename = jsonItem.getString("basename");
        }

        if (jsonItem.has("views")) {
            this.views = jsonItem.getInt("views");
        }

        if (jsonItem.has("description")) {
            this.description = jsonItem.getString("description");
        }

        if (jsonItem.has("name")) {
            this.name = jsonItem.getString("name");
        }

        if (jsonItem.has("owner")) {
            this.owner = new OwnerModel(jsonItem.getJSONObject("owner"));
        }

        if (jsonItem.has("comments")) {
            this.comments = jsonItem.getInt("comments");
        }

        if (jsonItem.has("return_url")) {
            this.return_url = jsonItem.getString("return_url");
        }

        if (jsonItem.has("share_url")) {
            this.share_url = jsonItem.getString("share_url");
        } else {
            // When share_url is missing, a watch URL is built from a fixed prefix plus getHash().
            // If the top level has no hash key, getHash returns null and the string ends in the
            // text null.
            this.share_url = "https://www.video-portal.example/user/watch/" + this.getHash();
        }

        if (jsonItem.has("meta_url")) {
            this.meta_url = jsonItem.getString("meta_url");
        }
    }
    /** Path of the media file **/
    public String getFilepath(){
        return this.filepath;
    }

    /** Get media tags **/
    public ArrayList<String> getTags(){
        return this.tags;
    }

    public ScreenshotModel getScreenShot(){ return this.screenshot; }

    /**
     * Parses jsonSource again on each call and looks only at its top level, so a hash nested under
     * media is not found. A JSONException is printed and the method returns null.
     */
    public  String getHash(){
        String hash = null;
        try{
            JSONObject j = new JSONObject(jsonSource);
            if(j.has("hash")){
                hash = j.getString("hash");
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return hash;
    }

    /** The time this media was uploaded **/
    public String getTimeUploaded(){
        return this.time_uploaded;
    }

    public String getProjection(){
        return this.projection;
    }

    /** The number of times this media was downloaded **/
    public int getDownloadCount(){
        return this.download_count;
    }

    /** The type of the media **/
    public String getType(){
        return this.type;
    }

    /** The access of the media **/
    public String getAccess(){
        return this.access;
    }

    /** The size of the media file **/
    public int getSize(){
        return this.size;
    }

    /** Media ID **/
    public String getId(){
        return this.id;
    }

    /** Media extension **/
    public String getExtension(){
        return this.extension;
    }

    /** Media title **/
    public String getTitle(){
        return Utilities.Parse.parseText(this.title);
    }

    /** Category of the media **/
    public String getCategory(){
        return Utilities.Parse.parseText(this.category);
    }

    /** Base name of the media file **/
    public String getBasename(){
        return this.basename;
    }

    /** Number of times this media has been viewed **/
    public int getNumViews(){
        return this.views;
    }

    /** Description of the media **/
    public String getDescription(){
        return Utilities.Parse.parseText(this.description);
    }

    /** The name of the media **/
    public String getName(){
        return Utilities.Parse.parseText(this.name);
    }

    /** The owner of this media **/
    public OwnerModel getOwner() {
        return this.owner;
    }

    /** The number of comments for this media **/
    public int getNumComments(){
        return this.comments;
    }

    /** The media's return URL **/
    public String getReturnUrl(){
        return this.return_url;
    }

    /** The media's share URL **/
    public String getShareUrl(){
        return this.share_url;
    }

    /** The media's meta URL **/
    public String getMetaUrl(){
        return this.meta_url;
    }

    /**
     * Changes only the field; jsonSource, and so toJSONObject(), still holds the imported value.
     * The same holds for the other two setters.
     */
    public void setReturnUrl(String newReturnUrl){
        this.return_url = newReturnUrl;
    }

    public void setShareUrl(String newShareUrl){
        this.share_url = newShareUrl;
    }

    public void setMetaUrl(String newMetaUrl){
        this.meta_url = newMetaUrl;
    }

    /**
     * Returns a new object parsed from jsonSource on each call, so edits to the result do not
     * affect this model.
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject(jsonSource);
    }



}
