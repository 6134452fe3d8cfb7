/*
 * Static helpers for date text in the pattern yyy-MM-dd HH:mm: they compare such a time with now,
 * parse it to a Date, and produce today's or tomorrow's date with a trailing space so that a time
 * can be appended.
 */
package net.selrenix.sunfuyongl.tvshake.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*******************************************************************************
 * 和时间有关的工具类
 ******************************************************************************/

public class TimeUtil {

	/**
	 * 将时间和当前时间对比
	 * 
	 * @param time
	 *            指定时间
	 * @return 若该时间晚于当前时间, 则返回true; 否则返回false
	 */
	public static boolean comparedWithCurrentTime(String time) {
		// Starts true and stays true when parsing fails, so unparseable text counts as later than
		// now.
		boolean later = true;
		DateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm");
		try {
			Date d1 = df.parse(time);
			// A time equal to the current millisecond also counts as later.
			if ((d1.getTime() - System.currentTimeMillis()) >= 0) {
				later = true;
			} else {
				later = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return later;
	}

	/**
	 * 将时间从String转化成Date
	 */
	public static Date strToDate(String dateStr) {
		SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = df.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 获取今天的日期
	 * 
	 * @return 今天的日期
	 */
	public static String todayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
		Date d = new Date();//得到当前的日期
		String date = sdf.format(d);//变成字符串
		return date + " ";
	}

	/**
	 * 获取明天的日期
	 * 
	 * @return 明天的日期
	 */
	public static String tomorrowDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// 24*60*60*1000 is 86,400,000 ms, or one day, which is still within int range before it is
		// added to the long.
		long l = c.getTimeInMillis() + 24 * 60 * 60 * 1000;
		Date d = new Date(l);
		String s = sdf.format(d);
		return s + " ";
	}
}
