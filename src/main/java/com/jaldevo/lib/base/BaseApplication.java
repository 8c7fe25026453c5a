package com.jaldevo.lib.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.common.GetUnReadMsgCount;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.util.CrashHandler;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类Application
 */
public abstract  class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";


    private static int mActivityCount = 0;

    public static List<String> refreshList = new ArrayList<>();
    public static BaseApplication application = null;
    public static String LAST_PACKAGE_NAME = "";


    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";

    public static final String KEY_CURRENT_SELECT_APP = "currentSelectAPP";

    public static final String KEY_CURRENT_SELECT_NET = "currentSelectNet";
    public static boolean flagIsGoToSplash = true;


    public static int imMsgCount = 0;

    public static int msgCount = 0;

    protected UmengMessageHandler umengMessageHandler;

    protected UmengNotificationClickHandler notificationClickHandler;
    public static final int REQUEST_CODE_ZLMSG = 100100;
    public static final int REQUEST_CODE_ZLCPMSG = 100101;
    @Override
    public void onCreate() {
        super.onCreate();
        closeAndroidPDialog();
        application = this;
        initComponent();
        initTBSX5();
        CrashHandler.getInstance().init(this);
        initUmengHandler();
        mHandler.sendEmptyMessage(9998);
    }


    private void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class
                    .forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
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

    /*
     * 注册Activity生命周期回调
     */
    private void initComponent() {
        try{
        String[] packNames = getPackageName().split("\\.");
        LAST_PACKAGE_NAME = "";
        for (int i = 0; i < packNames.length; i++){
            LAST_PACKAGE_NAME += packNames[i];
        }
        LogUtils.init(true);
        registerActivityLifecycleCallbacks();}
        catch (Exception e){
            LogUtils.e(TAG+ "======" + e.getMessage());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.v(">>>>>>>>>>>>onActivityCreated>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (mActivityCount == 0) {
                    // 程序切到前台了
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).checkH5(true);
                    }
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到前台>>>>>>>>>>>>>>>>"+activity.toString());

                    String packName = application.getPackageName();
                    if (packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")){
                        if(activity.toString().contains("UserMainActivity")){
                            SaveLogUtil.save("gov","login","",CurrentUser.getCurrentUser().getUserDetails().getCompanyId());
                        }
                        SaveLogUtil.save("gov","visit","",CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                    }
                   else if (packName.equals("com.jaldevo.zqtcompany.yxqyd") || packName.equals("com.jaldevo.zqtcompany.yxqydtest")){
                        SaveLogUtil.save("com","visit","",CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                    }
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
                mActivityCount--;
                if (mActivityCount == 0) {
                    // 程序切到后台了
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到后台>>>>>>>>>>>>>>>>"+activity.toString());
                }

                LogUtils.v(">>>>>>>>>>>>onActivityStopped>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.v(">>>>>>>>>>>>onActivitySaveInstanceState>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityDestroyed>>>>>>>>>>>>>>" + activity.toString());
            }
        });

    }

    /**
     * 获取当前进程的进程名
     * 如果包名和当前进程的进程名一致则当前进程为主进程
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public String getCurrentProcessName(){
        int pid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 判断当前进程是否为主进程
     * @return
     */
    public boolean isMainProcess(){
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }


    /**
     * 获取未读消息数
     */
    public  void getUnReadMsgCount() {

        String packName = application.getPackageName();

        if(packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")|| packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")){ // 这两个包使用单独的未读数接口
            GetUnReadMsgCount.getUnReadJCMsgCount(new GetUnReadMsgCount.OnGetUnReadMsgCount() {
                @Override
                public void onGetUnReadMsgCount(int counts) {
                    msgCount = counts ;
                    mHandler.sendEmptyMessage(9999);
                }
            });
            return;
        }

        GetUnReadMsgCount.getUnReadMsgCount(new GetUnReadMsgCount.OnGetUnReadMsgCount() {
            @Override
            public void onGetUnReadMsgCount(int counts) {
                msgCount = counts;
                mHandler.sendEmptyMessage(9999);
            }
        });


    }

    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!isMainProcess()){
                return;
            }
            switch (msg.what) {
                case 9998:
                    getUnReadMsgCount();
                    //20秒刷新一次未读消息数
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(9998);
                        }
                    },20000);
                    break;
                case 9999:
                    int imAndZljgMsgCount = imMsgCount ;
                    imAndZljgMsgCount += msgCount;
                    LogUtils.d(TAG + "=====imMsgCount=========" + imMsgCount);
                    BadgeNumberManager.from(application).setBadgeNumber(imAndZljgMsgCount);
                    break;
                default:
                    break;
            }
        }
    };


    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            LogUtils.d( "onViewInitFinished");
        }

        @Override
        public void onCoreInitFinished() {}
    };
    public void initTBSX5() {

        String isAgreeYS = AppSPManager.getValue(String.class, "isAgreeYS");

        if (isAgreeYS.equals("1")) {
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.initX5Environment(this.getApplicationContext(), cb);

        }
    }

    public void initUmengHandler() {
        String isAgreeYS = AppSPManager.getValue(String.class, "isAgreeYS");

        if (isAgreeYS.equals("1")) {
            umengMessageHandler = new UmengMessageHandler() {
                /**
                 * 自定义消息的回调方法
                 */
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    LogUtils.d(msg.title + "================dealWithCustomMessage++++++++++++++");
                    super.dealWithCustomMessage(context, msg);
                }

                /**
                 * 通知消息的回调方法
                 */
                @Override
                public void dealWithNotificationMessage(final Context context, final UMessage msg) {
                    LogUtils.d(msg.title + "222================dealWithNotificationMessage++++++++++++++");
                    super.dealWithNotificationMessage(context, msg);
                }

                /**
                 * 自定义通知栏样式的回调方法
                 */
                @Override
                public Notification getNotification(Context context, UMessage msg) {
                    EventBusHelper.post(R.id.id_umeng_msg_notify);
                    LogUtils.d(msg.title + "333================getNotification++++++++++++++" + BaseConstants.PHONE_TYPE);
                    if ("xiaomi".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID")
                                .setContentTitle(msg.title)//设置通知栏标题
                                .setContentText(msg.text)
                                .setSmallIcon(BaseConstants.IC_LAUNCHER).setAutoCancel(true);//设置通知小ICON
                        return BadgeNumberManager.from(application).setBadgeNumber(builder, false, "CHANNEL_ID", imMsgCount + msgCount + 1);
                    }else {

                        BadgeNumberManager.from(application).setBadgeNumber(imMsgCount +  msgCount + 1);
                        return super.getNotification(context,msg);
                    }
                }


                @Override
                public int getNotificationDefaults(Context context, UMessage msg) {
                    LogUtils.d(msg.title + "444================getNotificationDefaults++++++++++++++");
                    return super.getNotificationDefaults(context, msg);
                }

                @Override
                public void handleMessage(Context context, UMessage msg) {
                    LogUtils.d(msg.title + "111================handleMessage++++++++++++++");
                    super.handleMessage(context, msg);
                }

            };


            notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void openUrl(Context context, UMessage msg) {
                    super.openUrl(context, msg);
                    LogUtils.e("==================================openUrl==================");
                }

                @Override
                public void openActivity(Context context, UMessage msg) {
                    super.openActivity(context, msg);
                    LogUtils.e("==================================openActivity==================");
                }

                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    super.dealWithCustomAction(context, msg);
                    LogUtils.e("==================================dealWithCustomAction==================");
                }

                @Override
                public void launchApp(Context context, UMessage msg) {

                    String packName = application.getPackageName();
                    if ( packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease") || packName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")) {
                        BadgeNumberManager.from(application).setBadgeNumber(0);
                        if (msg.extra != null) {

                            Map<String, String> data = msg.extra;
                            if (data != null) {

                                if (data.containsKey("path")) {
                                    AppSPManager.saveValue("openAppUri", data.get("path"));
                                    AppSPManager.saveValue("openAppUriIsopen", false);
                                    EventBusHelper.post(REQUEST_CODE_ZLMSG);
                                }
                            } else {
                                AppSPManager.saveValue("openAppUri", "");
                                AppSPManager.saveValue("openAppUriIsopen", true);
                            }

                        }
                        super.launchApp(context, msg);



                    }  else if(packName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest") ||packName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxt")
                            || packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")|| packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")|| packName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")|| packName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
                        if (msg.extra != null) {
                            Map<String, String> data = msg.extra;
                            if (data != null) {
                                if (data != null) {
                                    AppSPManager.saveValue("openjcAppUri", new Gson().toJson(data));
                                    AppSPManager.saveValue("openjcAppUriIsopen", false);
                                    EventBusHelper.post(REQUEST_CODE_ZLCPMSG);
                                }
                            } else {
                                AppSPManager.saveValue("openjcAppUri", "");
                                AppSPManager.saveValue("openjcAppUriIsopen", true);
                            }
                            super.launchApp(context, msg);

                        } else {
                            super.launchApp(context, msg);
                        }
                    } else {

                            if (msg.extra != null) {
                                LogUtils.e("==================================launchApp==================" + new JSONObject(msg.extra).toString());
                                Map<String, String> data = msg.extra;
                                if (data != null) {
                                    String jumpType = "";
                                    String pushVCAndroid = "";
                                    String tabbarIndex = "";
                                    JSONObject params = null;
                                    if (data.containsKey("jumpType")) {
                                        jumpType = data.get("jumpType");
                                    }
                                    if (data.containsKey("pushVCAndroid")) {
                                        pushVCAndroid = data.get("pushVCAndroid");//指定跳转的android
                                    }
                                    if (data.containsKey("tabbarIndex")) {
                                        tabbarIndex = data.get("tabbarIndex");//tab切换的IOS
                                    }
                                    if (data.containsKey("params")) {
                                        String json = data.get("params");
                                        try {
                                            params = new JSONObject(json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (TextUtils.equals(jumpType, "0")) {
                                        String activityName = pushVCAndroid;//要调整到的activity。
                                        Intent intent = new Intent();
                                        if (params != null) {
                                            Iterator<String> iterator = params.keys();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                intent.putExtra(key, params.optString(key));
                                            }
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setClassName(context, activityName);

                                        PackageManager packageManager = context.getPackageManager();
                                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                                        if (list != null && list.size() > 0) {
                                            context.startActivity(intent);
                                        }
                                    } else if (TextUtils.equals(jumpType, "2")) {
                                        String activityName = context.getPackageName() + ".ui.main.UserMainActivity";
                                        Intent intent = new Intent();
                                        intent.putExtra("tabbarIndex", tabbarIndex);
                                        intent.setClassName(context, activityName);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    } else if (TextUtils.equals(jumpType, "1")) {
                                        final String url ;
                                        final String title ;
                                        final String app ;
                                        if (params == null) {
                                            return;
                                        }
                                        url = params.optString("url");
                                        title = params.optString("title");
                                        app = params.optString("app");
                                        ContainerUtil.openPublicH5(context, new ContainerApp() {
                                            @Override
                                            public String getName() {
                                                return TextUtils.isEmpty(title)? "":title;
                                            }

                                            @Override
                                            public String getId() {
                                                return null;
                                            }

                                            @Override
                                            public String getUrl() {
                                                String url_get = url;

                                                if (url_get == null) {
                                                    url_get = "";
                                                }
                                                if (!url_get.startsWith("http://") && !url_get.startsWith("https://")) {
                                                    String  currentApp;
                                                    if (!TextUtils.isEmpty(app)) {
                                                        currentApp  = app;
                                                    }else if(!TextUtils.isEmpty(url_get)&&url_get.startsWith("ZQT_")){
                                                        //当app为空是从url 中判断是否为本地h5，判断依据是以ZQT_为开头的
                                                        currentApp  = url_get;
                                                        url_get = "";

                                                    } else {
                                                        //app默认情况下为主页
                                                        currentApp = "ZQT_Home";
                                                    }
                                                    if (context.getPackageName().equals(BaseConstants.TEST_BRIDGE) && !TextUtils.isEmpty(H5UpdateHelper.BRIDGE_TEST_2)) {
                                                        url_get = H5UpdateHelper.BRIDGE_TEST_2 + "/index.html" + url_get;
                                                    } else {
                                                        url_get = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + currentApp + "/" + currentApp + "/index.html" + url_get;
                                                        BaseConstants.isClickURL = true;
                                                    }
                                                }
                                                CurrentUser currentUser = CurrentUser.getCurrentUser();
                                                String MessageUserId = currentUser.getUserDetails().getUserId();
                                                String MessageBaseId = currentUser.getUserDetails().getBaseId();

                                                // 简单判断是否包含参数。
                                                if (url_get.contains("?")) {
                                                    url_get += "&MessageUserId=" + MessageUserId+"&MessageBaseId="+ MessageBaseId;
                                                } else {
                                                    url_get += "?MessageUserId=" + MessageUserId+"&MessageBaseId="+ MessageBaseId;
                                                }
                                                return url_get;
                                            }

                                        });
                                    }
                                }
                            } else {
                                super.launchApp(context, msg);
                            }
                        }
                }
            };

        }
    }

}
