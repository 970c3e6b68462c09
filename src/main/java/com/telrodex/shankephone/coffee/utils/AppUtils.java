/*
 * Static helpers shared across screens. They turn numbers into text with DecimalFormat and
 * NumberFormat, build date strings from the current clock through Calendar and SimpleDateFormat,
 * parse a few fixed date patterns back to epoch milliseconds, check connectivity, and install
 * TextWatchers that rewrite an EditText while the user types. Nothing is shared between calls:
 * each formatting call builds its own formatter, so results follow the device's default locale and
 * time zone at call time. Failure handling differs by method: some return a fallback value, some
 * return null or an empty string, and some let parsing exceptions propagate.
 */
package com.telrodex.shankephone.coffee.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {
	// 检查SDCARD
	public static boolean isExternalStorageMounted() {
		// Only the fully mounted state counts; read-only and every other state return false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 判断是否为空
	public static boolean isNotEmpty(String content) {
		// The literal text "null" is rejected like an empty string, so a value such as "" + null
		// counts as empty; whitespace-only input still counts as non-empty.
		boolean result = false;
		if (content != null && !content.equals("") && !content.equals("null")) {
			result = true;
		}
		return result;
	}

	/**
	 * Picks a pattern by formatType and sets the minimum fraction digits to the pattern's maximum,
	 * so the digit count is fixed, except for type 0, which drops trailing zeros. With input 3.5,
	 * type 0 gives "3.5", type 1 gives "3.50", type 2 gives "3.500" and type 7 gives "3.5".
	 * Rounding is DecimalFormat's default half-even, and unknown types return "0".
	 */
	public static String formatNumber(double input, int formatType) {
		String formatStr = "0";
		switch (formatType) {
			case 0: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.##");
				mStringBuffer.setMinimumFractionDigits(0);
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 1: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.##");
				mStringBuffer.setMinimumFractionDigits(2);
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 2: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.###");
				mStringBuffer.setMinimumFractionDigits(3);
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 3: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.####");
				mStringBuffer.setMinimumFractionDigits(4);
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 4: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.###%");
				mStringBuffer.setMinimumFractionDigits(3);
				// Types 4 and 8 expect a value already in percent units; the percent pattern
				// multiplies by 100, so dividing first turns 12.5 into "12.500%" instead of
				// "1250.000%".
				formatStr = mStringBuffer.format(input / 100);
				break;
			}
			case 5:
				// Truncates toward zero instead of rounding: 3.9 gives "3" and -3.9 gives "-3".
				formatStr = String.valueOf((int) input);
				break;
			case 6: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.##%");
				mStringBuffer.setMinimumFractionDigits(2);
				// Unlike types 4 and 8, the input here is a fraction: 0.125 gives "12.50%".
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 7: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.#");
				mStringBuffer.setMinimumFractionDigits(1);
				formatStr = mStringBuffer.format(input);
				break;
			}
			case 8: {
				final DecimalFormat mStringBuffer = new DecimalFormat("#.####%");
				mStringBuffer.setMinimumFractionDigits(4);
				formatStr = mStringBuffer.format(input / 100);
				break;
			}

			default:
				formatStr = "0";
				break;
		}
		return formatStr;
	}

	// 格式化小数为3位(###.000)
	public static String formatThreeDecimals(String input) {
		// Null, empty and "null" give "0.000"; any other input must parse as a double, or
		// Double.valueOf throws NumberFormatException. "1.2" gives "1.200", and the 0 before the
		// point keeps the leading zero of "0.500".
		String result = "0.000";
		if (input != null && !input.equals("") && !input.equals("null")) {
			DecimalFormat df = new DecimalFormat("0.000");
			result = df.format(Double.valueOf(input));
		}
		return result;
	}

	// 格式化小数为2位(###.00)
	public static String formatTwoDecimals(String input) {
		// Same rules as formatThreeDecimals with two digits, so "7" gives "7.00".
		String result = "0.00";
		if (input != null && !input.equals("") && !input.equals("null")) {
			DecimalFormat df = new DecimalFormat("0.00");
			result = df.format(Double.valueOf(input));
		}
		return result;
	}

	// 输入数字字符串，返回格式化后的带逗号分隔的数字
	public static String formatInteger(String input, boolean bGroupUsed) {
		// Returns "" for null, empty or "null" input, and null when the text is not numeric, so
		// callers must handle both results.
		String strReturn = "";
		if (input != null && !input.equals("") && !input.equals("null")) {
			// The integer instance rounds the fraction away half-even: "1234567.6" gives
			// "1,234,568" with grouping on and "1234568" with it off, and the separator comes from
			// the default locale.
			NumberFormat nf = NumberFormat.getIntegerInstance();
			nf.setGroupingUsed(bGroupUsed);
			try {
				strReturn = nf.format(Double.valueOf(input));
			} catch (NumberFormatException ne) {
				strReturn = null;
			}
		}
		return strReturn;
	}

	/**
	 * Formats in the default time zone; parseChineseDate reads the same pattern back.
	 */
	public static String formatChineseDate(long millis) {
		Date date = new Date(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(date);
	}

	public static long parseChineseDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

		// Starts as the current time, so text that fails to parse yields now rather than an error
		// or zero, and only the stack trace records the failure.
		Date parsed = new Date();

		try {
			parsed = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return parsed.getTime();

	}

	// 获取当前的系统时间的后一天日期
	public static String getTomorrowDate() {
		// Calendar.add rolls over month and year ends, so on the last day of a year this returns
		// the first day of the next year, written with slashes.
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.DATE, +1);// 往后加一天

		tomorrow = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的后天日期(月与日)
	public static String getDayAfterTomorrowMonthDay() {
		// Adds two days but prints only month and day, so the year is lost when the result crosses
		// into January.
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.DATE, +2);// 往后加两天

		tomorrow = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的后一天日期(MM-dd)
	public static String getTomorrowMonthDay() {
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.DATE, +1);// 往后加一天

		tomorrow = calendar.getTime();

		// Same one-day offset as getTomorrowDate, printed as month and day joined by a hyphen.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的后一天日期(yyyy-MM-dd)
	public static String getTomorrowIsoDate() {
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.DATE, +1);// 往后加一天

		tomorrow = calendar.getTime();

		// This yyyy-MM-dd form is the pattern parseIsoDate accepts, so the result can be turned
		// back into the millisecond start of tomorrow.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的日期(月与日)
	public static String getTodayMonthDay() {
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Adding zero leaves the calendar on today, so this is today's month and day.
		calendar.add(Calendar.DATE, 0);// 当天

		tomorrow = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的后一天日期(dd日)
	public static String getTomorrowDay() {
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.DATE, +1);// 往后加一天

		tomorrow = calendar.getTime();

		// Only the two-digit day of month with the 日 suffix; on the last day of a month this gives
		// "01日".
		SimpleDateFormat formatter = new SimpleDateFormat("dd日");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	/**
	 * 获取当前的系统时间
	 */
	public static String getCurrentDateTime() {
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Uses 24-hour HH, so strings from one time zone sort as text in time order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long pos = d.getTime();
		Date date = new Date(pos);
		String da = formatter.format(date);
		return da;
	}

	/**
	 * 获取当前的系统时间
	 */
	public static String getCurrentDate() {
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long pos = d.getTime();
		Date date = new Date(pos);
		String da = formatter.format(date);
		return da;
	}

	// 获取系统时间6天前的日期(yyyy-MM-dd)
	public static String getDateSixDaysAgo() {
		Date date = new Date();
		Date sixDaysAgo = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Counting today, the span from this date to today covers seven calendar days.
		calendar.add(Calendar.DATE, -6);// 往前6天

		sixDaysAgo = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long pos = sixDaysAgo.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取系统时间1个月前再加1天的日期(yyyy-MM-dd)
	public static String getOneMonthAgoPlusOneDay() {
		Date date = new Date();
		Date oneMonthAgo = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Subtracting a month clamps the day to the previous month's length. From the 31st that
		// follows a 30-day month, the month step gives the 30th and the added day gives the 1st of
		// the current month; from the 15th, the result is the 16th of last month.
		calendar.add(Calendar.MONTH, -1);// 往前1个月
		calendar.add(Calendar.DATE, +1);// 往后1天

		oneMonthAgo = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long pos = oneMonthAgo.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取系统时间2个月前再加2天的日期(yyyy-MM-dd)
	public static String getTwoMonthsAgoPlusTwoDays() {
		Date date = new Date();
		Date threeMonthsAgo = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Same clamping as the one-month variant; from the 10th this gives the 12th of the month
		// two months back.
		calendar.add(Calendar.MONTH, -2);// 往前2个月
		calendar.add(Calendar.DATE, +2);// 往后2天

		threeMonthsAgo = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long pos = threeMonthsAgo.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 获取当前的系统时间的年份月份(yyyy年MM月份)
	public static String getCurrentYearMonth() {
		Date date = new Date();
		Date tomorrow = new Date();
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.add(Calendar.MONTH, +0);// 当月

		tomorrow = calendar.getTime();

		// Output is the year, the month and the 月份 suffix of the current month.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月份");
		long pos = tomorrow.getTime();
		Date posDate = new Date(pos);
		String da = formatter.format(posDate);
		return da;
	}

	// 把yyyy-MM-dd日期转时间戳
	public static long parseIsoDate(String date) {
		// Parses to local midnight in the default time zone; unparseable text returns 0 instead of
		// throwing, so callers must read 0 as a failure.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date parsed = null;

		try {
			parsed = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long millis = 0L;
		if (parsed != null) {
			millis = parsed.getTime();
		}
		return millis;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			// Any exception from the lookup, including one from a null context, is logged under
			// the tag "error" and reported as not connected.
			ConnectivityManager nw = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (nw != null) {
				NetworkInfo active = nw.getActiveNetworkInfo();
				// Both isConnected and the CONNECTED state must hold, so a network that is still
				// connecting reports false.
				if (active != null && active.isConnected()
						&& active.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	// 限制小数点格式（小数点后保留两位）
	public static void limitDecimalInput(final EditText edittext) {
		// The watcher edits the text inside onTextChanged. Each setText fires the watcher again
		// with the new text, and the checks below leave that already-corrected text unchanged on
		// the second pass.
		edittext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Counts the characters after the first dot: "12.345" gives 6 - 1 - 2 = 3, so
					// the text is cut to indexOf(".") + 3, which is "12.34", and the cursor moves
					// to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						edittext.setText(s);
						edittext.setSelection(s.length());
					}
				}
				// A lone dot, ignoring surrounding spaces, becomes "0." with the cursor placed
				// after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edittext.setText(s);
					edittext.setSelection(2);
				}

				// A leading zero may only be followed by a dot: "05" is cut back to "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edittext.setText(s.subSequence(0, 1));
						edittext.setSelection(1);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {


			}
		});
	}

	// 分转元
	public static String formatCentsAsYuan(int cents) {
		String yuan = "";

		try {
			// Divides at scale 2 with half-up rounding, then passes through double, so trailing
			// zeros vanish: 1250 gives "12.5", 100 gives "1.0" and 1 gives "0.01".
			yuan = String.valueOf(new BigDecimal(cents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
		} catch(NumberFormatException e) {

		}

		return yuan;
	}
	
	public static void uppercaseX(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Trims the text and upper-cases every x. The setText call fires afterTextChanged
				// again, and that pass finds no x, so it stops. Leading and trailing spaces are
				// dropped only when an x was present.
				String str = editText.getText().toString().trim();

				if (str.contains("x")) {
					str = str.replace("x", "X");
					editText.setText(str);
					editText.setSelection(str.length());
				}
			}
		});
	}

	public static double subtract(String e1, String e2) {
		// BigDecimal.valueOf goes through the double's shortest decimal string, so "0.3" minus
		// "0.1" gives 0.2 instead of the plain double result 0.19999999999999998. Non-numeric
		// input throws NumberFormatException.
		BigDecimal b1 = BigDecimal.valueOf(Double.valueOf(e1).doubleValue());
		BigDecimal b2 = BigDecimal.valueOf(Double.valueOf(e2).doubleValue());

		return b1.subtract(b2).doubleValue();
	}

	public static String reformatDate(String date, String format) {
		// The input must match yyyy-MM-dd HH:mm:ss, and the same formatter is then switched to the
		// requested pattern. Unparseable input returns an empty string, while an invalid target
		// pattern throws IllegalArgumentException from applyPattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String reformat = "";

		try {
			Date d = formatter.parse(date);
			formatter.applyPattern(format);
			reformat = formatter.format(d);
		} catch(ParseException e) {

		}

		return reformat;
	}

	public static String toDotDate(String date) {
		// Follows reformatDate's rules, so a date with no time part fails to parse and returns an
		// empty string.
		return reformatDate(date, "yyyy.MM.dd");
	}
	
	public static String formatDateMinute(Date date) {
		// Minute precision in the default time zone; seconds are dropped, not rounded.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}
	
	public static long getEndOfDayMillis() {
		// Keeps today's date in the default time zone and moves the clock to its last millisecond,
		// so every timestamp from today compares less than or equal to the result.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);

		return calendar.getTime().getTime();
	}
	
}
