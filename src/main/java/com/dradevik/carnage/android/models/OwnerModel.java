package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The owner of a media item, kept as its JSON source.
 */
public class OwnerModel implements Serializable {

    public String jsonSource = null;

    public OwnerModel(JSONObject jsonOwner) {
        this.jsonSource = jsonOwner.toString();
    }
}
