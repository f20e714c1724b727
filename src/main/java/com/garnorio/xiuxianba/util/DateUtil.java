/*
 * Turns a millisecond time into display text, either as a phrase relative to now or in one of
 * three fixed patterns, and formats today or a day some distance from today as month and day.
 * Every pattern uses Locale.CHINA and the device's time zone.
 */
package com.garnorio.xiuxianba.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 把毫秒时间转换为显示文字
     *
     * @param millis 毫秒时间
     * @param style  1：相对现在的时间（刚刚、5分钟前、3小时前、2天前，30天以上显示日期）；
     *               2：yyyy-MM-dd；3：yyyy-MM-dd HH:mm；其它：yyyy-MM-dd HH:mm:ss
     */
    public static String getDateString(long millis, int style) {
        switch (style) {
            case 1:
                return getRelativeString(millis);
            case 2:
                return format(millis, "yyyy-MM-dd");
            case 3:
                return format(millis, "yyyy-MM-dd HH:mm");
            default:
                return format(millis, "yyyy-MM-dd HH:mm:ss");
        }
    }

    private static String getRelativeString(long millis) {
        // A time in the future gives a negative difference and so shows "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down: 119 seconds ago shows "1分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            // 29.9 days ago shows "29天前"; from 30 days on, the date is shown instead.
            return diff / DAY + "天前";
        }
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(long millis, String pattern) {
        // A new formatter is made on each call, so no formatter state is shared between calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 今天的日期，如 06月20日
     */
    public static String getTodayData() {
        return getTomoData(0);
    }

    /**
     * 今天之后第 days 天的日期，如 getTomoData(1) 为明天
     */
    public static String getTomoData(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries the change across month and year ends; a negative value gives an
        // earlier day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime());
    }
}
