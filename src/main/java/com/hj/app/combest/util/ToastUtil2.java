/*
 * Shows toasts through a single static Toast kept in currentToast, so a new message replaces the
 * text of the toast on screen instead of stacking a new one. Every show method first compares the
 * context's class name with MyApplication.getCurrentActivityName, and shows nothing when they
 * differ, so only the current activity's context produces a toast. The first toast created fixes
 * the duration and context; later calls only swap the text. resetToast forgets the Toast without
 * hiding it, while cancel hides it and then forgets it.
 */
package com.hj.app.combest.util;

import android.content.Context;
import android.widget.Toast;

import com.hj.app.combest.MyApplication;

public final class ToastUtil2 {
    private static Toast currentToast;

    public ToastUtil2() {

    }

    public static void resetToast(){
        // Drops only the reference: a visible toast stays until its time runs out, and the next
        // show call creates a fresh one.
        currentToast=null;
    }

    /**
     * 只出在当前展示页面
     *
     * @param context
     * @param text
     */
    public static void showToast(Context context, String text) {
        String topActivityName = MyApplication.getCurrentActivityName();
        String currentClazName = context.getClass().getName();
        if (topActivityName.equals(currentClazName)) {
            if (currentToast == null) {
                currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                // setText keeps the duration chosen when the Toast was created, so a message can
                // show for a different length than this method's name suggests.
                currentToast.setText(text);
            }
            currentToast.show();
        }
    }

    public static void showRequestFailed(Context context) {
        showToast(context, "请求失败，请稍后再试");
    }

    public static void showRequestFailedLong(Context context) {
        showLongToast(context, "请求失败，请稍后再试");
    }

    public static void showToastRes(Context context, int text) {
        String topActivityName = MyApplication.getCurrentActivityName();
        String currentClazName = context.getClass().getName();
        if (topActivityName.equals(currentClazName)) {
            if (currentToast == null) {
                currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                currentToast.setText(text);
            }
            currentToast.show();
        }

    }

    public static void showLongToastRes(Context context, int text) {
        String topActivityName = MyApplication.getCurrentActivityName();
        String currentClazName = context.getClass().getName();
        if (topActivityName.equals(currentClazName)) {
            if (currentToast == null) {
                // LENGTH_LONG applies only when no Toast exists yet; otherwise the existing one
                // keeps its earlier duration.
                currentToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                currentToast.setText(text);
            }
            currentToast.show();
        }

    }

    public static void showLongToast(Context context, String text) {
        String topActivityName = MyApplication.getCurrentActivityName();
        String currentClazName = context.getClass().getName();
        if (topActivityName.equals(currentClazName)) {
            if (currentToast == null) {
                currentToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                currentToast.setText(text);
            }
            currentToast.show();
        }
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    /**
     * Hides the shared Toast if it is showing and drops it.
     */
    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }
}
