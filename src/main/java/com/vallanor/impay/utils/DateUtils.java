/*
 * Calendar-date helpers that add days, count whole calendar days between two instants in the
 * device time zone, and name the weekday of an ISO date.
 */
package com.vallanor.impay.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
	private static final String[] WEEKS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	public static Calendar getCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/**
	 * 日期加 day 天
	 */
	public static Date addDay(Calendar c, int day) {
		// Mutates the passed Calendar, so the caller's calendar moves too. Month and year roll
		// over as needed.
		c.add(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	/**
	 * 相差的自然天数(忽略时分秒): to 晚于 from 时为正
	 */
	public static int getIntervalDays(Date from, Date to) {
		// Times of day are dropped first, so 15:00 to the next midnight counts as 1. A to that is
		// earlier than from gives a negative count.
		return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
	}

	private static LocalDate toLocalDate(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * yyyy-MM-dd 对应的星期
	 */
	public static String getWeek(String date) {
		// getValue runs from 1 (Monday) to 7 (Sunday) in WEEKS order. For 2024-02-29, a Thursday,
		// the value is 4 and the index is 3.
		return WEEKS[LocalDate.parse(date).getDayOfWeek().getValue() - 1];
	}
}
