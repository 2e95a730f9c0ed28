/*
 * Serializable bean for an activity, holding an int id, title and content strings, start and end
 * date strings, rule and image text, and a nested list of AwardInventory entries. The accessors
 * store and return each value exactly as given.
 */
package com.zenredex.model;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo  implements Serializable {
	

	private int ActivityID;
	private String ATitle;
	private String AContent;
	private String StartDate;
	private String EndDate;
	private String ARule;
	private String AImage;

	/**
	 * The list reference is stored and returned as is, so changes a caller makes to it show
	 * through this object; Java serialization of this object also writes the list and its
	 * elements, and AwardInventory supports that.
	 */
	private List<AwardInventory> AwardInventoryList;

	public String getAContent() {
		return AContent;
	}

	public void setAContent(String aContent) {
		AContent = aContent;
	}

	public String getAImage() {
		return AImage;
	}

	public void setAImage(String aImage) {
		AImage = aImage;
	}

	public String getARule() {
		return ARule;
	}

	public void setARule(String aRule) {
		ARule = aRule;
	}

	public String getATitle() {
		return ATitle;
	}

	public void setATitle(String aTitle) {
		ATitle = aTitle;
	}

	public int getActivityID() {
		return ActivityID;
	}

	public void setActivityID(int activityID) {
		ActivityID = activityID;
	}

	public List<AwardInventory> getAwardInventoryList() {
		return AwardInventoryList;
	}

	public void setAwardInventoryList(List<AwardInventory> awardInventoryList) {
		AwardInventoryList = awardInventoryList;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

}
