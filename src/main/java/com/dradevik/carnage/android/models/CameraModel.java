/*
 * Builds one camera from a JSON object, keeping the object's full text in jsonSource and copying
 * name and origin only when their keys are present.
 */
package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One extra camera of a stream. Absent keys leave fields null.
 */
public class CameraModel implements Serializable {

    private String name;
    private String origin;

    public String jsonSource = null;

    public CameraModel(JSONObject jsonCamera) throws JSONException {

        this.jsonSource = jsonCamera.toString();

        // A presence check rather than a default, so a camera without a name reports null, not an
        // empty string.
        if (jsonCamera.has("name")) {
            this.name = jsonCamera.getString("name");
        }

        if (jsonCamera.has("origin")) {
            this.origin = jsonCamera.getString("origin");
        }
    }

    public String getName(){ return this.name; }

    public String getOrigin(){ return this.origin; }
}
