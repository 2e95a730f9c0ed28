/*
 * Carries a hotel listing and a booking on one object: the upper fields describe the hotel
 * (location, category, prices) and the lower ones the order placed for it. Every member is a
 * private field exposed through a get/set pair that stores the argument as given, with no
 * validation or derived values. Fields left unset keep Java defaults: null for strings, 0 for
 * numbers and false for flags.
 */
package com.zenredex.model;

import java.io.Serializable;

/**
 * Java serialization writes every field, since none is transient. No serialVersionUID is declared,
 * so the runtime derives one from the class shape, and adding, removing or retyping a field makes
 * previously serialized instances unreadable.
 */
public class Order implements Serializable {
	private int Category;
	private int BrandId;
	private String HotelName;
	private int Distance;
	private String HotelCityName;
	private String HotelId;
	private String GoodCommentRate;
	private String BusinessZoneCode;
	private String DistrictCode;
	/**
	 * MinimumPrice and LmOriPrice are doubles, while the order prices further down are Strings, so
	 * code comparing a listing price with an order price must parse the latter first.
	 */
	private double MinimumPrice;
	private double LmOriPrice;
	private boolean IsSpecialPrice;
	private String ParentCategoryCode;
	private String LocationName;
	private String ParentCategoryName;
	private String Star;
	private String HotelImgUrl;
	/**
	 * Both coordinates default to 0.0, so an Order whose position was never set cannot be told
	 * apart by these fields from one located at 0,0.
	 */
	private double Latitude;// 纬度
	private double Longitude;// 经度

	/**
	 * 订单
	 */
	private String OrderId;
	/**
	 * Order and cancel times are free-form strings with no enforced format, so sorting orders by
	 * time means parsing them in whatever format the producer used.
	 */
	private String OrderTime;//下单时间
	private String CancelTime;//取消时间
	/**
	 * Status is a String, so callers compare it with equals; the set of valid values is not
	 * defined here.
	 */
	private String OrderStatus;
	private String ContacterPhone;
	private String HotelAddress;
	private String HotelRoomTypeName;
	private String HotelRoomTypeId;
	/**
	 * Check-in and check-out are independent strings; nothing here ensures check-out falls after
	 * check-in, so callers must compute and check the stay length.
	 */
	private String CheckInDate;
	private String CheckOutDate;
	/**
	 * RoomNum is a String rather than an int, so a count such as "2" must be parsed to 2 before it
	 * is multiplied by a nightly price.
	 */
	private String RoomNum;
	private String ContacterName;
	/**
	 * Total, nightly and guarantee amounts are set independently; nothing derives HotelTotalPrice
	 * from HotelPrice and RoomNum, so callers must keep them consistent.
	 */
	private String HotelTotalPrice;
	private String HotelPrice;
	private String HotelVouchPrice;
	private String HotelVouchSet;
	/**
	 * Earliest and latest arrival times are separate strings, with no check that the early one
	 * precedes the late one.
	 */
	private String ArrivalearlyTime;
	private String ArrivallateTime;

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

	public String getHotelImgUrl() {
		return HotelImgUrl;
	}

	public void setHotelImgUrl(String hotelImgUrl) {
		HotelImgUrl = hotelImgUrl;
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

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getHotelCityName() {
		return HotelCityName;
	}

	public void setHotelCityName(String hotelCityName) {
		HotelCityName = hotelCityName;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getContacterPhone() {
		return ContacterPhone;
	}

	public void setContacterPhone(String contacterPhone) {
		ContacterPhone = contacterPhone;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getHotelAddress() {
		return HotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		HotelAddress = hotelAddress;
	}

	public String getHotelRoomTypeName() {
		return HotelRoomTypeName;
	}

	public void setHotelRoomTypeName(String hotelRoomTypeName) {
		HotelRoomTypeName = hotelRoomTypeName;
	}

	public String getHotelRoomTypeId() {
		return HotelRoomTypeId;
	}

	public void setHotelRoomTypeId(String hotelRoomTypeId) {
		HotelRoomTypeId = hotelRoomTypeId;
	}

	public String getHotelPrice() {
		return HotelPrice;
	}

	public void setHotelPrice(String hotelPrice) {
		HotelPrice = hotelPrice;
	}

	public String getHotelVouchSet() {
		return HotelVouchSet;
	}

	public void setHotelVouchSet(String hotelVouchSet) {
		HotelVouchSet = hotelVouchSet;
	}

	public String getHotelVouchPrice() {
		return HotelVouchPrice;
	}

	public void setHotelVouchPrice(String hotelVouchPrice) {
		HotelVouchPrice = hotelVouchPrice;
	}

	public String getCheckInDate() {
		return CheckInDate;
	}

	public void setCheckInDate(String checkInDate) {
		CheckInDate = checkInDate;
	}

	public String getCheckOutDate() {
		return CheckOutDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		CheckOutDate = checkOutDate;
	}

	public String getRoomNum() {
		return RoomNum;
	}

	public void setRoomNum(String roomNum) {
		RoomNum = roomNum;
	}

	public String getContacterName() {
		return ContacterName;
	}

	public void setContacterName(String contacterName) {
		ContacterName = contacterName;
	}

	public String getHotelTotalPrice() {
		return HotelTotalPrice;
	}

	public void setHotelTotalPrice(String hotelTotalPrice) {
		HotelTotalPrice = hotelTotalPrice;
	}

	public String getArrivalearlyTime() {
		return ArrivalearlyTime;
	}

	public void setArrivalearlyTime(String arrivalearlyTime) {
		ArrivalearlyTime = arrivalearlyTime;
	}

	public String getArrivallateTime() {
		return ArrivallateTime;
	}

	public void setArrivallateTime(String arrivallateTime) {
		ArrivallateTime = arrivallateTime;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getCancelTime() {
		return CancelTime;
	}

	public void setCancelTime(String cancelTime) {
		CancelTime = cancelTime;
	}

}
