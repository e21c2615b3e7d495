/*
 * Converts between millisecond values, dates and display strings using java.util.Date and
 * SimpleDateFormat, in the device's default time zone and locale. The duration formatters split a
 * millisecond count into hours, minutes and seconds. The countdown helpers measure against
 * System.currentTimeMillis. getAge builds on getYearDifference and parseDate, and the string
 * formatters end in formatMillis. Nothing is cached, so every call creates a new formatter.
 */
package com.hj.app.combest.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @desc 时间工具类
 */
public class DateUtils {
    private static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    public static final String SHORT_FORMAT = "MM-dd HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 根据时长换算成时间格式（00:00 或 00:00:00）
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Fractions of a second are dropped. For example, 3725000 ms gives time 3725, h 1, m 2, s
        // 5 and "01:02:05". With no hours, 65000 ms gives "01:05". Anything under 1000 ms returns
        // "00:00" at once.
        int time = (int) (duration / 1000);
        String result = "00:00";
        if (time == 0) {
            return result;
        }
        int h = time / 3600;
        int m = (time - h * 3600) / 60;
        int s = time % 60;
        StringBuilder builder = new StringBuilder();
        if (h != 0) {
            if (h < 10) {
                builder.append("0");
            }
            builder.append(h).append(":");
        }
        if (m < 10) {
            builder.append("0");
        }
        builder.append(m).append(":");

