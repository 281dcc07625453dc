package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screenshot of a media item. An absent key leaves filepath null.
 */
public class ScreenshotModel implements Serializable {

    private String filepath;

    public String jsonSource = null;

    public ScreenshotModel(JSONObject jsonScreenshot) throws JSONException {

        this.jsonSource = jsonScreenshot.toString();

        if (jsonScreenshot.has("filepath")) {
            this.filepath = jsonScreenshot.getString("filepath");
        }
    }

    public String getFilepath(){ return this.filepath; }
}
