/*
 * Gson-mapped holder in which each field carries its JSON key through @SerializedName, so renaming
 * a Java field leaves the JSON unchanged. It has only setters, and mId has neither a getter nor a
 * setter, so that value is written or read only by serialization.
 */
package com.sylanex.hanson.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the HVI_Customization table: a customization request sent from the Customization screen.
 */
public class HVI_Customization {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("contact")
    private String contact;
    @SerializedName("country")
    private String country;
    @SerializedName("requirement")
    private String requirement;

    public HVI_Customization() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }
}
