/*
 * Time text helpers built on SimpleDateFormat with one fixed pattern.
 */
package com.symevia.tools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式工具，统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateTools {

	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 把服务器时间整理为 yyyy-MM-dd HH:mm:ss，如 "2015-06-01 12:00:00.0" 得 "2015-06-01 12:00:00"。
	 * 不是这种时间的文本（如点击数 "25"）原样返回。
	 */
	public static String formatYYYYMMDDHHMMSS(String date) {
		if (date == null) {
			return date;
		}
		// A new formatter on each call, because SimpleDateFormat keeps parse state and must not be
		// shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
		// 只做文本整理，用 UTC 解析再格式化，不受夏令时影响
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Parsing from a ParsePosition stops after the seconds, ignoring trailing text such as
		// ".0", and returns null instead of throwing when the start does not match.
		Date d = sdf.parse(date.trim(), new ParsePosition(0));
		if (d == null) {
			return date;
		}
		return sdf.format(d);
	}

	/**
	 * 按 yyyy-MM-dd HH:mm:ss 解析
	 */
	public static Date formatYYYYMMDDHHMMSSToDate(String date) throws ParseException {
		// Uses the default time zone, unlike the UTC formatter above, and throws ParseException on
		// text that does not match.
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
		return sdf.parse(date);
	}
}
