/*
 * Holds the current cuId in a static field, which PurifierRequestBuilder reads when building most
 * request maps, beside two fixed string constants.
 */
package com.hj.app.combest.device.purifier;

public class PurifierAccount {

    private static String cuId; // 请求参数

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String PREFIX = "CB";

    public static String getCuId() {
        return cuId;
    }

    public static void setCuId(String cuId) {
        PurifierAccount.cuId = cuId;
    }
}
