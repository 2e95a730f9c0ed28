/*
 * Collects the request method tokens, client constants, user-facing messages and mutable static
 * state that the screens read and write directly. A request body is a method constant joined with
 * key-value pairs and is sent through SoapUtil to GetHotelUrl. For example,
 * HotelDetailsMainActivity sends GetHotelDetails plus HotelId, the dates and a common tail of
 * ClientType, ChannelType and channelId. The static fields are plain globals with no locking,
 * shared by every screen.
 */
package com.zenredex.net;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.zenredex.model.ActiveInfo;
import com.zenredex.ui.MainActivity;

/**
 * Server addresses, method names and the state the screens share.
 * Every request body starts with one of the method constants, followed by "&Key=value" pairs.
 */
public class NetPath {

	/** The server, from the setting "hotel.server" (this machine by default). */
	public static String GetHotelUrl = System.getProperty("hotel.server", "http://localhost:8090/") + "HotelService";
	public static String GetHotelUrlTest = GetHotelUrl;

	public static String AppActive = "Method=AppActive";
	public static String GetUserInfo = "Method=GetUserInfo";
	public static String Login = "Method=Login";
	public static String Register = "Method=Register";
	public static String UpdatePwd = "Method=UpdatePwd";
	public static String FeedBack = "Method=FeedBack";
	public static String GetLocationType = "Method=GetLocationType";
	public static String GetWeatherDetails = "Method=GetWeatherDetails";
	public static String GetOrderMessage = "Method=GetOrderMessage";
	public static String GetHotelsByArea = "Method=GetHotelsByArea";
	public static String GetHotelsByLocation = "Method=GetHotelsByLocation";
	public static String GetSpecialPriceHotel = "Method=GetSpecialPriceHotel";
	public static String SubmitOrderNew = "Method=SubmitOrderNew";
	public static String OrderSelect = "Method=OrderSelect";
	public static String MemberOrderSelect = "Method=MemberOrderSelect";
	public static String CancelOrder = "Method=CancelOrder";
	public static String HotelComment = "Method=HotelComment";
	public static String GetHotelDetails = "Method=GetHotelDetails";
	public static String GetHotelComments = "Method=GetHotelComments";
	public static String GetActivity = "Method=GetActivity";
	public static String GetLotteryPeriod = "Method=GetLotteryPeriod";
	public static String SubmitBet = "Method=SubmitBet";
	public static String GetLotterBet = "Method=GetLotterBet";

	/**
	 * ClientType, ChannelType and channelId are sent as they are in every request tail.
	 */
	public static String ClientType = "1";
	public static String ChannelType = "1";
	public static String channelId = "1000";
	public static String phoneNum = "4001234567";
	public static String unNetWork = "无网络连接,请电话预订";
	public static String repeatOrder = "您已预订过该酒店同一入住日期的房间,确定要再次预订吗?";
	public static String giveLotteryInfo = "登录后预订成功即赠送彩票";
	/**
	 * Page size of list requests; hotel comments ask for page 1 with this size.
	 */
	public static int pageSize = 10;
	/** Seconds to wait for a location fix or a hotel reply. */
	public static int seconds = 30;

	/**
	 * AboutWeDialog, CitySetActivity, GoHotelTimeSetDialog and HotelDetailsMainActivity add
	 * themselves here in onCreate.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static MainActivity mainActivity;
	public static ActiveInfo activeInfo;
	public static boolean isShowLead = false;
	public static String updateTime = "";
	public static int num = 0;
	public static long lastTime = 0;

	public static String liveDate = "";
	/**
	 * Stay length in days, kept as text and defaulting to 1.
	 */
	public static String liveDay = "1";
	public static int positionIndex = -1;
	/**
	 * -1 means no room row is expanded. HotelDetailsMainActivity sets it to the tapped row's
	 * number and back to -1 on a second tap or a date change, and on taps keeps isSelectListItem
	 * equal to roomStyleIndex != -1.
	 */
	public static int roomStyleIndex = -1;
	public static int poiIndex = -1;
	public static boolean isSelectListItem = false;
	public static int selectFirstPositionIndex = -1;
	public static int selectSecondPositionIndex = -1;

	public static int searchHotelList = 0;
	public static int hotelListPosition = 0;
	public static int specialHotelListPosition = 0;
	public static int sortHotelDefaultPosition = 0;
	public static int sortType = 0;
	public static int selectHotelThirdKeyBrandDefalutPostion = 0;
	public static int selectHotelThirdKeyStarDefalutPostion = 0;
}
