package com.dradevik.carnage.android.models;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Absent keys leave fields null and is_active false.
 */
public class AssetModel {

    private String application_id;
    private String description;
    private boolean is_active;
    private ArrayList<String> locale;
    private String mime;
    private String name;
    private String type;
    private String value;
    private String file_url;

    public String jsonSource = null;

    /**
     * Any exception is printed and swallowed, and keys after the failing one are left unread. With
     * a null argument every field, jsonSource included, stays null.
     */
    public AssetModel(JSONObject jsonItem){
        try {
            jsonSource = jsonItem.toString();

            if (jsonItem.has("application_id")) {
                this.application_id = jsonItem.getString("application_id");
            }

            if (jsonItem.has("description")) {
                this.description = jsonItem.getString("description");
            }

            // getBoolean accepts a JSON boolean or the strings "true"/"false". Anything else
            // throws and stops parsing at this key.
            if (jsonItem.has("is_active")) {
                this.is_active = jsonItem.getBoolean("is_active");
            }

            if (jsonItem.has("locale")) {
                // locale is not parsed
            }

            if (jsonItem.has("mime")) {
                this.mime = jsonItem.getString("mime");
            }

            if (jsonItem.has("name")) {
                this.name = jsonItem.getString("name");
            }

            if (jsonItem.has("type")) {
                this.type = jsonItem.getString("type");
            }

            if (jsonItem.has("value")) {
                this.value = jsonItem.getString("value");
            }

            if (jsonItem.has("file_url")) {
                this.file_url = jsonItem.getString("file_url");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Get the associated application **/
    public String getApplicationId(){
        return this.application_id;
    }

    /** Get the description associated with the asset **/
    public String getDescription(){
        return this.description;
    }

    /** Check if the asset is active or not **/
    public boolean getActive(){
        return this.is_active;
    }

    /** Return the locale for the asset **/
    public ArrayList<String> getLocale(){
        return this.locale;
    }

    /** Return the mime type of the asset **/
    public String getMime(){
        return this.mime;
    }

    /** Return the name of the asset **/
    public String getName(){
        return this.name;
    }

    /** Return the type of the asset **/
    public String getType(){
        return this.type;
    }

    /** Return associated asset value **/
    public String getValue(){
        return this.value;
    }

    /** Return the URL of the asset **/
    public String getFileUrl(){
        return this.file_url;
    }
}
