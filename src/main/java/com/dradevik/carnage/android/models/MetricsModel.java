package com.dradevik.carnage.android.models;

import org.json.JSONObject;

/**
 * The metrics of a media item, kept as its JSON source.
 */
public class MetricsModel {

    public String jsonSource = null;

    public MetricsModel(JSONObject jsonMetrics) {
        this.jsonSource = jsonMetrics.toString();
    }
}
