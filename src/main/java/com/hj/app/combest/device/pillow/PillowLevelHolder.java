/*
 * Keeps one integer level in a static field, shared process-wide and read or replaced through
 * static accessors.
 */
package com.hj.app.combest.device.pillow;

public class PillowLevelHolder {
    private static int level;

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        PillowLevelHolder.level = level;
    }
}
