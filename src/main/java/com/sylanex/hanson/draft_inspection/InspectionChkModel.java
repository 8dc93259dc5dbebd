/*
 * Plain holder for six String values, each with a getter and setter and no checks, so any value
 * may be null until it is set.
 */
package com.sylanex.hanson.draft_inspection;

/**
 * One checked item of an inspection: its checklist id (mId), text, condition, sub-group, note and
 * photo path (url).
 */
public class InspectionChkModel {

    private String mId;
    private String CheckList;
    private String Condition;
    private String Subgroup;
    private String Note;
    private String Url;

    /**
     * All six fields start null.
     */
    public InspectionChkModel() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getCheckList() {
        return CheckList;
    }

    public void setCheckList(String CheckList) {
        this.CheckList = CheckList;
    }

    public String getCondition() {
        return Condition;
    }

    public void setCondition(String Condition) {
        this.Condition = Condition;
    }

    public String getSubgroup() {
        return Subgroup;
    }

    public void setSubgroup(String Subgroup) {
        this.Subgroup = Subgroup;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    /**
     * Returned exactly as stored; nothing here checks that the path points to an existing file.
     */
    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
