/*
 * Provides the app's label, its version name and a restart at the splash screen, all resolved
 * through BaseApplication.application, which has to be set before any method runs. The splash
 * class is chosen by matching the package name against groups of product packages, with a naming
 * rule as the fallback.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaldevo.lib.base.BaseApplication;

public class AppUtils {

    /**
     * The class is a static holder only, and the constructor always throws.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * get app name
     */
    public static String getAppName() {
        // The label is a resource id taken from the app's own PackageInfo and then loaded as a
        // string. If the package lookup fails, the error is logged and null is returned.
        int resId;
        try {
            PackageManager packageManager = BaseApplication.application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.application
                    .getPackageName(), 0);
            resId = packageInfo.applicationInfo.labelRes;
            return BaseApplication.application.getResources().getString(resId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get app version name
     */
    public static String getAppVersionName() {
        // Reads versionName for the app's own package, giving null after logging a
        // NameNotFoundException.
        try {
            PackageManager packageManager = BaseApplication.application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.application
                    .getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转到闪屏页面
     */
    public static void gotoSplashActivity(Bundle savedInstanceState, Activity activity) {
        // The restart only happens when the activity is restored from saved state, as after the
        // process is recreated. A normal first launch passes null and nothing happens.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            String packageName = BaseApplication.application.getPackageName();
            String splashActivity = "";
            // For example, "com.jaldevo.zqtparkcompany.beta" contains a company entry and maps to
            // the shared company splash. Any package outside both groups, such as "com.jaldevo.x",
            // maps to "com.jaldevo.x.ui.splash.SplashActivity". Only the first check of each group
            // uses startsWith.
            if (
                    packageName.startsWith("com.jaldevo.zqt.gov.baseapp") ||
                            packageName.contains("com.jaldevo.zqt.gov.parkapp") ||
                            packageName.contains("com.jaldevo.zqt.gov.jbnew") ||
                            packageName.contains("com.jaldevo.zqt.gov.xswghapp") ||
                            packageName.contains("com.jaldevo.zqt.gov.huanke") ||
                            packageName.contains("com.jaldevo.zqt.gov.stoneapp")) {
                splashActivity = "com.jaldevo.zqt.gov.baseapp.ui.splash.SplashActivity";
            } else if (
                    packageName.startsWith(
                            "com.jaldevo.zqtcompany"
                    ) ||
                            packageName.contains("com.jaldevo.zqtparkcompany") ||
                            packageName.contains("com.jaldevo.zqt.company.jbnew") ||
                            packageName.contains("com.jaldevo.zhihuitaocicompany")
            ) {
                splashActivity = "com.jaldevo.zqtcompany.ui.splash.SplashActivity";
            } else {
                splashActivity = packageName + ".ui.splash.SplashActivity";
            }
            // If the named class is not in this app, startActivity throws
            // ActivityNotFoundException. The flags clear the existing task, including this
            // activity, so the splash becomes the only screen.
            intent.setClassName(activity, splashActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

}
