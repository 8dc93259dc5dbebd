/*
 * Holds one access-control record as plain strings that Gson fills from, or writes to, the JSON
 * keys named in the @SerializedName annotations. Every field is kept as text, including user_block
 * and user_access, so callers must compare or parse the values themselves. No getter converts,
 * validates or supplies a default, and a key missing from the JSON leaves its field null.
 */
package com.sylanex.hanson.model;

import com.google.gson.annotations.SerializedName;

public class HVI_AccessControl {
	@SerializedName("user_block")
	private String user_block;
	
	@SerializedName("device_id")
	private String device_id;
	@SerializedName("model_no")
	private String model_no;
	
	@SerializedName("master_email")
	private String master_email;
	
	/**
	 * The JSON key "id" is stored in a field named mId, and its accessors are getmId and setmId.
	 * Only the annotation ties the key to the field, so the annotation string must match the key
	 * exactly.
	 */
	@SerializedName("id")
	private String mId;
	
	@SerializedName("name")
	private String name;
	
	/**
	 * User's email ID
	 */
	@SerializedName("emailid")
	private String emailid;

	/**
	 * The value is held exactly as it arrives from JSON, with no transformation in this class.
	 */
	@SerializedName("password")
	private String password;
	
	@SerializedName("user_access")
	private String user_access;

	public String getMaster_email() {
		return master_email;
	}
	public void setMaster_email(String master_email) {
		this.master_email = master_email;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getModel_no() {
		return model_no;
	}
	public void setModel_no(String model_no) {
		this.model_no = model_no;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmailid() {
		return emailid;
	}
	public void setEmailid(String emailid) {
		this.emailid = emailid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getUser_block() {
		return user_block;
	}
	public void setUser_block(String user_block) {
		this.user_block = user_block;
	}
	public String getUser_access() {
		return user_access;
	}
	public void setUser_access(String user_access) {
		this.user_access = user_access;
	}
}
