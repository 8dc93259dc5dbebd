/*
 * Holds one user entry mapped to JSON by Gson: each field's SerializedName gives its key, and mId
 * maps to id. The two-argument constructor sets only email and name, and the other fields stay
 * null until a setter or deserialization fills them. Two entries count as equal when both name and
 * email match.
 */
package com.sylanex.hanson.setting;

public class HVI_AccessControl {
    /**
     * Item id
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    @com.google.gson.annotations.SerializedName("master_email")
    private String master_email;
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("emailid")
    private String emailid;
    @com.google.gson.annotations.SerializedName("password")
    private String password;
    /**
     * user_block and user_access are plain strings; no value is checked here.
     */
    @com.google.gson.annotations.SerializedName("user_block")
    private String user_block;
    @com.google.gson.annotations.SerializedName("user_access")
    private String user_access;

    /**
     * Sets only email and name, the same two fields that equals compares.
     */
    public HVI_AccessControl(String EmailId, String Name) {
        this.emailid = EmailId;
        this.name = Name;
    }
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getMaster_email() {
        return master_email;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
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

    @Override
    public String toString() {
        // Returns only the name, so two entries with the same name but different emails print the
        // same.
        return name;
    }

    /**
     * Equal only to another HVI_AccessControl with the same name and email. Emails compare
     * null-safely, so two null emails match. The other object's name is dereferenced, so it must
     * be non-null. Example: (a@x, Ann) equals (a@x, Ann) but not (b@x, Ann).
     */
    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;
        if (o instanceof HVI_AccessControl) {
            HVI_AccessControl sc = (HVI_AccessControl) o;
            boolean sameEmail = this.emailid == null ? sc.getEmailid() == null : this.emailid.equals(sc.getEmailid());
            if ((sc.getName().equals(this.name)) && sameEmail) {
                sameSame = true;
            }
        }
        return sameSame;
    }

}
