/*
 * Decides whether a shop is open now by checking the device's current hour and minute against an
 * "HH:mm" opening window. isShopOpen rejects empty inputs and the rest status, parses both bounds
 * with parseHourMinute, and passes them to isInTimeRange, which reads the clock through
 * toHourMinute and compares minutes since midnight.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.data.OperateStatus;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 营业时间工具类.<br>
 */
public class ShopTimeUtil {
	private static String LOG_TAG = ShopTimeUtil.class.getSimpleName();
	
	/**
	 * 判断当前时间，商户是否营业.<br>
	 * 
	 * @param startTime 营业开始时间 - HH:mm - 08:00
	 * @param endTime 营业结束时间 - 18:00
	 */
	public static boolean isShopOpen(String operateStatus, String startTime, String endTime) {
		int[] start = null;
		int[] end = null;
		
		// Any missing status or bound counts as closed, so nothing is parsed.
		if (TextUtils.isEmpty(operateStatus) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return false;
		} else 	if (operateStatus.equals(OperateStatus.REST.getValue())) {
			return false;
		} else {
			// Malformed bounds are not caught here: a value without ':' or with non-digits throws
			// out of this method.
			start = parseHourMinute(startTime);
			end = parseHourMinute(endTime);
			
			return isInTimeRange(start, end);
		}
	}
	
	/**
	 * 判断当前时间是否在一定的时间范围内（使用小时分钟格式）.<br>
	 */
	public static boolean isInTimeRange(int[] startHourMinute, int[] endHourMinute) {
		boolean result;
		
		if (startHourMinute == null || endHourMinute == null) {
			result = false;
		} else {
			int[] current = toHourMinute(System.currentTimeMillis());
			
			int currentHour = current[0];
			int currentMinute = current[1];
			
			int startHour = startHourMinute[0];
			int startMinute = startHourMinute[1];
			
			int endHour = endHourMinute[0];
			int endMinute = endHourMinute[1];
			
			// Minutes since midnight; 08:30 gives 8 * 60 + 30 = 510.
			long startMinutes = startHour * 60 + startMinute;
			long currentMinutes = currentHour * 60 + currentMinute;
			long endMinutes = endHour * 60 + endMinute;
			
			LogUtils.debug(LOG_TAG, "start minutes = " + startMinutes);
			LogUtils.debug(LOG_TAG, "end minutes = " + endMinutes);
			LogUtils.debug(LOG_TAG, "current minutes = " + currentMinutes);
			
			// Start is inclusive and end exclusive: for 08:00–18:00 (480–1080) the shop is open at
			// 480 and closed at 1080. A window crossing midnight, such as 22:00–02:00, never
			// matches, because no value is both ≥ 1320 and < 120.
			result = (startMinutes <= currentMinutes && currentMinutes < endMinutes);
		}
		
		return result;
	}
	
	/**
	 * 从一个字符串时间【HH:mm】中，提取小时和分钟.<br>
	 * 
	 * @param hourMinute 需要提取的时间字符串，格式为【HH:mm】 - 如17:58
	 */
	public static int[] parseHourMinute(String hourMinute) {
		int[] result = null;
		
		if (TextUtils.isEmpty(hourMinute)) {
			result = null;
		} else {
			result = new int[2];
			
			// Parts after the second are ignored, so "17:58:30" yields 17 and 58.
			String[] hourMinuteArray = hourMinute.split(":");
			
			result[0] = Integer.parseInt(hourMinuteArray[0]);
			result[1] = Integer.parseInt(hourMinuteArray[1]);
		}
		
		return result;
	}
	
	/**
	 * 根据毫秒时间，获取小时和分钟.<br>
	 */
	public static int[] toHourMinute(long time) {
		int[] result = null;
		
		try {
	        Date date = new Date(time);
	        // Uses the default time zone, and HH gives an hour from 0 to 23.
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.CHINA);
	        String date1= format.format(date);
	        
	        result = new int[2];
	        // The part after the space, e.g. "09:05", becomes hour 9 and minute 5.
	        result[0] = Integer.parseInt(date1.split(" ")[1].split(":")[0]);
	        result[1] = Integer.parseInt(date1.split(" ")[1].split(":")[1]);
		} catch (Exception e) {
			LogFacade.debug(LOG_TAG, "format date error:", e);
			result = null;
		}
        
        return result;
    }
}
