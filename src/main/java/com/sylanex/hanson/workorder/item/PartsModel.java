package com.sylanex.hanson.workorder.item;

/**
 * Plain holder for one consumed part, with all four values kept as strings and no parsing or
 * checks; ConsumeAdapter reads them to fill a row.
 */
public class PartsModel {
	private String ITEM;
	private String QTY;
	private String AMT;
	private String UNIT;
	
	public String getITEM() {
		return ITEM;
	}
	public void setITEM(String iTEM) {
		ITEM = iTEM;
	}
	public String getQTY() {
		return QTY;
	}
	public void setQTY(String qTY) {
		QTY = qTY;
	}
	public String getAMT() {
		return AMT;
	}
	public void setAMT(String aMT) {
		AMT = aMT;
	}
	public String getUNIT() {
		return UNIT;
	}
	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}
	
	
	
}
