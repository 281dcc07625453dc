/*
 * Parses a property JSON object into lists of applications, assets and collections, several
 * descriptive strings, an active flag, a priority and an optional nested OrganizationModel.
 * Objects can nest in both directions, since an organization builds its properties and a property
 * may hold its organization; the depth is bounded by the JSON itself. One try block covers every
 * key in order, and any exception is printed and swallowed. A failure therefore keeps the fields
 * already set and leaves the rest at null, false or 0.
 */
package com.dradevik.carnage.android.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyModel {

    private ArrayList<ApplicationModel> applications;
    private ArrayList<AssetModel> assets;
    private ArrayList<CollectionModel> collections;
    private String description;
    private String headline;
    private String icon;
    private String id;
    private boolean is_active;
    private OrganizationModel organization;
    private String organization_id;
    private int priority;
    private String icon_url;

    public String jsonSource = null;

    public PropertyModel(JSONObject jsonItem){
        // Set before the try, so it is filled even when later parsing fails; a null argument
        // throws here and is not caught.
        this.jsonSource = jsonItem.toString();
        JSONArray ja;

        try {

            // Each list field is assigned only when its key is present, so an absent key gives
            // null while an empty array gives an empty list.
            if (jsonItem.has("applications")) {
                ja = jsonItem.getJSONArray("applications");
                ArrayList<ApplicationModel> list = new ArrayList<ApplicationModel>();
                for(int i = 0; i < ja.length(); i++) {
                    // ApplicationModel catches its own errors, so a broken entry still adds a
                    // partly filled model. A non-object element makes getJSONObject throw instead,
                    // which ends all parsing.
                    list.add(new ApplicationModel(ja.getJSONObject(i)));
                }
                this.applications = list;
            }

            if (jsonItem.has("assets")){
                ja = jsonItem.getJSONArray("assets");
                ArrayList<AssetModel> list = new ArrayList<AssetModel>();

                for(int i = 0; i < ja.length(); i++) {
                    list.add(new AssetModel(ja.getJSONObject(i)));
                }
                this.assets = list;
            }

            if (jsonItem.has("collections")){
                ja = jsonItem.getJSONArray("collections");
                ArrayList<CollectionModel> list = new ArrayList<CollectionModel>();

                for(int i = 0; i < ja.length(); i++) {
                    list.add(new CollectionModel(ja.getJSONObject(i)));
                }
                this.collections = list;
            }

            if (jsonItem.has("description")){
                this.description = jsonItem.getString("description");
            }

            if (jsonItem.has("headline")){
                this.headline = jsonItem.getString("headline");
            }

            if (jsonItem.has("icon")){
                this.icon = jsonItem.getString("icon");
            }

            if (jsonItem.has("id")){
                this.id = jsonItem.getString("id");
            }

            if (jsonItem.has("is_active")){
                this.is_active = jsonItem.getBoolean("is_active");
            }

            if (jsonItem.has("organization")){
                // A JSONException from the nested organization, including one from its channels,
                // lands in the catch below and leaves organization_id, priority and icon_url
                // unset.
                this.organization = new OrganizationModel(jsonItem.getJSONObject("organization"));
            }

            if (jsonItem.has("organization_id")){
                this.organization_id = jsonItem.getString("organization_id");
            }

            if (jsonItem.has("permissions")){
            }

            if (jsonItem.has("priority")){
                // Defaults to 0 when absent, which cannot be told apart from an explicit 0.
                this.priority = jsonItem.getInt("priority");
            }

            if (jsonItem.has("embed_whitelist")){
            }

            if (jsonItem.has("icon_url")){
                this.icon_url = jsonItem.getString("icon_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Get the applications associated with the property**/
    public ArrayList<ApplicationModel> getApplications(){
        // Returns the internal list itself, or null if the input had no applications key.
        return this.applications;
    }

    /** Get the assets associated with the property**/
    public ArrayList<AssetModel> getAssets(){
        return this.assets;
    }

    /** Get the collections associated with the property**/
    public ArrayList<CollectionModel> getCollections(){
        return this.collections;
    }

    /** Get the description associated with the property**/
    public String getDescription(){
        return this.description;
    }

    /** Get the headline associated with the property**/
    public String getHeadline(){
        return this.headline;
    }

    /** Get the ID of the property**/
    public String getId(){
        return this.id;
    }

    /** Get the active state of the property**/
    public boolean getActive(){
        return this.is_active;
    }

    /** Get the associated organization model **/
    public OrganizationModel getOrganization(){
        return this.organization;
    }

    /** Get the ID of the organization the property is associated with **/
    public String getOrganizationId(){
        return this.organization_id;
    }

    /** Get the priority of the property **/
    public int getPriority(){
        return this.priority;
    }

    /** Get the property Icon URL**/
    public String getIconUrl(){
        return this.icon_url;
    }
}
