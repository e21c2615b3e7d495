/*
 * Maps MQTT receipt result codes to message text, with the map built lazily on the first lookup.
 * Codes outside 1–8, 11–13 and 60 get the fallback passed to StringUtil2.toStringValue.
 */
package com.hj.app.combest.ui.device.mattress.mqtt.utils;

import com.hj.app.combest.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Des: Mqtt回执返回码
 */
public class MattressMqttErrorCode {
    private static Map<Integer, String> errorCodeMap;

    public static String getErrorMsg(int result_code) {
        // Checking the size as well as null means an emptied map is rebuilt instead of returning
        // only fallbacks.
        if (errorCodeMap == null || errorCodeMap.size() == 0) {
            errorCodeMap = initMap();
        }
        return StringUtil2.toStringValue(errorCodeMap.get(result_code), "");
    }

    private static Map<Integer, String> initMap() {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "");
        map.put(2, "");
        map.put(3, "");
        map.put(4, "");
        map.put(5, "");
        map.put(6, "");
        map.put(7, "");
        map.put(8, "");
        map.put(11, "");
        map.put(12, "");
        map.put(13, "");
        map.put(60, "");
        return map;
    }
}
