/*
 * Converts epoch-millisecond timestamps, second timestamps and date strings into display text for
 * dates, clock times, durations and day-relative labels, all as static helpers. Most formatters
 * end in formatTime, using either one of the shared SimpleDateFormat constants or a pattern built
 * for that call. The String-timestamp variants use the current time when the input is empty or
 * null. The relative helpers parse a yyyy-MM-dd HH:mm string and compare its year, month and day
 * with now to choose between a full date, a month-day label, a today or yesterday label, or an
 * elapsed-time label.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具类
 */
public class DateUtils {

	/**
	 * The constructor always throws, so no instance can be made, even through reflection; every
	 * member is static.
	 */
	private DateUtils() {
		throw new AssertionError();
	}

    /**
     * These instances use the default locale and time zone and are shared by every method that
     * names them. A change to one pattern changes the output of formatDateTime, durationBetween
     * and the others that use it.
     */
    public static final SimpleDateFormat YEAR_FORMAT        = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat DATE_TIME_FORMAT   = new SimpleDateFormat("yyyy-MM-dd HH:mm");                        // 日期格式，返回 2015-07-11 15:56
    public static final SimpleDateFormat DATE_FORMAT        = new SimpleDateFormat("yyyy-MM-dd");                        // 日期格式，返回 2015-07-11
    public static final SimpleDateFormat COMPACT_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");                  // 紧凑时间格式
	public static final SimpleDateFormat TIME_FORMAT        = new SimpleDateFormat("HH:mm:ss");                        // 时间格式，返回 15:56:59
	public static final SimpleDateFormat SHORT_DATE_TIME_FORMAT         = new SimpleDateFormat("MM-dd HH:mm");         // 返回 01-12 08:30

	/**
	 * Millisecond units used only by formatDurationHourMin; ONE_HOUR_MS is 3,600,000, which still
	 * fits in an int.
	 */
	private static final int ONE_SECOND_MS = 1000;                    // 1秒
	private static final int ONE_MINUTE_MS = 60 * ONE_SECOND_MS;      // 1分钟
	private static final int  ONE_HOUR_MS    = 60 * ONE_MINUTE_MS;    // 1小时

	/**
	 * @return 当前年份，格式为：yyyy
	 */
	public static String formatCurrentYear() {
	    return formatTime(System.currentTimeMillis(), YEAR_FORMAT);
	}
	/**
	 * 日期时间
	 * @param time 数字格式时间
	 * @param df 格式类
	 * @return 按 df 格式化的时间
	 */
	public static String formatTime(long time, SimpleDateFormat df) {
		// The Date is printed in the formatter's time zone, so the same millis can land on a
		// different day on devices set to different zones.
		return df.format(new Date(time));
	}

	/**
	 * 日期时间
	 * @param time 数字格式时间
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String formatDateTime(long time) {
		return formatTime(time, DATE_TIME_FORMAT);
	}

	/**
	 * 日期时间转成数字格式
	 * @param date 日期时间，格式为：yyyy-MM-dd
	 */
	public static String toMillisFromDate(String date){
		// The ParsePosition form of parse returns null instead of throwing when the text does not
		// match, so there is no ParseException to catch here, and text after the date is ignored.
		// The result is the local-midnight millis of that day, as a decimal string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(date, pos);
		return strtodate.getTime()+"";
	}

