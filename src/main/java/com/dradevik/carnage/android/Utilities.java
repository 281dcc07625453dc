package com.dradevik.carnage.android;

import android.text.Html;

import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utilities {

    public static class Parse {
        /**
         * Turns the API's stored text into display text, e.g. "Rock &amp; Roll" gives
         * "Rock & Roll". Null stays null.
         */
        public static String parseText(String text) {
            return text == null ? null : Html.fromHtml(text).toString();
        }
    }

    /**
     * Device info comes from the app's own Utilities.Device, reached through this class.
     */
    public static class Device extends com.zalvanix.obs_bbc.Utilities.Device {
    }

    /**
     * HMAC-SHA512 of data keyed with secret, both as UTF-8, in lowercase hex.
     */
    public static String generateHmacSha512(String secret, String data) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException {
        Charset utf8 = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(utf8), "HmacSHA512"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(utf8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The status code and body of the network response where there is one, else the error's own
     * message.
     */
    public static String extractVolleyError(VolleyError error) {
        if (error.networkResponse != null) {
            return error.networkResponse.statusCode + " " + new String(error.networkResponse.data, Charset.forName("UTF-8"));
        }
        return error.getMessage();
    }
}
