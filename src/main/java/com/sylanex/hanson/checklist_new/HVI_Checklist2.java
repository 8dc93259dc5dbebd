package com.sylanex.hanson.checklist_new;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_Checklist2 table (sub-groups of a HVI_Checklist1 group). The JSON names
 * match the columns defined in ChecklistDB2; "id" maps to mId.
 */
public class HVI_Checklist2 {

    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("sub_group")
    private String sub_group;
    @SerializedName("language")
    private String language;

    public HVI_Checklist2() {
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

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSub_group() {
        return sub_group;
    }

    public void setSub_group(String sub_group) {
        this.sub_group = sub_group;
    }
}