        if (s < 10) {
            builder.append("0");
        }
        builder.append(s);
        result = builder.toString();
        return result;
    }

    /**
     * 根据时间加上指定分钟 获取到的时间戳
     *
     * @param minutes
     * @return
     */
    public static long getMillisAfterMinutes(int minutes) {
        // The product is computed in int before being added to the long, so minutes must stay
        // within about ±35791 for it to fit.
        return System.currentTimeMillis() + minutes * 60 * 1000;
    }

    /**
     * 根据日期字符串获取与当前的年份差
     *
     * @param strDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static int getYearDifference(String strDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return 0;
        }
        // Date.getYear counts years since 1900, so only calendar years are compared here; month
        // and day are ignored, and getAge corrects for them. A string that does not parse as
        // yyyy-MM-dd yields 0.
        return new Date().getYear() - date.getYear();
    }

    public static int getAge(String birthday) {
        int age = getYearDifference(birthday);
        Date birth = parseDate(birthday, DATE_FORMAT);
        Date now = new Date();
        // One year is taken off while this year's birthday is still ahead, for example when it
        // falls in a later month, or in the same month on a later day. When parsing fails, both
        // steps give nothing and the age is 0.
        if (birth != null && (now.getMonth() < birth.getMonth()
                || (now.getMonth() == birth.getMonth() && now.getDate() < birth.getDate()))) {
            age--;
        }
        return age;
    }


    public static String formatDurationHms(long duration) {

        // The cast binds before the division, so duration is truncated to int milliseconds first.
        // For example, 3725000 ms gives 3725, then h 1, min 2, s 5 and "01 时 02 分 05 秒"; the hour
        // part is left out under one hour.
        int value = (int) duration / 1000;

        int h, min, s;

        h = 0;

        min = 0;

        s = 0;

        if (3600 <= value) {

            h = value / 3600;

            value -= h * 3600;

        }

        if (60 <= value) {

            min = value / 60;

            value -= min * 60;

        }

        if (0 <= value) {

            s = value;

        }



        StringBuilder sb=new StringBuilder();

        if(h>0){
            if(h<10){
                sb.append("0").append(h);
            }else {
                sb.append(h);
            }
            sb.append(" 时 ");
        }

        if(min<10){
            sb.append("0").append(min);
        }else {
            sb.append(min);
        }

        sb.append(" 分 ");

        if(s<10){
            sb.append("0").append(s);
        }else {
            sb.append(s);
        }

        sb.append(" 秒");

        return sb.toString();
    }

    public static String formatMinutesDuration(int duration){

        // The input is in minutes: 125 gives h 2, m 5 and "02 时 05 分 ", with a trailing space.
        int h=duration/60;

        int m=duration-h*60;


        StringBuilder sb=new StringBuilder();
        if(h>0){
            if(h<10){
                sb.append("0").append(h);
            }else {
                sb.append(h);
            }
            sb.append(" 时 ");
        }

        if(m<10){
            sb.append("0").append(m);
        }else {
            sb.append(m);
        }

        sb.append(" 分 ");


        return sb.toString();
    }

    /**
     * Returns null when the string cannot be parsed with the given pattern, after printing the
     * stack trace.
     */
    public static Date parseDate(String dateString, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(long millis){
        return formatMillis(millis,DATE_FORMAT);
    }

    public static long getRemainingMillis(long totalMillis) {
        long now = System.currentTimeMillis();
        // A deadline already passed gives 0 rather than a negative value.
        if (now > totalMillis) {
            return 0;
        }
        return totalMillis - now;
    }

    /**
     * 根据时间戳格式化时长 时 : 分 : 秒
     *
     * @param totalMillis
     * @return
     */
    public static String formatCountdown(long totalMillis) {
        long now = System.currentTimeMillis();
        if (now > totalMillis) {
            // 超出时长
            return "00:00";
        }
        String result;

        // Unlike formatDuration, no part is zero-padded: 3725 s left gives "1:2:5", and 65 s gives
        // "1:5".
        int time = (int) ((totalMillis - now) / 1000);
        int h = time / 3600;
        int m = (time - h * 3600) / 60;
        int s = time - h * 3600 - m * 60;
        StringBuilder builder = new StringBuilder();
        if (h > 0) {
            builder.append(h).append(":");
        }
        builder.append(m).append(":").append(s);
        result = builder.toString();
        return result;
    }

    /**
     * 格式化毫秒时间戳 格式  00:00
     *
     * @param duration 时间戳
     * @return
     */
    public static String formatMinuteSeconds(long duration) {
        String result;
        result = "00:00";
        int time = (int) (duration / 1000);
        if (time < 60) {
            result = time < 10 ? "00:0" + time : "00:" + time;
        } else {
            // Minutes are not capped at 59: 3725000 ms gives m 62 and s 5, so the result is
            // "62:05".
            int m = time / 60;
            int s = time % 60;
            String mStr = m < 10 ? "0" + m : "" + m;
            String sStr = s < 10 ? "0" + s : "" + s;
            result = mStr + ":" + sStr;
        }
        return result;
    }

    /**
     * 给定毫秒时间戳格式化显示时间
     * 若发布时间和当前时间同一年 若发布时间为当天
     * 显示HH:mm 否则显示MM-dd HH:mm
     * 若不是同一年 显示 yyyy-MM-dd HH:mm
     *
     * @param mMillis 时间戳
     */
    public static String formatRelativeTime(long mMillis) {
        Date mCommentDate = new Date(mMillis);
        Date now = new Date();
        long time = mCommentDate.getTime();
        long delta = now.getTime() - time;

        int second = (int) (delta / 1000);
        // Timestamps in the future give a negative delta and also land here.
        if (second <= 0) {
            return "刚刚";
        }
        if (second < 60) {
            return second + "秒前";
        }

        int minute = second / 60;
        if (minute < 60) {
            return minute + "分钟前";
        }

        int hour = minute / 60;
        // Up to just under six hours the result is relative; later times switch to clock text
        // built from MINUTE_FORMAT.
        if (hour < 6) {
            return hour + "小时前";
        }

        int mCommentYear = mCommentDate.getYear();
        int mCommentMonth = mCommentDate.getMonth();
        int mCommentDay = mCommentDate.getDate();



        int currentYear = now.getYear();
        int currentMonth = now.getMonth();
        int currentDay = now.getDate();
        String timeValue = formatMillis(mMillis, MINUTE_FORMAT);

        if (mCommentYear != currentYear) {
            return timeValue;
        }

        // The same day keeps only the part after the space (HH:mm); any other day of the same year
        // drops the year and its dash, leaving MM-dd HH:mm.
        if (mCommentMonth == currentMonth && mCommentDay == currentDay) {
            return timeValue.substring(timeValue.indexOf(" ") + 1);
        } else {
            return timeValue.substring(timeValue.indexOf("-") + 1);
        }
    }

    public static String formatDateTime(long mMillis) {
        return formatMillis(mMillis, MINUTE_FORMAT);
    }

    public static String formatMillis(long mMillis, String formatStr) {
        Date mCommentDate = new Date(mMillis);
        // The pattern alone decides the output; for example, DATE_FORMAT yields only the
        // yyyy-MM-dd part.
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        String timeValue = formatter.format(mCommentDate);
        return timeValue;
    }

    /**
     * 根据时长换算成中文汉字
     *
     * @param duration
     * @return
     */
    public static String formatDurationChinese(long duration) {
        int time = (int) (duration / 1000);
        String result = "0";
        if (time == 0) {
            return result;
        }
        // Zero parts are left out: 3605000 ms gives "1时5秒", and anything under one second returns
        // "0".
        int h = time / 3600;
        int m = (time - h * 3600) / 60;
        int s = time % 60;
        StringBuilder builder = new StringBuilder();
        if (h != 0) {
            builder.append(h).append("时");
        }
        if (m != 0) {
            builder.append(m).append("分");
        }
        if (s != 0) {
            builder.append(s).append("秒");
        }
        result = builder.toString();
        return result;
    }

}
