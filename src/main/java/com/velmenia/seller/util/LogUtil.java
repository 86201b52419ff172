/*
 * Singleton logger that wraps android.util.Log at five levels and splits long messages into chunks
 * of LOG_MAX_LENGTH (2000) characters. Each chunk is logged under the tag with its chunk index
 * appended (tag0, tag1, ...), so a reader joins the entries by tag suffix. The static isPrintLog
 * switch turns all output on or off at once.
 */
package com.velmenia.seller.util;

import android.util.Log;

/**
 * Log日志打印工具
 */
public class LogUtil {
    private final String TAG = "LogUtil";
    /**
     * volatile together with the double-checked lock in getInstance makes the one instance visible
     * to every thread.
     */
    private volatile static LogUtil instance;
    // 是否打印日志
    private static boolean isPrintLog = true;
    // <==============> Log日志标志 <==============>
    private static int logNum = 0;
    private static int LOG_MAX_LENGTH = 2000;

    public static LogUtil getInstance() {
        if (instance == null) {
            synchronized (LogUtil.class) {
                if (instance == null) {
                    instance = new LogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Single-argument overloads log under the fixed tag "LogUtil", which appears as LogUtil0,
     * LogUtil1 and so on.
     */
    public void v(String strings) {
        v(TAG, strings);
    }

    public void v(String tag, String strings) {
        if (!isPrintLog)
            return;
        int strLength = Tools.isEmpty(strings) ? 0 : strings.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        // At most 100 entries are written, so text past 100 × 2000 = 200,000 characters is
        // dropped. For 4,500 characters, 0 to 2000 goes under tag0 and 2000 to 4000 under tag1;
        // 4500 is not above 6000, so 4000 to 4500 goes under tag2 and the loop stops. Exactly
        // 4,000 characters gives only tag0 and tag1.
        for (int i = 0; i < 100; i++) {
            //剩下的文字还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.v(tag + i, strings.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            } else {
                // An empty or null message logs one empty entry under tag0.
                Log.v(tag + i, Tools.isEmpty(strings) ? "" : strings.substring(start, strLength));
                break;
            }
        }
    }

    public void d(String strings) {
        d(TAG, strings);
    }

    /**
     * Uses the same chunking as v(tag, ...) at debug level; i, w and e repeat it at their own
     * levels, so any change to chunk size or cap must be made in all five.
     */
    public void d(String tag, String strings) {
        if (!isPrintLog)
            return;
        int strLength = Tools.isEmpty(strings) ? 0 : strings.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        for (int i = 0; i < 100; i++) {
            //剩下的文字还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.d(tag + i, strings.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            } else {
                Log.d(tag + i, Tools.isEmpty(strings) ? "" : strings.substring(start, strLength));
                break;
            }
        }
    }

    public void i(String strings) {
        i(TAG, strings);
    }

    public void i(String tag, String strings) {
        if (!isPrintLog)
            return;
        int strLength = Tools.isEmpty(strings) ? 0 : strings.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        for (int i = 0; i < 100; i++) {
            //剩下的文字还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.i(tag + i, strings.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            } else {
                Log.i(tag + i, Tools.isEmpty(strings) ? "" : strings.substring(start, strLength));
                break;
            }
        }
    }

    public void w(String strings) {
        w(TAG, strings);
    }

    public void w(String tag, String strings) {
        if (!isPrintLog)
            return;
        int strLength = Tools.isEmpty(strings) ? 0 : strings.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        for (int i = 0; i < 100; i++) {
            //剩下的文字还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.w(tag + i, strings.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            } else {
                Log.w(tag + i, Tools.isEmpty(strings) ? "" : strings.substring(start, strLength));
                break;
            }
        }
    }

    public void e(String strings) {
        e(TAG, strings);
    }

    /**
     * Unlike the other levels, any exception is caught and printed rather than thrown.
     */
    public void e(String tag, String strings) {
        try {
            if (isPrintLog) {
                int strLength = Tools.isEmpty(strings) ? 0 : strings.length();
                int start = 0;
                int end = LOG_MAX_LENGTH;
                // subStr keeps its last value when the message is empty, so an empty message logs
                // this initial empty string under tag0.
                String subStr = "";
                for (int i = 0; i < 100; i++) {
                    //剩下的文字还是大于规定长度则继续重复截取并输出
                    if (strLength > end) {
                        subStr = Tools.isEmpty(strings) ? subStr : strings.substring(start, end);
                        Log.e(tag + i, subStr);
                        start = end;
                        end = end + LOG_MAX_LENGTH;
                    } else {
                        subStr = Tools.isEmpty(strings) ? subStr : strings.substring(start, strLength);
                        Log.e(tag + i, subStr);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
