/*
 * Application class that sets up shared services when the process starts. It suppresses a
 * hidden-API warning by reflection, records the last package-name segment, counts started
 * activities, and initialises the X5 web kernel, the crash handler and the push-message handlers.
 * X5 and push setup only happen once the stored isAgreeYS flag equals "1". A Handler polls the
 * unread-message count every 20 seconds and sets the launcher badge to imMsgCount plus msgCount.
 * When the first activity starts after all were stopped, a global H5 check runs on it through
 * BaseDistActivity.checkH5.
 */
package com.jaldevo.lib.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.common.GetDistUnReadMsgCount;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.util.CrashHandler;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.LogUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础Application
 */

public class BaseDistApplication extends Application {

    protected UmengMessageHandler umengMessageHandler;
    public static List<String> refreshList = new ArrayList<>();
    /**
     * Singleton set in onCreate before the other setup steps; it is null before that. Handlers,
     * callbacks and BaseDistActivity read it.
     */
    public static BaseDistApplication application;
    private static final String TAG = "BaseApplication";
    public static final int REQUEST_CODE_DIST_ZLMSG = 100100;
    public static final int REQUEST_CODE_DIST_ZLCPMSG = 100101;
    public static final String KEY_CURRENT_SELECT_NET = "currentSelectNet";
    public static final String KEY_CURRENT_SELECT_APP = "currentSelectAPP";
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    public static boolean flagIsGoToSplash = true;
    /**
     * imMsgCount and msgCount are summed for the badge; in this class only msgCount is written,
     * from the unread-count callback.
     */
    public static int imMsgCount = 0;
    public static int msgCount = 0;
    /**
     * Last dot-separated segment of the package name, filled in by initComponent. It stays empty
     * until then, or if that step throws first.
     */
    public static String LAST_PACKAGE_NAME = "";

    /**
     * Built in a field initializer while the Application is constructed on the main thread, so its
     * messages are handled on the main looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the main process acts on messages. In any other process the first 9998 is
            // dropped and never rescheduled, so neither polling nor badge updates run there.
            if (!isMainProcess()) {
                return;
            }
            switch (msg.what) {
                // 9998 fetches the unread count and schedules itself again 20 seconds later,
                // forming a poll that lasts as long as the process; onCreate sends the first one.
                case 9998:
                    getUnReadMsgCount();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(9998);
                        }
                    }, 20 * 1000);
                    break;
                // 9999 arrives after each count update, and the badge shows the sum, e.g.
                // imMsgCount 2 and msgCount 5 give 7.
                case 9999:
                    int badgeCount = (imMsgCount + msgCount);
                    LogUtils.d("BaseApplication=====imMsgCount=========" + imMsgCount);
                    BadgeNumberManager.from(application).setBadgeNumber(badgeCount);
                    break;
            }
        }
    };

    /**
     * Callback handed to QbSdk.initX5Environment in initTBSX5; it only logs.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean arg0) {
            // x5内核初始化完成的回调
            LogUtils.d("onViewInitFinished");
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The warning suppression runs first. application is assigned before the later steps,
        // several of which read it.
        closeAndroidPDialog();
        application = this;
        initComponent();
        initTBSX5();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        initUmengHandler();
        // Starts the unread-count poll.
        mHandler.sendEmptyMessage(9998);

    }

    /**
     * 关闭Android P上的隐藏API警告弹窗
     */
    private void closeAndroidPDialog() {
        // The first block only loads a hidden class and makes one of its constructors accessible.
        // The second sets the current activity thread's mHiddenApiWarningShown field to true. Each
        // block catches its own exceptions, so a failure in either is printed and startup
        // continues.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponent() {
        try {
            String packageName = this.getPackageName();
            // split takes a regex, so the dot is escaped; e.g. "a.b.c" gives "c".
            String[] split = packageName.split("\\.");
            LAST_PACKAGE_NAME = split[split.length - 1];
            LogUtils.init(true);
            // An exception anywhere in this block is logged and swallowed; if it comes before this
            // line, lifecycle tracking is never registered.
            registerActivityLifecycleCallbacks();
        } catch (Exception e) {
            LogUtils.e("BaseApplication======" + e.getMessage());
        }

    }

