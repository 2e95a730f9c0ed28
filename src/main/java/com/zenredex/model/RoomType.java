/*
 * Holds one bookable room offer: its identity, prices, availability, booking constraints and
 * guarantee rules. Each field has a pass-through get/set pair with no checks, and the prices are
 * independent doubles that nothing here recalculates from one another.
 */
package com.zenredex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization includes additionInfoList and VouchSet, so their runtime classes and the List
 * implementation must also be Serializable for writing to succeed.
 */
public class RoomType implements Serializable {
	/**
	 * Unlike the other fields, this one starts lowercase, so its setter qualifies it with this;
	 * the list is stored by reference, not copied.
	 */
	private List<AdditionInfoList> additionInfoList;
	/**
	 * The field shares its name with its type. Where a bare VouchSet could mean either, Java
	 * resolves it to the field, and in a type position it names the class.
	 */
	private VouchSet VouchSet;// 担保类型
	private String RoomTypeId;// 房间类型ID
	private String RoomTypeName;// 房间类型名称
	/**
	 * The three prices are set separately. A two-night stay at 300 then 500, for example, needs
	 * 300, 400 and 800 supplied by the caller, since no method here computes them.
	 */
	private double FirstDayPrice;// 首日京东价
	private double AveragePrice;// 平均房价
	private double TotalPrice;// 总价
	private boolean IsAvailable;// 是否有房
	private String Description;// 描述
	private String PicUrl;// 图片路径
	private int RatePlanId;// 价格计划ID
	/**
	 * Reads 0 when unset; nothing here compares it with a requested room count.
	 */
	private int MinCheckinRooms;// 最低入住间数
	private String GuestType;// 真实姓名or拼音
	private String Currency;// 货币类型
	private boolean IsLastMinutesRoom;//是否为最后房间	
	private double OriginalPrice;//原价
	private boolean IsCustomerNameEn;//入住人名称是中文还是全拼	

	public boolean isIsCustomerNameEn() {
		return IsCustomerNameEn;
	}

	public void setIsCustomerNameEn(boolean isCustomerNameEn) {
		IsCustomerNameEn = isCustomerNameEn;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		OriginalPrice = originalPrice;
	}

	public List<AdditionInfoList> getAdditionInfoList() {
		return additionInfoList;
	}

	public void setAdditionInfoList(List<AdditionInfoList> additionInfoList) {
		this.additionInfoList = additionInfoList;
	}

	public VouchSet getVouchSet() {
		return VouchSet;
	}

	public void setVouchSet(VouchSet vouchSet) {
		VouchSet = vouchSet;
	}

	public String getRoomTypeId() {
		return RoomTypeId;
	}

	public void setRoomTypeId(String roomTypeId) {
		RoomTypeId = roomTypeId;
	}

	public String getRoomTypeName() {
		return RoomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		RoomTypeName = roomTypeName;
	}

	public double getFirstDayPrice() {
		return FirstDayPrice;
	}

	public void setFirstDayPrice(double firstDayPrice) {
		FirstDayPrice = firstDayPrice;
	}

	public double getAveragePrice() {
		return AveragePrice;
	}

	public void setAveragePrice(double averagePrice) {
		AveragePrice = averagePrice;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	public boolean isIsAvailable() {
		return IsAvailable;
	}

	public void setIsAvailable(boolean isAvailable) {
		IsAvailable = isAvailable;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public int getRatePlanId() {
		return RatePlanId;
	}

	public void setRatePlanId(int ratePlanId) {
		RatePlanId = ratePlanId;
	}

	public int getMinCheckinRooms() {
		return MinCheckinRooms;
	}

	public void setMinCheckinRooms(int minCheckinRooms) {
		MinCheckinRooms = minCheckinRooms;
	}

	public String getGuestType() {
		return GuestType;
	}

	public void setGuestType(String guestType) {
		GuestType = guestType;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public boolean isIsLastMinutesRoom() {
		return IsLastMinutesRoom;
	}

	public void setIsLastMinutesRoom(boolean isLastMinutesRoom) {
		IsLastMinutesRoom = isLastMinutesRoom;
	}
}
