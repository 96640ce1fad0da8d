package com.bellezo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them. The service sends times as seconds since 1970.
 */
public class DateUtil {

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/** The day of a time in seconds, e.g. "2024-03-01"; blank for text that is no number. */
	public static String formatTimeToDate(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd");
	}

	/** The hour and minute of a time in seconds, e.g. "09:30"; blank for text that is no number. */
	public static String formatSecondsToTime(String seconds) {
		return formatSeconds(seconds, "HH:mm");
	}

	private static String formatSeconds(String seconds, String pattern) {
		try {
			long time = Long.parseLong(seconds.trim()) * 1000;
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
		} catch (RuntimeException e) {
			return "";
		}
	}
}
