package com.telrodex.shankephone.component.fengmai.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 字符串工具类.<br>
 */
public class StringUtil {
	private static final String LOG_TAG = StringUtil.class.getSimpleName();

	/**
	 * 分隔符.<br>
	 */
	public static final char SEPARATOR_CHAR = 0x16;

	/**
	 * 私有构造方法.<br>
	 */
	private StringUtil() {

	}

	/**
	 * 将null或空字符串转换为"".<br>
	 * 
	 * @param str 需要转换的字符串
	 */
	public static String nullToEmpty( String str ) {
		return isEmpty(str) ? "" : str;
	}

	/**
	 * 条件判断字符串.<br>
	 * 
	 * @param str 需判断的字符串
	 * @return true 是无效的null字符串
	 */
	public static boolean isNullString( String str ) {
		// The literal text "null" also counts as empty here, unlike isEmpty.
		return (str == null || str.length() == 0 || str.equals("null"));
	}

	/**
	 * 判断字符串为空.<br>
	 * 
	 * @param str 需判断的字符串
	 * @return true 是无效的空字符串
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * 判断字符串为空.<br>
	 * 
	 * @param str 需要判断的字符串
	 * @return true 是无效的空字符串
	 */
	public static boolean isBlank(String str) {
		return (isEmpty(str) || str.trim().length() == 0);
	}

	/**
	 * 条件判断两个字符串是否相等. 任何一个为空或null, 没有改变的对象, 长度不相等, 排除.<br>
	 * 
	 * @param str1 需要相比较的字符串
	 * @param str2 需要相比较的字符串
	 * @return true 字符串相等
	 */
	public static boolean isEqual(String str1, String str2) {
		// Two nulls count as equal, but null never equals a non-null string.
		return (str1 == str2 || //
				str1 != null && str2 != null && //
				str1.length() == str2.length() && //
				str1.equals(str2));
	}

	/**
	 * 使用类名字符串加载类.<br>
	 * 
	 * @param className 类名字符串
	 * @return 对应的Class
	 */
	public static Class<?> loadClass(String className) {
		// This returns null when the class cannot be found or the name is null, and never throws
		// ClassNotFoundException.
		Class<?> currentClass = null;

		if (className != null) {
			try {
				currentClass = Class.forName(className);
			} catch (ClassNotFoundException e) {}
		}

		return currentClass;
	}

	public static String formatMoneyWithoutSymbol( String str ) {
		return parseAndFormatMoney(str, false);
	}

	/**
	 * 金额格式化展示.<br>
	 * 
	 * @param moneyStr 需要格式化的字符串
	 * @return 格式化之后的金额
	 */
	public static String parseAndFormatMoney( String moneyStr, boolean withSymbol) {
		// Text that cannot be parsed is formatted as 0 rather than failing.
		double money = 0.00;

		try {
			if (moneyStr != null) {
				money = Double.valueOf(moneyStr);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return formatMoney(money, withSymbol);
	}

	/**
	 * 转换成可识别的金额.<br>
	 * 
	 * @param money 金额
	 * @param withSymbol 是否显示货币符号
	 */
	public static String formatMoney(double money, boolean withSymbol) {
		StringBuilder builder = new StringBuilder();

		builder.append(NumberUtils.formatDecimal(money, 2));

		if (withSymbol) {
			// The currency sign is put in front only after the number is formatted, so it never
			// affects the decimal formatting.
			builder.insert(0, "¥");
		}

		return builder.toString();
	}

	/**
	 * 移除字符串中的分隔符.<br>
	 * 
	 * @param jsonStr 需要处理的字符串
	 */
	public static String removeSpecialChars(String jsonStr) {
		String removeStr = null;

		if (jsonStr == null) {
			removeStr = null;
		} else {
			// replaceAll takes a regex. The separator 0x16 is not a regex metacharacter, so it is
			// matched literally.
			removeStr = jsonStr.replaceAll(Character.toString(SEPARATOR_CHAR), "");
		}

		return removeStr;
	}

	//产生一个:第一个字小的SpannableString
	public static SpannableString makeSmallPrefixSpan(Context context, String content) {
		// The span covers index 0 to 1, so content must have at least one character or setSpan
		// throws.
		SpannableString spannableString = new SpannableString(content);
		// The size 12 goes through DensityUtil before it is used as an absolute size.
		// makeLargePrefixSpan does the same with 16.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.toPx(context, 12));
		spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return spannableString;
	}

	//产生一个:第一个字大的SpannableString
	public static SpannableString makeLargePrefixSpan(Context context, String content) {
		SpannableString spannableString = new SpannableString(content);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.toPx(context, 16));
		spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return spannableString;
	}
}
