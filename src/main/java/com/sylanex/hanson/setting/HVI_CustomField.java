/*
 * Holds one row of the custom field table, mapped to JSON by Gson through each field's
 * SerializedName, with mId mapped to id. Every column is a String, and the names match the columns
 * that CustomFieldDB.customFieldInit declares for the local store. CustomFieldDB selects rows by
 * an id equal to the user's email, so one object carries that user's inspection, daily and wo
 * settings together. No constructor is declared, so Java supplies the no-argument one, and the
 * accessors only get and set fields.
 */
package com.sylanex.hanson.setting;

public class HVI_CustomField {
    /**
     * Item id
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    /**
     * Inspection field slots are numbered 1 to 5, the same range as the inspection_flag fields
     * below.
     */
    @com.google.gson.annotations.SerializedName("inspection_field1")
    private String inspection_field1;
    @com.google.gson.annotations.SerializedName("inspection_field2")
    private String inspection_field2;
    @com.google.gson.annotations.SerializedName("inspection_field3")
    private String inspection_field3;
    @com.google.gson.annotations.SerializedName("inspection_field4")
    private String inspection_field4;
    @com.google.gson.annotations.SerializedName("inspection_field5")
    private String inspection_field5;

    /**
     * Flags are Strings, not booleans, so any value is stored and returned as text exactly as set.
     */
    @com.google.gson.annotations.SerializedName("inspection_flag1")
    private String inspection_flag1;
    @com.google.gson.annotations.SerializedName("inspection_flag2")
    private String inspection_flag2;
    @com.google.gson.annotations.SerializedName("inspection_flag3")
    private String inspection_flag3;
    @com.google.gson.annotations.SerializedName("inspection_flag4")
    private String inspection_flag4;
    @com.google.gson.annotations.SerializedName("inspection_flag5")
    private String inspection_flag5;

    /**
     * inspector_name belongs to the inspection group; the daily and wo groups have no counterpart.
     */
    @com.google.gson.annotations.SerializedName("inspector_name")
    private String inspector_name;
    /**
     * Two signature slots for inspection; the daily group has the same pair and the wo group has
     * none.
     */
    @com.google.gson.annotations.SerializedName("inspection_sign1")
    private String inspection_sign1;
    @com.google.gson.annotations.SerializedName("inspection_sign2")
    private String inspection_sign2;
    /**
     * Sign flags numbered 1 and 2, one for each inspection_sign field by number.
     */
    @com.google.gson.annotations.SerializedName("inspection_sign_flag1")
    private String inspection_sign_flag1;
    @com.google.gson.annotations.SerializedName("inspection_sign_flag2")
    private String inspection_sign_flag2;

    /**
     * The daily group repeats the inspection layout without a name field: five fields, five flags,
     * two signs and two sign flags.
     */
    @com.google.gson.annotations.SerializedName("daily_field1")
    private String daily_field1;
    @com.google.gson.annotations.SerializedName("daily_field2")
    private String daily_field2;
    @com.google.gson.annotations.SerializedName("daily_field3")
    private String daily_field3;
    @com.google.gson.annotations.SerializedName("daily_field4")
    private String daily_field4;
    @com.google.gson.annotations.SerializedName("daily_field5")
    private String daily_field5;

    /**
     * Daily flags 1 to 5, stored as text like the inspection flags.
     */
    @com.google.gson.annotations.SerializedName("daily_flag1")
    private String daily_flag1;
    @com.google.gson.annotations.SerializedName("daily_flag2")
    private String daily_flag2;
    @com.google.gson.annotations.SerializedName("daily_flag3")
    private String daily_flag3;
    @com.google.gson.annotations.SerializedName("daily_flag4")
    private String daily_flag4;
    @com.google.gson.annotations.SerializedName("daily_flag5")
    private String daily_flag5;

    /**
     * Daily signature slots, numbered like the inspection ones.
     */
    @com.google.gson.annotations.SerializedName("daily_sign1")
    private String daily_sign1;
    @com.google.gson.annotations.SerializedName("daily_sign2")
    private String daily_sign2;
    /**
     * Daily sign flags 1 and 2, one for each daily_sign field by number.
     */
    @com.google.gson.annotations.SerializedName("daily_sign_flag1")
    private String daily_sign_flag1;
    @com.google.gson.annotations.SerializedName("daily_sign_flag2")
    private String daily_sign_flag2;

