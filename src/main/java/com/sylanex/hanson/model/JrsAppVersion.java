/*
 * Models one app-version entry with an id, versioncode, versionname and two custom strings, mapped
 * to JSON keys by Gson's @SerializedName. Gson builds instances through the no-argument
 * constructor, while the five-argument one fills every field directly. versioncode is a String, so
 * comparing versions needs parsing by the caller.
 */
package com.sylanex.hanson.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an item in the AppVersion list
 */
public class JrsAppVersion {


	@SerializedName("versioncode")
	private String versioncode;
	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	/**
	 * Item Id
	 */
	@SerializedName("id")
	private String mId;

	/**
	 * Item versionname
	 */
	@SerializedName("versionname")
	private String versionname;

	/**
	 * Item Custom2
	 */
	@SerializedName("custom2")
	private String custom2;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getCustom2() {
		return custom2;
	}

	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	/**
	 * Item custom1
	 */
	@SerializedName("custom1")
	private String custom1;

	/**
	 * AppVersion item constructor
	 */
	public JrsAppVersion() {

	}

	/**
	 * Parameters arrive in the order id, custom_2, version_name, custom_1, version_code, which
	 * differs from the field order. Because all five are Strings, swapping the two custom values,
	 * or the version name and code, still compiles and stores the values in the wrong fields.
	 */
	public JrsAppVersion(String id, String custom_2, String version_name, String custom_1, String version_code) {
		this.mId = id;
		this.versioncode = version_code;
		this.versionname = version_name;
		this.custom2 = custom_2;
		this.custom1 = custom_1;
	}


}
