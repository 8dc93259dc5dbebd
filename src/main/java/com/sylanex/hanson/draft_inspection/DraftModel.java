/*
 * Plain holder with a no-argument constructor and a getter and setter for each of nineteen String
 * fields. It has no logic, so every value, dates and the meter reading included, is kept as text
 * exactly as it was set.
 */
package com.sylanex.hanson.draft_inspection;

/**
 * One row of DraftDB's draft table: the first step's values of an inspection saved as draft.
 */
public class DraftModel {

    /**
     * Key that DraftDashboard puts into the intent when a draft is resumed.
     */
    private String inspection_id;
    private String report_no;
    private String location;
    /**
     * Held as a String; nothing here parses the date or checks its format.
     */
    private String inspection_date;
    private String inspector;
    private String inspection_type;
    private String checklist_id;
    private String checklist_name;
    private String vehicle_category;
    private String vehicle_name;
    private String vehicle_number;
    private String vehicle_vin;
    private String vehicle_model;
    /**
     * Stored as text; nothing here checks that the reading is numeric.
     */
    private String meter_reading;
    /**
     * field1 to field5 are five further values under generic names; nothing in this class gives
     * them a meaning or an order.
     */
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;

    /**
     * Every field starts null until its setter is called, so any getter can return null for a
     * column that was never set.
     */
    public DraftModel() {
    }

    /**
     * Read by DraftDashboard's item click to build the resume intent.
     */
    public String getInspection_id() {
        return inspection_id;
    }

    /**
     * Setters store the value as given, null included, with no trimming or validation.
     */
    public void setInspection_id(String inspection_id) {
        this.inspection_id = inspection_id;
    }

    public String getReport_no() {
        return report_no;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returned as stored text, so any ordering done on it elsewhere is textual unless it is parsed
     * first.
     */
    public String getInspection_date() {
        return inspection_date;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public String getInspection_type() {
        return inspection_type;
    }

    public void setInspection_type(String inspection_type) {
        this.inspection_type = inspection_type;
    }

    public String getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }

    public String getChecklist_name() {
        return checklist_name;
    }

    public void setChecklist_name(String checklist_name) {
        this.checklist_name = checklist_name;
    }

    public String getVehicle_category() {
        return vehicle_category;
    }

    public void setVehicle_category(String vehicle_category) {
        this.vehicle_category = vehicle_category;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }
}
