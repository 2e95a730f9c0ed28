/*
 * Maps calendar columns to weekdays so the grid can start on any day.
 */
package com.zenredex.calendar;

import java.util.Calendar;

/**
 * 日历的星期排列：日历第几列对应星期几
 */
public class DayStyle {

	/**
	 * 第index列(0-6)的星期，Calendar.SUNDAY..Calendar.SATURDAY；iFirstDayOfWeek为第一列的星期
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		int iWeekDay = iFirstDayOfWeek + index;
		if (iWeekDay > Calendar.SATURDAY) {
			// Wraps once: Monday first (2) and index 6 give 8, which becomes Sunday (1).
			iWeekDay -= 7;
		}
		return iWeekDay;
	}
}