    public String getCurrentProcessName() {
        // Scans running processes for this pid. It returns an empty string when none matches,
        // which makes isMainProcess false.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 获取消息中心未读消息数量
     */
    public void getUnReadMsgCount() {
        // Two package names use the getUnReadJCMsgCount variant and all others use
        // getUnReadMsgCount. Either way the result overwrites msgCount and message 9999 refreshes
        // the badge.
        String packageName = application.getPackageName();
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")) {
            GetDistUnReadMsgCount.getUnReadJCMsgCount(new GetDistUnReadMsgCount.OnGetUnReadMsgCount() {
                @Override
                public void onGetUnReadMsgCount(int msgCounts) {
                    BaseDistApplication.msgCount = msgCounts;
                    mHandler.sendEmptyMessage(9999);
                }
            });
        } else {
            GetDistUnReadMsgCount.getUnReadMsgCount(new GetDistUnReadMsgCount.OnGetUnReadMsgCount() {
                @Override
                public void onGetUnReadMsgCount(int msgCounts) {
                    BaseDistApplication.msgCount = msgCounts;
                    mHandler.sendEmptyMessage(9999);
                }
            });
        }

    }

    public void initTBSX5() {
        // Skipped until the isAgreeYS flag equals "1". Once the flag is set, this allows the
        // kernel download without Wi-Fi, starts initialisation with cb and passes two loader
        // settings to initTbsSettings.
        if (!AppDistSPManager.getValue(String.class, "isAgreeYS").equals("1")) {
            return;
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    public void initUmengHandler() {
        // Same gate as initTBSX5: while the flag is not "1", neither handler is created by this
        // method.
        if (!AppDistSPManager.getValue(String.class, "isAgreeYS").equals("1")) {
            return;
        }
        // Every override in this message handler only adds logging except getNotification.
        umengMessageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                LogUtils.d(uMessage.title + "================dealWithCustomMessage++++++++++++++");

                super.dealWithCustomMessage(context, uMessage);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                LogUtils.d(uMessage.title + "222================dealWithNotificationMessage++++++++++++++");
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Each notification posts an event, then raises the badge to the current total
                // plus one for this message, e.g. 2 + 3 + 1 = 6. For one phone type the badge is
                // attached to a notification built here, which is returned instead of the default
                // one. Otherwise the badge is set directly and the default notification is used.
                EventBusHelper.post(R.id.id_umeng_msg_notify);
                LogUtils.d(uMessage.title + "333================getNotification++++++++++++++" + BaseConstants.PHONE_TYPE);
                if ("xiaomi".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CHANNEL_ID")
                            .setContentTitle(uMessage.title)
                            .setContentText(uMessage.text)
                            .setSmallIcon(BaseConstants.IC_LAUNCHER)
                            .setAutoCancel(true);
                    return BadgeNumberManager.from(application).
                            setBadgeNumber(notificationBuilder, false, "CHANNEL_ID", imMsgCount + msgCount + 1);
                } else {
                    BadgeNumberManager.from(application).setBadgeNumber(imMsgCount + msgCount + 1);
                }

                return super.getNotification(context, uMessage);
            }


            @Override
            public int getNotificationDefaults(Context context, UMessage uMessage) {
                LogUtils.d(uMessage.title + "444================getNotificationDefaults++++++++++++++");
                return super.getNotificationDefaults(context, uMessage);
            }

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                LogUtils.d(uMessage.title + "111================handleMessage++++++++++++++");
                super.handleMessage(context, uMessage);

            }
        };


        notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
                LogUtils.e("==================================dealWithCustomAction==================");
            }

            @Override
            public void launchApp(Context context, UMessage msg) {

                // For two package names the badge resets to 0. If the extra has a path key, the
                // path is saved as openAppUri, openAppUriIsopen is set to false and
                // REQUEST_CODE_DIST_ZLMSG is posted. For other packages the whole extra map is
                // saved as JSON in openjcAppUri, openjcAppUriIsopen is set to false and
                // REQUEST_CODE_DIST_ZLCPMSG is posted. Both paths end in super.launchApp.
                String packageName = application.getPackageName();
                LogUtils.e("==================================dealWithCustomAction=====123=============" + msg.extra);
                if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")
                        || packageName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")) {
                    BadgeNumberManager.from(application).setBadgeNumber(0);
                    //存储友盟的存在路由
                    Map<String, String> extra = msg.extra;
                    if (extra != null) {
                        if (extra != null) {
                            if (extra.containsKey("path")) {
                                AppDistSPManager.saveValue("openAppUri", extra.get("path"));
                                //标记新消息还未处理，处理完之后设置为true
                                AppDistSPManager.saveValue("openAppUriIsopen", false);
                                EventBusHelper.post(REQUEST_CODE_DIST_ZLMSG);
                            }
                        } else {
                            AppDistSPManager.saveValue("openAppUri", "");
                            AppDistSPManager.saveValue("openAppUriIsopen", true);
                        }
                    }
                    super.launchApp(context, msg);
                } else {
                    //存储友盟的存在路由JC
                    Map<String, String> extraCC = msg.extra;
                    if (extraCC != null) {
                        if (extraCC != null) {
                            // Gson writes the map as a JSON object string, e.g. a map holding key
                            // k with value v becomes {"k":"v"}.
                            AppDistSPManager.saveValue("openjcAppUri", new Gson().toJson(extraCC));
                            //标记新消息还未处理，处理完之后设置为true
                            AppDistSPManager.saveValue("openjcAppUriIsopen", false);
                            EventBusHelper.post(REQUEST_CODE_DIST_ZLCPMSG);
                        } else {
                            AppDistSPManager.saveValue("openjcAppUri", "");
                            AppDistSPManager.saveValue("openjcAppUriIsopen", true);

                        }
                    }
                    super.launchApp(context, msg);
                }
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                LogUtils.e("==================================openActivity==================");

            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                LogUtils.e("==================================openUrl==================");

            }
        };

    }

    /**
     * By default the main process is named after the package, so any process with a different
     * name, such as one declared separately in the manifest, returns false.
     */
    public boolean isMainProcess() {
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    protected UmengNotificationClickHandler notificationClickHandler;
    /**
     * Count of activities that are started but not yet stopped, across the whole app; it changes
     * only in the lifecycle callbacks below.
     */
    private static int mActivityCount = 0;

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.v(">>>>>>>>>>>>onActivityCreated>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count of zero means the app is launching or returning to the foreground. If
                // the activity starting then is a BaseDistActivity, it runs a global H5 check with
                // the blocking dialog.
                if (mActivityCount == 0) {
                    if (activity instanceof BaseDistActivity) {
                        ((BaseDistActivity) activity).checkH5(true);
                    }
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到前台>>>>>>>>>>>>>>>>" +
                            activity.toString());
                }
                mActivityCount++;
                LogUtils.v(">>>>>>>>>>>>onActivityStarted>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityResumed>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityPaused>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The decrement on stop pairs with the increment on start. Reaching zero means no
                // activity is started, which is logged as moving to the background.
                mActivityCount--;
                if (mActivityCount == 0) {
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到后台>>>>>>>>>>>>>>>>" + activity.toString());
                }

                LogUtils.v(">>>>>>>>>>>>onActivityStopped>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle saveState) {
                LogUtils.v(">>>>>>>>>>>>onActivitySaveInstanceState>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityDestroyed>>>>>>>>>>>>>>" + activity.toString());
            }

        });
    }

}
