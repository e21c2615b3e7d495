/*
 * Converts between JSON text and Java objects or typed lists using fastjson. Both parse methods
 * return null for null or whitespace-only input, and also for any parsing exception, whose message
 * they log under TAG. Serialization passes straight through to fastjson.
 */
package com.hj.app.combest.capabilities.json;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.capabilities.log.EBLog;

import java.util.List;

/**
 * JSON helpers built on fastjson.
 */
public class JsonUtils {
    private static JSON jsonInstance = new JSON(){};

    public static <T> List<T> fromJsonArray(String jsonData, Class<T> clazz) {
        //格式错位时，处理
        try {
            // Blank input and malformed input both end in null, so callers cannot tell them apart
            // from the result.
            if (null == jsonData || "".equals(jsonData.trim())) return null;
            return JSON.parseArray(jsonData, clazz);
        } catch (Exception e) {
            EBLog.error(TAG, "exception:" + e.getMessage());
        }
        return null;
    }

    public static <T> String toJsonString(T data) {
        return JSON.toJSONString(data);
    }

    public static <T> T fromJsonObject(String jsonData, Class<T> clazz) {
        try {
            if (null == jsonData || "".equals(jsonData.trim())) return null;
            T wp = JSON.parseObject(jsonData, clazz);
            return wp;
        } catch (Exception e) {
            EBLog.error(TAG, "exception:" + e.getMessage());
        }

        return null;
    }

    /**
     * The same tag is used for error logs from both parse methods.
     */
    private static String TAG = "com.hj.app.combest.capabilities.json.a";


}
