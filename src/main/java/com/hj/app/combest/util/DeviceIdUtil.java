/*
 * Gives a device model label, and a device id that is saved in a private preferences file after it
 * is first built, so later calls return the stored string. The id is a name-based UUID made from
 * the Android ID. When that ID is empty or equals the excluded value, the id comes from the OAID
 * library instead, with its GUID used when the OAID is empty.
 */
package com.hj.app.combest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdUtil {

    private static final String PREFS_FILE_NAME = "device_id.xml";
    private static final String KEY_DEVICE_ID = "device_id";
    private static UUID deviceUuid;

    public static String getDeviceModel(){
        String phoneBrand = Build.BRAND;
        String phoneModel = Build.MODEL;
        // Spaces are removed from brand and model before they are joined with '_'.
        return phoneBrand.replaceAll(" ","") + "_" + phoneModel.replaceAll(" ","");
    }

    //获取设备唯一Id
    public static String getDeviceId(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        // A stored id is used before any other source, so the value stays the same for as long as
        // the preferences file exists.
        String id = prefs.getString(KEY_DEVICE_ID, null);

        if (id != null) {
            // Use the ids previously computed and stored in the prefs file
            return id;
        } else {

            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Use the Android ID unless it is empty or the known broken value "9774d56d682e549c",
            // otherwise fall back on the OAID library
            try {
                if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                    // nameUUIDFromBytes builds a type-3 UUID from the UTF-8 bytes, so the same
                    // Android ID always maps to the same UUID string.
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    // Write the value out to the prefs file
                    prefs.edit().putString(KEY_DEVICE_ID, deviceUuid.toString()).apply();
                    return deviceUuid.toString();
                } else {
                    String oaid = com.github.gzuliyujiang.oaid.DeviceIdentifier.getOAID(context);
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = com.github.gzuliyujiang.oaid.DeviceIdentifier.getGUID(context);
                    }
                    prefs.edit().putString(KEY_DEVICE_ID, oaid).apply();
                    return oaid;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when UTF-8 is reported as unsupported. This GUID result is returned but
            // not stored.
            return com.github.gzuliyujiang.oaid.DeviceIdentifier.getGUID(context);
        }
    }
}
