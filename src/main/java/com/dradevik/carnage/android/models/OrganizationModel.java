/*
 * Builds an organization record from JSON: ten final string fields, plus lists of ChannelModel and
 * PropertyModel built from the channels and properties arrays. Only the name, id, channels and
 * properties have getters. A JSONException from this object or from any ChannelModel propagates to
 * the caller. PropertyModel catches its own errors, so a bad property does not stop the
 * organization from being built.
 */
package com.dradevik.carnage.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationModel implements Serializable {

    /**
     * Every field is final, so each if below needs its else branch assigning null; dropping one
     * breaks definite assignment and fails to compile.
     */
    private final String address;
    private final String background;
    private final String id;
    private final String logo;
    private final String name;
    private final String owner_id;
    private final String site;
    private final String status;
    private final String tagline;
    private final String type;
    private final List<ChannelModel> channels;
    private final List<PropertyModel> properties;

    public String jsonSource = null;

    public OrganizationModel(JSONObject jsonOrg) throws JSONException {

        this.jsonSource = jsonOrg.toString();

        if (jsonOrg.has("address")) {
            this.address = jsonOrg.getString("address");
        } else {
            this.address = null;
        }

        if (jsonOrg.has("background")) {
            this.background = jsonOrg.getString("background");
        } else {
            this.background = null;
        }

        if (jsonOrg.has("id")) {
            this.id = jsonOrg.getString("id");
        } else {
            this.id = null;
        }

        if (jsonOrg.has("logo")) {
            this.logo = jsonOrg.getString("logo");
        } else {
            this.logo = null;
        }

        if (jsonOrg.has("name")) {
            this.name = jsonOrg.getString("name");
        } else {
            this.name = null;
        }

        if (jsonOrg.has("owner_id")) {
            this.owner_id = jsonOrg.getString("owner_id");
        } else {
            this.owner_id = null;
        }

        if (jsonOrg.has("site")) {
            this.site = jsonOrg.getString("site");
        } else {
            this.site = null;
        }

        if (jsonOrg.has("status")) {
            this.status = jsonOrg.getString("status");
        } else {
            this.status = null;
        }

        if (jsonOrg.has("tagline")) {
            this.tagline = jsonOrg.getString("tagline");
        } else {
            this.tagline = null;
        }

        if (jsonOrg.has("type")) {
            this.type = jsonOrg.getString("type");
        } else {
            this.type = null;
        }

        // Both lists are always created, so getChannels() and getProperties() return an empty
        // list, not null, when the key is missing.
        this.channels = new ArrayList<>();

        if (jsonOrg.has("channels")) {

            JSONArray array = jsonOrg.getJSONArray("channels");

            for ( int i = 0; i < array.length(); i++ ) {
                // A plain cast is used here, so a non-object element fails with ClassCastException
                // rather than JSONException.
                JSONObject obj = (JSONObject) array.get(i);
                this.channels.add(new ChannelModel(obj));
            }
        }

        this.properties = new ArrayList<>();

        if (jsonOrg.has("properties")) {

            JSONArray props = jsonOrg.getJSONArray("properties");

            for (int i = 0; i < props.length(); i++) {
                JSONObject obj = props.getJSONObject(i);
                // A malformed property still adds a partly filled entry, while a malformed channel
                // aborts the whole organization.
                this.properties.add(new PropertyModel(obj));
            }
        }

    }

    /**
     * Returns the internal list, so callers can add or remove channels even though the field is
     * final.
     */
    public List<ChannelModel> getChannels(){ return this.channels; }

    public String getName(){ return this.name; }

    public String getId() {
        return this.id;
    }

    public List<PropertyModel> getProperties() { return this.properties; }
}
