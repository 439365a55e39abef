package com.nordevik.cms.common.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理的公用类
 */
public class DateUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * The time now as "yyyy-MM-dd HH:mm:ss SSS".
	 */
	public static String getCurrTime() {
		return toString(new Date(), "yyyy-MM-dd HH:mm:ss SSS");
	}

	public static String toString(Date date, String pattern) {
		// SimpleDateFormat is not thread-safe, so each call makes its own instead of sharing one.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Reads a "yyyy-MM-dd" date; other text throws IllegalArgumentException.
	 */
	public static Date strToDate(String str) {
		try {
			// Parsing is lenient, so "2020-02-30" is read as 2020-03-01 instead of being refused.
			return new SimpleDateFormat(DATE_PATTERN).parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a yyyy-MM-dd date: " + str, e);
		}
	}

	/**
	 * Adds months to a "yyyy-MM-dd" date, e.g. "2020-01-31" plus 1 gives "2020-02-29".
	 */
	public static String addMonths(String date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(strToDate(date));
		// Calendar clamps to the last day of a shorter month, which is how January 31 becomes
		// February 29.
		calendar.add(Calendar.MONTH, months);
		return toString(calendar.getTime(), DATE_PATTERN);
	}

	/**
	 * Compares two dates by calendar day: -1 when date1 is the earlier day, 0 on the same day, 1
	 * when it is the later.
	 */
	public static int compareDate(Date date1, Date date2) {
		// Same-length yyyyMMdd strings sort like dates, so the time of day is dropped. signum
		// keeps the result to -1, 0 or 1.
		return Integer.signum(toString(date1, "yyyyMMdd").compareTo(toString(date2, "yyyyMMdd")));
	}
}
