/*
 * Converts loosely typed values into Boolean, numbers, String, HashMap, List or Object[] without
 * throwing. Each scalar converter returns the value unchanged when it already has the target type,
 * and otherwise parses its toString() with the wrapper constructor. On null input or any Throwable
 * it logs under TAG and returns a default. The one-argument forms pass a fixed default to the
 * two-argument ones, and toInteger and toLong(Object) first map the strings "null" and "" to 0.
 * Collection converters copy List or array elements and return an empty container for anything
 * else.
 */
package com.hj.app.combest.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 工具类，用于安全地转换对象类型
 */
public class StringUtil2 {

    /**
     * 日志标签
     */
    private static String TAG = "SafeValues";

    /**
     * 将一个对象数据或者集合转换成Object数组
     * 
     * @param varObject
     *            源对象
     * @return Object[]
     */
    public static Object[] toObjectArray(Object varObject) {
        // A List is copied by index, and any array, primitive arrays included, is read through
        // reflection with boxing; null or any other object yields an empty array.
        Object[] varArray = new Object[0];
        if (varObject instanceof List) {
            List varList = (List) varObject;
            varArray = new Object[varList.size()];
            for (int i = 0; i < varArray.length; i++) {
                varArray[i] = varList.get(i);
            }
        } else if (varObject != null && varObject.getClass().isArray()) {
            int len = Array.getLength(varObject);
            varArray = new Object[len];
            for (int i = 0; i < varArray.length; i++) {
                varArray[i] = Array.get(varObject, i);
            }
        }
        return varArray;
    }

    /**
     * 将一个对象转换成布尔类型实例，当输入值为"1"时，返回true,为空则返回false
     * 
     * @param varValue
     *            源值
     * @return 布尔实例
     */
    public static Boolean toBoolean(Object varValue) {
        return toBoolean(varValue, false);
    }

