/*
 * Parallel arrays where each index pairs an activity name with its duration and interval.
 */
package app.util;

public class ActivityConstants {
    public static final String[] ACTIVITY_NAMES = {"看电视","看书","零重力", "复位", "止鼾"};
    public static final int[] ACTIVITY_DURATIONS = {50, 80, 40, 0, 15};
    public static final int[] ACTIVITY_INTERVALS = {30, 10, 40, 0, 15};
}
