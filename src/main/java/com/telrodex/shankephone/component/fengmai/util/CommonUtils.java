/*
 * Collects unrelated static helpers: number and amount formatting, date strings relative to the
 * current day, date parsing, a network check and two EditText input watchers. Formatters and
 * calendars are created on each call and the class keeps no fields, so calls share no state. The
 * date helpers use the default locale and time zone.
 */
package com.telrodex.shankephone.component.fengmai.util;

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

public class CommonUtils {

    /**
     * SDCard mounting status
     */
    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts, so read-only media returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 判断字符串有效性
     * 
     * @param src 判断的数据
     * @return boolean 判断值
     */
    public static boolean isValidString(String src) {
        // 非null,且剔除了""与"null"类型的字符串认为是有效字符串
        if (null != src && (!src.equals("")) && (!src.equals("null"))) {
            // Any other text is valid, even whitespace only, because nothing is trimmed.
            return true;
        }
        
        return false;
    }
    
    /**
     * 数值格式化
     * 
     * @param number 源数值
     * @param scale 精确度 0:最多2位小数, 1:小数点后2位, 2:小数点后3位, 3:小数点后4位, 4:百分比&小数点后3位, 5:取整,
     * 6:百分比&小数点后2位, 7:小数点后1位, 8:百分比&小数点后4位
     * @return String类型的格式化后数值
     */
    public static String formatNumber(double number, int scale) {
        // An unknown scale falls to the default branch and returns "0".
        String strNumber = "0";
        DecimalFormat decimalFormat = null;
        
        switch (scale) {
            case 0:
                // The # digits drop trailing zeros, so 3.0 gives "3" and 3.456 gives "3.46". The
                // other cases call setMinimumFractionDigits to force fixed decimals. DecimalFormat
                // rounds half-even and uses the default locale's symbols.
                decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setMinimumFractionDigits(0);
                strNumber = decimalFormat.format(number);
                break;
            
            case 1:
                decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setMinimumFractionDigits(2);
                strNumber = decimalFormat.format(number);
                break;
            
            case 2:
                decimalFormat = new DecimalFormat("#.###");
                decimalFormat.setMinimumFractionDigits(3);
                strNumber = decimalFormat.format(number);
                break;
            
            case 3:
                decimalFormat = new DecimalFormat("#.####");
                decimalFormat.setMinimumFractionDigits(4);
                strNumber = decimalFormat.format(number);
                break;
            
            case 4:
                // The % suffix multiplies by 100, so dividing first means the input is already a
                // percentage: 12.5 gives "12.500%".
                decimalFormat = new DecimalFormat("#.###%");
                decimalFormat.setMinimumFractionDigits(3);
                strNumber = decimalFormat.format(number / 100);
                break;
            
            case 5:
                // The cast truncates toward zero: 3.9 gives "3" and -3.9 gives "-3".
                strNumber = String.valueOf((int) number);
                break;
            
            case 6:
                // There is no division here, so the input is a fraction: 0.125 gives "12.50%",
                // unlike cases 4 and 8.
                decimalFormat = new DecimalFormat("#.##%");
                decimalFormat.setMinimumFractionDigits(2);
                strNumber = decimalFormat.format(number);
                break;
            
            case 7:
                decimalFormat = new DecimalFormat("#.#");
                decimalFormat.setMinimumFractionDigits(1);
                strNumber = decimalFormat.format(number);
                break;
            
            case 8:
                decimalFormat = new DecimalFormat("#.####%");
                decimalFormat.setMinimumFractionDigits(4);
                strNumber = decimalFormat.format(number / 100);
                break;
            
            default:
                
                break;
        }
        
        return strNumber;
    }

    /**
     * format the amounts to 3 decimals, null or empty string gives 0.000
     * 
     * @param src 源数值
     * @return String类型的格式化后数值
     */
    public static String formatThreeDecimals(String src) {
        String strAmount = "0.000";
        DecimalFormat format = null;
        
        // null, "" and the literal "null" give "0.000". Other text that Double.valueOf cannot
        // parse throws NumberFormatException to the caller.
        if (null == src || src.equals("") || src.equals("null")) {
            return strAmount;
        }
        
        // The pattern always prints at least one integer digit and exactly three decimals, so
        // "2.5" gives "2.500".
        format = new DecimalFormat("0.000");
        strAmount = format.format(Double.valueOf(src));
        
        return strAmount;
    }

