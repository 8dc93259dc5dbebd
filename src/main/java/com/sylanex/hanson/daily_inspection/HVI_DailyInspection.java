/*
 * Holds one daily inspection record as plain data; every value, dates and counts included, is a
 * String. Gson maps each field to the JSON key in its SerializedName annotation, not to the Java
 * field name. The getters and setters only read and write fields, with no checks, trimming or
 * derived values, so whatever a caller or the deserializer puts in comes back unchanged. Step1
 * reads the report number, vehicle name, vehicle number and VIN from a stored record when it
 * reopens an existing week.
 */
package com.sylanex.hanson.daily_inspection;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_DailyInspection table. The JSON names match the columns defined in DailyDB;
 * "id" maps to mId. Each of checklist1..7, status1..7, note1..7 and added1..7 holds one weekday.
 */
public class HVI_DailyInspection {

    /**
     * The annotation strings tie each field to its stored column. Renaming a Java field changes
     * nothing stored, but editing a SerializedName value stops the field from matching its column,
     * and the field then stays null when a record is read.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    /**
     * Text such as HVI1001: for a new record Step1 proposes prefix plus start number plus the
     * local record count plus one, so the defaults HVI and 1000 with no stored records give
     * HVI1001.
     */
    @SerializedName("report_number")
    private String report_number;
    @SerializedName("daily_day")
    private String daily_day;
    /**
     * The Java name differs from the JSON key vehicle_name, and only the annotation decides the
     * column; the accessors follow the Java name.
     */
    @SerializedName("vehicle_name")
    private String vehicleName;
    /**
     * Holds the vehicle's serial: Step1 fills its vehicle number field from
     * HVI_VehiclesInv.getVehicleSerial.
     */
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("vin_number")
    private String vin_number;
    /**
     * Each slot is four columns sharing one digit (checklist, status, note and added), so slot n
     * is read and written only through the accessors ending in n.
     */
    @SerializedName("checklist1")
    private String checklist1;
    @SerializedName("status1")
    private String status1;
    @SerializedName("note1")
    private String note1;
    @SerializedName("added1")
    private String added1;
    @SerializedName("checklist2")
    private String checklist2;
    @SerializedName("status2")
    private String status2;
    @SerializedName("note2")
    private String note2;
    @SerializedName("added2")
    private String added2;
    @SerializedName("checklist3")
    private String checklist3;
    @SerializedName("status3")
    private String status3;
    @SerializedName("note3")
    private String note3;
    @SerializedName("added3")
    private String added3;
    @SerializedName("checklist4")
    private String checklist4;
    @SerializedName("status4")
    private String status4;
    @SerializedName("note4")
    private String note4;
    @SerializedName("added4")
    private String added4;
    @SerializedName("checklist5")
    private String checklist5;
    @SerializedName("status5")
    private String status5;
    @SerializedName("note5")
    private String note5;
    @SerializedName("added5")
    private String added5;
    @SerializedName("checklist6")
    private String checklist6;
    @SerializedName("status6")
    private String status6;
    @SerializedName("note6")
    private String note6;
    @SerializedName("added6")
    private String added6;
    @SerializedName("checklist7")
    private String checklist7;
    @SerializedName("status7")
    private String status7;
    @SerializedName("note7")
    private String note7;
    @SerializedName("added7")
    private String added7;
    @SerializedName("weeklycheck")
    private String weeklycheck;
    @SerializedName("weeklystatus")
    private String weeklystatus;
    @SerializedName("pressure")
    private String pressure;
    /**
     * The seven day columns, monday to sunday, are independent strings, each with its own getter
     * and setter and no shared state with the numbered slots.
     */
    @SerializedName("monday")
    private String monday;
    @SerializedName("tuesday")
    private String tuesday;
    @SerializedName("wednesday")
    private String wednesday;
    @SerializedName("thursday")
    private String thursday;
    @SerializedName("friday")
    private String friday;
    @SerializedName("saturday")
    private String saturday;
    @SerializedName("sunday")
    private String sunday;
    /**
     * blob_name, blob_path and file_path are separate strings; setting one never updates the
     * others, so a caller that moves a file must set each one it relies on.
     */
    @SerializedName("blob_name")
    private String blob_name;
    @SerializedName("blob_path")
    private String blob_path;
    @SerializedName("file_path")
    private String file_path;
    @SerializedName("submited")
    private String submited;
    @SerializedName("supervisor")
    private String supervisor;
    /**
     * Stored as text, not as a date type, so any ordering or comparison by this value depends on
     * the text format that callers write.
     */
    @SerializedName("created_date")
    private String created_date;
    @SerializedName("created_by")
    private String created_by;
    @SerializedName("checklist_id")
    private String checklist_id;
    @SerializedName("custom1")
    private String custom1;
    @SerializedName("custom2")
    private String custom2;
    @SerializedName("custom3")
    private String custom3;
    @SerializedName("custom4")
    private String custom4;
    @SerializedName("custom5")
    private String custom5;

