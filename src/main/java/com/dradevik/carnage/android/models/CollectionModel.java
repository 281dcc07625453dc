/*
 * Parses a collection object into its id and two lists, building one StreamMediaModel per entry of
 * "streams" and one MediaModel per entry of "videos", in array order. Each list is created only
 * when its key exists, so a getter gives null for an absent key but an empty list for an empty
 * array. The getters hand out the lists themselves.
 */
package com.dradevik.carnage.android.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection with its streams and videos. Absent keys leave fields null.
 */
public class CollectionModel {

    private String id;
    private ArrayList<StreamMediaModel> streams;
    private ArrayList<MediaModel> videos;

    public String jsonSource = null;

    /**
     * Wrong-typed values, nested ones included, throw JSONException to the caller.
     */
    public CollectionModel(JSONObject jsonCollection) throws JSONException {

        this.jsonSource = jsonCollection.toString();

        if (jsonCollection.has("id")) {
            this.id = jsonCollection.getString("id");
        }

        if (jsonCollection.has("streams")) {
            JSONArray ja = jsonCollection.getJSONArray("streams");
            // A new list for each parse; the JSON's text survives only in jsonSource.
            this.streams = new ArrayList<StreamMediaModel>();
            for (int i = 0; i < ja.length(); i++) {
                this.streams.add(new StreamMediaModel(ja.getJSONObject(i)));
            }
        }

        if (jsonCollection.has("videos")) {
            JSONArray ja = jsonCollection.getJSONArray("videos");
            this.videos = new ArrayList<MediaModel>();
            for (int i = 0; i < ja.length(); i++) {
                this.videos.add(new MediaModel(ja.getJSONObject(i)));
            }
        }
    }

    public String getId(){ return this.id; }

    public ArrayList<StreamMediaModel> getStreams(){ return this.streams; }

    public ArrayList<MediaModel> getVideos(){ return this.videos; }
}