    /**
     * format the amounts to 2 decimals, null or empty string gives 0.00
     * 
     * @param src 源数值
     * @return String类型的格式化后数值
     */
    public static String formatTwoDecimals(String src) {
        String strAmount = "0.00";
        DecimalFormat format = null;
        
        // The same rules as formatThreeDecimals apply with two decimals, so "3" gives "3.00".
        if (null == src || src.equals("") || src.equals("null")) {
            return strAmount;
        }
        
        format = new DecimalFormat("0.00");
        strAmount = format.format(Double.valueOf(src));
        
        return strAmount;
    }

    /**
     * 将整型字符串匹配指定格式
     * 
     * @return String类型的格式化后数值
     */
    public static String formatInteger(String src, boolean grouping) {
        String strAmount = "";
        NumberFormat format = null;
        
        // 非null,且剔除了""与"null"类型的字符串才可以进行格式化
        if (null == src || src.equals("") || src.equals("null")) {
            // These three inputs return an empty string, while unparsable text further down
            // returns null, so callers must handle both.
            return strAmount;
        }
        
        // The integer instance rounds half-even to a whole number. With grouping off, "1234567.6"
        // gives "1234568"; with grouping on in a comma-grouping locale it gives "1,234,568".
        format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(grouping);
        
        try {
            strAmount = format.format(Double.valueOf(src));
        } catch (NumberFormatException e) {
            strAmount = null;
        }
        
        return strAmount;
    }
    
    /**
     * 把毫秒数转换为日期时间字符串
     * 
     * @param timestamp 毫秒数
     * @return String类型的数值
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("");
        
        return format.format(date);
    }
    
    /**
     * 依指定的格式将日期时间转换为毫秒数 指定的日期时间格式必须与format的格式一致
     * 
     * @param dateString 即将转换为时间戳毫秒数的字符串
     * @return 返回时间戳的长整型数据
     */
    public static long parseTimestamp(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("");
        Date date = new Date();
        
        try {
            // When parsing fails, date keeps the Date created above, so the current time is
            // returned instead of an error.
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date.getTime();
    }
    
    public static String getTomorrowSlash() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        // Calendar.add rolls over month and year ends, so the last day of a month becomes the
        // first of the next.
        calender.add(Calendar.DAY_OF_MONTH, 1);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("yyyy/MM/dd").format(toDate);

        return result;
    }
    
