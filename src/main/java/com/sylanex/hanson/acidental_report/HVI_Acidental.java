/*
 * Holds one incident report as a plain object that Gson maps to and from rows of the HVI_Acidental
 * table. Each SerializedName gives the column name, which must match the column definitions set up
 * for the local store. Every field is a String, including the date, the time and the incident
 * number. Getters and setters pass values through with no checks, so nulls are stored and returned
 * unchanged.
 */
package com.sylanex.hanson.acidental_report;

/**
 * Gson uses the SerializedName of each field rather than the Java field name. Renaming a field
 * therefore leaves the mapping intact, but changing an annotation breaks the link to its stored
 * column.
 */
public class HVI_Acidental {

    /**
     * Incidental item id
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    /**
     * Item userEmail
     */
    @com.google.gson.annotations.SerializedName("user_email")
    private String user_email;


    /**
     * Item incident_number
     */
    @com.google.gson.annotations.SerializedName("incident_number")
    private String incident_number;

    /**
     * Item incident_date
     */
    @com.google.gson.annotations.SerializedName("incident_date")
    private String incident_date;

    /**
     * Item incident_time
     */
    @com.google.gson.annotations.SerializedName("incident_time")
    private String incident_time;

    /**
     * Item vehicle_name
     */
    @com.google.gson.annotations.SerializedName("vehicle_name")
    private String vehicle_name;

    /**
     * Item vehicle_number
     */
    @com.google.gson.annotations.SerializedName("vehicle_number")
    private String vehicle_number;

    /**
     * Item location
     */
    @com.google.gson.annotations.SerializedName("location")
    private String location;

    /**
     * Item reportedby
     */
    @com.google.gson.annotations.SerializedName("reportedby")
    private String reportedby;


    /**
     * Item blob_path
     */
    @com.google.gson.annotations.SerializedName("blob_path")
    private String blob_path;


    /**
     * Item file_path
     */
    @com.google.gson.annotations.SerializedName("file_path")
    private String file_path;


    /**
     * Item archive
     */
    @com.google.gson.annotations.SerializedName("archive")
    private String archive;


    /**
     * Item custom1
     */
    @com.google.gson.annotations.SerializedName("custom1")
    private String custom1;


    /**
     * Item custom2
     */
    @com.google.gson.annotations.SerializedName("custom2")
    private String custom2;




    /**
     * Incidental
     */
    public HVI_Acidental() {

    }

    /**
     * mId holds the row key, serialized as id. The sync table uses it to find rows for updates and
     * deletes, and a delete needs nothing else set.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Stored as text, so the adapter shows whatever string is held here.
     */
    public String getIncident_number() {
        return incident_number;
    }

    public void setIncident_number(String incident_number) {
        this.incident_number = incident_number;
    }

    public String getIncident_date() {
        return incident_date;
    }

    public void setIncident_date(String incident_date) {
        this.incident_date = incident_date;
    }

    public String getIncident_time() {
        return incident_time;
    }

    public void setIncident_time(String incident_time) {
        this.incident_time = incident_time;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    /**
     * The vehicle number drives both the assigned-vehicle filter in the data layer and the
     * adapter's search. The first compares it exactly and the second by substring.
     */
    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The reporter name is one of the four fields the adapter's search checks.
     */
    public String getReportedby() {
        return reportedby;
    }

    public void setReportedby(String reportedby) {
        this.reportedby = reportedby;
    }

    /**
     * Blob and file paths are stored as given; nothing in this class checks or resolves them.
     */
    public String getBlob_path() {
        return blob_path;
    }

    public void setBlob_path(String blob_path) {
        this.blob_path = blob_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }
}
