/*
 * Holds one vehicle as plain data: every field is a String with a Gson @SerializedName key, read
 * and written through getters and setters, with no checks or conversions. AddUpdateVehicle fills
 * it from its form and VehicleView shows it. CreateWorkOrder copies the name, serial, VIN, meter,
 * model, status and priority from it into a work order.
 */
package com.sylanex.hanson.vehicle;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_VehiclesInv table. The JSON names match the columns defined in VehicleDB;
 * "id" maps to mId. vehicle_meter holds "<reading> <unit>".
 */
public class HVI_VehiclesInv {

    /**
     * AddUpdateVehicle does not set this when it creates a vehicle.
     */
    @SerializedName("id")
    private String mId;
    /**
     * Set from the stored "userEmail" value when the vehicle is created; update leaves it as it
     * was.
     */
    @SerializedName("user_email")
    private String user_email;
    /**
     * Holds the text of the third-level item picked in the category dialog.
     */
    @SerializedName("vehicle_categoty")
    private String vehicle_categoty;
    @SerializedName("vehicle_name")
    private String vehicleName;
    /**
     * CreateWorkOrder copies this whole text, unit included, into the work order's meter field.
     */
    @SerializedName("vehicle_meter")
    private String vehicle_meter;
    /**
     * CreateWorkOrder looks a vehicle up by this value when it builds an order from a schedule.
     */
    @SerializedName("vehicle_serial")
    private String vehicleSerial;
    @SerializedName("vehicle_model")
    private String vehicleModal;
    @SerializedName("vehicle_operator")
    private String vehicleOertaor;
    @SerializedName("vehicle_vin")
    private String vehicle_vin;
    /**
     * Holds the text of an R.array.status item. AddUpdateVehicle selects the spinner entry by
     * exact text and falls back to the first item.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("mode")
    private String mode;
    /**
     * Set to an empty string on creation; the form does not touch it afterwards.
     */
    @SerializedName("imgurl")
    private String imgurl;
    /**
     * The purchase and warranty dates are kept as "dd-MMM-yyyy" text from the date picker.
     */
    @SerializedName("purchase_date")
    private String purchase_date;
    /**
     * Free text, trimmed by the form; nothing checks that it is a number.
     */
    @SerializedName("asset_value")
    private String asset_value;
    @SerializedName("warrantyExpDate")
    private String warrantyExpDate;
    /**
     * Text of an R.array.priority item. CreateWorkOrder matches it against its own priority
     * spinner, ignoring case.
     */
    @SerializedName("maintenancePriority")
    private String maintenancePriority;
    /**
     * The creation and modification stamps are "dd-MMM-yyyy hh:mm a" text, and the by-fields hold
     * the user's email.
     */
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("modifiedDate")
    private String modifiedDate;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("modifiedBy")
    private String modifiedBy;
    /**
     * The vehicle form writes none of the custom fields.
     */
    @SerializedName("custom1")
    private String custom1;
    @SerializedName("custom2")
    private String custom2;
    @SerializedName("custom3")
    private String custom3;
    @SerializedName("custom4")
    private String custom4;

    public HVI_VehiclesInv() {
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

    public String getVehicle_categoty() {
        return vehicle_categoty;
    }

    public void setVehicle_categoty(String vehicle_categoty) {
        this.vehicle_categoty = vehicle_categoty;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicle_meter() {
        return vehicle_meter;
    }

    public void setVehicle_meter(String vehicle_meter) {
        this.vehicle_meter = vehicle_meter;
    }

    public String getVehicleSerial() {
        return vehicleSerial;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public String getVehicleModal() {
        return vehicleModal;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public String getVehicleOertaor() {
        return vehicleOertaor;
    }

    public void setVehicleOertaor(String vehicleOertaor) {
        this.vehicleOertaor = vehicleOertaor;
    }

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getAsset_value() {
        return asset_value;
    }

    public void setAsset_value(String asset_value) {
        this.asset_value = asset_value;
    }

    public String getWarrantyExpDate() {
        return warrantyExpDate;
    }

    public void setWarrantyExpDate(String warrantyExpDate) {
        this.warrantyExpDate = warrantyExpDate;
    }

    public String getMaintenancePriority() {
        return maintenancePriority;
    }

    public void setMaintenancePriority(String maintenancePriority) {
        this.maintenancePriority = maintenancePriority;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }
}
