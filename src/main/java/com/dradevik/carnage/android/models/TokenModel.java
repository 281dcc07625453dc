/*
 * Copies token keys from a JSON object into fields and keeps the raw text in jsonSource; the
 * nested user object becomes a UserModel through importJSON.
 */
package com.dradevik.carnage.android.models;

import org.json.JSONObject;

public class TokenModel {
    private boolean active;
    private String id;
    private String secret;
    private String token_type;
    private UserModel user;
    private String user_id;
    // get the original JSON form of this model
    public String jsonSource;

    public TokenModel(JSONObject jsonItem) {

        // Exceptions are printed and swallowed, leaving earlier fields set; a failure in the
        // nested user also skips user_id, which is read after it.
        try {

            // Save JSON source
            jsonSource = jsonItem.toString();

            // Extract properties
            if (jsonItem.has("active")) active = jsonItem.getBoolean("active");
            if (jsonItem.has("id")) id = jsonItem.getString("id");
            if (jsonItem.has("secret")) secret = jsonItem.getString("secret");
            if (jsonItem.has("token_type")) token_type = jsonItem.getString("token_type");
            if (jsonItem.has("user")) {
                user = new UserModel();
                // importJSON also accepts a further account or user wrapper inside this object,
                // and on a read error it throws, leaving user created but partly filled.
                user.importJSON(jsonItem.getJSONObject("user"));
            }
            if (jsonItem.has("user_id")) user_id = jsonItem.getString("user_id");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getActive() { return active; }
    public String getId() { return id; }
    public String getSecret() { return secret; }
    public String getTokenType() { return token_type; }
    public UserModel getUser() { return user; }
    public String getUserId() { return user_id; }
}
