/*
 * Builds a view of an application record from a JSON object. The constructor copies each key that
 * is present into a private field, builds an AssetModel for each element of assets and a
 * TokenModel for token, and the getters return those fields unchanged. The input may be the record
 * itself or a wrapper holding it under application, and jsonSource keeps the text of whatever was
 * passed in, wrapper included. Any exception during parsing is printed and swallowed, so a caller
 * always gets an object, though it may be only partly filled.
 */
package com.dradevik.carnage.android.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationModel {

    private String analytics_id;
    private ArrayList<AssetModel> assets;
    private String bundle_id;
    private String current_version;
    private String description;
    private String id;
    private String name;
    private String org_id;
    private boolean published;
    private String store_url;
    private TokenModel token;
    private String token_id;
    private String type;
    private String scheme;

    /**
     * Text of the object handed to the constructor, taken before any unwrapping. It stays null if
     * the argument itself is null, because the toString call throws and the catch swallows the
     * exception.
     */
    public String jsonSource = null;

    public ApplicationModel(JSONObject jsonItem){
        try {
            jsonSource = jsonItem.toString();

            // Unwrapping goes only one level deep: {application:{id:"a1"}} and {id:"a1"} both give
            // getId() == "a1".
            if (jsonItem.has("application")) {
                jsonItem = jsonItem.getJSONObject("application");
            }

            if (jsonItem.has("analytics_id")) {
                this.analytics_id = jsonItem.getString("analytics_id");
            }

            // When assets is present the field gets a list, which is empty for an empty array;
            // when it is absent the field stays null, so callers must check for null and not only
            // for an empty list. A non-object element makes getJSONObject throw, which skips the
            // rest of the constructor.
            if (jsonItem.has("assets")) {
                JSONArray ja = jsonItem.getJSONArray("assets");
                ArrayList<AssetModel> list = new ArrayList<AssetModel>();
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        list.add(new AssetModel(j));
                    }
                }
                this.assets = list;
            }

            if (jsonItem.has("bundle_id")) {
                this.bundle_id = jsonItem.getString("bundle_id");
            }

            if (jsonItem.has("current_version")) {
                this.current_version = jsonItem.getString("current_version");
            }

            if (jsonItem.has("description")) {
                this.description = jsonItem.getString("description");
            }

            if (jsonItem.has("id")) {
                this.id = jsonItem.getString("id");
            }

            if (jsonItem.has("name")) {
                this.name = jsonItem.getString("name");
            }

            if (jsonItem.has("org_id")) {
                this.org_id = jsonItem.getString("org_id");
            }

            // Without a published key the primitive keeps its default false, so getPublished()
            // cannot tell an absent key from false.
            if (jsonItem.has("published")) {
                this.published = jsonItem.getBoolean("published");
            }

            if (jsonItem.has("store_url")) {
                this.store_url = jsonItem.getString("store_url");
            }

            if (jsonItem.has("token")) {
                this.token = new TokenModel(jsonItem.getJSONObject("token"));
            }

            if (jsonItem.has("token_id")) {
                this.token_id = jsonItem.getString("token_id");
            }

            if (jsonItem.has("type")) {
                this.type = jsonItem.getString("type");
            }

            if (jsonItem.has("scheme")) {
                this.scheme = jsonItem.getString("scheme");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Get the Analytics ID **/
    public String getAnalyticsId(){
        return this.analytics_id;
    }

    /** Get the assets tied to the application **/
    public ArrayList<AssetModel> getAssets(){
        // Returns the internal list itself, so changes made by the caller show up in this model.
        return this.assets;
    }

    /** Get the application's app Bundle ID **/
    public String getBundleId(){
        return this.bundle_id;
    }

    /** Get the current version of the application **/
    public String getCurrentVersion(){
        return this.current_version;
    }

    /** Get the description of the application **/
    public String getDescription(){
        return this.description;
    }

    /** Get the ID of the application **/
    public String getId(){
        return this.id;
    }

    /** Get the name of the application **/
    public String getName(){
        return this.name;
    }

    /** Get the ID of the organization the application belongs to **/
    public String getOrganizationId(){
        return this.org_id;
    }

    /** Check if published **/
    public boolean getPublished(){
        return this.published;
    }

    /** Get the store URL **/
    public String getStoreUrl(){
        return this.store_url;
    }

    /** Get the token model **/
    public TokenModel getToken(){
        return this.token;
    }

    /** Get the token ID **/
    public String getTokenId(){
        return this.token_id;
    }

    /** Get the type of the application **/
    public String getType(){
        return this.type;
    }

    /** Get the scheme of the application **/
    public String getScheme(){
        return this.scheme;
    }
}
