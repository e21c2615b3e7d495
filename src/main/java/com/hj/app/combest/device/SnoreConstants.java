/*
 * Holds shared constants: numeric type codes, product identifier strings and fixed debug/test
 * flags. It also holds mutable static fields for an enabled flag and the current device name and
 * address.
 */
package com.hj.app.combest.device;

public class SnoreConstants {
    public static final int TYPE_CODE_3 = 3;
    public static final int TYPE_CODE_4 = 4;
    public static final int TYPE_CODE_5 = 5;
    public static final int TYPE_CODE_6 = 6;
    public static final int TYPE_CODE_7 = 7;
    public static final int TYPE_CODE_8 = 8;

    public static final String PRODUCT_HPM_SNORE = "HPM_SNORE";//鼾密霸
    public static final String PRODUCT_SNORE = "SNORE";//防鼾枕
    public static final String PRODUCT_SNORE_24 = "SNORE_24";//防鼾枕24个气囊
    public static final String PRODUCT_SMART_BRA = "SmartBra";
    public static final int LEVEL_ONE = 1;

    public static final boolean DEBUG_MODE = false;
    public static final boolean TEST_MODE = false;
    /**
     * Not final, so any caller can change this flag, deviceName and deviceAddress; the two strings
     * start empty.
     */
    public static boolean enabled = false;

    public static String deviceName = "";
    public static String deviceAddress = "";

}
