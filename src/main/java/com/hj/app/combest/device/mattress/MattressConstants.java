/*
 * Collects shared constants: the mode codes 3, 4 and 5 for left, right and dual, identifiers for
 * the snore and bra products, the application and product credentials, the users endpoint, and the
 * header name that carries the application id.
 */
package com.hj.app.combest.device.mattress;

public class MattressConstants {
    public static final int MODE_LEFT = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_DUAL = 5;
    public static final String SNORE_DEVICE_TYPE = "HPM_SNORE";
    public static final String SNORE_PRODUCT_CODE = "SNORE";
    public static final String SMART_BRA_PRODUCT_NAME = "SmartBra";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    public static final String PRODUCT_SECRET = "YOUR_PRODUCT_SECRET";
    public static final String USERS_API_URL = "http://api.gizwits.com/app/users";
    public static final String APP_ID_HEADER = "X-Gizwits-Application-Id";
    /**
     * The only mutable member; any code can reassign this shared token, and nothing here
     * synchronizes access to it.
     */
    public static String accessToken = "";
}
