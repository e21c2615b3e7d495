package cn.jpush.im.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.progress.ComponentUtils;

/** Receives the chat notifications' clicks and hands them to the app's receivers. */
public class IMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Does no work of its own: every intent it receives is handed to ComponentUtils for
        // dispatch.
        ComponentUtils.dispatchInternalBroadcast(context, intent);
    }
}
