/*
 * Turns timestamps in the yyyy-MM-dd HH:mm:ss form into shorter display strings, and compares two
 * such timestamps. Each method parses the text with a new SimpleDateFormat of that pattern. If
 * parsing fails, it returns the input as it is, or false. Otherwise it cuts the original string by
 * character position instead of formatting the Date again, using the first '-', the first space
 * and the last ':'. Year, month and day are compared with the current device time through Date's
 * getYear, getMonth and getDate, in the default time zone.
 */
package com.hj.app.combest.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final static long FIVE_MINUTES_MS = 5 * 60 * 1000;
    private final static long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    /*
    * 传入格式为 yyyy-MM-dd HH:mm:ss，去掉秒，今年的日期再去掉年份
    * */
    public static String trimTimestamp(String fullTimeStr) {

        Date date = parseDate(fullTimeStr);
        if (date == null) return fullTimeStr;

        // For the full pattern the last ':' sits at index 16, so ending the substring here drops
        // the ":ss" part.
        int index = fullTimeStr.lastIndexOf(":"); //去除秒的显示

        Date currentDate = new Date();
        int year = date.getYear();
        int customYear = currentDate.getYear();

        int start = 0;
        // The first '-' is at index 4, so a same-year timestamp starts at index 5 and gives MM-dd
        // HH:mm. Other years keep yyyy-MM-dd HH:mm.
        if (year == customYear) { //如果是今年就少显示前面的年份
            start = fullTimeStr.indexOf("-") + 1;
        }

        return fullTimeStr.substring(start, index);
    }

    /**
     * Picks one of three cuts, each without seconds: a different year gives yyyy-MM-dd HH:mm, the
     * same month and day of this year gives just the time, and any other day this year gives MM-dd
     * HH:mm. Text that does not parse comes back as it is.
     */
    public static String formatShortTime(String time) {
        String date = "";
        int i;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d1 == null) return time;
        Date d2 = new Date();
        //比较年份
        int e = d1.getYear();
        int h = d1.getMonth();
        int g = d1.getDate();
        int n = d2.getYear();
        int l = d2.getMonth();
        int j = d2.getDate();
        i = time.lastIndexOf(":");
        if (e != n) {  //如果年份不相等
            date = time.substring(0, i);
        } else if ((h == l) && (g == j)) {  //当天
            // The cut starts at the space itself, so the result keeps a leading space, as in "
            // HH:mm".
            date = time.substring(time.indexOf(" "), i);
        } else {
            date = time.substring(time.indexOf("-") + 1, i);
        }
        return date;
    }

    /**
     * Gives null instead of throwing when the text does not match the pattern. trimTimestamp and
     * isCloseEnough use that null to test whether the input is valid.
     */
    private static Date parseDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1;
    }

    public static String formatTimeAgo(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d1 == null) return time;
        Date d2 = new Date();

        // 秒
        int s = (int) ((d2.getTime() - d1.getTime()) / 1000);
        if (s <= 0) //小于1秒 显示刚刚
            return "刚刚";
        if (s < 60)
            return s + "秒前";
        // 分
        long m = s / 60;
        if (m < 60)
            return m + "分钟前";
        // 小时
        long h = m / 60;
        // From six hours on, the label switches to the same absolute cuts as formatShortTime.
        if (h < 6) { //六个小时以内
            return h + "小时前";
        }

        int index;
        //比较年份
        int e = d1.getYear();
        int n = d2.getYear();
        int h1 = d1.getMonth();
        int l = d2.getMonth();
        int g = d1.getDate();
        int j = d2.getDate();
        index = time.lastIndexOf(":");
        if (e != n) {  //如果年份不相等
            return time.substring(0, index);
        } else if ((h1 == l) && (g == j)) {  //当天
            return time.substring(time.indexOf(" "), index);
        } else {
            return time.substring(time.indexOf("-") + 1, index);
        }
    }

    /**
     * Assumes the text parses, so callers check it with parseDate first, as isCloseEnough does.
     */
    private static long parseMillis(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d1.getTime();
    }

    /*
    * 两个时间的差是否不超过五分钟
    * */
    public static boolean isCloseEnough(String time1, String time2) {
        if (parseDate(time1) == null || parseDate(time2) == null) return false;

        long i1 = parseMillis(time1);
        long i2 = parseMillis(time2);
        // Signed difference of time1 minus time2, and only the upper bound is tested, so any time1
        // earlier than time2 also gives true. Example: four minutes later is 240000 <= 300000,
        // true; six minutes later is 360000, false.
        long intervalTime = i1 - i2;
        Log.d("intervalTime", "isCloseEnough: "+intervalTime);
        if (intervalTime <= FIVE_MINUTES_MS) {
            return true;
        }

        return false;
    }

}
