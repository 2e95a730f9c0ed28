/*
 * Holds one room type's guarantee rule as filled by HotelDetailsMainActivity.parseHotelDetails,
 * which sets every field or leaves the room's VouchSet null when the reply has none. Being
 * Serializable lets it travel in intent extras and bundles.
 */
package com.zenredex.model;

import java.io.Serializable;

/**
 * A room type's guarantee rule: by arrival time or by room count, within a date range.
 */
public class VouchSet implements Serializable {

	/**
	 * The two flags are independent booleans; both may be true.
	 */
	private boolean IsArriveTimeVouch;
	private boolean IsRoomCountVouch;
	/**
	 * Times and dates are kept as the server's strings, unparsed.
	 */
	private String ArriveStartTime;
	private int RoomCount;
	private String VouchMoneyType;
	private String DateType;
	private String StartDate;
	private String EndDate;

	public boolean isIsArriveTimeVouch() {
		return IsArriveTimeVouch;
	}

	public void setIsArriveTimeVouch(boolean isArriveTimeVouch) {
		IsArriveTimeVouch = isArriveTimeVouch;
	}

	public boolean isIsRoomCountVouch() {
		return IsRoomCountVouch;
	}

	public void setIsRoomCountVouch(boolean isRoomCountVouch) {
		IsRoomCountVouch = isRoomCountVouch;
	}

	public String getArriveStartTime() {
		return ArriveStartTime;
	}

	public void setArriveStartTime(String arriveStartTime) {
		ArriveStartTime = arriveStartTime;
	}

	public int getRoomCount() {
		return RoomCount;
	}

	public void setRoomCount(int roomCount) {
		RoomCount = roomCount;
	}

	public String getVouchMoneyType() {
		return VouchMoneyType;
	}

	public void setVouchMoneyType(String vouchMoneyType) {
		VouchMoneyType = vouchMoneyType;
	}

	public String getDateType() {
		return DateType;
	}

	public void setDateType(String dateType) {
		DateType = dateType;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
}
