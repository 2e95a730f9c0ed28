/*
 * Serializable bean for one hotel in a list, holding names, codes and category strings, brand and
 * category ints, two price doubles, coordinates, an int distance, a special-price flag, and image
 * and location text. The accessors store and return values without conversion or checks.
 */
package com.zenredex.model;

import java.io.Serializable;

public class HotelItem implements Serializable {
	/**
	 * Spelled CitName and accessed through getCitName and setCitName; it is a separate field from
	 * CityCode.
	 */
	private String CitName;
	
	private String CityCode;
	
	private String HotelName;
	
	private String Address;
	
	/**
	 * A String here, unlike the int Star in HotelDetails, so moving a value between the two needs
	 * parsing or formatting.
	 */
	private String Star;
	
	private String BusinessZoneName;
	
	private String ParentCategoryCode;
	
	private String ParentCategoryName;
	
	private String BusinessZoneCode;
	
	/**
	 * Kept as a String, so it cannot be used in arithmetic without parsing first.
	 */
	private String GoodCommentRate;
	
	private String DistrictCode;
	
	private int BrandId;
	
	/**
	 * Both prices are doubles, and nothing here relates one to the other or checks their order.
	 */
	private double LmOriPrice;
	
	private double MinimumPrice;
	
	private int Category;
	
	/**
	 * Latitude and longitude default to 0.0 when they are never set.
	 */
	private double Latitude;
	
	private double Longitude;
	
	/**
	 * An int with no unit given here; it defaults to 0, which cannot be told apart from a real
	 * distance of 0.
	 */
	private int Distance;
	
	/**
	 * Defaults to false and is read through isIsSpecialPrice.
	 */
	private boolean IsSpecialPrice;
	
	private String LocationName;
	
	private String HotelImgUrl;
	
	/**
	 * A String id, as in HotelDetails, so ids from the two classes can be compared with equals.
	 */
	private String HotelId;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public String getBusinessZoneCode() {
		return BusinessZoneCode;
	}

	public void setBusinessZoneCode(String businessZoneCode) {
		BusinessZoneCode = businessZoneCode;
	}

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCitName() {
		return CitName;
	}

	public void setCitName(String citName) {
		CitName = citName;
	}

	public String getGoodCommentRate() {
		return GoodCommentRate;
	}

	public void setGoodCommentRate(String goodCommentRate) {
		GoodCommentRate = goodCommentRate;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public String getDistrictCode() {
		return DistrictCode;
	}

	public void setDistrictCode(String districtCode) {
		DistrictCode = districtCode;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getHotelImgUrl() {
		return HotelImgUrl;
	}

	public void setHotelImgUrl(String hotelImgUrl) {
		HotelImgUrl = hotelImgUrl;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public boolean isIsSpecialPrice() {
		return IsSpecialPrice;
	}

	public void setIsSpecialPrice(boolean isSpecialPrice) {
		IsSpecialPrice = isSpecialPrice;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLmOriPrice() {
		return LmOriPrice;
	}

	public void setLmOriPrice(double lmOriPrice) {
		LmOriPrice = lmOriPrice;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public double getMinimumPrice() {
		return MinimumPrice;
	}

	public void setMinimumPrice(double minimumPrice) {
		MinimumPrice = minimumPrice;
	}

	public String getParentCategoryCode() {
		return ParentCategoryCode;
	}

	public void setParentCategoryCode(String parentCategoryCode) {
		ParentCategoryCode = parentCategoryCode;
	}

	public String getParentCategoryName() {
		return ParentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		ParentCategoryName = parentCategoryName;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

	public String getBusinessZoneName() {
		return BusinessZoneName;
	}

	public void setBusinessZoneName(String businessZoneName) {
		BusinessZoneName = businessZoneName;
	}
}
