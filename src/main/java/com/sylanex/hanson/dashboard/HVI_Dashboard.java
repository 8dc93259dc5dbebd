/*
 * Holds one inspection report as it maps to JSON through Gson: each private String field's
 * @SerializedName gives its JSON key, and each getter or setter reads or writes its field
 * unchanged. Every value is a String, including dates, meter readings and flags, so any parsing,
 * comparison or formatting is left to the callers. History loads lists of these records and picks
 * a vehicle serial from them, while HistoryAdapter and TransactionalAdapter render them and filter
 * them by text. A field whose key is missing from the JSON stays null, and the adapters print such
 * a value as the text "null".
 */
package com.sylanex.hanson.dashboard;

import com.google.gson.annotations.SerializedName;

public class HVI_Dashboard {
	
	/**
	 * Serialized under the JSON key "id", although the Java accessors are named getmId and setmId.
	 */
	@SerializedName("id")
	private String mId;

	public String getmId() {
		return mId;
	}

	public String getSafe_to_use() {
		return safe_to_use;
	}

	public void setSafe_to_use(String safe_to_use) {
		this.safe_to_use = safe_to_use;
	}

	/**
	 * Serialized under the JSON key "safe_to_use", stored as free text.
	 */
	@SerializedName("safe_to_use")
	private String safe_to_use;
	
	@SerializedName("overall_condition")
	private String overall_condition;

	@SerializedName("workorder")
	private String workorder;

	public String getWorkorder() {
		return workorder;
	}

	public void setWorkorder(String workorder) {
		this.workorder = workorder;
	}

	public void setOverall_condition(String overall_condition) {
		this.overall_condition = overall_condition;
	}

	public String getOverall_condition() {
		return overall_condition;
	}

	@SerializedName("maintenance_required")
	private String maintenance_required;

	public String getMaintenance_required() {
		return maintenance_required;
	}

	public void setMaintenance_required(String maintenance_required) {
		this.maintenance_required = maintenance_required;
	}

	/**
	 * TransactionalAdapter shows the not-uploaded icon only when this is exactly "0"; any other
	 * value, null included, gets the uploaded icon.
	 */
	@SerializedName("uploaded")
	private String uploaded;
	public String getUploaded() {
		return uploaded;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	@SerializedName("custom1")
	private String custom1;
	@SerializedName("custom2")
	private String custom2;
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

	public void setmId(String mId) {
		this.mId = mId;
	}

	@SerializedName("pdf_file_path")
	private String pdf_file_path;
	
	@SerializedName("vehicle_status")
	private String vehicle_status;


	public String getPdf_file_path() {
		return pdf_file_path;
	}

	public void setPdf_file_path(String pdf_file_path) {
		this.pdf_file_path = pdf_file_path;
	}

	public String getVehicle_status() {
		return vehicle_status;
	}

	@SerializedName("field1")
	private String field1;
	@SerializedName("field2")
	private String field2;
	@SerializedName("field3")
	private String field3;
	@SerializedName("field4")
	private String field4;
	@SerializedName("field5")
	private String field5;
		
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

	public void setVehicle_status(String vehicle_status) {
		this.vehicle_status = vehicle_status;
	}

	@SerializedName("maintenance_priority")
	private String maintenance_priority;
	
	public String getMaintenance_priority() {
		return maintenance_priority;
	}

	public void setMaintenance_priority(String maintenance_priority) {
		this.maintenance_priority = maintenance_priority;
	}

	@SerializedName("meter_reading")
	private String meter_reading;

	public String getMeter_reading() {
		return meter_reading;
	}

	public void setMeter_reading(String meter_reading) {
		this.meter_reading = meter_reading;
	}

	/**
	 * The JSON key is "vehicle_model", but the field and its accessors are spelled vehicleModal;
	 * renaming the field leaves the JSON key unchanged, while changing the annotation breaks the
	 * mapping.
	 */
	@SerializedName("vehicle_model")
	private String vehicleModal;

	public String getVehicleModal() {
		return vehicleModal;
	}

	public void setVehicleModal(String vehicleModal) {
		this.vehicleModal = vehicleModal;
	}

	@SerializedName("vehicle_vin")
	private String vehicle_vin;

	public String getVehicle_vin() {
		return vehicle_vin;
	}

	public void setVehicle_vin(String vehicle_vin) {
		this.vehicle_vin = vehicle_vin;
	}

	/**
	 * History uses this serial to look up a vehicle's report history, and TransactionalAdapter's
	 * filter matches text against it, calling toUpperCase, so it must not be null in a list being
	 * filtered.
	 */
	@SerializedName("vehicle_serial")
	private String vehicleSerial;

	public String getVehicleSerial() {
		return vehicleSerial;
	}

	public void setVehicleSerial(String vehicleSerial) {
		this.vehicleSerial = vehicleSerial;
	}

	/**
	 * Both adapters' filters call toUpperCase on this name, so it must be non-null for every
	 * record in a list that gets filtered.
	 */
	@SerializedName("vehicle_name")
	private String vehicleName;

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	@SerializedName("remark")
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Holds several replace entries joined by one or more '^'; HistoryAdapter splits them into one
	 * numbered line per entry.
	 */
	@SerializedName("replace")
	private String replace;

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	/**
	 * Same '^'-joined format as replace, rendered by HistoryAdapter into its own list of lines.
	 */
	@SerializedName("repair")
	private String repair;

	public String getRepair() {
		return repair;
	}

	public void setRepair(String repair) {
		this.repair = repair;
	}

	@SerializedName("inspector")
	private String inspector;

	public String getInspector() {
		return inspector;
	}

	public void setInspector(String inspector) {
		this.inspector = inspector;
	}

	/**
	 * Kept as text; nothing in this class parses it, and the adapters show it with only a prefix
	 * added.
	 */
	@SerializedName("inspection_date")
	private String inspection_date;

	public String getInspection_date() {
		return inspection_date;
	}

	public void setInspection_date(String inspection_date) {
		this.inspection_date = inspection_date;
	}

	@SerializedName("user_name")
	private String user_name;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Shown as the first column of a report row and the first field TransactionalAdapter's filter
	 * checks.
	 */
	@SerializedName("report_no")
	private String report_no;

	public String getReport_no() {
		return report_no;
	}

	public void setReport_no(String report_no) {
		this.report_no = report_no;
	}

	@SerializedName("location")
	private String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
