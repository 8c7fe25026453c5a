/*
 * Sets the app icon's badge count in two ways. The first is a direct call that, depending on the
 * manufacturer string, either invokes a launcher content-provider method or sends a badge-count
 * broadcast. The second is an overload that builds a notification carrying the count, for
 * launchers that read badges from notifications. Both clamp negative counts to 0, and instances
 * come from from and keep only the application context.
 */
package com.jaldevo.lib.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 桌面图标角标。华为/荣耀走桌面的 change_badge 接口，小米只能随通知设置（见带 Builder 的重载），
 * 其他桌面发送通用的 BADGE_COUNT_UPDATE 广播。
 */
public class BadgeNumberManager {

    private static final int NOTIFICATION_ID = 0x5A51;

    private final Context context;

    /**
     * Keeping the application context means a passed Activity is not retained; when
     * getApplicationContext returns null, the given context is used instead.
     */
    private BadgeNumberManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /**
     * 设置桌面角标数，0 表示清除。
     */
    public void setBadgeNumber(int count) {
        // Negative counts become 0, which clears the badge; for example, -3 sends 0.
        int number = Math.max(0, count);
        String launcher = getLauncherClassName();
        // Without a launch activity there is no component to attach the badge to, so nothing is
        // sent.
        if (launcher == null) {
            return;
        }
        // Lower-casing with Locale.ROOT keeps the substring checks independent of the device
        // language; a null manufacturer becomes empty and takes the broadcast branch.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        try {
            // When the manufacturer contains either checked name, the badge goes through the
            // launcher provider's change_badge call; every other device gets the generic
            // broadcast.
            if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                Bundle extra = new Bundle();
                extra.putString("package", context.getPackageName());
                extra.putString("class", launcher);
                extra.putInt("badgenumber", number);
                context.getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", number);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcher);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Provider and broadcast failures are only logged, so the caller receives no signal
            // that the badge was not set.
            LogUtils.e("设置角标失败：" + e);
        }
    }

    /**
     * 生成带角标数的通知（小米桌面从通知读取角标）。
     *
     * @param builder   通知内容
     * @param notifyNow true 时同时发出该通知，false 时只返回由调用方处理
     * @param channelId 通知渠道，不存在时创建
     * @param count     角标数
     */
    public Notification setBadgeNumber(NotificationCompat.Builder builder, boolean notifyNow, String channelId, int count) {
        int number = Math.max(0, count);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the channel is created once with badges enabled, and
        // an existing channel with the same id keeps its own settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        builder.setChannelId(channelId);
        builder.setNumber(number);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        Notification notification = builder.build();
        try {
            // MIUI：notification.extraNotification.setMessageCount(count)
            Field field = notification.getClass().getDeclaredField("extraNotification");
            // On systems whose Notification has no such field, the reflection throws, and the
            // catch below ignores it so the plain notification is still returned.
            Object extraNotification = field.get(notification);
            if (extraNotification != null) {
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, number);
            }
        } catch (Exception e) {
            // 不是小米系统
        }
        // Every notification posted here uses NOTIFICATION_ID, so each call replaces the previous
        // one; with notifyNow false, the caller must post it.
        if (notifyNow && manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
        return notification;
    }

    /**
     * Resolves the activity class from the package's launch intent, and returns null when the app
     * has no launcher entry or the intent has no component.
     */
    private String getLauncherClassName() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return null;
        }
        ComponentName component = launch.getComponent();
        return component == null ? null : component.getClassName();
    }
}
