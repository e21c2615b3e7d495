/*
 * Maps a numeric fault code to its display text. The lookup table is built on first use and
 * rebuilt whenever it is found empty.
 */
package com.hj.app.combest.ui.device.matt2024.utils;

import com.hj.app.combest.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode4MattBluFi {
    private static Map<Integer,String> errorCodeMap;

    /**
     * 根据错误码获取错误信息
     */
    public static String getErrorMsg(int code) {
        if (errorCodeMap == null || errorCodeMap.size() == 0) {
            errorCodeMap = initMap();
        }
        // A code missing from the table looks up as null, and that value is handed to
        // StringUtil2.toStringValue with an empty default.
        return StringUtil2.toStringValue(errorCodeMap.get(code), "");
    }

    private static Map<Integer, String> initMap() {
        Map<Integer, String> map = new HashMap<>();
        map.put(1,"");
        map.put(2,"左加热没有升温");
        map.put(3,"");
        map.put(5,"");
        map.put(6,"右加热没有升温");
        map.put(7,"");
        map.put(21,"左旋磁24V电线开路");
        map.put(22,"左旋磁12V电线开路");
        map.put(25,"右旋磁24V电线开路");
        map.put(26,"右旋磁12V电线开路");
        map.put(11,"");
        map.put(12,"");
        map.put(13,"");
        map.put(50,"");
        map.put(60,"");
        return map;
    }
}