    /**
     * The public no-argument constructor lets Gson create an instance before it fills fields by
     * reflection. Every field starts null, so any key missing from the JSON leaves its field null.
     */
    public HVI_DailyInspection() {
    }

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
     * Step1 shows this value unchanged when it reopens a record, so the report number of an
     * existing week record is not recomputed there.
     */
    public String getReport_number() {
        return report_number;
    }

    /**
     * Nothing here checks uniqueness, so two records can carry the same number unless the caller
     * prevents it.
     */
    public void setReport_number(String report_number) {
        this.report_number = report_number;
    }

    public String getDaily_day() {
        return daily_day;
    }

    public void setDaily_day(String daily_day) {
        this.daily_day = daily_day;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * When Step1 reopens a record, it passes this value to VehicleDB.getVehicleFromSerial to
     * restore the meter and operator. If no vehicle matches, those two fields keep whatever they
     * held.
     */
    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVin_number() {
        return vin_number;
    }

    public void setVin_number(String vin_number) {
        this.vin_number = vin_number;
    }

    public String getChecklist1() {
        return checklist1;
    }

    public void setChecklist1(String checklist1) {
        this.checklist1 = checklist1;
    }

    /**
     * Status is free text, and the class does not restrict it to a set of values, so readers must
     * handle any string, including null.
     */
    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getAdded1() {
        return added1;
    }

    public void setAdded1(String added1) {
        this.added1 = added1;
    }

    public String getChecklist2() {
        return checklist2;
    }

    public void setChecklist2(String checklist2) {
        this.checklist2 = checklist2;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getAdded2() {
        return added2;
    }

    public void setAdded2(String added2) {
        this.added2 = added2;
    }

    public String getChecklist3() {
        return checklist3;
    }

    public void setChecklist3(String checklist3) {
        this.checklist3 = checklist3;
    }

    public String getStatus3() {
        return status3;
    }

    public void setStatus3(String status3) {
        this.status3 = status3;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public String getAdded3() {
        return added3;
    }

    public void setAdded3(String added3) {
        this.added3 = added3;
    }

    public String getChecklist4() {
        return checklist4;
    }

    public void setChecklist4(String checklist4) {
        this.checklist4 = checklist4;
    }

    public String getStatus4() {
        return status4;
    }

    public void setStatus4(String status4) {
        this.status4 = status4;
    }

    public String getNote4() {
        return note4;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getAdded4() {
        return added4;
    }

    public void setAdded4(String added4) {
        this.added4 = added4;
    }

    public String getChecklist5() {
        return checklist5;
    }

    public void setChecklist5(String checklist5) {
        this.checklist5 = checklist5;
    }

    public String getStatus5() {
        return status5;
    }

    public void setStatus5(String status5) {
        this.status5 = status5;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    public String getAdded5() {
        return added5;
    }

    public void setAdded5(String added5) {
        this.added5 = added5;
    }

    public String getChecklist6() {
        return checklist6;
    }

    public void setChecklist6(String checklist6) {
        this.checklist6 = checklist6;
    }

    public String getStatus6() {
        return status6;
    }

    public void setStatus6(String status6) {
        this.status6 = status6;
    }

    public String getNote6() {
        return note6;
    }

    public void setNote6(String note6) {
        this.note6 = note6;
    }

    public String getAdded6() {
        return added6;
    }

    public void setAdded6(String added6) {
        this.added6 = added6;
    }

    public String getChecklist7() {
        return checklist7;
    }

    public void setChecklist7(String checklist7) {
        this.checklist7 = checklist7;
    }

    public String getStatus7() {
        return status7;
    }

    public void setStatus7(String status7) {
        this.status7 = status7;
    }

    public String getNote7() {
        return note7;
    }

    public void setNote7(String note7) {
        this.note7 = note7;
    }

    public String getAdded7() {
        return added7;
    }

    public void setAdded7(String added7) {
        this.added7 = added7;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getMonday() {
        return monday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public String getFriday() {
        return friday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public String getSaturday() {
        return saturday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public String getSunday() {
        return sunday;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }

    public String getBlob_name() {
        return blob_name;
    }

    public void setBlob_name(String blob_name) {
        this.blob_name = blob_name;
    }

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

    public String getSubmited() {
        return submited;
    }

    /**
     * The key is spelled submited in both the annotation and the accessors. The value is a String,
     * so what it means as a flag depends on the text that callers store.
     */
    public void setSubmited(String submited) {
        this.submited = submited;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }
}
