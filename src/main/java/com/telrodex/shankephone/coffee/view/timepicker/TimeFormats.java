package com.telrodex.shankephone.coffee.view.timepicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 选择器与交易上报共用的时间格式
 */
public class TimeFormats {
    /** 年月日时分秒，如 20190101083000 */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
}
