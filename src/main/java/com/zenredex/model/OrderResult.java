/*
 * Holds the reply to a submitted order as plain fields with setters; resmessage and vouchmoney
 * have no getters, so they can be written here but not read back.
 */
package com.zenredex.model;

/**
 * The answer to a submitted order: RestType 0 booked, 2 a repeated order, 3 rooms full.
 */
public class OrderResult {

	private String canceltime;
	private String orderid;
	private String resmessage;
	/**
	 * Kept as the raw number; nothing limits it to the listed codes.
	 */
	private int restype;
	private String vouchmoney;
	/**
	 * The error flag is held as a String rather than a boolean.
	 */
	private String iserror;
	private String errormessage;

	public String getCanceltime() {
		return canceltime;
	}

	public void setCanceltime(String canceltimeValue) {
		canceltime = canceltimeValue;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderidValue) {
		orderid = orderidValue;
	}

	public void setResmessage(String resmessageValue) {
		resmessage = resmessageValue;
	}

	public int getRestype() {
		return restype;
	}

	public void setRestype(int restypeValue) {
		restype = restypeValue;
	}

	public void setVouchmoney(String vouchmoneyValue) {
		vouchmoney = vouchmoneyValue;
	}

	public String getIserror() {
		return iserror;
	}

	public void setIserror(String iserrorValue) {
		iserror = iserrorValue;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessageValue) {
		errormessage = errormessageValue;
	}
}
