/*
 * Holds eight plain string settings, each with a setter that assigns the field and returns the
 * same instance, so calls chain as in new Config().setApiKey(k).setOrgId(o). The fields are also
 * public, so they can be read or written directly. Nothing is validated, and any field never set
 * stays null.
 */
package com.dradevik.carnage.android;

public class Config {
    public String apiKey;
    public String apiSecret;
    public String appId;
    public String appTokenId;
    public String appTokenSecret;
    public String orgId;
    public String propertyId;
    public String collectionId;

    public Config setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public Config setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public Config setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Config setAppTokenId(String appTokenId) {
        this.appTokenId = appTokenId;
        return this;
    }

    public Config setAppTokenSecret(String appTokenSecret) {
        this.appTokenSecret = appTokenSecret;
        return this;
    }

    public Config setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public Config setPropertyId(String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    public Config setCollectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }
}
