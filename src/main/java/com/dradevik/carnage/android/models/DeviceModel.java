/*
 * Reads a device registration JSON object into five strings, taking the token id and secret from a
 * nested token object, and prints them through toString. Unlike most of the models here, it reads
 * every key unconditionally. The first missing or mistyped key throws, the exception is printed
 * and caught, and that field and every field after it stay null.
 */
package com.dradevik.carnage.android.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel {

    private String device_os;
    private String hwaddr;
    private String token_id;
    private String secret;
    private String register_time;

    public String jsonSource = null;

    /**
     * Package-private, so only code in the models package can build one.
     */
    DeviceModel(JSONObject jsonObject){
        try{
            this.jsonSource = jsonObject.toString();

            this.device_os = jsonObject.getString("device_os");
            this.hwaddr = jsonObject.getString("hwaddr");
            // The nested token object is looked up twice, once for id and once for secret, and a
            // missing token stops parsing before register_time is read.
            this.token_id = jsonObject.getJSONObject("token").getString("id");
            this.secret = jsonObject.getJSONObject("token").getString("secret");
            this.register_time = jsonObject.getString("register_time");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /** Get the Device Operating System **/
    public String getOs(){
        return this.device_os;
    }

    /** Get the Hardware Address  **/
    public String getHardwareAddress(){
        return this.hwaddr;
    }

    /** Get the Token ID **/
    public String getTokenId(){
        return this.token_id;
    }

    /** Get the Token Secret  **/
    public String getTokenSecret(){
        return this.secret;
    }

    /** Get the Register Time **/
    public String getRegisterTime(){
        return this.register_time;
    }

    @Override
    public String toString(){
        // Each value goes on its own line under a Device: header, and a null field prints as the
        // word null.
        return String.format("Device:\n%s\n%s\n%s\n%s\n%s",getOs(),getHardwareAddress(),getTokenId(),getTokenSecret(),getRegisterTime());
    }
}
