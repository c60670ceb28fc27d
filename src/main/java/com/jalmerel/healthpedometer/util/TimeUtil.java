/*
 * Converts between epoch-millisecond times, calendar fields, formatted strings and week ranges. It
 * always works in the device's default time zone and locale, and each call makes its own Calendar
 * or SimpleDateFormat. To find local midnight, several methods format the day, append " 00:00:00"
 * and parse it back through getTimeStamp. Weeks run from Sunday to Saturday, using DAY_OF_WEEK
 * minus one as the index. A failed parse is printed and gives 0.
 */
package com.jalmerel.healthpedometer.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtil {
	/**
	 * Indexed from Sunday = 0 to Saturday = 6, which matches Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 减去days天的毫秒偏移量
	 * 
	 * @param time
	 *            毫秒时间为减去的起始时间
	 * @param days
	 *            需要减去的天数
	 */
	public static long cutDayTime(long time, int days) {
		long step = 86400000L;
		return time - days * step;
	}

	/**
	 * 减去weeks周的毫秒偏移量
	 * 
	 * @param time
	 *            毫秒时间为减去的起始时间
	 * @param weeks
	 *            需要减去的周数
	 */
	public static long cutWeekTime(long time, int weeks) {
		long step = 86400000L;
		return time - weeks * step * 7;
	}

	/**
	 * Calendar.add keeps the local wall-clock time, so the step is 23 or 25 hours across a
	 * daylight-saving change.
	 */
	public static long getBeforeDate(long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.add(Calendar.DATE, -1); // 时间减一天
		return calendar.getTimeInMillis();
	}

	/**
	 * Splits d2 - d1 into days, hours, minutes and seconds, each being what remains after the
	 * larger units; a negative span becomes all zeros. For example, 90061000 ms gives 1 day, 1
	 * hour, 1 minute and 1 second.
	 */
	public static int[] getBetweenTime(long d1, long d2) {
		int[] day_hour_min_sec = new int[4];
		long diff = d2 - d1;
		try {
			diff = Math.max(0, diff);
			day_hour_min_sec[0] = (int) (diff / (1000 * 60 * 60 * 24));
			day_hour_min_sec[1] = (int) (diff / (1000 * 60 * 60) - (day_hour_min_sec[0] * 24));
			day_hour_min_sec[2] = (int) (diff / (1000 * 60)
					- (day_hour_min_sec[0] * 24 * 60) - (day_hour_min_sec[1] * 60));
			day_hour_min_sec[3] = (int) (diff / (1000)
					- (day_hour_min_sec[0] * 24 * 60 * 60)
					- (day_hour_min_sec[1] * 60 * 60) - (day_hour_min_sec[2] * 60));
		} catch (NullPointerException e) {
			
		}
		return day_hour_min_sec;
	}

	/**
	 * Throws NullPointerException if either date is null.
	 */
	public static int[] getBetweenTime(Date d1, Date d2) {
		long beginTime = d1.getTime();
		long endTime = d2.getTime();
		return getBetweenTime(beginTime, endTime);
	}

	/**
	 * Counts calendar days inclusively. Both times are reduced to local midnight, the difference
	 * is divided by one day, and one is added. The same day gives 1, and so does a start after the
	 * end. 23:00 on one day to 01:00 on the next gives 2.
	 */
	public static int getBetweenTimeDay(long startTime, long endTime) {

		int day = 0;
		try {
			String endStr = new SimpleDateFormat("yyyy/MM/dd").format(endTime);
			String startStr = new SimpleDateFormat("yyyy/MM/dd")
					.format(startTime);
			day = (int) (Math.max(
					0,
					getTimeStamp(endStr + " 00:00:00")
							- getTimeStamp(startStr + " 00:00:00")) / (1000 * 60 * 60 * 24)) + 1;
		} catch (NullPointerException e) {
			
		}
		return day;
	}

	public static String getCurRecordTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}

	/**
	 * 得到当前时间在这一天的秒偏移量
	 */
	public static int getCurSecond() {
		return getTimeSecond(System.currentTimeMillis());
	}

	/**
	 * @return 现在时间的 年 周 日 秒
	 */
	public static int[] getCurSportTime() {
		int nearSportT[] = new int[4];
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int currentYear = calendar.get(Calendar.YEAR);
		int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600
				+ calendar.get(Calendar.MINUTE) * 60
				+ calendar.get(Calendar.SECOND);
		nearSportT[0] = currentYear;
		nearSportT[1] = currentWeek;
		nearSportT[2] = currentDay;
		nearSportT[3] = currentTime;
		return nearSportT;
	}

	/**
	 * Packs hour, minute and second into a 5-byte array with two trailing zero bytes. Each value
	 * fits a signed byte, since none is above 59.
	 */
	public static byte[] getCurTime() {
		byte[] curTime = new byte[5];
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		curTime[0] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		curTime[1] = (byte) calendar.get(Calendar.MINUTE);
		curTime[2] = (byte) calendar.get(Calendar.SECOND);
		Log.i("LJD", "hour=" + curTime[0] + " mill=" + curTime[1] + " send="
				+ curTime[2]);
		curTime[3] = (byte) 0;
		curTime[4] = (byte) 0;
		return curTime;
	}

	public static String getCurTimeStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * 
	 * @param time
	 * @return 今天返回"今天", 否则返回 x月x日
	 */
	public static String getDateStr(long time) {
		String info = "";
		long today = getTodayTime();
		if (time == today) {
			info = "今天";
		} else {
			int[] ymd = getYearMonthDay(time);
			if (ymd == null) {
				info = "未知";
			} else {
				info = ymd[1] + "月" + ymd[2] + "日";
			}
		}
		return info;
	}

	/**
	 * 
	 * @param time
	 * @return 本注: 美化时间 <br/>
	 *         xx月xx日 周几
	 */
	public static String getDayOfWeek(long time) {
		String dayOfWeek = "";
		int[] ymd = getYearMonthDay(time);
		if (ymd == null) {
			dayOfWeek = "未知";
		} else {
			Calendar cal = Calendar.getInstance();
			cal.set(ymd[0], ymd[1] - 1, ymd[2]);
			int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
			dayOfWeek = ymd[1] + "月" + ymd[2] + "日 " + WEEK_NAMES[index];
		}
		return dayOfWeek;
	}

	/**
	 * 
	 * @return 当前时间的小时
	 */
	public static int getHourInToday() {
		int hour = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	/**
	 * 从毫秒时间中得到小时 分钟 秒钟的偏移量
	 * 
	 * @param now
	 * @return 下标0的时候是小时 下标1的时候是分钟 下标2的时候是秒
	 */
	public static int[] getHourMinuteSecond(long now) {
		int hour_minute_second[] = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		hour_minute_second[0] = calendar.get(Calendar.HOUR_OF_DAY);
		hour_minute_second[1] = calendar.get(Calendar.MINUTE);
		hour_minute_second[2] = calendar.get(Calendar.SECOND);
		return hour_minute_second;
	}

	/**
	 * A parse failure prints the stack trace and returns 0, so 0 also serves as the error value.
	 */
	public static long getLongTime(String date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		long time = 0;
		try {
			time = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	}

	public static String getNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date nowTime = new Date();
		return dateFormat.format(nowTime);
	}

	/**
	 * 
	 * @return 当前时间所在周的第一天(周日)的毫秒格式时间
	 */
	public static long getNowMondyTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getTodayTime());
		calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH,
				-(calendar.get(Calendar.DAY_OF_WEEK) - 1));
		calendar.getTime();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
		String time = fmt.format(calendar.getTime());
		return getTimeStamp(time + " 00:00:00");

	}

	/**
	 * 
	 * @param start
	 * @param end
	 * @return 本注: 将开始与结束的毫秒时间转换成以下的风格 04月04日 09:28 - 10:10
	 */
	public static String getSportTime(long start, long end) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 HH:mm");
		String startTime = sdf1.format(new Date(start));
		String endTime = sdf.format(new Date(end));
		return startTime + " - " + endTime;
	}

	/**
	 * 根据format格式 将毫秒时间转换成相应格式的字符串
	 * 
	 * @param time
	 * @param format
	 */
	public static String getStringTime(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String time_str = sdf.format(new Date(time));
		return time_str;
	}

	/**
	 * Formats the instant's local clock time as HH:mm.
	 */
	public static String getTimeDistance(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time));
	}

	/**
	 * 得到一个时间偏移量以秒为单位 一天的
	 * 
	 * @param time
	 */
	public static int getTimeSecond(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		long currentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 3600)
				+ (calendar.get(Calendar.MINUTE) * 60)
				+ calendar.get(Calendar.SECOND);
		return (int) currentTime;
	}

	/**
	 * 
	 * @param timeStr
	 * @return 本注: 根据传进来的时间字符串得到毫秒时间戳
	 */
	public static long getTimeStamp(String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		long time = 0;
		try {
			time = sdf.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Gives local midnight of today. getDateStr and getNowMondyTime compare against or start from
	 * this value.
	 */
	public static long getTodayTime() {
		// 得到日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String time = sdf.format(Calendar.getInstance().getTime());
		return getTimeStamp(time + " 00:00:00");

	}

	/**
	 * 
	 * @param time
	 * @return 获得周开始时间 返回字符串格式为xx月xx日
	 */
	public static String getWeekBegin(long time) {
		String begin = "";
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		cal.add(Calendar.DAY_OF_MONTH, -index);
		begin = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE)
				+ "日";
		return begin;
	}

	/**
	 * 
	 * @param time
	 * @return 获得周结束时间 返回格式为xx月xx日
	 */
	public static String getWeekEnd(long time) {
		String begin = "";
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		cal.add(Calendar.DAY_OF_MONTH, 6 - index);
		begin = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE)
				+ "日";
		return begin;
	}

	/**
	 * Same Saturday as getWeekEnd, but returns only its day of month. This can be smaller than the
	 * input's day when the week crosses a month end.
	 */
	public static int getWeekEndDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		cal.add(Calendar.DAY_OF_MONTH, 6 - index);
		return cal.get(Calendar.DATE);
	}

	/**
	 * Depends on the default locale's first day of the week and its minimal days in the first
	 * week.
	 */
	public static int getWeekOfMonth(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.WEEK_OF_MONTH);
	}

	/**
	 * 
	 * @param time
	 * @return 本注: 将时间转换成3个整型的数组 0 某一年 1 某一月 2 某一日
	 */
	public static int[] getYearMonthDay(long time) {
		int date[] = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		date[0] = calendar.get(Calendar.YEAR);
		date[1] = calendar.get(Calendar.MONTH) + 1;
		date[2] = calendar.get(Calendar.DAY_OF_MONTH);
		return date;
	}

	/**
	 * @param date
	 *            毫秒时间
	 * @return 本注: 根据传进来的时间得到它的具体周的信息 201601表示2016年的第一周 时间小于20000000则返回值为0
	 */
	public static long getYearWeek(long date) {
		long weekLong = 0;
		if (date < 20000000) {
			return weekLong;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		if (month == 12 && week == 1) {
			year++;
		}
		weekLong = year * 100 + week;
		return weekLong;
	}

	/**
	 * 将一个毫秒时间转化为 MM月dd日 E星期n
	 * 
	 * @param time
	 */
	public static String s2mdw(long time) {
		// E renders the weekday in the default locale, so it comes out in Chinese only under a
		// Chinese locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E");
		String mdw = sdf.format(new Date(time));
		return mdw;
	}

	/**
	 * 将一个毫秒时间转化为 2015年
	 * 
	 * @param time
	 */
	public static String s2y(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		String y = sdf.format(new Date(time));
		return y;
	}

	/**
	 * 将一个毫秒时间转化为 2015-08-08
	 * 
	 * @param time
	 */
	public static String s2ymd(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ymd = sdf.format(new Date(time));
		return ymd;
	}

	/**
	 * 将一个毫秒时间转化为 2015-08-08 09:30:45
	 * 
	 * @param time
	 */
	public static String s2ymdhms(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ymdhms = sdf.format(new Date(time));
		return ymdhms;
	}

	/**
	 * 将一个毫秒时间转化为 2015年08月08日 周几
	 * 
	 * @param time
	 */
	public static String s2ymdw(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 E");
		String ymdw = sdf.format(new Date(time));
		return ymdw;
	}

	/**
	 * TimeUtil does not implement Cloneable, so Object.clone always throws
	 * CloneNotSupportedException here.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
