package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The price of a channel, kept as its JSON source.
 */
public class PriceModel implements Serializable {

    public String jsonSource = null;

    public PriceModel(JSONObject jsonPrice) {
        this.jsonSource = jsonPrice.toString();
    }
}
