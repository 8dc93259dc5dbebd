/*
 * Holds one maintenance work-order record as Gson reads it from JSON or writes it back. Each
 * private String field is bound by @SerializedName to one JSON key, and a public getter/setter
 * pair exposes that field. Gson fills the fields directly by reflection, so the accessors play no
 * part in parsing; they serve code that reads or edits a record afterwards. No field is parsed,
 * checked or derived from another, so dates, flags, quantities and costs stay as the text
 * received. Any key absent from the input leaves its field null.
 */
package com.sylanex.hanson.workorder;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson builds an instance through the implicit no-argument
 * constructor and then sets fields one by one; every field starts as null.
 */
public class HVI_Maintenance {

    @SerializedName("id")
    private String mId;

    @SerializedName("attachment")
    private String attachment;

    @SerializedName("attachment_name")
    private String attachment_name;

    @SerializedName("external_type")
    private String external_type;

    /**
     * Yes/no style values such as approval_required, planned and archive are Strings, not
     * booleans. Gson's string adapter also accepts a JSON boolean here and stores its text, so
     * true arrives as "true".
     */
    @SerializedName("approval_required")
    private String approval_required;

    @SerializedName("planned")
    private String planned;

    /**
     * Dates here and below are kept as raw strings with no parsing. Any sorting or comparing done
     * on them by string value is lexical, so "9/1" sorts after "10/1" because '9' is greater than
     * '1'.
     */
    @SerializedName("planned_date")
    private String planned_date;


    @SerializedName("changed_by")
    private String changed_by;


    @SerializedName("status_history")
    private String status_history;

    @SerializedName("status_date")
    private String status_date;

    @SerializedName("completion_date")
    private String completion_date;


    @SerializedName("user_name")
    private String user_name;

    @SerializedName("order_no")
    private String order_no;

    @SerializedName("meter_reading")
    private String meter_reading;

    /**
     * This key is camelCase "partsUnit", while most keys before it are snake_case. Gson matches
     * keys exactly and case-sensitively, so the incoming JSON must use this same spelling or the
     * field stays null.
     */
    @SerializedName("partsUnit")
    private String partsUnit;


    @SerializedName("pdf_path")
    private String pdf_path;

    @SerializedName("blob_name")
    private String blob_name;

    @SerializedName("blob_path")
    private String blob_path;

    @SerializedName("archive")
    private String archive;


    @SerializedName("assign")
    private String assign;

    @SerializedName("remark_date")
    private String remark_date;

    @SerializedName("report_no")
    private String report_no;

    @SerializedName("order_status")
    private String order_status;

    @SerializedName("inspection_date")
    private String inspection_date;


    /**
     * Status values are free text with no enum or range check. Whatever the server sends,
     * including an unknown status or an empty string, is stored as is.
     */
    @SerializedName("repairStatus")
    private String repairStatus;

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


    @SerializedName("replaceStatus")
    private String replaceStatus;

    @SerializedName("repair")
    private String repair;

    @SerializedName("partsName")
    private String partsName;

    @SerializedName("partsQty")
    private String partsQty;

    /**
     * Quantities and money values are Strings, so this class does no arithmetic. A JSON number is
     * still accepted and stored as its text, so 12.5 becomes "12.5".
     */
    @SerializedName("partsCost")
    private String partsCost;

    @SerializedName("laborCharge")
    private String laborCharge;

    @SerializedName("tax")
    private String tax;

    /**
     * This value is its own field and is not computed from partsQty, partsCost, laborCharge or
     * tax. Setting those does not update it, so a caller that changes any of them must also set
     * this field if the values need to agree.
     */
    @SerializedName("totalCost")
    private String totalCost;

    /**
     * This field is independent of totalCost and of the parts fields in the same way; nothing here
     * keeps them consistent.
     */
    @SerializedName("totalMaterialCost")
    private String totalMaterialCost;



    @SerializedName("repairNote")
    private String repairNote;

    @SerializedName("replaceBy")
    private String replaceBy;

    @SerializedName("replaceDate")
    private String replaceDate;

    @SerializedName("repairDate")
    private String repairDate;

    @SerializedName("repairBy")
    private String repairBy;

    @SerializedName("replaceNote")
    private String replaceNote;

    @SerializedName("replace")
    private String replace;

    @SerializedName("remark")
    private String remark;

    /**
     * The field vehicleName is bound to the key "vehicle_name". Vehicle keys are snake_case on the
     * wire even where the Java field is camelCase.
     */
    @SerializedName("vehicle_name")
    private String vehicleName;

    @SerializedName("vehicle_serial")
    private String vehicleSerial;

    @SerializedName("vehicle_vin")
    private String vehicle_vin;

    /**
     * The field vehicleModal is bound to the key "vehicle_model". Its accessors keep the field's
     * spelling, so code reaches the model value through getVehicleModal and setVehicleModal.
     */
    @SerializedName("vehicle_model")
    private String vehicleModal;

    @SerializedName("vehicle_status")
    private String vehicle_status;

    @SerializedName("maintenance_required")
    private String maintenance_required;

