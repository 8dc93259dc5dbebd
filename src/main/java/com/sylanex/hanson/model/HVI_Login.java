/*
 * Carries a login response as strings that Gson binds by the JSON keys in the @SerializedName
 * annotations. Counts such as vehicle_count and pdf_count, the sub_date and the blocked value all
 * stay as text. Any caller that needs a number, date or boolean has to parse the string itself,
 * and must handle null for any key the JSON left out.
 */
package com.sylanex.hanson.model;

import com.google.gson.annotations.SerializedName;

public class HVI_Login {
	
	@SerializedName("payload")
	private String payload;
	
	@SerializedName("sub_date")
	private String sub_date;
	
	@SerializedName("vehicle_count")
	private String vehicle_count;
	
	/**
	 * The JSON key "id" lands in mId, which is read and written through getmId and setmId.
	 */
	@SerializedName("id")
	private String mId;
	
	@SerializedName("pin")
	private String pin;
	
	@SerializedName("pdf_count")
	private String pdf_count;
	
	@SerializedName("subscription")
	private String subscription;
	
	@SerializedName("device_id")
	private String device_id;
	
	@SerializedName("blocked")
	private String blocked;
	
	/**
	 * The JSON key has two leading underscores and the field has one. Only the annotation links
	 * them, so the field can be renamed without affecting Gson, but the annotation string must
	 * stay exactly as the key.
	 */
	@SerializedName("__updatedAt")
	private String _updatedAt;
	
	public String getPayload() {
		return payload;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
	public String getSub_date() {
		return sub_date;
	}
	public void setSub_date(String sub_date) {
		this.sub_date = sub_date;
	}
	public String getVehicle_count() {
		return vehicle_count;
	}
	public void setVehicle_count(String vehicle_count) {
		this.vehicle_count = vehicle_count;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getPdf_count() {
		return pdf_count;
	}
	public void setPdf_count(String pdf_count) {
		this.pdf_count = pdf_count;
	}
	public String getSubscription() {
		return subscription;
	}
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getBlocked() {
		return blocked;
	}
	public void setBlocked(String blocked) {
		this.blocked = blocked;
	}
	public String get_updatedAt() {
		return _updatedAt;
	}
	public void set_updatedAt(String _updatedAt) {
		this._updatedAt = _updatedAt;
	}
}
