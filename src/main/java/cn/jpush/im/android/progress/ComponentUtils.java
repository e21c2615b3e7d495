/*
 * Queries the PackageManager and ConnectivityManager about this app's own manifest components and
 * the current network. dispatchInternalBroadcast gets matching receiver names from
 * queryReceiverNames and resends an explicit copy of the intent to each one.
 * checkComponentsRegistered uses isDeclaredInManifest to confirm the provider and receiver classes
 * are declared. The only shared state is the string table that the static initializer fills before
 * any method runs. Nearly every PackageManager failure is caught and turned into false, null or an
 * empty list instead of an exception.
 */
package cn.jpush.im.android.progress;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.helpers.ipc.IMProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断组件是否已注册到AndroidManifest.xml中
 */
public final class ComponentUtils {
    /**
     * Every log call uses entry 6 as its tag; the other entries supply the log messages, the
     * intent extra key, the action compared in dispatchInternalBroadcast, and the system service
     * name.
     */
    private static final String[] decodedStrings;

    static {
        // Decodes the obfuscated string table.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        decodedStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // Same five-key cycle as in AvatarUtils, with fixed keys.
                switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 79;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decodedStrings[index] = new String(chars).intern();
        }
    }

    /**
     * Does nothing unless the intent's string extra under entry 4 equals entry 1. Each matching
     * receiver gets its own delivery; if one send fails, the error is logged and the loop moves on
     * to the next receiver.
     */
    public static void dispatchInternalBroadcast(Context context, Intent intent) {
        String action = intent.getStringExtra(decodedStrings[4]);
        if (decodedStrings[1].equals(action)) {
            List<String> receivers = queryReceiverNames(context, intent);
            if (receivers.isEmpty()) {
                ImLogger.warn(decodedStrings[6], decodedStrings[0] + action);
                return;
            }
            for (String receiver : receivers) {
                try {
                    // Cloning leaves the caller's intent untouched and gives each receiver its own
                    // copy. Setting a component of this package plus the receiver name makes the
                    // broadcast explicit, so it is delivered by class rather than by action match.
                    Intent receiverIntent = (Intent) intent.clone();
                    receiverIntent.setAction(null);
                    receiverIntent.setComponent(new ComponentName(context.getPackageName(), receiver));
                    ImLogger.debug(decodedStrings[6], decodedStrings[5] + receiver + decodedStrings[7] + intent);
                    String receiverPermission = null;
                    if (!TextUtils.isEmpty(receiverPermission)) {
                        context.sendBroadcast(receiverIntent, receiverPermission);
                    } else {
                        context.sendBroadcast(receiverIntent);
                    }
                } catch (Exception e) {
                    ImLogger.warn(decodedStrings[6], decodedStrings[2] + e.getMessage() + decodedStrings[3] + action);
                }
            }
        }
    }

    /**
     * Reads AppContext.context, so that must be set first. Returns false when there is no active
     * or connected network. Wi-Fi returns true. Mobile returns true for the 3G/4G subtypes listed
     * and false for 2G ones such as GPRS or 1xRTT, so LTE gives true and EDGE gives false. Any
     * other network type, such as Ethernet, returns false.
     */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.context;
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(decodedStrings[14]));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info == null) || !info.isConnected()) {
            return false;
        }
        int netType = info.getType();
        int netSubtype = info.getSubtype();
        ImLogger.verbose(decodedStrings[6], decodedStrings[20] + netType + decodedStrings[19] + netSubtype + decodedStrings[17] + info.getSubtypeName());
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {

            switch (netSubtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                default:
                    break;
            }
            // Reached for mobile subtypes not listed above, such as NETWORK_TYPE_UNKNOWN; these
            // count as usable only if the subtype name matches one of three table entries,
            // ignoring case.
            ImLogger.verbose(decodedStrings[6], decodedStrings[18]);
            String typeString = info.getSubtypeName();
            if (typeString.equalsIgnoreCase(decodedStrings[16]) || typeString.equalsIgnoreCase(decodedStrings[13]) || typeString.equalsIgnoreCase(decodedStrings[15])) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Checks the provider before the receiver and stops at the first one missing, logging that
     * class's canonical name; a null context also returns false.
     */
    public static boolean checkComponentsRegistered(Context context) {
        ImLogger.debug(decodedStrings[6], decodedStrings[11]);
        if (context == null) {
            return false;
        }

        if (!isDeclaredInManifest(context, IMProvider.class)) {
            ImLogger.error(decodedStrings[6], decodedStrings[10] + IMProvider.class.getCanonicalName());
            return false;
        }

        if (!isDeclaredInManifest(context, IMReceiver.class)) {
            ImLogger.error(decodedStrings[6], decodedStrings[12] + IMReceiver.class.getCanonicalName());
            return false;
        }

        return true;
    }

    /**
     * Only BroadcastReceiver and ContentProvider subclasses can be checked; any other class
     * returns false before the PackageManager is queried. Any Throwable, such as
     * NameNotFoundException, is logged and returns false.
     */
    private static boolean isDeclaredInManifest(Context context, Class<?> componentClass) {
        try {
            int flag = 0;
            ComponentInfo[] ai = null;
            if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
                flag = PackageManager.GET_RECEIVERS;
            } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
                flag = PackageManager.GET_PROVIDERS;
            }

            if (flag == 0) {
                return false;
            }

            // Only the array for the requested flag is filled in, so the switch reads just that
            // one.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), flag);
            switch (flag) {
                case PackageManager.GET_RECEIVERS:
                    ai = pi.receivers;
                    break;
                case PackageManager.GET_PROVIDERS:
                    ai = pi.providers;
                    break;
                default:
                    break;
            }
            if (ai != null) {
                for (ComponentInfo ci : ai) {
                    // Compared with getName, so a nested class must be declared in its binary form
                    // with a '$' separator.
                    if (ci.name.equals(componentClass.getName())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            ImLogger.info(decodedStrings[6], decodedStrings[9] + e);
            return false;
        }
    }

    /**
     * getReceiverInfo throws when the component is not declared, so the result is true exactly
     * when the lookup succeeds. receiverName must be a fully qualified class name, since it is
     * paired with this app's package.
     */
    public static boolean isReceiverRegistered(Context context, String receiverName) {
        boolean exist = false;
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context.getPackageName(), receiverName), PackageManager.GET_META_DATA);

            exist = true;
        } catch (Throwable e) {
            //ignore
        }
        return exist;
    }

    /**
     * Collects the class names of receivers that resolve the intent, skipping entries with no
     * activityInfo or an empty name. If an exception occurs partway, it returns the names gathered
     * so far instead of failing.
     */
    private static List<String> queryReceiverNames(Context context, Intent intent) {
        List<String> result = new ArrayList<String>();
        try {
            List<ResolveInfo> broadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager pkManager = context.getPackageManager();
            for (final ResolveInfo resInfo : broadcastReceivers) {
                if (resInfo.activityInfo == null) {
                    continue;
                }

                String receiverName = resInfo.activityInfo.name;
                if(!TextUtils.isEmpty(receiverName)) {
                    boolean permissionGranted = true;
                    String receiverPermission = null;
                    if (!TextUtils.isEmpty(receiverPermission)) {
                        permissionGranted = (pkManager.checkPermission(receiverPermission, resInfo.activityInfo.packageName) == PackageManager.PERMISSION_GRANTED);
                    }

                    if (permissionGranted) {
                        result.add(receiverName);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Same pattern as isReceiverRegistered: true only when getServiceInfo finds the service in
     * this package.
     */
    public static boolean isServiceRegistered(Context context,
            String serviceName) {
        boolean exist = false;
        try {
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context.getPackageName(), serviceName),
                    PackageManager.GET_META_DATA);
            exist = true;
        } catch (Throwable e) {
            // ignore
        }
        return exist;
    }

    /**
     * Returns the application-level manifest meta-data value for key, typed as the Bundle holds
     * it. Returns null for a null context, an empty key, no meta-data, an absent key, or a failed
     * lookup; a failed lookup is also logged.
     */
    public static Object getMetaData(final Context context, final String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.get(key);
            }
        } catch (Throwable e) {
            ImLogger.warn(decodedStrings[6], decodedStrings[8] + e);
        }

        return null;
    }
}
