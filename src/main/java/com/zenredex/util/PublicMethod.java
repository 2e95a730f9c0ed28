/*
 * Static helpers with no shared state: unit and character conversion, regular-expression checks,
 * date strings from the current clock, device queries, and single-value lookups in the bundled
 * city and position databases. Each database lookup opens its manager, runs one parameterised
 * query through queryFirst and closes the manager again, so callers get a plain string and hold no
 * connection. SoapUtil supplies the hashing, network and version helpers that several methods pass
 * straight through to.
 */
package com.zenredex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenredex.db.CityDBManager;
import com.zenredex.db.PositonDBManager;

/** Date, text, device and local-database helpers that the screens share. */
public class PublicMethod {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, with Sunday first.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Full-width characters to half-width. */
	public static String SBC2DBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms sit 65248 above their ASCII counterparts, so full-width A
				// (U+FF21) becomes U+0041. The ideographic space lies outside that block and is
				// handled separately.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static char ascToChar(String var) {
		return SoapUtil.ascToChar(var);
	}

	public static int charToAsc(String var) {
		return SoapUtil.charToAsc(var);
	}

	/** A contact name: Chinese characters or Latin letters only. */
	public static boolean checkNameChese(String name) {
		// Accepts either a run of CJK characters or Latin words separated by single spaces; a mix
		// of the two, digits, or a leading or doubled space all fail.
		return name.matches("[\u4e00-\u9fa5]+|[A-Za-z]+( [A-Za-z]+)*");
	}

	public static boolean isHaveEnglist(String text) {
		return text.matches(".*[A-Za-z].*");
	}

	public static boolean isEmail(String email) {
		return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}

	/** The date "yyyy-MM-dd" plus addDays, at the current time of day. */
	public static Date convertStringToDate(String date, int addDays) {
		String[] part = date.split("-");
		Calendar cal = Calendar.getInstance();
		// Calendar months count from zero, hence the minus one. Only the first two characters of
		// the day part are read, so a trailing time such as "07 10:30" gives day 7; the day must
		// therefore be written with two digits.
		cal.set(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1,
				Integer.parseInt(part[2].substring(0, 2)));
		cal.add(Calendar.DAY_OF_MONTH, addDays);
		return cal.getTime();
	}

	public static String getString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String convertToWeek(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertStringToDate(date, 0));
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getTime() {
		return getString(new Date());
	}

	public static String getTimes() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getYearTime() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static String getMonthTime() {
		return new SimpleDateFormat("M").format(new Date());
	}

	public static String getAppVersionCode(Context context) {
		return SoapUtil.getAppVersionCode(context);
	}

	/** MD5 of the IMEI, the version code and the salt, as MainActivity sends it. */
	public static String getAutoCode(Context context) {
		// Reads the IMEI stored under My_imeiCode in the fontColor preferences, falling back to
		// the empty default when it was never saved.
		String imeiCode = context.getSharedPreferences("fontColor", 0).getString("My_imeiCode", "");
		return SoapUtil.getMD5(imeiCode + getAppVersionCode(context) + "YOUR_AUTO_CODE_SALT");
	}

	public static boolean isServiceExisted(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The class name must match exactly,
		// package included.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiActive(Context context) {
		return SoapUtil.isWifiActive(context);
	}

	/** Whether pictures load now: always, never, or on Wi-Fi only (the default), as set in UserSetActivity. */
	public static boolean getImageShowStatus(Context context) {
		SharedPreferences set = context.getSharedPreferences("User_Set_2", Context.MODE_PRIVATE);
		// allShowRadio is checked first, so it wins if both flags are set; when neither is set,
		// the Wi-Fi state decides.
		if (set.getBoolean("allShowRadio", false)) {
			return true;
		}
		if (set.getBoolean("noShowRadio", false)) {
			return false;
		}
		return isWifiActive(context);
	}

	public static String getCityCodeByName(String name, Context context) {
		return queryCity("select AllCityCode from AllCity where AllCityName=?", name, context);
	}

	public static String getCityNameByCode(String code, Context context) {
		return queryCity("select AllCityName from AllCity where AllCityCode=?", code, context);
	}

	private static String queryCity(String sql, String arg, Context context) {
		CityDBManager manager = new CityDBManager(context);
		manager.openDatabase();
		String value = queryFirst(manager.getDatabase(), sql, arg);
		manager.closeDatabase();
		return value;
	}

	/** The business zone's name from its code in the position database, "" when unknown. */
	public static String getPositionNameByCode(String code, Context context) {
		PositonDBManager manager = new PositonDBManager(context);
		manager.openDatabase();
		String value = queryFirst(manager.getDatabase(),
				"select DataName from PositionCode where LocationCode=?", code);
		manager.closeDatabase();
		return value;
	}

	private static String queryFirst(SQLiteDatabase db, String sql, String arg) {
		String value = "";
		// A null database, a null argument or a query with no rows all leave the empty string.
		// Only column 0 of the first row is read, and the cursor is closed afterwards.
		if (db != null && arg != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { arg });
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}
}
