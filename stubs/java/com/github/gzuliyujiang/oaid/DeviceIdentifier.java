/*
 * Plain stand-in for Android_CN_OAID's DeviceIdentifier (device ids, not served): the called
 * members only. No OAID provider exists here, so getOAID answers "" and getGUID a new random id.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

import java.util.UUID;

public class DeviceIdentifier {
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getGUID(Context context) {
        return UUID.randomUUID().toString();
    }
}
