package com.sylanex.hanson.workorder.item;

/**
 * Same three string fields as RepairModel, with no parsing or checks; ReplaceAdapter reads them to
 * fill a row.
 */
public class ReplaceModel {
	private String ITEM;			// 고장부위
	private String STATUS;			// 처리상태
	private String NOTE;			// 고장내역
	
	public String getITEM() {
		return ITEM;
	}
	public void setITEM(String iTEM) {
		ITEM = iTEM;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
	
	
}
