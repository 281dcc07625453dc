package com.dradevik.carnage.android.models;

import org.json.JSONObject;

/**
 * One notification, kept as its JSON source.
 */
public class NotificationModel {

    public String jsonSource = null;

    public NotificationModel(JSONObject jsonNotification) {
        this.jsonSource = jsonNotification.toString();
    }
}
