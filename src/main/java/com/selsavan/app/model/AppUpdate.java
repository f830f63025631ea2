/*
 * Holds the app-update and ad settings read by Gson from JSON keys of the same names.
 * Serializable, so an instance can be passed whole through an Intent extra or Bundle.
 */
package com.selsavan.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdate implements Serializable {

    @SerializedName("current_version")
    private String current_version;
    @SerializedName("description")
    private String description;

    /**
     * Both ad settings are kept as strings, so callers do their own parsing and get null when a
     * key is absent from the JSON.
     */
    @SerializedName("ads_enable")
    private String ads_enable;

    public String getAds_count() {
        return ads_count;
    }

    public void setAds_count(String ads_count) {
        this.ads_count = ads_count;
    }

    @SerializedName("ads_count")
    private String ads_count;


    public String getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAds_enable() {
        return ads_enable;
    }

    public void setAds_enable(String ads_enable) {
        this.ads_enable = ads_enable;
    }
}
