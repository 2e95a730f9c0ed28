/*
 * Serializable record of one inventory entry tied to an activity id, with contact strings, a
 * period, and start and end dates; the accessors only store and return values.
 */
package com.zenredex.model;

import java.io.Serializable;

public class AwardInventory implements Serializable {
	/**
	 * Nothing links this id to the ActivityID of an ActivityInfo whose list holds this entry; the
	 * two can differ unless the caller keeps them equal.
	 */
	private int ActivityID;
	private String Email;
	/**
	 * Dates are plain Strings, so no format is checked and nothing checks their order against
	 * StartDate.
	 */
	private String EndDate;
	private int InventoryID;
	private String Period;
	private String PhoneNumber;
	private String StartDate;
	private String Username;

	public int getActivityID() {
		return ActivityID;
	}

	public void setActivityID(int activityID) {
		ActivityID = activityID;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public int getInventoryID() {
		return InventoryID;
	}

	public void setInventoryID(int inventoryID) {
		InventoryID = inventoryID;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

}
