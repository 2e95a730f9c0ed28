/*
 * Describes one reminder message tied to a hotel order: what is sent, when it is scheduled and
 * actually sent, any reply, and the points of interest attached. The PoIInfo list and
 * PoIInfoString carry that attachment in two forms, and IsPoI flags whether it is present. Nothing
 * here keeps the three in step, so whoever fills one must update the others.
 */
package com.zenredex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a message also writes its PoIInfo list; PoIInfo is Serializable, but the List
 * implementation passed to setPoIInfoList must be too, or writing fails.
 */
public class OrderNoticeMessage implements Serializable {
	private int HotelOrderMessageID;// 酒店订单提醒ID
	private String HotelOrderID;// 酒店订单ID
	private String MessageType; // 提示类型
	private String SendContent;// 发送内容
	private String SendTime;// 发送时间
	private String AddTime;// 添加时间
	private boolean IsPoI;// 是否附加了兴趣点
	/**
	 * HotelOrderID and OrderId are separate fields that no setter links, so setting one leaves the
	 * other null.
	 */
	private String OrderId;// 订单ID
	private String ReplyContent;//回复内容
	private String RealitySendTime;//实际发送时间
	private List<PoIInfo> PoIInfoList;//兴趣点信息
	private boolean IsSent;//是否已发送
	private String InvokeState;//调用返回状态
	private String OrderState;//订单状态
	private String PoIInfoString;//兴趣点信息

	public String getPoIInfoString() {
		return PoIInfoString;
	}

	public void setPoIInfoString(String poIInfoString) {
		PoIInfoString = poIInfoString;
	}

	public boolean isIsSent() {
		return IsSent;
	}

	public void setIsSent(boolean isSent) {
		IsSent = isSent;
	}

	public List<PoIInfo> getPoIInfoList() {
		return PoIInfoList;
	}

	/**
	 * The caller's list is kept by reference, not copied, so later changes to that list show
	 * through getPoIInfoList.
	 */
	public void setPoIInfoList(List<PoIInfo> poIInfoList) {
		PoIInfoList = poIInfoList;
	}

	public String getRealitySendTime() {
		return RealitySendTime;
	}

	public void setRealitySendTime(String realitySendTime) {
		RealitySendTime = realitySendTime;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public boolean isIsPoI() {
		return IsPoI;
	}

	public void setIsPoI(boolean isPoI) {
		IsPoI = isPoI;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getInvokeState() {
		return InvokeState;
	}

	public void setInvokeState(String invokeState) {
		InvokeState = invokeState;
	}

	public String getOrderState() {
		return OrderState;
	}

	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	public int getHotelOrderMessageID() {
		return HotelOrderMessageID;
	}

	public void setHotelOrderMessageID(int hotelOrderMessageID) {
		HotelOrderMessageID = hotelOrderMessageID;
	}

	public String getHotelOrderID() {
		return HotelOrderID;
	}

	public void setHotelOrderID(String hotelOrderID) {
		HotelOrderID = hotelOrderID;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public String getSendContent() {
		return SendContent;
	}

	public void setSendContent(String sendContent) {
		SendContent = sendContent;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
}