    /**
     * The wo group has only fields and flags, five of each and no sign columns, which matches its
     * columns in CustomFieldDB.
     */
    @com.google.gson.annotations.SerializedName("wo_field1")
    private String wo_field1;
    @com.google.gson.annotations.SerializedName("wo_field2")
    private String wo_field2;
    @com.google.gson.annotations.SerializedName("wo_field3")
    private String wo_field3;
    @com.google.gson.annotations.SerializedName("wo_field4")
    private String wo_field4;
    @com.google.gson.annotations.SerializedName("wo_field5")
    private String wo_field5;

    /**
     * wo flags 1 to 5, also kept as Strings.
     */
    @com.google.gson.annotations.SerializedName("wo_flag1")
    private String wo_flag1;
    @com.google.gson.annotations.SerializedName("wo_flag2")
    private String wo_flag2;
    @com.google.gson.annotations.SerializedName("wo_flag3")
    private String wo_flag3;
    @com.google.gson.annotations.SerializedName("wo_flag4")
    private String wo_flag4;
    @com.google.gson.annotations.SerializedName("wo_flag5")
    private String wo_flag5;


    /**
     * mId holds the row id, which CustomFieldDB compares with the user's email; the value set here
     * decides which user's row this object stands for when it is written.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * The accessors below read and write fields with no checks, so null goes in and comes back
     * unchanged; they do not follow the order in which the fields are declared.
     */
    public String getInspection_field1() {
        return inspection_field1;
    }

    public void setInspection_field1(String inspection_field1) {
        this.inspection_field1 = inspection_field1;
    }

    /**
     * The inspection sign, inspector name and sign flag accessors come before the remaining
     * inspection fields.
     */
    public String getInspection_sign1() {
        return inspection_sign1;
    }

    public void setInspection_sign1(String inspection_sign1) {
        this.inspection_sign1 = inspection_sign1;
    }

    public String getInspector_name() {
        return inspector_name;
    }

    public void setInspector_name(String inspector_name) {
        this.inspector_name = inspector_name;
    }

    public String getInspection_sign_flag1() {
        return inspection_sign_flag1;
    }

    public void setInspection_sign_flag1(String inspection_sign_flag1) {
        this.inspection_sign_flag1 = inspection_sign_flag1;
    }

    public String getInspection_sign2() {
        return inspection_sign2;
    }

    public void setInspection_sign2(String inspection_sign2) {
        this.inspection_sign2 = inspection_sign2;
    }

    public String getInspection_sign_flag2() {
        return inspection_sign_flag2;
    }

    public void setInspection_sign_flag2(String inspection_sign_flag2) {
        this.inspection_sign_flag2 = inspection_sign_flag2;
    }

    /**
     * Daily sign accessors sit here among the inspection ones rather than with the other daily
     * accessors further down.
     */
    public String getDaily_sign1() {
        return daily_sign1;
    }

    public void setDaily_sign1(String daily_sign1) {
        this.daily_sign1 = daily_sign1;
    }

    public String getDaily_sign2() {
        return daily_sign2;
    }

    public void setDaily_sign2(String daily_sign2) {
        this.daily_sign2 = daily_sign2;
    }

    public String getDaily_sign_flag1() {
        return daily_sign_flag1;
    }

    public void setDaily_sign_flag1(String daily_sign_flag1) {
        this.daily_sign_flag1 = daily_sign_flag1;
    }

    public String getDaily_sign_flag2() {
        return daily_sign_flag2;
    }

    public void setDaily_sign_flag2(String daily_sign_flag2) {
        this.daily_sign_flag2 = daily_sign_flag2;
    }

    /**
     * Inspection fields 2 to 5 follow, then the inspection flags.
     */
    public String getInspection_field2() {
        return inspection_field2;
    }

    public void setInspection_field2(String inspection_field2) {
        this.inspection_field2 = inspection_field2;
    }

    public String getInspection_field3() {
        return inspection_field3;
    }

    public void setInspection_field3(String inspection_field3) {
        this.inspection_field3 = inspection_field3;
    }

    public String getInspection_field4() {
        return inspection_field4;
    }

    public void setInspection_field4(String inspection_field4) {
        this.inspection_field4 = inspection_field4;
    }

    public String getInspection_field5() {
        return inspection_field5;
    }

    public void setInspection_field5(String inspection_field5) {
        this.inspection_field5 = inspection_field5;
    }

    public String getInspection_flag1() {
        return inspection_flag1;
    }

