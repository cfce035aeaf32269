package com.priridex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期解析与时间差计算
 */
public class TimeUtil {

    /**
     * 服务端日期字符串的格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按指定格式把日期字符串解析为毫秒时间戳
     *
     * @param pattern 日期格式
     * @param date    日期字符串
     * @return 毫秒时间戳；为空或解析失败时返回0
     */
    public static long parseDate(String pattern, String date) {
        // Null gives 0, the same value as a date at the epoch start, so a caller cannot tell a
        // missing date from that instant.
        if (date == null) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe. An
            // empty string throws ParseException and yields 0. The text is read in the default
            // time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 两个毫秒时间戳之间相差的秒数，to早于from时为负数
     *
     * @param fromMillis 起始时间
     * @param toMillis   结束时间
     * @return 相差的秒数
     */
    public static int getSecondsBetween(long fromMillis, long toMillis) {
        // The result truncates toward zero: 2500 ms gives 2 and -2500 ms gives -2. The int cast
        // wraps past about 68 years of difference.
        return (int) ((toMillis - fromMillis) / 1000);
    }
}
