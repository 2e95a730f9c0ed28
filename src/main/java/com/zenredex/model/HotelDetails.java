/*
 * Serializable bean describing one hotel in detail: identity and star codes, picture URLs, comment
 * counts and rating, phone, address and coordinates, several descriptive texts, a city name and a
 * list of RoomType rooms. Each accessor stores or returns its field unchanged, and the list
 * setters keep the caller's list object rather than a copy.
 */
package com.zenredex.model;

import java.io.Serializable;
import java.util.List;

public class HotelDetails implements Serializable {
	private String HotelName;
	private String HotelId;
	/**
	 * Star and NewStarCode are separate ints, so setting one does not update the other; HotelItem
	 * stores its Star as a String instead.
	 */
	private int Star;
	private int NewStarCode;
	/**
	 * A single string kept apart from the PicUrls and SmallPicUrls lists; nothing keeps it equal
	 * to the first element of either list.
	 */
	private String PicUrl;
	private List<String> PicUrls;
	/**
	 * The three counts are set independently, so TotalCommentCount is not derived from the others:
	 * with good 30 and bad 5, a total set to 40 stays 40.
	 */
	private int GoodCommentCount;
	private int BadCommentCount;
	private int TotalCommentCount;
	/**
	 * A double, so a fractional rating such as 4.5 is kept exactly as set; it is not computed from
	 * the comment counts.
	 */
	private double Rating;
	private String Phone;
	/**
	 * Coordinates are doubles that default to 0.0, so an unset location reads as 0.0, 0.0 rather
	 * than null.
	 */
	private double Longitude;
	private double Latitude;
	private String Address;
	private String AreaName;
	private String FeatureInfo;
	private String GeneralAmenities;
	private String BookingRuleDesc;
	private String TrafficAndAroundInformations;
	private String HelpfulTips;
	/**
	 * Stored and returned as a plain int; this class gives it no interpretation.
	 */
	private int ExtendByteField;
	private String CityName;
	private List<String> SmallPicUrls;
	/**
	 * When the object is written with Java serialization, this list and its RoomType elements are
	 * written too, so they must be serializable for the write to succeed.
	 */
	private List<RoomType> Rooms;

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

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public int getNewStarCode() {
		return NewStarCode;
	}

	public void setNewStarCode(int newStarCode) {
		NewStarCode = newStarCode;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public List<String> getPicUrls() {
		return PicUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		PicUrls = picUrls;
	}

	public int getGoodCommentCount() {
		return GoodCommentCount;
	}

	public void setGoodCommentCount(int goodCommentCount) {
		GoodCommentCount = goodCommentCount;
	}

	public int getBadCommentCount() {
		return BadCommentCount;
	}

	public void setBadCommentCount(int badCommentCount) {
		BadCommentCount = badCommentCount;
	}

	public int getTotalCommentCount() {
		return TotalCommentCount;
	}

	public void setTotalCommentCount(int totalCommentCount) {
		TotalCommentCount = totalCommentCount;
	}

	public double getRating() {
		return Rating;
	}

	public void setRating(double rating) {
		Rating = rating;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getFeatureInfo() {
		return FeatureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		FeatureInfo = featureInfo;
	}

	public String getGeneralAmenities() {
		return GeneralAmenities;
	}

	public void setGeneralAmenities(String generalAmenities) {
		GeneralAmenities = generalAmenities;
	}

	public String getBookingRuleDesc() {
		return BookingRuleDesc;
	}

	public void setBookingRuleDesc(String bookingRuleDesc) {
		BookingRuleDesc = bookingRuleDesc;
	}

	public String getTrafficAndAroundInformations() {
		return TrafficAndAroundInformations;
	}

	public void setTrafficAndAroundInformations(
			String trafficAndAroundInformations) {
		TrafficAndAroundInformations = trafficAndAroundInformations;
	}

	public List<RoomType> getRooms() {
		return Rooms;
	}

	public void setRooms(List<RoomType> rooms) {
		Rooms = rooms;
	}

	public String getHelpfulTips() {
		return HelpfulTips;
	}

	public void setHelpfulTips(String helpfulTips) {
		HelpfulTips = helpfulTips;
	}

	public int getExtendByteField() {
		return ExtendByteField;
	}

	public void setExtendByteField(int extendByteField) {
		ExtendByteField = extendByteField;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public List<String> getSmallPicUrls() {
		return SmallPicUrls;
	}

	public void setSmallPicUrls(List<String> smallPicUrls) {
		SmallPicUrls = smallPicUrls;
	}

}
