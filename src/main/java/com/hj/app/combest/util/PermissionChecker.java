package com.hj.app.combest.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    private final Context appContext;

    /**
     * 传入Activity 或者 Fragment的context作为参数
     * @param context Activity 或者 Fragment的context
     */
    public PermissionChecker(Context context){
        // Keeps only the application context, so the checker never holds an Activity or Fragment.
        this.appContext = context.getApplicationContext();
    }

    public boolean lacksPermission(String permission){
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * There is no early exit, so every missing permission is logged. Empty varargs return false.
     */
    public boolean lacksAnyPermission(String ... permission){
        boolean lacks = false;
        for (String p : permission){
            if (this.lacksPermission(p)){
                Log.e("lack permission",p);
                lacks = true;
            }
        }
        return lacks;
    }

    /**
     * @param grantResults the grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @return returns true if all permissions have been granted.
     */
    public static boolean allGranted(int[] grantResults){
        // An empty array returns true. The loop stops at the first denial.
        boolean hasAllGranted = true;
        for (int g : grantResults){
            if (g == PackageManager.PERMISSION_DENIED){
                hasAllGranted = false;
                break;
            }
        }
        return hasAllGranted;
    }
}