    /**
     * 将一个对象转换成布尔类型实例，当输入值为"1"时，返回true,错误则返回默认值
     * 
     * @param varValue
     *            源值
     * @param defValue
     *            默认值
     * @return 布尔实例
     */
    public static Boolean toBoolean(Object varValue, boolean defValue) {
        // Null input makes toString() throw, and the catch turns that into the default. Apart from
        // the exact string "1", the Boolean constructor returns true only for "true" in any case,
        // so "yes" or "0" give false rather than the default.
        Boolean result = null;
        try {
            if (varValue instanceof Boolean) {
                result = (Boolean) varValue;
            } else if (varValue.toString().equals("1")) {
                result = Boolean.TRUE;
            } else {
                result = new Boolean(varValue.toString());
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to Boolean error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Boolean.");
            Log.e(TAG, "Return default value:" + defValue);
            result = defValue;
        }
        return result;
    }

    /**
     * 将一个对象转换成Double类型实例，错误则返回0
     * 
     * @param varValue
     *            源值
     * @return Double实例
     */
    public static Double toDouble(Object varValue) {
        return toDouble(varValue, 0.00d);
    }

    /**
     * 将一个对象转换成Double类型实例，错误则返回默认值
     * 
     * @param varValue
     *            源值
     * @param defValue
     *            默认值
     * @return Double实例
     */
    public static Double toDouble(Object varValue, double defValue) {
        // Strings are parsed as decimal or exponent text, so "1e3" gives 1000.0. An Integer is not
        // a Double and goes through its text, so 5 gives 5.0; unparsable text is caught and
        // replaced by defValue.
        Double result = null;
        try {
            if (varValue instanceof Double) {
                result = (Double) varValue;
            } else if (varValue != null) {
                result = new Double(varValue.toString());
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to Double error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Double.");
            Log.e(TAG, "Return default value:" + defValue);
            result = defValue;
        }
        return result;
    }

    /**
     * 将一个对象转换成HashMap实例，当源对象为HashMap类型或者Map类型时才转换，否则返回空的HashMap实例
     * 
     * @param varObject
     *            源对象
     * @return HashMap实例
     */
    public static HashMap toHashMap(Object varObject) {
        HashMap result = null;
        try {
            // A HashMap is returned as the same instance, and other Maps are copied into a new
            // HashMap. For any other type the last cast throws, so the catch and the empty-map
            // fallback apply. Null casts without error and also ends as an empty map, but is not
            // logged.
            if (varObject instanceof HashMap) {
                result = (HashMap) varObject;
            } else if (varObject instanceof Map) {
                result = new HashMap();
                result.putAll((Map) varObject);
            } else {
                result = (HashMap) varObject;
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to HashMap error.");
            e.printStackTrace();
        }

        if (result == null) {
            if (varObject != null) {
                Log.e(TAG, "the varValue(" + varObject
                        + ") unmatched with HashMap.");
                Log.e(TAG, "Return default value:empty HashMap");
            }
            result = new HashMap();
        }
        return result;
    }

    /**
     * 将一个对象转换成Integer类型实例，错误则为0
     * 
     * @param varValue
     *            源对象
     * @return Integer实例
     */
    public static int toInt(Object varValue) {
        // Unboxes the result of toInteger, which falls back to 0 instead of returning null.
        return toInteger(varValue);
    }

    public static Integer toInteger(Object varValue) {

        // Both "null" and "" become 0 before parsing, so they return 0 without the error logs. Any
        // other text must be a plain decimal int, so "1.5" or "2147483648" fall back to 0.
        if ("null".equals(varValue)) {
            varValue = 0;
        }else if ("".equals(varValue)){
            varValue = 0;
        }
        return toInteger(varValue, 0);
    }

    /**
     * 将一个对象转换成Integer类型实例，错误则返回默认值
     * 
     * @param varValue
     *            源值
     * @param defValue
     *            默认值
     * @return Integer实例
     */
    public static Integer toInteger(Object varValue, int defValue) {
        Integer result = null;
        try {
            // Long or Double inputs are not Integer and are parsed from their text, so 5L gives 5,
            // but 5.0 fails and gives defValue.
            if (varValue instanceof Integer) {
                result = (Integer) varValue;
            } else if (varValue != null) {
                result = new Integer(varValue.toString());
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to Integer error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Integer.");
            Log.e(TAG, "Return default value:" + defValue);
            result = defValue;
        }
        return result;
    }

    /**
     * 将一个对象或者数组转换成List对象
     * 
     * @param varObject
     *            源对象
     * @return List实例
     */
    public static List toList(Object varObject) {
        List result = null;

        // A List input is returned as the same instance, not copied, while arrays are copied into
        // a new ArrayList.
        if (varObject instanceof List) {
            result = (List) varObject;
        } else if (varObject != null && varObject.getClass().isArray()) {
            int len = Array.getLength(varObject);
            result = new ArrayList();
            for (int i = 0; i < len; i++) {
                result.add(Array.get(varObject, i));
            }
        } else {
            result = new ArrayList();
        }

        return result;
    }

    /**
     * 将一个对象转换成Long类型实例
     * 
     * @param varValue
     *            源对象
     * @return Long实例，错误则为0
     */
    public static Long toLong(Object varValue) {
        Long result = null;
        // Unlike toInteger, parsing happens inline with a fixed default of 0L. "null" and ""
        // become the Integer 0, which is then parsed from its text "0".
        if ("null".equals(varValue)) {
            varValue = 0;
        }else if ("".equals(varValue)){
            varValue = 0;
        }
        try {
            if (varValue instanceof Long) {
                result = (Long) varValue;
            } else if (varValue != null) {
                result = new Long(varValue.toString());
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to Long error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Long.");
            Log.e(TAG, "Return default value:" + 0 + "L");
            result = 0L;
        }
        return result;
    }

    /**
     * 将一个对象转换成Long类型实例
     * 
     * @param varValue
     *            源对象
     * @return Long实例，错误则返回默认值
     */
    public static Long toLong(Object varValue, long defValue) {
        try {
            // Null makes toString() throw, and the catch returns defValue, as it does for
            // non-numeric text; an Integer is parsed through its text, so 5 gives 5L.
            return varValue instanceof Long ? (Long) varValue : new Long(varValue.toString());
        } catch (Throwable e) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Long.");
            Log.e(TAG, "Return default value:" + defValue + "L");
            return defValue;
        }
    }

    /**
     * 将一个对象转换成Short类型实例，错误则为0
     * 
     * @param varValue
     *            源对象
     * @return Short实例
     */
    public static Short toShort(Object varValue) {
        return toShort(varValue, (short) 0);
    }

    /**
     * 将一个对象转换成Short类型实例，错误则返回默认值
     * 
     * @param varValue
     *            源值
     * @param defValue
     *            默认值
     * @return Short实例
     */
    public static Short toShort(Object varValue, short defValue) {
        Short result = null;
        try {
            // Only decimal text within the short range parses, so "40000" or "1.0" fall back to
            // defValue.
            if (varValue instanceof Short) {
                result = (Short) varValue;
            } else if (varValue != null) {
                result = new Short(varValue.toString());
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to Short error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with Short.");
            Log.e(TAG, "Return default value:" + defValue);
            result = defValue;
        }
        return result;
    }

    /**
     * 将一个对象转换成String类型实例，错误则为""
     * 
     * @param varValue
     *            源值
     * @return String实例
     */
    public static String toStringValue(Object varValue) {
        return toStringValue(varValue, "");
    }

    /**
     * 将一个对象转换成String类型实例，错误则为默认值
     * 
     * @param varValue
     *            源值
     * @return String实例
     */
    public static String toStringValue(Object varValue, String defValue) {
        String result = null;
        try {
            // String.valueOf uses the object's toString(), so only null reaches the default, and
            // toStringValue(null) gives "".
            if (varValue instanceof String) {
                result = (String) varValue;
            } else if (varValue != null) {
                result = String.valueOf(varValue);
            }

        } catch (Throwable e) {
            Log.e(TAG, "convert object to String error.");
            e.printStackTrace();
        }

        if (result == null) {
            Log.e(TAG, "the varValue(" + varValue + ") unmatched with String.");
            Log.e(TAG, "Return default value:" + defValue);
            result = defValue;
        }
        return result;
    }

}
