/*
 * Restarts MyForegroundService when a broadcast with RESTART_ACTION arrives, through
 * startForegroundService on Android O and later and plain startService before that; broadcasts
 * with any other action are ignored.
 */
package com.hj.app.combest.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MyForegroundReceiver extends BroadcastReceiver {
    public static final String RESTART_ACTION="com.hj.app.combest.destroy";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(RESTART_ACTION.equals(intent.getAction())){
            //启动前台服务
            Intent i=new Intent(context,MyForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the started service must soon call startForeground, which
                // MyForegroundService does in onStartCommand.
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }

    }
}
