/*
 * Plain data holder for one checklist row. The SerializedName on each field fixes the column and
 * JSON name used by the sync table in ChecklistDB3, while Default_ChecklistDB fills the same class
 * from its own SQLite table.
 */
package com.sylanex.hanson.checklist_new;

import com.google.gson.annotations.SerializedName;

public class HVI_Checklist3 {

    /**
     * The row key the sync table uses to find, update and delete a row; ChecklistDB3.delete sets
     * only this field.
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    @com.google.gson.annotations.SerializedName("user_email")
    private String user_email;

    @com.google.gson.annotations.SerializedName("group_id")
    private String group_id;

    @com.google.gson.annotations.SerializedName("subgroup_id")
    private String subgroup_id;

    @com.google.gson.annotations.SerializedName("checklist")
    private String checklist;

    /**
     * Matched against the language code in ChecklistDB3's pull and read filters.
     */
    @SerializedName("language")
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Sets only the id and the checklist text; every other field stays null.
     */
    public HVI_Checklist3(String mId, String checklist) {
        this.mId = mId;
        this.checklist = checklist;
    }

    /**
     * Used by ChecklistDB3.delete and Default_ChecklistDB, which fill the fields through setters
     * afterwards.
     */
    public HVI_Checklist3() {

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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSubgroup_id() {
        return subgroup_id;
    }

    public void setSubgroup_id(String subgroup_id) {
        this.subgroup_id = subgroup_id;
    }

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }
}
