/*
 * Bean for one city under a coupon, holding its own id, the coupon id, an order number, the city
 * name and an int code, a tip string and a nested list of Coupon_LocationList entries.
 */
package com.zenredex.model;

import java.util.List;

public class Coupon_CityList {
	
	private int couponCityID;
	
	/**
	 * Not checked against the CouponID of the CouponList that holds this entry.
	 */
	private int couponID;
	
	private int orderNum;
	
	private String cityName;
	
	/**
	 * An int here, while HotelItem keeps its CityCode as a String, so matching the two needs a
	 * conversion.
	 */
	private int cityCode;
	
	private String couponTip;
	
	private List<Coupon_LocationList> locationList;

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCouponCityID() {
		return couponCityID;
	}

	public void setCouponCityID(int couponCityID) {
		this.couponCityID = couponCityID;
	}

	public int getCouponID() {
		return couponID;
	}

	public void setCouponID(int couponID) {
		this.couponID = couponID;
	}

	public String getCouponTip() {
		return couponTip;
	}

	public void setCouponTip(String couponTip) {
		this.couponTip = couponTip;
	}

	public List<Coupon_LocationList> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<Coupon_LocationList> locationListInfo) {
		locationList = locationListInfo;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
