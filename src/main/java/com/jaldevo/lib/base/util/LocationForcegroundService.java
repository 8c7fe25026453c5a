/*
 * Started service that moves itself to the foreground with an ongoing notification each time it is
 * started, and drops that notification when destroyed. It offers no binding. On Android 8.0+ the
 * low-importance notification channel is created the first time it is missing, before the
 * notification is built.
 */
package com.jaldevo.lib.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.BaseConstants;

/**
 * 定位前台服务：持续定位期间以前台通知保持进程，避免后台定位被系统停止。
 */
public class LocationForcegroundService extends Service {

    private static final String CHANNEL_ID = "location";
    private static final int NOTIFICATION_ID = 0x10C0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start; calling startForeground again with the same id replaces the one
        // notification rather than adding another. START_STICKY asks the system to recreate the
        // service if its process is killed.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW));
            }
        }
        // Falls back to a platform location icon when BaseConstants.IC_LAUNCHER is 0.
        int icon = BaseConstants.IC_LAUNCHER != 0 ? BaseConstants.IC_LAUNCHER : android.R.drawable.ic_menu_mylocation;
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在定位")
                .setContentText("应用正在使用您的位置信息")
                .setOngoing(true)
                .build();
    }
}
