/*
 * Keeps the current session's search choices, location and login details as public static fields.
 * This gives one process-wide set shared by every caller, and any code can read or overwrite it
 * without synchronization.
 */
package com.zenredex.model;

import java.util.List;
import java.util.Map;

public class User {

	public static String User_selectKey;	
	public static String User_selectCity;
	public static String User_selectType;
	
	public static String User_position;//当前位置
	public static String User_positionLong;//当前位置经度
	public static String User_positionLat;//当前位置纬度
	public static String User_positiontype;//用户定位类型
	public static String User_city;//当前城市
	
	
	public static String User_locationKey;
	/**
	 * List and map fields start null until assigned, so readers must check them before iterating.
	 */
	public static List<HotelItem> User_locationSearch=null;//搜索内容
	public static List<CityInfo> searchCityInfoList;//搜索内容
	
	public static Map<String, List<LocationTagInfos>> tagMap;//商圈
	
	public static String User_name;		// 用户名
	public static String User_memberId;	// 用户id
	public static String User_password;	// 密码
	public static String User_address="";	// 地址
	public static double User_Lat=0;		// 纬度
	public static double User_Long=0;		// 经度
	public static double User_jindu=0;
	public static double User_weidu=0;
}
