/*
 * Formats a millisecond epoch timestamp with a caller-given SimpleDateFormat pattern, such as
 * Codes.YEAR_MONTH_DAY, in the device's default time zone.
 */
package com.velmenia.seller.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//时间工具类
public class DateUtil {
    public static String getDateTime(long time, String datePattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new SimpleDateFormat(datePattern).format(calendar.getTime());
    }
}
