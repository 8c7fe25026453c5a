package com.jaldevo.lib.base.update.downloadmanager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevo.lib.base.BaseApplication;

import java.util.List;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private String DOWNLOAD_COMPLETE;
    private String DOWNLOAD_NOTIFICATION_CLICKED;

    private DownloadContract contract;

    public DownloadBroadcastReceiver(String DOWNLOAD_COMPLETE, String DOWNLOAD_NOTIFICATION_CLICKED, DownloadContract downloadContract) {
        this.DOWNLOAD_COMPLETE = DOWNLOAD_COMPLETE;
        this.DOWNLOAD_NOTIFICATION_CLICKED = DOWNLOAD_NOTIFICATION_CLICKED;
        this.contract = downloadContract;
    }

    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (runningAppProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(DOWNLOAD_COMPLETE)) {
            //判断App是否放在后台
            if (!isAppRunning(BaseApplication.application)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : rt) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        break;
                    }
                }
            }
            //发送下载完毕接口
            contract.downloadComplete();
        }
        if (action.equals(DOWNLOAD_NOTIFICATION_CLICKED)) {
            contract.downloadCancel();

        }

    }

}
