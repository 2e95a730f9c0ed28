/*
 * Bean for one coupon, holding ids, a name, date strings, an image URL, an order number, two
 * boolean flags and a nested list of Coupon_CityList entries; unlike ActivityInfo and
 * HotelDetails, it does not implement Serializable.
 */
package com.zenredex.model;

import java.util.List;

public class CouponList {
	
	private int CouponID;
	
	private int ChangeID;
	
	private String CouponName;
	
	/**
	 * This field is spelled StarDate and is read and written through getStarDate and setStarDate,
	 * so callers must use that spelling.
	 */
	private String StarDate;
	
	private String EndDate;
	
	private String CouponImgUrl;
	
	private int OrderNum;
	
	/**
	 * Both boolean flags default to false, and their getters are named isIsMultiCity and isIsUse.
	 */
	private boolean IsMultiCity;
	
	private boolean IsUse;
	
	/**
	 * Kept by reference: setCityList stores the caller's list, and getCityList returns that same
	 * object, which stays null until it is set.
	 */
	private List<Coupon_CityList> CityList;

	public int getChangeID() {
		return ChangeID;
	}

	public void setChangeID(int changeID) {
		ChangeID = changeID;
	}

	public List<Coupon_CityList> getCityList() {
		return CityList;
	}

	public void setCityList(List<Coupon_CityList> cityListInfo) {
		CityList = cityListInfo;
	}

	public int getCouponID() {
		return CouponID;
	}

	public void setCouponID(int couponID) {
		CouponID = couponID;
	}

	public String getCouponImgUrl() {
		return CouponImgUrl;
	}

	public void setCouponImgUrl(String couponImgUrl) {
		CouponImgUrl = couponImgUrl;
	}

	public String getCouponName() {
		return CouponName;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public boolean isIsMultiCity() {
		return IsMultiCity;
	}

	public void setIsMultiCity(boolean isMultiCity) {
		IsMultiCity = isMultiCity;
	}

	public boolean isIsUse() {
		return IsUse;
	}

	public void setIsUse(boolean isUse) {
		IsUse = isUse;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	public String getStarDate() {
		return StarDate;
	}

	public void setStarDate(String starDate) {
		StarDate = starDate;
	}

	

}
