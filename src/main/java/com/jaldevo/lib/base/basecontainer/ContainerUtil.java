/*
 * Launches H5 mini-apps in a container activity, after checking that the app's offline zip package
 * is on the device and, for some host package names, downloading or updating it first. hasZip
 * works out a zip name from the app URL and picks a policy by the host application's package name.
 * It returns true only when the caller may open the page straight away. When it starts a download
 * it returns false, and the download listener starts the activity itself after unzipping. The
 * static h5AlertDialog is one loading dialog shared by all calls: it is shown before a download
 * and cleared through finishDialog on the main thread. openPrivateH5 and openPublicH5 log a visit,
 * call hasZip, then build the launch intent.
 */
package com.jaldevo.lib.base.basecontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper3;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;

import java.io.File;

public class ContainerUtil {
    /**
     * The target activity is resolved only by this class-name string through setClassName, so it
     * must match the container activity's real class name exactly.
     */
    private static final String MAIN_H5_ACTIVITY = "com.jaldevo.lib.container.activity.ContainerH5V1Activity";
    /**
     * A non-null value means a download dialog is open or waiting to be dismissed. A second
     * download started meanwhile reuses it instead of building another one.
     */
    public static ZLoadingDialog h5AlertDialog;

    /**
     * Posting to the main looper lets download callbacks on any thread dismiss the dialog. Nulling
     * the field makes the next download build a fresh dialog for its own context.
     */
    public static Runnable finishDialog = new Runnable() {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (h5AlertDialog != null) {
                        h5AlertDialog.dismiss();
                        h5AlertDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Returns true when the caller should open the page itself. Returns false for an empty URL, a
     * blocked app, or a started download whose listener does the launch. Any URL that yields no
     * zip name skips every check and returns true.
     */
    private static boolean hasZip(final Context context, final ContainerApp containerApp, String url) {
        // With an empty URL a toast is shown and both openers stop without launching.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showCenterToast("跳转地址不能为空");
            return false;
        }
        String zipURL = "";
        if (url.startsWith("file://")) {
            String urlPrefix = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/";
            int prefixIndex = url.indexOf(urlPrefix);
            if (prefixIndex >= 0) {
                String zipFlagAndTerm = url.substring(prefixIndex + urlPrefix.length());
                int slashIndex = zipFlagAndTerm.indexOf("/");
                String zipFlag = slashIndex >= 0 ? zipFlagAndTerm.substring(0, slashIndex) : zipFlagAndTerm;
                zipURL = zipFlag;
            }
        } else if (url.startsWith("http://ZQT_") || url.startsWith("https://ZQT_")) {
            zipURL = url.substring(url.indexOf("ZQT_"));
            if (zipURL.contains("/")) {
                zipURL = zipURL.substring(0, zipURL.indexOf("/"));
            }
        } else if (url.startsWith("ZQT_")) {
            zipURL = url;
            if (url.contains("/")) {
                zipURL = url.substring(0, url.indexOf("/"));
            }
        }

        // A final copy is needed so the anonymous listeners below can read it.
        final String zipName = zipURL;
        String packName = BaseApplication.application.getPackageName();
        // First group of host packages: per-zip preferences decide the outcome, downloads go
        // through H5UpdateHelper3, and "ZQT_Home" is never checked.
        if (packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packName.equals("com.jaldevo.zqtcompany.yxqyd")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")||packName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
            if (!StringUtils.isEmpty(zipName) && !zipName.equals("ZQT_Home")) {
                // An installed package is expected at
                // DOWNLOAD_H5_FILE_PATH/<zip>/<zip>/index.html.
                boolean zipExists = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html").exists();
                // These are read under the keys zipName + "_zipURL" and zipName + "_needUpdate".
                // An update counts only when the stored value is exactly the string "true". Any
                // combination not matched by the three checks below falls through to return true.
                String savedZipUrl = AppSPManager.getValue(String.class, zipName+"_zipURL");
                String needUpdate = AppSPManager.getValue(String.class, zipName+"_needUpdate");
                // 本地无离线包且没有下载地址
                if (!zipExists && StringUtils.isEmpty(savedZipUrl)) {
                    ToastUtil.showCenterToast("您暂无该应用权限，请联系管理员");
                    return false;
                }
                // 本地无离线包，需要下载
                if (!zipExists && !StringUtils.isEmpty(savedZipUrl) && !StringUtils.isEmpty(needUpdate) && needUpdate.equals("true")) {
                    LayoutInflater.from(context).inflate(R.layout.pb, null);
                    if (h5AlertDialog == null) {
                        h5AlertDialog = new ZLoadingDialog(context);
                        h5AlertDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                                .setHintText("下载中……")
                                .setHintTextColor(Color.WHITE)
                                .setCanceledOnTouchOutside(false)
                                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                                .show();
                    }
                    // A newly built dialog was already shown by the builder chain. This call
                    // covers a dialog reused from an earlier download.
                    if (null != h5AlertDialog) {
                        h5AlertDialog.show();
                    }
                    // Each terminal callback dismisses the dialog, and progress is ignored. The
                    // activity is started only in unZipSuccess, once the package is on disk.
                    H5UpdateHelper3.downloadMiniApplication(zipName, new H5UpdateHelper3.OnH5DownloadListener() {
                        @Override
                        public void onDownloading(int process) {

                        }

                        @Override
                        public void onNoUpdate() {
                            finishDialog.run();
                        }

                        @Override
                        public void onCheckFailure(String msg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadSuccess(String msg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadFailed(String res) {
                            finishDialog.run();
                        }

                        @Override
                        public void unZipSuccess() {
                            Intent intent = new Intent();
                            intent.setClassName(context, MAIN_H5_ACTIVITY);
                            String appUrl = containerApp.getUrl();
                            intent.putExtra("H5_URL", appUrl);
                            if (appUrl.startsWith("http://ZQT_") || appUrl.startsWith("https://ZQT_")) {
                                String localUrl = appUrl.substring(appUrl.indexOf("ZQT_"));
                                if (localUrl.contains("/")) {
                                    intent.putExtra("H5_URL", localUrl);
                                }
                            }
                            intent.putExtra("NAME", containerApp.getName());
                            intent.putExtra("ID", containerApp.getId());
                            intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                            intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                            intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                            ActivityUtils.startActivity(intent);
                            finishDialog.run();
                        }
                    });
                    // Returning false stops the opener from launching a second activity while the
                    // download runs.
                    return false;
                }
                // 本地已有离线包，需要更新
                if (zipExists && !StringUtils.isEmpty(savedZipUrl) && !StringUtils.isEmpty(needUpdate) && needUpdate.equals("true")) {
                    LayoutInflater.from(context).inflate(R.layout.pb, null);
                    if (h5AlertDialog == null) {
                        h5AlertDialog = new ZLoadingDialog(context);
                        h5AlertDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                                .setHintText("下载中……")
                                .setHintTextColor(Color.WHITE)
                                .setCanceledOnTouchOutside(false)
                                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                                .show();
                    }
                    if (null != h5AlertDialog) {
                        h5AlertDialog.show();
                    }
                    H5UpdateHelper3.downloadMiniApplication(zipName, new H5UpdateHelper3.OnH5DownloadListener() {
                        @Override
                        public void onDownloading(int process) {

                        }

                        @Override
                        public void onNoUpdate() {
                            // With no newer package available, this reuses the launch logic so the
                            // existing local copy opens.
                            unZipSuccess();
                        }

                        @Override
                        public void onCheckFailure(String msg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadSuccess(String msg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadFailed(String res) {
                            finishDialog.run();
                        }

                        @Override
                        public void unZipSuccess() {
                            Intent intent = new Intent();
                            intent.setClassName(context, MAIN_H5_ACTIVITY);
                            String appUrl = containerApp.getUrl();
                            intent.putExtra("H5_URL", appUrl);
                            if (appUrl.startsWith("http://ZQT_") || appUrl.startsWith("https://ZQT_")) {
                                String localUrl = appUrl.substring(appUrl.indexOf("ZQT_"));
                                if (localUrl.contains("/")) {
                                    intent.putExtra("H5_URL", localUrl);
                                }
                            }
                            intent.putExtra("NAME", containerApp.getName());
                            intent.putExtra("ID", containerApp.getId());
                            intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                            intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                            intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                            ActivityUtils.startActivity(intent);
                            finishDialog.run();
                        }
                    });
                    return false;
                }
            }
        }
        else if (packName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest") || packName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxt")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")
                || packName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
            // Second group of host packages: stored version strings and the presence of index.html
            // decide whether to download, here through H5UpdateHelper.
            String versionServer = AppSPManager.getValue(String.class, zipName+"_lastVersion");
            String versionClient = AppSPManager.getValue(String.class, zipName+"_version");
            // With a package name, downloads when the stored versions differ or index.html is absent.
            // TextUtils.equals treats two nulls as equal, so only the file check then decides.
            if (!TextUtils.isEmpty(zipName) && ((!TextUtils.equals(versionServer, versionClient))  //不一致
                    ||  (!new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html").exists()) )) {

                if (h5AlertDialog == null) {
                    h5AlertDialog = new ZLoadingDialog(context);
                    h5AlertDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                            .setHintText("下载中……")
                            .setHintTextColor(Color.WHITE)
                            .setCanceledOnTouchOutside(false)
                            .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                            .show();
                }
                if (null != h5AlertDialog) {
                    h5AlertDialog.show();
                }
                // Here onNoUpdate does nothing, and a failed download also opens the built-in page
                // through loginFial before the dialog closes.
                H5UpdateHelper.downloadMiniApplication(zipName, new H5UpdateHelper.OnH5DownloadListener() {
                    @Override
                    public void onDownloading(int process) {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onCheckFailure(String msg) {
                        finishDialog.run();
                    }

                    @Override
                    public void onDownloadSuccess(String msg) {
                        finishDialog.run();
                    }

                    @Override
                    public void onDownloadFailed(String res) {
                        loginFial(context);
                        finishDialog.run();
                    }

                    @Override
                    public void unZipSuccess() {
                        // Stores versionClient, read before the download began, under
                        // H5UpdateHelper.ZIP_NAME + "_lastVersion".
                        AppSPManager.saveValue(H5UpdateHelper.ZIP_NAME+"_lastVersion", versionClient);

                        Intent intent = new Intent();
                        intent.setClassName(context, MAIN_H5_ACTIVITY);
                        // Unlike the first group, the app URL is passed as-is, without the
                        // relative ZQT_ rewrite.
                        intent.putExtra("H5_URL", containerApp.getUrl());
                        intent.putExtra("NAME", containerApp.getName());
                        intent.putExtra("ID", containerApp.getId());
                        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                        ActivityUtils.startActivity(intent);
                        finishDialog.run();
                    }
                });
                return false;
            }
        }
        else if (!StringUtils.isEmpty(packName) && packName.startsWith("com.jaldevo.zqt.gov.parkapp")){
            if (!TextUtils.isEmpty(zipURL) && !H5UpdateHelper.checkHasNativeIndex(zipURL)) {
                ToastUtil.showCenterToast("抱歉，请在电脑上访问!");
                return false;
            }
        }
        // 判断离线包是否存在
        else if (!TextUtils.isEmpty(zipURL) && !H5UpdateHelper.checkHasNativeIndex(zipURL)) {
            ToastUtil.showCenterToast("您暂无该应用权限，请联系管理员");
            return false;
        }

        // Also reached when zipURL is empty, so links with no zip name always open directly.
        return true;
    }


    /**
     * 登录失败时打开内置正式环境页面
     */
    public static void loginFial(final Context context){
        // Opens the page bundled in the APK assets at dist/index.html, as a PROD, THIRDPART
        // container. It is called when a download fails in the second package group.
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL", "file:///android_asset/dist/index.html");
        intent.putExtra("NAME", "正式环境");
        intent.putExtra("ID", "formal-001");
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }



    /**
     * debug环境 开发环境
     */
    public static void openDebugH5(final Context context) {
        // Opens the bundled debug.html as LOCAL_H5 at HOUSE level in the DEV environment, with no
        // zip check.
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL", "file:///android_asset/debug.html");
        intent.putExtra("NAME", "调试环境");
        intent.putExtra("ID", "debug-001");
        intent.putExtra("TYPE", ContainerType.LOCAL_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.DEV.getCode());
        ActivityUtils.startActivity(intent);
    }

    /**
     * 打开私有离线包
     */
    public static void openPrivateH5(final Context context, final ContainerApp containerApp) {
        // Passes bundle type 1, so for the company package group this visit is not logged;
        // saveVisit logs that group only for type 0.
        saveVisit(containerApp, 1);
        LogUtils.e("@@@@ openPrivate" + containerApp.getUrl());
        // False covers both a blocked app and a pending download whose listener will launch the
        // page, so nothing more is done here.
        if (!hasZip(context, containerApp, containerApp.getUrl())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL", containerApp.getUrl());
        intent.putExtra("NAME", containerApp.getName());
        intent.putExtra("ID", containerApp.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        // Private packages open at HOUSE level with the URL unchanged. Public ones use THIRDPART
        // and rewrite ZQT_ URLs.
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }

    /**
     * 打开公共离线包
     *
     */
    public static void openPublicH5(final Context context, final ContainerApp containerApp) {
        // The click event is logged only when the app has a non-empty id. The gov group logs the
        // user's company id, and the com group logs the base id.
        if (containerApp != null && containerApp.getId() != null && !StringUtils.isEmpty(containerApp.getId())) {
            String packName = BaseApplication.application.getPackageName();
            if (packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")) {
                SaveLogUtil.save("gov", "clickApp", containerApp.getId(),
                        CurrentUser.getCurrentUser().getUserDetails().getCompanyId());
            } else if (packName.equals("com.jaldevo.zqtcompany.yxqyd") || packName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                SaveLogUtil.save("com", "clickApp", containerApp.getId(),
                        CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            }
        }
        saveVisit(containerApp, 0);
        LogUtils.e("@@@@" + containerApp.getUrl());
        if (!hasZip(context, containerApp, containerApp.getUrl())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        String url = containerApp.getUrl();
        intent.putExtra("H5_URL", containerApp.getUrl());
        if (url.startsWith("http://ZQT_") || url.startsWith("https://ZQT_")) {
            url = url.substring(url.indexOf("ZQT_"));
            if (url.contains("/")) {
                intent.putExtra("H5_URL",url);
            }
        }
        intent.putExtra("NAME", containerApp.getName());
        intent.putExtra("ID", containerApp.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }

    /**
     * Sends a "visit" event for the current user's base id. A null or empty app id is sent as "".
     * The gov package group logs every bundle type, and the com group only type 0 (public).
     */
    private static void saveVisit(ContainerApp containerApp, int bundleType) {
        String id = "";
        if (!TextUtils.isEmpty(containerApp.getId())) {
            id = containerApp.getId();
        }
        String packName = BaseApplication.application.getPackageName();
        if (packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")) {
            SaveLogUtil.save("gov", "visit", id, CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        } else if ((packName.equals("com.jaldevo.zqtcompany.yxqyd") || packName.equals("com.jaldevo.zqtcompany.yxqydtest")) && bundleType == 0) {
            SaveLogUtil.save("com", "visit", id, CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        }
    }
}
