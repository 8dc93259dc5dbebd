/*
 * Gson-mapped holder of nineteen String fields, each keyed in JSON by @SerializedName, with no
 * logic beyond getters and setters. user_email, schedule_time and created_date have setters but no
 * getters, so they reach other code only through serialization. ScheduleList reads mId to open a
 * row for editing.
 */
package com.sylanex.hanson.schedule;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_ScheduleNew table. The JSON names match the columns defined in ScheduleDB;
 * "id" maps to mId.
 */
public class HVI_ScheduleNew {

    /**
     * Sent as the extra mid by ScheduleList when a row is tapped.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("schedule_name")
    private String schedule_name;
    @SerializedName("vehicle_name")
    private String vehicle_name;
    @SerializedName("vehicle_no")
    private String vehicle_no;
    @SerializedName("note")
    private String note;
    @SerializedName("schedule_type")
    private String schedule_type;
    @SerializedName("checklist_group")
    private String checklist_group;
    /**
     * A single String; nothing here splits it into several items.
     */
    @SerializedName("workorder_item")
    private String workorder_item;
    /**
     * recurring_method, reading_frequency and ini_reading are all text, and nothing here checks
     * that the readings are numeric.
     */
    @SerializedName("recurring_method")
    private String recurring_method;
    @SerializedName("reading_frequency")
    private String reading_frequency;
    @SerializedName("ini_reading")
    private String ini_reading;
    /**
     * Date and time are held in separate String fields with no format enforced.
     */
    @SerializedName("schedule_date")
    private String schedule_date;
    @SerializedName("schedule_time")
    private String schedule_time;
    /**
     * Like repetition below, this is stored as text; any counting based on it has to parse it
     * first.
     */
    @SerializedName("duration_frequency")
    private String duration_frequency;
    @SerializedName("repetition")
    private String repetition;
    @SerializedName("status")
    private String status;
    @SerializedName("created_date")
    private String created_date;
    @SerializedName("notification")
    private String notification;

    /**
     * Gson can build instances through this constructor, and fields absent from the JSON stay
     * null.
     */
    public HVI_ScheduleNew() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getSchedule_name() {
        return schedule_name;
    }

    public void setSchedule_name(String schedule_name) {
        this.schedule_name = schedule_name;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSchedule_type() {
        return schedule_type;
    }

    public void setSchedule_type(String schedule_type) {
        this.schedule_type = schedule_type;
    }

    public String getChecklist_group() {
        return checklist_group;
    }

    public void setChecklist_group(String checklist_group) {
        this.checklist_group = checklist_group;
    }

    public String getWorkorder_item() {
        return workorder_item;
    }

    public void setWorkorder_item(String workorder_item) {
        this.workorder_item = workorder_item;
    }

    public String getRecurring_method() {
        return recurring_method;
    }

    public void setRecurring_method(String recurring_method) {
        this.recurring_method = recurring_method;
    }

    public String getReading_frequency() {
        return reading_frequency;
    }

    public void setReading_frequency(String reading_frequency) {
        this.reading_frequency = reading_frequency;
    }

    public String getIni_reading() {
        return ini_reading;
    }

    public void setIni_reading(String ini_reading) {
        this.ini_reading = ini_reading;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    /**
     * Setter only; the value leaves this object only through serialization.
     */
    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public String getDuration_frequency() {
        return duration_frequency;
    }

    public void setDuration_frequency(String duration_frequency) {
        this.duration_frequency = duration_frequency;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    /**
     * Returned exactly as stored; nothing here restricts the allowed values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setter only, like user_email and schedule_time.
     */
    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    /**
     * Returned as stored text; nothing here interprets it.
     */
    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
