/*
 * Holds one settings row mapped to JSON by Gson: each field's SerializedName gives its key, and
 * mId maps to id. Every value is a String, including the numbering start values and the logo. The
 * accessors only read and write fields, with no checks, so null is accepted and returned
 * unchanged.
 */
package com.sylanex.hanson.setting;

public class HVI_Settings {
    /**
     * Item id
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;
    /**
     * Report text settings: vehicle name, report header, font, and left and right footers.
     */
    @com.google.gson.annotations.SerializedName("vehicle_name")
    private String vehicle_name;
    @com.google.gson.annotations.SerializedName("report_header")
    private String report_header;
    @com.google.gson.annotations.SerializedName("report_font")
    private String report_font;
    @com.google.gson.annotations.SerializedName("footer_left")
    private String footer_left;
    @com.google.gson.annotations.SerializedName("footer_right")
    private String footer_right;



    /**
     * logo is held as a String; its content format is not set by this class.
     */
    @com.google.gson.annotations.SerializedName("logo")
    private String logo;
    /**
     * Each prefix has a matching start number, for reports, wo and sc. The start numbers are
     * Strings, so code that counts from them must parse them first, e.g. "100" to 100.
     */
    @com.google.gson.annotations.SerializedName("report_prefix")
    private String report_prefix;
    @com.google.gson.annotations.SerializedName("report_start_no")
    private String report_start_no;

    @com.google.gson.annotations.SerializedName("wo_prefix")
    private String wo_prefix;
    @com.google.gson.annotations.SerializedName("wo_start_no")
    private String wo_start_no;

    @com.google.gson.annotations.SerializedName("sc_prefix")
    private String sc_prefix;
    @com.google.gson.annotations.SerializedName("sc_start_no")
    private String sc_start_no;


    /**
     * Address kept with the other settings and read through its accessors.
     */
    @com.google.gson.annotations.SerializedName("notification_email")
    private String notification_email;

    /**
     * The id accessors set or return the row key that Gson maps to id.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getReport_header() {
        return report_header;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public String getReport_font() {
        return report_font;
    }

    public void setReport_font(String report_font) {
        this.report_font = report_font;
    }

    public String getFooter_left() {
        return footer_left;
    }

    public void setFooter_left(String footer_left) {
        this.footer_left = footer_left;
    }

    /**
     * The notification_email accessors sit between getFooter_right and setFooter_right; the order
     * has no effect.
     */
    public String getFooter_right() {
        return footer_right;
    }

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public void setFooter_right(String footer_right) {
        this.footer_right = footer_right;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReport_prefix() {
        return report_prefix;
    }

    public void setReport_prefix(String report_prefix) {
        this.report_prefix = report_prefix;
    }

    /**
     * Returns the start number as stored text, or null when it is unset.
     */
    public String getReport_start_no() {
        return report_start_no;
    }

    public void setReport_start_no(String report_start_no) {
        this.report_start_no = report_start_no;
    }

    public String getWo_prefix() {
        return wo_prefix;
    }

    public void setWo_prefix(String wo_prefix) {
        this.wo_prefix = wo_prefix;
    }

    public String getWo_start_no() {
        return wo_start_no;
    }

    public void setWo_start_no(String wo_start_no) {
        this.wo_start_no = wo_start_no;
    }

    public String getSc_prefix() {
        return sc_prefix;
    }

    public void setSc_prefix(String sc_prefix) {
        this.sc_prefix = sc_prefix;
    }

    public String getSc_start_no() {
        return sc_start_no;
    }

    /**
     * Last setter; like the others it stores the text as given.
     */
    public void setSc_start_no(String sc_start_no) {
        this.sc_start_no = sc_start_no;
    }
}
