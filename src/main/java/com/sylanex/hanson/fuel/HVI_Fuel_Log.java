/*
 * Holds one fuel log entry as plain String fields, with Gson @SerializedName annotations mapping
 * JSON keys such as "id" and "user_email" onto them. Every value is kept as text, including dates,
 * quantities, costs and meter readings. FuelList parses quantities, costs and dates only when it
 * sorts. No getter or setter checks or converts anything.
 */
package com.sylanex.hanson.fuel;

import com.google.gson.annotations.SerializedName;

public class HVI_Fuel_Log {

    /**
     * Cost and quantity are text. FuelList trims them and compares them as doubles, and it uses
     * natural ordering when either one is not a plain number.
     */
    @SerializedName("fuel_cost")
    private String fuel_cost;
    @SerializedName("fuel_qty")
    private String fuel_qty;
    @SerializedName("fuel_unit")
    private String fuel_unit;
    @SerializedName("ltr_cost")
    private String ltr_cost;
    /**
     * Read from the JSON key "id", and exposed through getmId and setmId.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    /**
     * Vehicle name and number are sorted in FuelList without regard to case, with runs of digits
     * compared as numbers.
     */
    @SerializedName("vehicle_name")
    private String vehicle_name;
    /**
     * FuelList's date sort expects day-month-year text such as "10-Jan-2017", optionally followed
     * by "08:50" or "08:50 PM". Any other form is compared as plain text.
     */
    @SerializedName("fuel_date")
    private String fuel_date;
    @SerializedName("meter_unit")
    private String meter_unit;
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("meter_reading")
    private String meter_reading;
    @SerializedName("fuel_type")
    private String fuel_type;
    @SerializedName("filling_source")
    private String filling_source;
    @SerializedName("note")
    private String note;
    @SerializedName("image")
    private String image;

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

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getFuel_date() {
        return fuel_date;
    }

    public void setFuel_date(String fuel_date) {
        this.fuel_date = fuel_date;
    }

    public String getMeter_unit() {
        return meter_unit;
    }

    public void setMeter_unit(String meter_unit) {
        this.meter_unit = meter_unit;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getFuel_qty() {
        return fuel_qty;
    }

    public void setFuel_qty(String fuel_qty) {
        this.fuel_qty = fuel_qty;
    }

    public String getFilling_source() {
        return filling_source;
    }

    public void setFilling_source(String filling_source) {
        this.filling_source = filling_source;
    }

    public String getFuel_unit() {
        return fuel_unit;
    }

    public void setFuel_unit(String fuel_unit) {
        this.fuel_unit = fuel_unit;
    }

    public String getFuel_cost() {
        return fuel_cost;
    }

    public void setFuel_cost(String fuel_cost) {
        this.fuel_cost = fuel_cost;
    }

    public String getLtr_cost() {
        return ltr_cost;
    }

    public void setLtr_cost(String ltr_cost) {
        this.ltr_cost = ltr_cost;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


}
