/*
 * Turns a comment JSON object into a media id, a comment id, a timestamp, the text and the author,
 * copying each only when its key is present. The author is first built as an empty UserModel and
 * then filled by importJSON. Any JSONException from the comment or from the user object propagates
 * out of the constructor.
 */
package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel implements Serializable {

    private String media_id;
    private String id;
    private String comment_time;
    private String comment;
    private UserModel user;

    public String jsonSource = null;

    public CommentModel(JSONObject jsonComment) throws JSONException {

        this.jsonSource = jsonComment.toString();

        if (jsonComment.has("media_id")) {
            this.media_id = jsonComment.getString("media_id");
        }

        if (jsonComment.has("id")) {
            this.id = jsonComment.getString("id");
        }

        if (jsonComment.has("comment_time")) {
            this.comment_time = jsonComment.getString("comment_time");
        }

        if (jsonComment.has("comment")) {
            this.comment = jsonComment.getString("comment");
        }

        if (jsonComment.has("user")) {
            this.user = new UserModel();
            this.user.importJSON(jsonComment.getJSONObject("user"));
        }

    }

    public String getMediaId(){ return this.media_id; }

    public String getId(){ return this.id; }

    /**
     * Exposes comment_time under the name getCreated; the value is the stored string and is not
     * parsed into a date.
     */
    public String getCreated(){ return this.comment_time; }

    public String getComment(){ return this.comment; }

    public UserModel getUser(){ return this.user; }

}
