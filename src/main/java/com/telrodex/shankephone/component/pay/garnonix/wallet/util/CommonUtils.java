/*
 * Static helpers for the wallet screens: they format numbers and money as text, build date text
 * from the current clock, parse dates, check the network, attach two EditText input watchers and
 * look up installed packages. The class has no fields, and each formatting method builds its own
 * formatter or Calendar on every call, so calls can come in any order. formatMoneyUnit and
 * formatMoneySymbol insert the formatMoney2 result into a string resource. formatMoney2 and
 * formatMoney3 use isValidString to turn null, empty or "null" input into a zero default.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.telrodex.shankephone.component.pay.R;

public class CommonUtils {

    /**
     * True only for Environment.MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) or
     * any other state gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }	
	
    // 判断字符串是否为NULL
    public static boolean isValidString(String str) {
        // The literal text "null" is rejected along with null and empty, while whitespace-only
        // text such as " " passes.
        if (str == null || str.equals("") || str.equals("null")) {
            return false;
        }
        return true;
    }

    /**
     * type selects one of nine fixed patterns, and any type outside 0 to 8 yields "0".
     * DecimalFormat rounds half-even by default and uses the default locale's symbols.
     */
    public static String formatNumber(double value, int type) {
        String text = "0";
        DecimalFormat format = null;

        switch(type) {

        case 0:
            // Up to two decimals, with trailing zeros dropped: 3.456 gives "3.46" and 3.0 gives
            // "3".
            format = new DecimalFormat("#.##");
            format.setMinimumFractionDigits(0);
            text = format.format(value);
            break;

        case 1:
            format = new DecimalFormat("#.##");
            // Always two decimals: 3 gives "3.00".
            format.setMinimumFractionDigits(2);
            text = format.format(value);
            break;

        case 2:
            format = new DecimalFormat("#.###");
            format.setMinimumFractionDigits(3);
            text = format.format(value);
            break;

        case 3:
            format = new DecimalFormat("#.####");
            format.setMinimumFractionDigits(4);
            text = format.format(value);
            break;

        case 4:
            // The value is read as a percent number, so it is divided by 100 before the % pattern
            // multiplies it back: 12.3456 becomes 0.123456 and then "12.346%".
            format = new DecimalFormat("#.###%");
            format.setMinimumFractionDigits(3);
            text = format.format((double)value/100.0);
            break;

        case 5:
            // The int cast drops the fraction toward zero, so 3.9 gives "3" and -3.9 gives "-3".
            text = String.valueOf((int)value);
            break;

        case 6:
            // Unlike cases 4 and 8, the value here is a fraction and is not divided: 0.1234 gives
            // "12.34%".
            format = new DecimalFormat("#.##%");
            format.setMinimumFractionDigits(2);
            text = format.format(value);
            break;
        case 7:
            format = new DecimalFormat("#.#");
            format.setMinimumFractionDigits(1);
            text = format.format(value);
            break;

        case 8:
            // Same division by 100 as case 4, but with four decimals: 12.3456 gives "12.3456%".
            format = new DecimalFormat("#.####%");
            format.setMinimumFractionDigits(4);
            text = format.format((double)value/100.0);
            break;

        default:
            text = "0";
            break;
        }

        return text;
    }

    public static String formatMoney3(String value) {		
        String text = "0.000";
        DecimalFormat format = null;

        if (!isValidString(value)) {
            return text;
        }

        // Always three decimals: "2.5" gives "2.500". Text that passes isValidString but is not
        // numeric makes Double.valueOf throw NumberFormatException, which is not caught here.
        format = new DecimalFormat("0.000");
        text = format.format(Double.valueOf(value));

        return text;
    }

    public static String formatMoney2(String value) {		
        String text = "0.00";
        DecimalFormat format = null;

        if (!isValidString(value)) {
            return text;
        }

        // Always two decimals: "7" gives "7.00". Non-numeric text throws here just as in
        // formatMoney3.
        format = new DecimalFormat("0.00");
        text = format.format(Double.valueOf(value));

        return text;
    }

    /**
     * Returns "" for null, empty or "null" text, and returns null, not "", when the text is not
     * numeric. The integer instance rounds half-even, so "1234.5" gives 1234, shown as "1,234"
     * with grouping in an en-US locale.
     */
    public static String formatInteger(String value, boolean useGrouping) {
        String text = "";

        if (!isValidString(value)) {
            return text;
        }

        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(useGrouping);
        text = null;
        try {
            text = format.format(Double.valueOf(value));
        } catch (NumberFormatException ex) {
            text = null;
        }

        return text;
    }

    public static String formatDateChinese(long date) {
        Date d = new Date(date);
        // Month and day are zero-padded to two digits, and the time of day is dropped.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return sdFormat.format(d);
    }

    /**
     * On a ParseException the stack trace is printed and the preset new Date() is kept, so
     * unparseable text returns the current time instead of failing.
     */
    public static long parseChineseDate(String date) {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        try {
            d = sdFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
    
    /**
     * @return
     * 明天日期 0000/00/00
     */
    public static String tomorrowSlashDate() {
        Date date1 = new Date();
        Date date2 = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        // Calendar.add carries over month and year ends, so on the last day of a month the result
        // is the first of the next month.
        c.add(Calendar.DATE, 1);
        date2 = c.getTime();
        String str = new SimpleDateFormat("yyyy/MM/dd").format(date2);
        return str;
    }
    /**
     * @return 后天日期
     */
    public static String dayAfterTomorrowChinese(){
		Date date = new Date();
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		// DAY_OF_MONTH and DATE are the same field. Adding 2 also carries into the next month or
		// year, though the output shows only month and day.
		c.add(Calendar.DAY_OF_MONTH, 2);
		date = c.getTime();
		String str = new SimpleDateFormat("MM月dd日").format(date);
		return str;
    }
	/**
	 * @return 明天日期 00-00
	 */
	public static String tomorrowMonthDay() {
		Date date1 = new Date();
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		c.add(Calendar.DAY_OF_MONTH, 1);
		date2 = c.getTime();
		String str = new SimpleDateFormat("MM-dd").format(date2);
		return str;
	}
    /**
     * @return 明天日期 yyyy-MM-dd
     */
    public static String tomorrowIsoDate() {
        Date date1 = new Date();
        Date date2 = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        c.add(Calendar.DATE, 1);
        date2 = c.getTime();
        String str = new SimpleDateFormat("yyyy-MM-dd").format(date2);
        return str;
    }
    /**
     * @return 今日日期
     */
    public static String todayChineseMonthDay() {
        Date date1 = new Date();
        Date date2 = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        // Adding 0 leaves the date unchanged, so the result is today.
        c.add(Calendar.DATE, 0);
        date2 = c.getTime();
        String str = new SimpleDateFormat("MM月dd日").format(date2);
        return str;
    }
    /**
     * @return 明天日期 00日
     */
    public static String tomorrowDayOfMonth() {
		Date date1 = new Date();
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		c.add(Calendar.DAY_OF_MONTH, 1);
		date2 = c.getTime();
		// Only the day number is kept, so on the last day of a month this shows "01日".
		String str = new SimpleDateFormat("dd日").format(date2);
		return str;
    }
    /**
     * @return 当前日期时间  0000-00-00 10:00:00
     */
    public static String currentDateTime() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HH is the 24-hour clock, so 10 pm shows as 22.
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return str;
    }
    /**
     * @return 当前日期 yyyy-MM-dd
     */
    public static String currentDate() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String str = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return str;
    }
    /**
     * @return 六天前日期
     */
    public static String dateSixDaysAgo(){
		Date date1 = new Date();
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		// Going six days back, counting today, covers seven calendar days.
		c.add(Calendar.DATE, -6);
		date2 = c.getTime();
		String str = new SimpleDateFormat("yyyy-MM-dd").format(date2);
		return str;
    }
    /**
     * @return 一月前第二天日期
     */
    public static String oneMonthAgoNextDay(){
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		// The month step runs first and clamps the day to the shorter month. Starting on the 31st
		// after a 30-day month lands on the 30th, and the added day then gives the 1st of the
		// current month.
		c.add(Calendar.MONTH, -1);
		c.add(Calendar.DATE, 1);
		date2 = c.getTime();
		String str = new SimpleDateFormat("yyyy-MM-dd").format(date2);
		return str;
    }
    /**
     * @return 两个月前第三天日期
     */
    public static String twoMonthsAgoPlusTwo(){
		Date date2 = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		// Two months back, then two days forward: starting on the 15th gives the 17th two months
		// earlier.
		c.add(Calendar.MONTH, -2);
		c.add(Calendar.DATE, 2);
		date2 = c.getTime();
		String str = new SimpleDateFormat("yyyy-MM-dd").format(date2);
		return str;
    }
    /**
     * @return 当前年月日期 yyyy年MM月份
     */
	public static String currentYearMonthChinese(){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, 0);
		date = c.getTime();
		String str = new SimpleDateFormat("yyyy年MM月份").format(date);
        return str;
	}
	
    public static long parseIsoDate(String date) {
        // Parsed as midnight in the default time zone. On a ParseException the trace is printed
        // and 0 is returned. DateFormat.parse(String) ignores trailing text after a matching date.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            Date d = sdFormat.parse(date);
            time = d.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return time;
    }	
	
    /**
     * 是否存在有效的网络连接
     * 
     * @param mContext
     * @return
     */
    public static boolean isNetworkConnected(Context mContext) {
        try {
            // Connected means the active network reports isConnected and is also in
            // State.CONNECTED. No active network gives false, and any exception is passed to
            // LogUtils.verbose and also gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            
        } catch (Exception e) {
            LogUtils.verbose("error", e.toString());
        }
        return false;
    }   	
   
    /**
     * 对金额输入框进行限制，实现两位小数的限制。
     * 
     * @param editText
     *            EditText
     */
    public static void addDecimalInputFilter (final EditText editText) {
        // The watcher edits the field inside onTextChanged. Each setText fires this same watcher
        // again with the new text, which then passes the checks unchanged.
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // The number of digits after the point is length − 1 − index. "12.345" has 3,
                    // so it is cut at index + 3 to "12.34", and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only the exact text ".".
                // It becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero may be followed only by a point: "05" is cut back to "0", while
                // "0.5" stays.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }
    

    public static String centsToYuan(int cent) {
        String value = "";
        try {
            // Dividing an int by 100 is already exact at two places, so the half-up rounding never
            // changes the value. doubleValue then String.valueOf drops trailing zeros: 1234 gives
            // "12.34", 1230 gives "12.3", 100 gives "1.0" and 5 gives "0.05".
            value = String.valueOf(new BigDecimal(cent).divide(new BigDecimal(100), 2,
                    BigDecimal.ROUND_HALF_UP).doubleValue());
        } catch (NumberFormatException ex) {
            value = "";
        }
        return value;
    }    
    
    
    public static void addUppercaseXListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than s and turns every lowercase x into X. The
                // trimmed text replaces the field, so surrounding spaces are removed too. The
                // nested afterTextChanged finds no x and stops. Example: "11x" becomes "11X" with
                // the cursor at 3.
                String temp = editText.getText().toString().trim();
                if (temp.contains("x")) {
                    int end = temp.length();
                    String upper = temp.replace("x", "X");
                    editText.setText(upper);
                    editText.setSelection(end);
                }
            }

        });

    }
    public static String formatMoneyUnit(Context mContext, String value) {
        // The money_unit string is used as a format pattern with the formatMoney2 result as its
        // argument. Invalid input shows as "0.00", and non-numeric text throws.
        return String.format(mContext.getResources().getString(R.string.money_unit),
                CommonUtils.formatMoney2(value));        

    }
    /**
     * Same route as formatMoneyUnit, but with the money_symbol resource.
     */
    public static String formatMoneySymbol(Context mContext, String value) {
        return String.format(mContext.getResources().getString(R.string.money_symbol),
                CommonUtils.formatMoney2(value));        

    }   
    /**
     * No decimal rounding is done. Both strings become doubles first and are then taken by their
     * decimal text, so "0.3" minus "0.1" gives 0.2. Null or non-numeric text throws.
     */
    public static double subtractStrings(String s1, String s2) {
        return BigDecimal.valueOf(Double.valueOf(s1)).subtract(
                BigDecimal.valueOf(Double.valueOf(s2))).doubleValue();
    }
    /**
     * BigDecimal.valueOf works from each double's shortest decimal text, so 1.0 minus 0.9 gives
     * 0.1, where plain double subtraction gives 0.09999999999999998.
     */
    public static double subtractDoubles(double d1, double d2) {
        return BigDecimal.valueOf(d1).subtract(
                BigDecimal.valueOf(d2)).doubleValue();
    }
    
    
    
    /**
     * 重新定义日期格式
     * 
     * @param date
     *            String
     * @param format
     *            String
     * @return String
     */
    public static String reformatDate(String date, String format){
        // Input must match yyyy-MM-dd HH:mm:ss. applyPattern reuses the same formatter for output,
        // so the parse has to run first. Text without the time part, or any other unparseable
        // text, is swallowed and "" is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newdate = "";
        try {
            Date d = sdf.parse(date);
            sdf.applyPattern(format);
            newdate = sdf.format(d);

        } catch (ParseException e) {

        }
        return newdate;
    }

    public static String formatDotDate(String date) {
        // A "yyyy-MM-dd HH:mm:ss" string becomes a dotted year.month.day with zero-padded fields,
        // and the time is dropped.
        return reformatDate(date, "yyyy.MM.dd");
    }    
   
    public static String formatDateMinutes(Date d) {
        // Seconds are cut off, not rounded.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdFormat.format(d);
    }

    public static long endOfToday() {
        // Starts from the current instant in the default time zone and sets the clock to
        // 23:59:59.999, so the result is the last millisecond of today in epoch millis.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime().getTime();
    }
    
    
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        // Only packages that are currently installed are listed. The name match ignores case.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            // equalsIgnoreCase(null) is false, so a null packageName returns false after scanning
            // the whole list.
            if (pi.packageName.equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }
    
}
