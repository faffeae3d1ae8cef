package com.velvaren.group.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具; times are written as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
public class TimeUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 毫秒 -> "yyyy-MM-dd HH:mm:ss" */
	public static String getTimeToString(long time) {
		return new SimpleDateFormat(FORMAT).format(new Date(time));
	}

	/** 日期 -> "yyyy-MM-dd HH:mm:ss" */
	public static String getTime(Date date) {
		return new SimpleDateFormat(FORMAT).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss" -> 毫秒; 0 when the text does not parse */
	public static long getLongTime(String time) {
		try {
			return new SimpleDateFormat(FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 秒 -> "HH:mm:ss", two digits each, e.g. 3725 gives "01:02:05" */
	public static String secToTime(int time) {
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}
}
