/*
 * Formats epoch-millisecond times as text in the device's default time zone. Three methods use a
 * fixed pattern and one takes the pattern from the caller. Each call builds its own Calendar and
 * SimpleDateFormat, so the methods share no formatter state.
 */
package com.velmenia.seller.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 转换时间，时间转换成毫秒
 */
public class TimeUtil {
    //long time -> String
    public static String getDateToString(long time) {
        // The result depends on the default zone. For example, time 0 gives "1970-01-01 00:00:00"
        // under UTC but "1970-01-01 08:00:00" under UTC+8.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    //current time
    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    //current date
    public static String getDataTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Same as getTime, but with the time-of-day part left off.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    //timestamp ->时间
    public static String longToMinute(long time, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // A malformed pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