    @SerializedName("maintenance_priority")
    private String maintenance_priority;


    /**
     * The audit keys are camelCase on the wire ("createdDate", "modifiedBy"), unlike "status_date"
     * or "completion_date" above. Each key must match the JSON exactly.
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
     * The accessor name follows the field name mId, so the id is read through getmId and written
     * through setmId, not through getId.
     */
    public String getmId() {
        return mId;
    }

    /**
     * Setters store the argument as given, with no check, so null or an empty string is accepted.
     * With Gson's default settings, a null field is left out of the serialized output rather than
     * written as null.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }

    public String getExternal_type() {
        return external_type;
    }

    public void setExternal_type(String external_type) {
        this.external_type = external_type;
    }

    public String getApproval_required() {
        return approval_required;
    }

    public void setApproval_required(String approval_required) {
        this.approval_required = approval_required;
    }

    public String getPlanned() {
        return planned;
    }

    public void setPlanned(String planned) {
        this.planned = planned;
    }

    public String getPlanned_date() {
        return planned_date;
    }

    public void setPlanned_date(String planned_date) {
        this.planned_date = planned_date;
    }

    public String getChanged_by() {
        return changed_by;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public String getStatus_history() {
        return status_history;
    }

    public void setStatus_history(String status_history) {
        this.status_history = status_history;
    }

    public String getStatus_date() {
        return status_date;
    }

    public void setStatus_date(String status_date) {
        this.status_date = status_date;
    }

    public String getCompletion_date() {
        return completion_date;
    }

    public void setCompletion_date(String completion_date) {
        this.completion_date = completion_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * This getter and its setter are not adjacent; setMeter_reading sits between them. The pairs
     * for archive, assign, repairStatus, inspection_date and repair are split apart in the same
     * way, so find accessors by name rather than by position.
     */
    public String getOrder_no() {
        return order_no;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPartsUnit() {
        return partsUnit;
    }

    public void setPartsUnit(String partsUnit) {
        this.partsUnit = partsUnit;
    }

    public String getPdf_path() {
        return pdf_path;
    }

    public void setPdf_path(String pdf_path) {
        this.pdf_path = pdf_path;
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

    public String getArchive() {
        return archive;
    }

    public String getRemark_date() {
        return remark_date;
    }

    public void setRemark_date(String remark_date) {
        this.remark_date = remark_date;
    }

    public String getAssign() {
        return assign;
    }

    /**
     * custom1 through custom5 each map to a key of the same name and hold plain text. This class
     * gives them no further meaning.
     */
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

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getReport_no() {
        return report_no;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getInspection_date() {
        return inspection_date;
    }

    public String getRepairStatus() {
        return repairStatus;
    }

    public String getTotalMaterialCost() {
        return totalMaterialCost;
    }

    public void setTotalMaterialCost(String totalMaterialCost) {
        this.totalMaterialCost = totalMaterialCost;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getPartsQty() {
        return partsQty;
    }

    public void setPartsQty(String partsQty) {
        this.partsQty = partsQty;
    }

    public String getPartsCost() {
        return partsCost;
    }

    public void setPartsCost(String partsCost) {
        this.partsCost = partsCost;
    }

    public String getLaborCharge() {
        return laborCharge;
    }

    public void setLaborCharge(String laborCharge) {
        this.laborCharge = laborCharge;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public void setRepairStatus(String repairStatus) {
        this.repairStatus = repairStatus;
    }

    public String getReplaceStatus() {
        return replaceStatus;
    }

    public void setReplaceStatus(String replaceStatus) {
        this.replaceStatus = replaceStatus;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getRepair() {
        return repair;
    }

    public String getRepairNote() {
        return repairNote;
    }

    public void setRepairNote(String repairNote) {
        this.repairNote = repairNote;
    }

    public String getReplaceBy() {
        return replaceBy;
    }

    public void setReplaceBy(String replaceBy) {
        this.replaceBy = replaceBy;
    }

    public String getReplaceDate() {
        return replaceDate;
    }

    public void setReplaceDate(String replaceDate) {
        this.replaceDate = replaceDate;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public void setRepairDate(String repairDate) {
        this.repairDate = repairDate;
    }

    public String getRepairBy() {
        return repairBy;
    }

    public void setRepairBy(String repairBy) {
        this.repairBy = repairBy;
    }

    public String getReplaceNote() {
        return replaceNote;
    }

    public void setReplaceNote(String replaceNote) {
        this.replaceNote = replaceNote;
    }

    public void setRepair(String repair) {
        this.repair = repair;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleSerial() {
        return vehicleSerial;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getVehicleModal() {
        return vehicleModal;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public String getMaintenance_required() {
        return maintenance_required;
    }

    public void setMaintenance_required(String maintenance_required) {
        this.maintenance_required = maintenance_required;
    }

    public String getMaintenance_priority() {
        return maintenance_priority;
    }

    public void setMaintenance_priority(String maintenance_priority) {
        this.maintenance_priority = maintenance_priority;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Nothing in this class refreshes modifiedDate or modifiedBy when other setters run. They
     * change only when set explicitly or read from JSON.
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
