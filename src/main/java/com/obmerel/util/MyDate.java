package com.obmerel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as the app stores them ("yyyy-MM-dd HH:mm:ss") and shows them.
 */
public class MyDate {
	/**
	 * Stored and parsed in the device's default time zone.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public static String getFormatTime() {
		// Each call makes its own SimpleDateFormat, as one instance must not be shared between
		// threads.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * The milliseconds of a stored time, 0 when the text is not one.
	 */
	public static long farmatTime(String time) {
		try {
			// Text after a complete stored time is ignored by parse.
			return new SimpleDateFormat(FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			// 0 doubles as the "not a time" mark, so the epoch itself also counts as unparsed.
			return 0;
		}
	}

	public static long getLongNowTime() {
		return System.currentTimeMillis();
	}

	/**
	 * A stored time shortened to "MM-dd HH:mm"; other text is shown as it is.
	 */
	public static String getTime(String time) {
		long ms = farmatTime(time);
		return ms == 0 ? time : new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
	}

	/**
	 * How long ago a stored time was: "刚刚", "N分钟前" or "N小时前" within a day, else as getTime.
	 */
	public static String getRealTime(String time) {
		long ms = farmatTime(time);
		long minutes = (getLongNowTime() - ms) / 60000;
		// Future times (a clock ahead of this one) and times a day or more old fall back to the
		// date.
		if (ms == 0 || minutes < 0 || minutes >= 24 * 60) {
			return getTime(time);
		}
		if (minutes == 0) {
			return "刚刚";
		}
		// For example, 59 minutes gives "59分钟前" and 150 minutes gives "2小时前".
		return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
	}

	/**
	 * Now as a file name part, e.g. "20240307_153000".
	 */
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	public static String getDate() {
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
	}

	/**
	 * The weekday characters (as after "星期") of the four days after today.
	 */
	public static String[] getNextFourDate() {
		String[] days = new String[4];
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < days.length; i++) {
			// Added before reading, so days[0] is tomorrow; DAY_OF_WEEK 1 is Sunday, matching
			// WEEK[0].
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			days[i] = WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return days;
	}
}
