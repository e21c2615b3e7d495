/*
 * Holds one mattress status in a static field shared process-wide; getStatus returns null before
 * any setStatus and after clear.
 */
package com.hj.app.combest.device.mattress.controller;

import com.hj.app.combest.bean.MattressStatus;

public class MattressStatusHolder {
    private static MattressStatus status;

    public static void clear() {
        status = null;
    }

    public static MattressStatus getStatus() {
        return status;
    }

    public static void setStatus(MattressStatus status) {
        MattressStatusHolder.status = status;
    }
}
