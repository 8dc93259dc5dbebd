/*
 * Holds one suggestion record as five strings: id, user_email, feature_type, note and app_name.
 * Each is bound to its JSON key through Gson's @SerializedName. The empty constructor serves Gson,
 * and the full constructor builds a record in code.
 */
package com.sylanex.hanson.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a feature suggestion sent by a user
 */
public class JrsSuggestion {


	@SerializedName("id")
	private String mId;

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

	public String getFeature_type() {
		return feature_type;
	}

	public void setFeature_type(String feature_type) {
		this.feature_type = feature_type;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	@SerializedName("user_email")
	private String user_email;

	@SerializedName("feature_type")
	private String feature_type;

	@SerializedName("note")
	private String note;

	@SerializedName("app_name")
	private String app_name;


	public JrsSuggestion() {

	}

	/**
	 * Arguments are taken in field order: id, email, feature type, note, app name. All five are
	 * Strings, so the compiler cannot catch a swapped pair.
	 */
	public JrsSuggestion(String id, String email, String ft, String note, String appname) {
		this.mId = id;
		this.user_email = email;
		this.feature_type = ft;
		this.note = note;
		this.app_name = appname;
	}


}
