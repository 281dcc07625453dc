package com.dradevik.carnage.android.models;

import com.dradevik.carnage.android.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
    private String first_name;
    private String last_name;
    private String screen_name;
    private String avatar;
    private String id;
    // get the original JSON form of this model
    public String jsonSource;

    /**
     * Package-private, so instances are created inside this package and then filled through
     * importJSON.
     */
    UserModel() {
    }

    /**
     * jsonSource keeps the whole object passed in, including any wrapper, not only the part the
     * fields were read from. A value that can't be read is printed and thrown to the caller.
     */
    public void importJSON(JSONObject jsonObject) throws JSONException {

        try {
            // save json source
            jsonSource = jsonObject.toString();

            // if the user is embedded in the object
            JSONObject jo = null;
            // "account" wins over "user". If neither key exists, the fields are read from the
            // top-level object itself.
            if (jsonObject.has("account")) jo = jsonObject.getJSONObject("account");
            if (jo == null) if (jsonObject.has("user")) jo = jsonObject.getJSONObject("user");
            // use top level object if not otherwise replaced
            if (jo == null) jo = jsonObject;

            if (jo.has("first_name")) first_name = jo.getString("first_name");
            if (jo.has("last_name")) last_name = jo.getString("last_name");
            if (jo.has("screen_name")) screen_name = jo.getString("screen_name");
            if (jo.has("avatar")) avatar = jo.getString("avatar");
            if (jo.has("id")) id = jo.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

    }

    public String getFirstName() {
        return Utilities.Parse.parseText(first_name);
    }

    public String getLastName() {
        return Utilities.Parse.parseText(last_name);
    }

    public String getScreenName() {
        return Utilities.Parse.parseText(screen_name);
    }

    public String getAvatarFilename() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Uses the parsing getters, so names appear as parseText returns them. Absent values print
        // as "null".
        return String.format("UserModel:\n%s\n%s\n%s\n%s\n%s",
                getFirstName(),
                getLastName(),
                getScreenName(),
                getAvatarFilename(),
                getId()
        );
    }


}
