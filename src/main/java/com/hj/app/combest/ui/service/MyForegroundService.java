/*
 * Runs as a started foreground service whose only job is to keep a notification saying the app is
 * running. Each onStartCommand does four things in order: on Android O and later it creates the
 * notification channel; it builds the notification on that channel id; it points the
 * notification's tap action at the activity MyApplication reports as current, or at MainActivity;
 * and it calls startForeground with the notification. onDestroy removes the notification again.
 * Binding is not supported, because onBind returns null.
 */
package com.hj.app.combest.ui.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.activity.MainActivity;

/**
 * 前台服务，在通知栏显示应用正在运行。
 */
public class MyForegroundService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String mChannelId = "com.hj.app.combest.N1";
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new
                    NotificationChannel(mChannelId, "Channel One",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Creating a channel whose id already exists adds no duplicate, so repeating this on
            // every start command leaves a single channel.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This must equal mChannelId above; the two strings are written out separately, and
            // posting on an uncreated channel id fails on O and later.
            builder.setChannelId("com.hj.app.combest.N1");

        }


        builder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name)+"正在运行")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setLargeIcon(icon);
        Notification notification = builder.build();


        int nowRequestCode=0;
        Activity currentActivity= MyApplication.getCurrentActivity();
        Class<?> cls;
        // When MyApplication reports no current activity, the tap opens MainActivity instead.
        if (currentActivity==null){
            cls=MainActivity.class;
        }else {
            cls=currentActivity.getClass();
        }

        //点击通知栏跳转到当前界面，没有则跳转到MainActivity
        Intent intent2 = new Intent(getApplicationContext(), cls);
        // If an instance of the target activity sits at the top of its task, that instance
        // receives the intent through onNewIntent; if it sits lower down, the activities above it
        // are cleared.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no update flag means a PendingIntent for the same target class is
        // matched and reused; a mutability flag is mandatory when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                nowRequestCode, intent2, PendingIntent.FLAG_IMMUTABLE);

        // The tap action is assigned after build(), directly on the public field of the built
        // notification.
        notification.contentIntent=pendingIntent;

        // On O and later this call must follow soon after startForegroundService from
        // MyForegroundReceiver; id 1 identifies this notification.
        startForeground(1, notification);
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }
}