    public static String getDayAfterTomorrow() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.DAY_OF_MONTH, 2);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("").format(toDate);

        return result;
    }
    
    public static String getTomorrowDefault() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.DAY_OF_MONTH, 1);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("").format(toDate);

        return result;
    }
    
    public static String getTomorrowDate() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.DAY_OF_MONTH, 1);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd").format(toDate);

        return result;
    }
    
    public static String getToday() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.DAY_OF_MONTH, 0 );
        toDate = calender.getTime();
        String result = new SimpleDateFormat("").format(toDate);

        return result;
    }
    
    public static String getTomorrow() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.DAY_OF_MONTH, 1);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("").format(toDate);
        
        return result;
    }

    public static String getCurrentDateTime() {
        Date fromDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        // This is the same pattern that convertDateFormat parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fromDate);
    }
    
    public static String getCurrentDate() {
        Date fromDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        return new SimpleDateFormat("yyyy-MM-dd").format(fromDate);
    }
    
    /**
     * 往前6天
     * 
     * @return String
     */
    public static String getDateSixDaysAgo() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        // Six days back, so this date through today spans seven calendar days.
        calender.add(Calendar.DAY_OF_MONTH, -6);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd").format(toDate);
        
        return result;
    }
    
    /**
     * 返回一月前
     * 
     * @return String
     */
    public static String getOneMonthAgo() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        // The month goes back first and then one day is added, so on the 15th this gives the 16th
        // of the previous month. On the 31st after a 30-day month, Calendar clamps to the 30th
        // first, so the result is the 1st of the current month.
        calender.add(Calendar.MONTH, -1);
        calender.add(Calendar.DAY_OF_MONTH, 1);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd").format(toDate);

        return result;
    }
    
    /**
     * 返回两月前
     * 
     * @return String
     */
    public static String getTwoMonthsAgo() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        // Same scheme over two months plus two days: on the 15th it gives the 17th of the month
        // two back.
        calender.add(Calendar.MONTH, -2);
        calender.add(Calendar.DAY_OF_MONTH, 2);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd").format(toDate);

        return result;
    }
    
    /**
     * 返回这个月
     * 
     * @return String
     */
    public static String getCurrentMonth() {
        Date fromDate = new Date();
        Date toDate = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(fromDate);
        calender.add(Calendar.MONTH, 0);
        toDate = calender.getTime();
        String result = new SimpleDateFormat("").format(toDate);

        return result;
    }

    /**
     * 将日期字符串转为毫秒数
     * 
     * @param dateString
     *            示例yyyy-MM-dd
     * @return long 毫秒数
     */
    public static long parseDateMillis(String dateString) {
        long millis = 0;
        // Parses to local midnight of that day, and text that does not parse returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(dateString);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
    
    /**
     *         查询网络是否正常链接
     * 
     * @param context 网络链接时的上下文
     * @return boolean 网络链接的状态, false不可用, true可用
     */
    public static boolean isNetworkConnected(Context context) { 
        boolean result = false;
        
        try { 
            // Any exception while querying, including one from a null context, is logged and
            // leaves the result false.
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conn) {
                NetworkInfo netInfo = conn.getActiveNetworkInfo();
                
                // Requires an active network that reports itself connected and whose state is
                // CONNECTED.
                if ((null != netInfo) && netInfo.isConnected()) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
            }
        
        return result;
    }
    
    /**
     * 利用addTextChangeListener将EditText设置成2位小数
     */
    public static void limitDecimalInput(final EditText editText) {
        // Three rules run on every change, each checking the text as the rule before left it. Each
        // setText inside the callback fires onTextChanged again, so corrected text is checked once
        // more.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Keeps at most two digits after the first dot and moves the cursor to the end, so
               // "12.345" becomes "12.34".
               if (s.toString().contains(".") && s.length() -1 - s.toString().indexOf(".") > 2) {
                   s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                   editText.setText(s);
                   editText.setSelection(s.length());
               }

               // A field holding only "." becomes "0.", with the cursor after the dot.
               if (s.toString().trim().substring(0).equals(".")) {
                    s =  "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
               }

                // A leading zero followed by anything but a dot is cut back to the zero alone:
                // "05" and "012" both become "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1,2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 百分数转为小数
     *
     * @param cents
     * @return
     */
    public static String centsToYuan(int cents) {
        String tmpStr = "";
        try {
            // An int divided by 100 is exact at two decimals, so the rounding argument never
            // changes the value. doubleValue then drops trailing zeros: 150 gives "1.5", 100 gives
            // "1.0" and 5 gives "0.05".
            BigDecimal tmpBigDecimal = new BigDecimal(cents);
            tmpStr = String.valueOf(tmpBigDecimal.divide(new BigDecimal(100), 2, 4).doubleValue());
        } catch (NumberFormatException ex) {

        }

        return tmpStr;
    }

    /**
     * 去除输入前后空格
     *
     * @param editText
     */
    public static void trimEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field from editText rather than from the Editable argument, and
                // trims leading and trailing whitespace.
                String trimString = editText.getText().toString().trim();

                if (trimString.contains("")) {
                    editText.setText(trimString.replace("", ""));
                    editText.setSelection(trimString.length());
                }
            }
        });
    }

    /**
     * 两个金额相减
     * @param amount1
     * @param amount2
     * @return
     */
    public static double subtractAmounts(String amount1, String amount2) {
        // BigDecimal.valueOf uses each double's shortest string form, so "0.3" minus "0.1" gives
        // 0.2 rather than 0.19999999999999998. Null or non-numeric input throws.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(Double.valueOf(amount1));
        BigDecimal bigDecimal2 = BigDecimal.valueOf(Double.valueOf(amount2));

        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    /**
     * 转换时间格式
     * @param date
     * @param pattern
     * @return
     */
    public static String convertDateFormat(String date, String pattern) {
        String result = "";
        // The input must match "yyyy-MM-dd HH:mm:ss"; text that does not parse returns an empty
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date resDate = sdf.parse(date);

            // The same formatter is switched to the caller's pattern after parsing. An invalid
            // pattern throws IllegalArgumentException, which is not caught here.
            sdf.applyPattern(pattern);
            result = sdf.format(resDate);
        } catch (ParseException e) {

        }

        return result;
    }
    
    /**
     * 格式化时间yyyy.MM.dd
     * @param date yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatDateDots(String date) {
        // Drops the time part and writes the date with dots; it returns "" when the input lacks
        // the full date-time form.
        return convertDateFormat(date, "yyyy.MM.dd");
    }

    public static String formatDateTimeMinute(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 今天最后一毫秒的毫秒数
     * @return
     */
    public static long getTodayEndMillis() {
        // Keeps the current date in the default time zone and sets the time to 23:59:59.999.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }
}
