/*
 * Calendar arithmetic for a month grid: a leap-year test, month lengths, and the weekday of a
 * date, all found through one shared Calendar lookup.
 */
package com.velvaren.group.view;

import java.util.Calendar;

/**
 * 日历计算: 闰年、每月天数、某天是星期几 (星期日为 0, 星期六为 6)
 */
public class CalendarHelper {

	public boolean isLeapYear(int year) {
		// Century years must also divide by 400, so 2000 is a leap year and 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * @param month 1-12
	 */
	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 该月 1 号是星期几, 即月视图第一行前面空出的天数
	 */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekday(year, month, 1);
	}

	/**
	 * 该月最后一天 (day) 是星期几
	 */
	public int getWeekdayOfLastDay(int year, int month, int day) {
		return getWeekday(year, month, day);
	}

	private int getWeekday(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields, so only the given date is used.
		cal.clear();
		cal.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
