package com.garberia.snoresdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备时间换算：设备以秒计时，手机以毫秒计时
 */
public class MyDateUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 毫秒 → yyyy-MM-dd HH:mm:ss */
	public static String longTOString(long millis) {
		// A new formatter on each call, because SimpleDateFormat is not safe to share between
		// threads. The device's default time zone is used.
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm:ss → 秒，格式不对时为0 */
	public static long stringTOlongDate(String date) {
		try {
			// Integer division drops the milliseconds. An unparsable text gives 0 seconds.
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 秒 → yyyy-MM-dd HH:mm:ss */
	public static String longTOString3(long seconds) {
		// Seconds to milliseconds, for example 90 s becomes 90000 ms.
		return longTOString(seconds * 1000);
	}

	/** 秒 → HH:mm:ss */
	public static String longTOString4(long seconds) {
		// Time of day only, in the default time zone; the date is dropped.
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
