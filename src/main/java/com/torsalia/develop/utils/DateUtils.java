/*
 * Formats the current time and turns a "yyyy-MM-dd HH:mm:ss" stamp into a short chat label. Each
 * call builds new SimpleDateFormat objects, so no formatter is shared between threads.
 */
package com.torsalia.develop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 描述：当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).format(new Date());
	}

	/**
	 * 描述：聊天时间标签。当天的显示 HH:mm，其他日期显示 yyyy-MM-dd HH:mm；无法解析时原样返回
	 */
	public static String getTime(String dateTime) {
		try {
			Date date = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(dateTime);
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			// Days are compared as yyyy-MM-dd text in the device time zone: a stamp from today
			// shows as 14:05, and one from any other day keeps its date.
			String pattern = day.equals(today) ? "HH:mm" : "yyyy-MM-dd HH:mm";
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return dateTime;
		}
	}
}
