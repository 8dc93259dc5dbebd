/*
 * Gson-mapped holder of eleven String fields, each keyed in JSON by its @SerializedName. Every
 * field has a setter and all but user_email have a getter, so user_email reaches other code only
 * through serialization.
 */
package com.sylanex.hanson.parts;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for the synced HVI_Parts table. The JSON names match the columns defined in PartsDB;
 * "id" maps to mId.
 */
public class HVI_Parts {

    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without changing the
     * stored or sent name.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("item_number")
    private String item_number;
    @SerializedName("item_name")
    private String item_name;
    @SerializedName("item_desc")
    private String item_desc;
    /**
     * quantity and amount are text; any arithmetic on them has to parse them first.
     */
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("unit")
    private String unit;
    @SerializedName("amount")
    private String amount;
    @SerializedName("type")
    private String type;
    @SerializedName("supplier")
    private String supplier;
    @SerializedName("created_date")
    private String created_date;

    /**
     * Gson can build instances through this no-argument constructor, and fields absent from the
     * JSON stay null.
     */
    public HVI_Parts() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Setter only; no getter exists for this field.
     */
    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getItem_number() {
        return item_number;
    }

    public void setItem_number(String item_number) {
        this.item_number = item_number;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returned as stored text with no currency or number format applied.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * Kept as a String; no date format is enforced here.
     */
    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