    public void setInspection_flag1(String inspection_flag1) {
        this.inspection_flag1 = inspection_flag1;
    }

    public String getInspection_flag2() {
        return inspection_flag2;
    }

    public void setInspection_flag2(String inspection_flag2) {
        this.inspection_flag2 = inspection_flag2;
    }

    public String getInspection_flag3() {
        return inspection_flag3;
    }

    public void setInspection_flag3(String inspection_flag3) {
        this.inspection_flag3 = inspection_flag3;
    }

    public String getInspection_flag4() {
        return inspection_flag4;
    }

    public void setInspection_flag4(String inspection_flag4) {
        this.inspection_flag4 = inspection_flag4;
    }

    public String getInspection_flag5() {
        return inspection_flag5;
    }

    public void setInspection_flag5(String inspection_flag5) {
        this.inspection_flag5 = inspection_flag5;
    }

    /**
     * Daily fields and flags, each numbered 1 to 5.
     */
    public String getDaily_field1() {
        return daily_field1;
    }

    public void setDaily_field1(String daily_field1) {
        this.daily_field1 = daily_field1;
    }

    public String getDaily_field2() {
        return daily_field2;
    }

    public void setDaily_field2(String daily_field2) {
        this.daily_field2 = daily_field2;
    }

    public String getDaily_field3() {
        return daily_field3;
    }

    public void setDaily_field3(String daily_field3) {
        this.daily_field3 = daily_field3;
    }

    public String getDaily_field4() {
        return daily_field4;
    }

    public void setDaily_field4(String daily_field4) {
        this.daily_field4 = daily_field4;
    }

    public String getDaily_field5() {
        return daily_field5;
    }

    public void setDaily_field5(String daily_field5) {
        this.daily_field5 = daily_field5;
    }

    public String getDaily_flag1() {
        return daily_flag1;
    }

    public void setDaily_flag1(String daily_flag1) {
        this.daily_flag1 = daily_flag1;
    }

    public String getDaily_flag2() {
        return daily_flag2;
    }

    public void setDaily_flag2(String daily_flag2) {
        this.daily_flag2 = daily_flag2;
    }

    public String getDaily_flag3() {
        return daily_flag3;
    }

    public void setDaily_flag3(String daily_flag3) {
        this.daily_flag3 = daily_flag3;
    }

    public String getDaily_flag4() {
        return daily_flag4;
    }

    public void setDaily_flag4(String daily_flag4) {
        this.daily_flag4 = daily_flag4;
    }

    public String getDaily_flag5() {
        return daily_flag5;
    }

    public void setDaily_flag5(String daily_flag5) {
        this.daily_flag5 = daily_flag5;
    }

    /**
     * wo fields and flags, each numbered 1 to 5; the wo group has no sign accessors.
     */
    public String getWo_field1() {
        return wo_field1;
    }

    public void setWo_field1(String wo_field1) {
        this.wo_field1 = wo_field1;
    }

    public String getWo_field2() {
        return wo_field2;
    }

    public void setWo_field2(String wo_field2) {
        this.wo_field2 = wo_field2;
    }

    public String getWo_field3() {
        return wo_field3;
    }

    public void setWo_field3(String wo_field3) {
        this.wo_field3 = wo_field3;
    }

    public String getWo_field4() {
        return wo_field4;
    }

    public void setWo_field4(String wo_field4) {
        this.wo_field4 = wo_field4;
    }

    public String getWo_field5() {
        return wo_field5;
    }

    public void setWo_field5(String wo_field5) {
        this.wo_field5 = wo_field5;
    }

    public String getWo_flag1() {
        return wo_flag1;
    }

    public void setWo_flag1(String wo_flag1) {
        this.wo_flag1 = wo_flag1;
    }

    public String getWo_flag2() {
        return wo_flag2;
    }

    public void setWo_flag2(String wo_flag2) {
        this.wo_flag2 = wo_flag2;
    }

    public String getWo_flag3() {
        return wo_flag3;
    }

    public void setWo_flag3(String wo_flag3) {
        this.wo_flag3 = wo_flag3;
    }

    public String getWo_flag4() {
        return wo_flag4;
    }

    public void setWo_flag4(String wo_flag4) {
        this.wo_flag4 = wo_flag4;
    }

    /**
     * Last accessor; the five wo flags close the class.
     */
    public String getWo_flag5() {
        return wo_flag5;
    }

    public void setWo_flag5(String wo_flag5) {
        this.wo_flag5 = wo_flag5;
    }
}
