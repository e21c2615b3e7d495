/*
 * Supplies the value lists and default selections for year and month wheel pickers, using the
 * system clock, and turns a yyyy-MM-dd condition into a month label.
 */
package com.hj.app.combest.view.wheel.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateSelect {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    /**
     * 得到从起始年份到当前年份的所有年份
     */
    public static ArrayList<String> getYear() {
        ArrayList<String> arrayList = new ArrayList<String>();
        int currentYear = getCurrentYear();
        if (firstYear == currentYear) {
            arrayList.add(String.valueOf(currentYear));
        } else {
            // Inclusive range: with firstYear 2017 and a current year of 2019 it yields "2017",
            // "2018", "2019"; a clock earlier than firstYear gives an empty list.
            for (int i = firstYear; i <= currentYear; i++) {
                arrayList.add(String.valueOf(i));
            }
        }

        return arrayList;
    }

    private static final int firstYear = 2017;

    /**
     * 获取当前年份
     */
    public static int getCurrentYear() {
        Date date = new Date();
        // Date.getYear counts years since 1900.
        return date.getYear() + 1900;
    }

    /**
     * 12个月
     */
    public static ArrayList<String> getMonth() {
        ArrayList<String> m = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            // Zero-padding gives "01".."12", matching the MM part of DEFAULT_FORMAT.
            if (i < 10) {
                m.add("0" + i);
            } else {
                m.add(String.valueOf(i));
            }
        }
        return m;
    }

    /**
     * 获取当前日期，格式为 yyyy-MM-dd
     */
    public static String getDefaultFilterCondition() {
        Date date = new Date();
        return new SimpleDateFormat(DEFAULT_FORMAT).format(date);
    }

    /**
     * 获取默认的月份选择项目（当前月份，从0开始）
     */
    public static int getDefaultMonthViewPosition() {
        Date date = new Date();
        // Date.getMonth is zero-based, so January gives 0, the first entry of getMonth.
        int month = date.getMonth();
        return month;
    }

    /**
     * 根据时间筛选条件返回相应月份
     * 2017-06-16 --> 06月
     */
    public static String getDateStringByCondition(String condition) {
        if (null != condition) {
            int firstPosition = condition.indexOf("-");
            int lastPosition = condition.lastIndexOf("-");
            condition = condition.replaceFirst("-", "年");
            condition = condition.replace("-", "月");
            // Each dash becomes one character, so the earlier positions still hold: "2017-06-16"
            // gives positions 4 and 7, then substring(5, 8) of "2017年06月16" is "06月"; null passes
            // through unchanged.
            condition = condition.substring(firstPosition + 1, lastPosition + 1);
        }
        return condition;
    }


}
