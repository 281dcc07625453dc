/*
 * Copies a subscription record's keys from a JSON object into fields, keeps the raw text in
 * jsonSource and exposes each field through a getter. Absent keys leave strings null and the price
 * at 0.0.
 */
package com.dradevik.carnage.android.models;

import java.io.Serializable;

import org.json.JSONObject;

public class SubscriptionModel implements Serializable {
    private String channel_id;
    private String id;
    private String order_id;
    private String purchase_date;
    private double purchase_price;
    private String status;
    private String transaction_info;
    private String user_id;
    private ChannelModel channel;
    // get the original JSON form of this model
    public String jsonSource;

    public SubscriptionModel(JSONObject jo) {

        // Any exception is printed and swallowed, so keys read before a bad value stay set, later
        // ones keep their defaults, and the constructor never throws.
        try {

            // Save JSON source
            jsonSource = jo.toString();

            // Extract properties
            if (jo.has("channel_id")) channel_id = jo.getString("channel_id");
            if (jo.has("id")) id = jo.getString("id");
            if (jo.has("order_id")) order_id = jo.getString("order_id");
            if (jo.has("purchase_date")) purchase_date = jo.getString("purchase_date");
            if (jo.has("purchase_price")) purchase_price = jo.getDouble("purchase_price");
            if (jo.has("status")) status = jo.getString("status");
            // transaction_info must be a nested object and is stored as its JSON text.
            if (jo.has("transaction_info")) transaction_info = jo.getJSONObject("transaction_info").toString();
            if (jo.has("user_id")) user_id = jo.getString("user_id");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChannelId() {
        return channel_id;
    }
    public String getId() {
        return id;
    }
    public String getOrderId() {
        return order_id;
    }
    public String getPurchaseDate() {
        return purchase_date;
    }
    /**
     * Boxes the primitive, so the result is never null; it is 0.0 when no price was given.
     */
    public Double getPurchasePrice() {
        return purchase_price;
    }
    public String getStatus() {
        return status;
    }
    public String transactionInfo() {
        return transaction_info;
    }
    public String userId() {
        return user_id;
    }
}
