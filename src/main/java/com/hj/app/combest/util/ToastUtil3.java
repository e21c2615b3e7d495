/*
 * Shows a short toast from any thread. If the current thread is named "main" it shows the toast
 * directly; otherwise it posts the same call to the activity's UI thread with runOnUiThread. The
 * two overloads differ only in taking message text or a string resource id.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil3 {

    public static void showToast(final Activity activity, final String msg) {
        String main = "main";
        String currentThreadName = Thread.currentThread().getName();
        // The thread name decides whether the toast is posted or shown directly.
        if (main.equals(currentThreadName)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(final Activity activity, final int stringId) {
        String main = "main";
        String currentThreadName = Thread.currentThread().getName();
        if (main.equals(currentThreadName)) {
            Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