	/**
	 * 输入以分钟为单位的时间，返回 HH:mm 格式
	 */
	public static String formatMinutesOfDay(int minuteOfDay) {
		// Example: 545 gives hour 9 and minute 5, so the result is 09:05. Hours are not wrapped at
		// 24, so 1500 gives 25:00.
		int hour = minuteOfDay / 60;
		int minute = minuteOfDay % 60;
		String hourString = (hour < 10) ? ("0" + hour) : ("" + hour);
		String minString = (minute < 10) ? ("0" + minute) : ("" + minute);
		return hourString + ":" + minString;
	}
	/**
	 * 输入以毫秒为单位的时间，返回 mm:ss 格式
	 */
	public static String formatMillisAsMinSec(int milliSeconds) {
		// Integer division drops partial seconds, and minutes are not capped at 59, so 3,725,000
		// ms gives 62:05.
		int min = (milliSeconds / 1000) / 60;
		int sec = (milliSeconds / 1000) % 60;
		String secString = "";
		String minString = "";
		if (min < 10) {
			minString = "0" + min;
		} else {
			minString = "" + min;
		}
		if (sec < 10) {
			secString = "0" + sec;
		} else {
			secString = "" + sec;
		}
		return minString + ":" + secString;
	}
	/**
	 * 日期时间转成数字格式
	 * @param dateTime 日期时间，格式为：yyyy-MM-dd
	 */
	public static String dateToMillisString(String dateTime) {
	    // Same conversion as toMillisFromDate, but through the throwing form of parse; on a
	    // ParseException the trace is printed and null is returned.
	    String millisString = null;
	    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
	    try {
	        millisString = String.valueOf(timeFormat.parse(dateTime).getTime());
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return millisString;
	}
	
	public static String currentCompactTime(){
		// Yields 14 digits, year down to second, with no separators, in local time.
		return formatTime(System.currentTimeMillis(), COMPACT_TIME_FORMAT);
	}
	/**
	 * 格式化时间戳并返回日期时间
	 * @param time 时间戳
	 * @return String
	 */
	public static String formatTimestampAsDateTime(String time) {
	    // Non-empty text must be a plain decimal millisecond count, because Long.parseLong throws
	    // NumberFormatException on anything else, including surrounding spaces.
	    return formatTime(Long.parseLong(TextUtils.isEmpty(time) ? "" + System.currentTimeMillis() : time), DATE_TIME_FORMAT);
	}

    public static String formatTimestampAsShortDateTime(String time) {
        return formatTime(Long.parseLong(TextUtils.isEmpty(time) ? "" + System.currentTimeMillis() : time), SHORT_DATE_TIME_FORMAT);
    }
	
	public static String formatDate(long time){
	    return formatTime(time, DATE_FORMAT);
	}
	
	public static long currentTimeMillis() {
		// Single source of the current time for formatNowDateTime and formatNow.
		return System.currentTimeMillis();	
	}
	
	public static String formatNowDateTime() {
		return formatDateTime(currentTimeMillis());
	}
	
	public static String formatNow(SimpleDateFormat format) {
		return formatTime(currentTimeMillis(), format);
	}
	
	/**
	 * 格式化时间戳并返回日期
	 * 
	 * @return 格式为：yyyy-MM-dd
	 */
	public static String formatTimestampAsDate(String time) {
	    return formatDate(Long.parseLong(TextUtils.isEmpty(time) ? "" + System.currentTimeMillis() : time));
	}

    /**
     * 格式化时间戳并返回日期时间
     * @param time 时间戳，单位：秒
     * @return String 格式为：MM-dd HH:mm
     */
    public static String formatTimestampSecondsAsShort(String time) {
        // The input is in seconds, so the fallback divides the current millis by 1000 to match,
        // and the value is multiplied back to millis before formatting. For example, 1,500,000,000
        // becomes 1,500,000,000,000 ms.
        long timestamp = Long.parseLong(TextUtils.isEmpty(time) ? "" + System.currentTimeMillis() / 1000 : time);
        return formatTime(timestamp * 1000, SHORT_DATE_TIME_FORMAT);
    }

    /**
     * 格式化时间戳并返回日期时间
     * @param time 时间戳，单位：秒
	 * @return String 格式为：yyyy-MM-dd HH:mm
     */
    public static String formatSecondsAsDateTime(String time) {
        // Unlike formatTimestampSecondsAsShort, the fallback formats the current millis directly.
        // Non-empty input is trimmed before parsing, so padded numbers are accepted.
        if (TextUtils.isEmpty(time)) {
            return formatDateTime(System.currentTimeMillis());
        }

        long timestamp = Long.parseLong(time.trim());
        return formatDateTime(timestamp * 1000);
    }

	//根据毫秒数返回时间,如,'02:05'
	public static String formatDurationMinSec(long duration) {
		// Rounds to the nearest whole second first, so 125,499 ms is 125 s and prints 02:05, while
		// 125,500 ms is 126 s and prints 02:06. Minutes are not capped at 59.
		long totalSec = Math.round(duration / 1000d);
		long min = totalSec / 60;
		long sec = totalSec % 60;
		
		String time = "";
		if (min < 10) {
			time += "0";
		}
		time += min;
		
		time += ":";
		
		if (sec < 10) {
			time += "0";
		}
		
		time += sec;
		
		return time;
	}
	
	//根据毫秒数返回 mm:ss，分钟数包含小时部分
	public static String formatDurationHourMin(long duration) {
		StringBuilder time = new StringBuilder();
		
		// Splits the value into hours, minutes within the hour and seconds within the minute, then
		// folds the hours back into the minutes. For example, 3,725,000 ms is hour 1, minute 2,
		// second 5, and prints 62:05.
		int hour = (int) (duration / ONE_HOUR_MS);
		int minute = (int) (duration % ONE_HOUR_MS / ONE_MINUTE_MS);
		int sencond = (int) (duration % ONE_MINUTE_MS) / ONE_SECOND_MS;

		minute = (hour * 60) + minute;
		// Each branch pads to two digits: zero and single-digit values both get a leading 0.
		if (minute == 0) {
			time.append("00:");
		} else if (minute < 10) {
			time.append("0" + minute + ":");
		} else {
			time.append(minute + ":");
		}
		
		if (sencond == 0) {
			time.append("00");
		} else if (sencond < 10) {
			time.append("0" + sencond);
		} else {			
			time.append(Math.abs(sencond));
		}
		
		return time.toString();
	}

	/**
	 * 比较两个时间的差
	 * @param begin yyyy-MM-dd HH:mm
	 * @param end yyyy-MM-dd HH:mm
	 * @return  天、时、分
	 */
	public static String durationBetween(String begin, String end) {
		String result = "";
		// Both strings must match the shared yyyy-MM-dd HH:mm pattern; if either parse fails, the
		// empty result is returned.
		SimpleDateFormat sdf1 = DATE_TIME_FORMAT;
		Date bg;
		try {
			bg = sdf1.parse(begin);
			Date ed = sdf1.parse(end);

			long diff = ed.getTime() - bg.getTime();
			// Breaks the difference into whole days, then leftover hours, then leftover minutes.
			// For example, 1 day 2 h 30 min is 95,400,000 ms, which gives 1, 2 and 30. If end is
			// earlier than begin, each part comes out zero or negative.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			result = days + "天"+hours+"小时"+minutes+"分";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取相对于今天的时间字符串
	 */
	public static String formatRelativeDay(String args){
		// A new set of formatters is built on each call, so nothing here is shared with the class
		// constants.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf4 = new SimpleDateFormat("MM月dd日");
		String result = "";
		Date bg = null;
		try {
			bg = sdf1.parse(args);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date ed = new Date();
		// Deprecated Date getters read fields in the default time zone. An earlier year gives
		// yyyy-MM-dd; an earlier month in a year not before now gives MM月dd日. In the same month,
		// the same day gives the today label and a day-of-month exactly one less gives the
		// yesterday label, each with a trailing space; other days give MM月dd日. A later month
		// leaves the empty string.
		if(bg.getYear()<ed.getYear()){
			result = sdf2.format(bg);
		}else if(bg.getMonth()<ed.getMonth()){
			result = sdf4.format(bg);
		}else if(bg.getMonth()==ed.getMonth()){
			if(bg.getDate()==ed.getDate()){
				result = "今天"+" ";
			}else if(bg.getDate()==ed.getDate()-1){
				result = "昨天"+" ";
			}else{
				result = sdf4.format(bg);
			}
		}

		return result;
	}

	/**
	 * 获取相对于今天的时间字符串
	 */
	public static String formatRelativeDayShort(String args){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf4 = new SimpleDateFormat("MM月dd日");
		// Prints the day before the month, so day 7 of month 3 comes out as 073月.
		SimpleDateFormat sdf5 = new SimpleDateFormat("dd"+"M月");
		String result = "";
		Date bg = null;
		try {
			bg = sdf1.parse(args);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date ed = new Date();
		// Same branch order as formatRelativeDay, but past years, earlier months and other days
		// all use the day-then-month pattern, and the today and yesterday labels have no trailing
		// space.
		if(bg.getYear()<ed.getYear()){
			result = sdf5.format(bg);
		}else if(bg.getMonth()<ed.getMonth()){
			result = sdf5.format(bg);
		}else if(bg.getMonth()==ed.getMonth()){
			if(bg.getDate()==ed.getDate()){
				result = "今天";
			}else if(bg.getDate()==ed.getDate()-1){
				result = "昨天";
			}else{
				result = sdf5.format(bg);
			}
		}

		return result;
	}

	/**
	 * 获取相对于今天的时间字符串
	 */
	public static String formatRelativeTime(String args){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf4 = new SimpleDateFormat("MM-dd HH:mm");
		String result = "";
		Date bg = null;
		try {
			// Parses with the shared DATE_TIME_FORMAT constant.
			bg = DATE_TIME_FORMAT.parse(args);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date ed = new Date();
		// Calendar fields in the default zone drive the same branch order as above. An earlier
		// year prints the full yyyy-MM-dd HH:mm; an earlier month or another day prints MM-dd
		// HH:mm; yesterday prints its label with HH:mm.
		Calendar bgc = Calendar.getInstance();
		Calendar edc = Calendar.getInstance();
		bgc.setTime(bg);
		edc.setTime(ed);
		if(bgc.get(Calendar.YEAR)<edc.get(Calendar.YEAR)){
			result = DATE_TIME_FORMAT.format(bg);
		}else if(bgc.get(Calendar.MONTH)<edc.get(Calendar.MONTH)){
			result = sdf4.format(bg);
		}else if(bgc.get(Calendar.MONTH)==edc.get(Calendar.MONTH)){
			if(bgc.get(Calendar.DAY_OF_MONTH)==edc.get(Calendar.DAY_OF_MONTH)){
				// For the same calendar day, the gap from now chooses the label: under 1 hour
				// gives the minute count, 1 to 5 hours gives the hour count, and 6 hours or more
				// gives the today label with HH:mm. For example, 09:10 seen at 11:45 is 9,300,000
				// ms, so hours is 2 and the hour label is used.
				long diff = ed.getTime() - bg.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
				if(hours<6) {
					if(hours<1&&minutes<60) {
						result = minutes + "分钟前";
					}else{
						result = hours + "小时前";
					}
				}else{
					result = "今天"+" "+sdf3.format(bg);
				}
			}else if(bgc.get(Calendar.DAY_OF_MONTH)==edc.get(Calendar.DAY_OF_MONTH)-1){
				result = "昨天"+" "+sdf3.format(bg);
			}else{
				result = sdf4.format(bg);
			}
		}

		return result;
	}

	/**
	 * 获取相对于今天的时间字符串,今天6小时内的时间显示为相对时间
	 */
	public static String formatRelativeTimeWithDate(String args){
		// Same logic as formatRelativeTime, except that parsing and the earlier-year output use
		// the per-call sdf1. Its pattern equals DATE_TIME_FORMAT's, so the output is the same.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf4 = new SimpleDateFormat("MM-dd HH:mm");
		String result = "";
		Date bg = null;
		try {
			bg = sdf1.parse(args);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date ed = new Date();
		Calendar bgc = Calendar.getInstance();
		Calendar edc = Calendar.getInstance();
		bgc.setTime(bg);
		edc.setTime(ed);
		if(bgc.get(Calendar.YEAR)<edc.get(Calendar.YEAR)){
			result = sdf1.format(bg);
		}else if(bgc.get(Calendar.MONTH)<edc.get(Calendar.MONTH)){
			result = sdf4.format(bg);
		}else if(bgc.get(Calendar.MONTH)==edc.get(Calendar.MONTH)){
			if(bgc.get(Calendar.DAY_OF_MONTH)==edc.get(Calendar.DAY_OF_MONTH)){
				long diff = ed.getTime() - bg.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
				long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
				if(hours<6) {
					if(hours<1&&minutes<60) {
						result = minutes + "分钟前";
					}else{
						result = hours + "小时前";
					}
				}else{
					result = "今天"+" "+sdf3.format(bg);
				}
			}else if(bgc.get(Calendar.DAY_OF_MONTH)==edc.get(Calendar.DAY_OF_MONTH)-1){
				result = "昨天"+" "+sdf3.format(bg);
			}else{
				result = sdf4.format(bg);
			}
		}

		return result;
	}

	/**
	 * 格式化文件日期
	 * 
	 * @param filePath 文件路径
	 * @return 格式：yyyy-MM-dd
	 */
	public static String formatFileDate(String filePath) {
		File file = new File(filePath);
		// A missing path returns the fixed epoch-date literal; otherwise lastModified is formatted
		// through formatDateOnly in the default zone.
		return file.exists() ? formatDateOnly(file.lastModified()) : "1970-01-01";
	}

	/**
	 * 时间转成指定格式
	 * 
	 * @param time 单位：毫秒
	 * @param pattern
	 *            如：yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public static String formatTimePattern(long time, String pattern) {
		// Builds a new formatter on each call with Locale.CHINA, which affects locale-sensitive
		// letters such as month or weekday names; the time zone stays the device default. An
		// invalid pattern makes the constructor throw IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 仅仅返回日期
	 * @param time 单位：毫秒
	 * @return 返回日期格式：yyyy-MM-dd
	 */
	public static String formatDateOnly(long time) {
		return formatTimePattern(time, "yyyy-MM-dd");
	}

	/**
	 * 比较两个时间的差
	 * @param begin yyyy-MM-dd HH:mm
	 * @param end yyyy-MM-dd HH:mm
	 * @return  大于返回1，等于返回0，小于-1
	 */
	public static int compareDateTime(String begin, String end) {
		int result = 0;
		// Any exception, such as a ParseException, is printed and leaves 0, the same result as
		// equal times. Otherwise a later begin gives 1 and an earlier begin gives -1.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date bg;
		try {
			bg = sdf1.parse(begin);
			Date ed = sdf1.parse(end);

			if (bg.getTime() > ed.getTime()) {
				result = 1;
			} else if (bg.getTime() < ed.getTime()) {
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
