package com.sylanex.hanson.checklist_new;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_Checklist1 table (checklist groups). The JSON names match the columns
 * defined in ChecklistDB1; "id" maps to mId.
 */
public class HVI_Checklist1 {

    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("group_name")
    private String group_name;
    @SerializedName("language")
    private String language;
    @SerializedName("type")
    private String type;

    public HVI_Checklist1() {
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

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
