/*
 * Turns repeat settings into display text. REPEAT_VALUES, REPEAT_NAMES and REPEAT_DESCRIPTIONS are
 * parallel arrays, so each mode value is one more than its index. parseDays and describeRepeat
 * read a comma-separated list of Calendar day-of-week codes. formatCountdown renders the time left
 * until a target timestamp.
 */
package app.util;

import android.text.TextUtils;

import app.core.RepeatMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepeatUtils {
    /**
     * Values 5 and 6 have no RepeatMode constant; describeRepeat treats 6 as the custom day list.
     */
    public static final int[] REPEAT_VALUES = {
            RepeatMode.ONCE,
            RepeatMode.DAILY,
            RepeatMode.WORKDAY,
            RepeatMode.HOLIDAY,
            5,
            6
    };

    public static final String[] REPEAT_NAMES = {
            "只响一次",
            "每天",
            "法定工作日",
            "法定节假日",
            "周一至周五",
            "自定义"
    };

    public static final String[] REPEAT_DESCRIPTIONS = {
            "只响一次",
            "每天",
            "法定工作日(智能跳过节假日)",
            "法定节假日(智能跳过工作日)",
            "周一至周五",
            "自定义"
    };

    /**
     * Listed Monday first, while Calendar numbers Sunday 1 and Monday 2, so an index here is not a
     * Calendar value; WEEKDAY_NAMES follows the same order.
     */
    public static final int[] WEEK_DAY_CODES = {
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY

    };

    public static final String[] WEEKDAY_NAMES = {
            "周一",
            "周二",
            "周三",
            "周四",
            "周五",
            "周六",
            "周日",
    };

    /**
     * Returns null rather than an empty list for null or empty input, and keeps duplicates; each
     * piece must be a bare integer, so "2, 3" throws NumberFormatException on " 3".
     */
    public static List<Integer> parseDays(String days) {
        if (TextUtils.isEmpty(days)) {
            return null;
        }
        List<Integer> dayList = new ArrayList<>();
        String[] split = days.split(",");
        for (String s : split) {
            dayList.add(Integer.parseInt(s));
        }
        return dayList;
    }

    /**
     * Modes other than 6 index REPEAT_NAMES at mode - 1, so mode 1 gives 只响一次, and a mode outside
     * 1–6 throws ArrayIndexOutOfBoundsException.
     */
    public static String describeRepeat(int mode, String days) {
        if (mode != 6) {
            return REPEAT_NAMES[mode - 1];
        }
        if (!TextUtils.isEmpty(days)) {
            String[] split = days.split(",");
            // The set collapses duplicates, so "2,2,3" counts as two days; seven distinct entries
            // are shown as every day.
            Set<String> daySet = new HashSet<>(Arrays.asList(split));
            if (daySet.size() == 7) {
                return "每天";
            }
            // Names come out Monday to Sunday whatever the input order, each with a trailing
            // space, so "1,2" gives "周一 周日 ".
            StringBuilder builder = new StringBuilder();
            if (daySet.contains(String.valueOf(Calendar.MONDAY))) {
                builder.append("周一").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.TUESDAY))) {
                builder.append("周二").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.WEDNESDAY))) {
                builder.append("周三").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.THURSDAY))) {
                builder.append("周四").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.FRIDAY))) {
                builder.append("周五").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.SATURDAY))) {
                builder.append("周六").append(" ");
            }
            if (daySet.contains(String.valueOf(Calendar.SUNDAY))) {
                builder.append("周日").append(" ");
            }
            return builder.toString();
        }
        // Custom mode with no days gives an empty string.
        return "";
    }

    /**
     * time is in epoch milliseconds; a time already past gives an empty string.
     */
    public static String formatCountdown(long time) {
        long now = System.currentTimeMillis();
        if (now > time) {
            return "";
        }
        // Adding one rounds the truncated minutes up, so 90000 ms left gives 1 + 1 = 2 minutes,
        // and even 0 ms left gives 1.
        int minuteCount = (int) ((time - now) / 1000 / 60) + 1;
        int minutes = minuteCount % 60;
        int hours = minuteCount / 60;
        // For 1500 minutes: minutes 0, hours 25, so days 1 and hours 1, giving "1天1小时后响铃"; zero
        // parts are left out.
        int days = hours / 24;
        hours = hours - days * 24;

        StringBuilder builder = new StringBuilder();

        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }
        builder.append("后响铃");
        return builder.toString();
    }
}
