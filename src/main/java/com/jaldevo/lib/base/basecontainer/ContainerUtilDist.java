/*
 * Opens H5 mini-apps in container activities, first making sure the mini-app's zip package is
 * current. hasZip pulls a zip name out of the URL and compares two values kept in
 * AppDistSPManager: the installed version under "<zip>_lastVersion" and the available version
 * under "<zip>_version". When they differ, it shows a progress dialog on the UI thread and starts
 * H5UpdateHelperDist.downloadMiniApplication. The open methods call hasZip first and build their
 * own Intent only when it returns true. Otherwise the download listener takes over: it launches
 * the main H5 activity after unzipping, or, in the two-argument overload, posts the local index
 * path over EventBusHelper. Both overloads share the static h5AlertDialog, which finishDialog
 * closes.
 */
package com.jaldevo.lib.base.basecontainer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseDistActivity;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.H5ZipDialog;

public class ContainerUtilDist {

    /**
     * The target activity is named by a string and resolved through setClassName at launch, so
     * renaming or moving that class is not caught at compile time.
     */
    private static final String MAIN_H5_ACTIVITY="com.jaldevo.lib.container.activity.ContainerH5DistActivity";
    /**
     * Event code that hasZip(Context, String) posts together with the local index.html path, both
     * when the zip is current and after a fresh unzip.
     */
    public static final int REQUEST_CODE_CHANGEAPP =100103;
    /**
     * A single dialog shared by both hasZip overloads; it is created and shown on the UI thread
     * and closed through finishDialog by the finishing download callbacks.
     */
    public static H5ZipDialog h5AlertDialog;
    /**
     * Dismisses and clears the dialog only while it is showing; a created but hidden dialog is
     * replaced by the next download.
     */
    public static Runnable finishDialog = new Runnable() {
        @Override
        public void run() {
            if(h5AlertDialog!=null){
                if(h5AlertDialog.isShowing()){
                    h5AlertDialog.dismiss();
                    h5AlertDialog = null;
                }
            }
        }
    };
    /**
     * Returns true only when the stored installed version of the URL's zip equals its stored
     * available version; TextUtils.equals also counts two missing values as equal. Otherwise it
     * shows the dialog, starts the download and returns false, so the caller must not open the
     * page yet; launching is then left to unZipSuccess. On that branch, activity must be a
     * BaseDistActivity or the cast throws.
     */
    public static boolean hasZip(Context activity,ContainerApp app,String url){
        // An empty or null URL only shows a toast and returns false; nothing is downloaded.
        if (TextUtils.isEmpty(url)){
            ToastUtil.showCenterToast("跳转地址不能为空");
            return false;
        }
        // Derive the mini-app zip name from the URL
        String zipName = "";
        if(url.startsWith("file://")){
            String start="file://"+H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH +"/";
            int s = start.length();
            int i = url.indexOf(start);
            if(i>=0){
                String nameUrl = url.substring(i+s);
                int end = nameUrl.indexOf("/");
                zipName = end>=0 ? nameUrl.substring(0,end) : nameUrl;
            }
        }else if(url.startsWith("http://ZQT_")||url.startsWith("https://ZQT_")){
            int i = url.indexOf("ZQT_");
            zipName = url.substring(i);
            if(zipName.contains("/")){
                int end = zipName.indexOf("/");
                zipName = zipName.substring(0,end);
            }
        }else if(url.startsWith("ZQT_")){
            zipName = url;
            if(zipName.contains("/")){
                int end = zipName.indexOf("/");
                zipName = zipName.substring(0,end);
            }
        }else{
            zipName = "";
        }
        String lastVersion = AppDistSPManager.getValue(String.class,zipName + "_lastVersion");
        String version = AppDistSPManager.getValue(String.class,zipName + "_version");
        // The "_zipDes" text is used only as the dialog's tip line.
        String des = AppDistSPManager.getValue(String.class,zipName + "_zipDes");
        if (!TextUtils.equals(lastVersion,version)){
            ((BaseDistActivity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String version1="";
                    try {
                        version1 = VersionUtil.getVersionName(activity);
                    }catch (Exception e){
                        version1=AppDistSPManager.getValue(String.class,"version");
                    }

                    if(!(version1.startsWith("V")||version1.startsWith("v"))){
                        version1 = "V"+version1;

                    }
                    // A dialog that exists but is not showing is dropped, so a fresh one is built
                    // with this zip's texts; a dialog that is showing is kept with its earlier
                    // texts.
                    if(h5AlertDialog!=null&&!h5AlertDialog.isShowing()){
                        h5AlertDialog = null;
                    }
                    if(h5AlertDialog==null){

                        h5AlertDialog = new H5ZipDialog(activity);
                        h5AlertDialog.setHintText("资源更新中……").setVersionText(version1+"."+version).setTipText(des).show();
                    }
                    if(h5AlertDialog!=null){
                        h5AlertDialog.show();
                    }


                }
            });

            // The copy is needed because zipName is reassigned above and so cannot be captured by
            // the anonymous listener.
            String finalZipName = zipName;
            H5UpdateHelperDist.downloadMiniApplication(zipName, new H5UpdateHelperDist.OnH5DownloadListener() {
                @Override
                public void onNoUpdate() {
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadSuccess(String versionName) {
                    // Closes the dialog once the download completes; later callbacks call
                    // finishDialog again, which does nothing once h5AlertDialog is null.
                    finishDialog.run();
                }

                @Override
                public void unZipSuccess() {
                    // Launches the app only after a successful unzip, recording the installed version
                    // so the next call returns true.
                    AppDistSPManager.saveValue(finalZipName + "_lastVersion", version);

                    // Always opens MAIN_H5_ACTIVITY at THIRDPART level, whichever open method
                    // triggered the download; the caller's own Intent is not built on this path.
                    Intent intent = new Intent();
                    intent.setClassName(activity, MAIN_H5_ACTIVITY);
                    intent.putExtra("H5_URL",app.getUrl());
                    intent.putExtra("NAME",app.getName());
                    intent.putExtra("ID",app.getId());
                    intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                    intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                    intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                    ActivityUtils.startActivity(intent);
                    finishDialog.run();
                }

                @Override
                public void onCheckFailure(String onCheck) {

                    finishDialog.run();
                }

                @Override
                public void onDownloadFailed(String versionName) {

                    // On failure the bundled asset page from loginFial opens instead, and
                    // "_lastVersion" stays unchanged, so the next call retries the download.
                    loginFial(activity);
                    finishDialog.run();
                }
            });
            return false;
        }else{
            return true;
        }

    }

    /**
     * Opens the bundled dist1 asset page as a third-party production container with the fixed id
     * "formal-002".
     */
    public static void login1Fial(Context activity){
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL","file:///android_asset/dist1/index.html");
        intent.putExtra("NAME","正式环境");
        intent.putExtra("ID","formal-002");
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    /**
     * Fallback used by both hasZip overloads when a download fails; it opens the bundled dist page
     * with the id "formal-001".
     */
    public static void loginFial(Context activity){
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL","file:///android_asset/dist/index.html");
        intent.putExtra("NAME","正式环境");
        intent.putExtra("ID","formal-001");
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    /**
     * Opens the bundled debug page as a local, in-house, development container.
     */
    public static void openDebugH5(Context activity){
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL","file:///android_asset/debug.html");
        intent.putExtra("NAME","调试环境");
        intent.putExtra("ID","debug-001");
        intent.putExtra("TYPE", ContainerType.LOCAL_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.DEV.getCode());
        ActivityUtils.startActivity(intent);
    }

    /**
     * Opens ContainerH5Activity at HOUSE level, but only when hasZip reports the zip is current;
     * otherwise the download path in hasZip takes over.
     */
    public static void openDefaultH5(Context activity,ContainerApp app){
        if (!hasZip(activity,app,app.getUrl())){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jaldevo.lib.container.activity.ContainerH5Activity");
        intent.putExtra("H5_URL",app.getUrl());
        intent.putExtra("NAME",app.getName());
        intent.putExtra("ID",app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    /**
     * Same flow as openDefaultH5, but it targets ContainerH5PrivacyActivity.
     */
    public static void openPrivacyH5(Context activity,ContainerApp app){
        if (!hasZip(activity,app,app.getUrl())){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jaldevo.lib.container.activity.ContainerH5PrivacyActivity");
        intent.putExtra("H5_URL",app.getUrl());
        intent.putExtra("NAME",app.getName());
        intent.putExtra("ID",app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    /**
     * Same flow again, but it targets MAIN_H5_ACTIVITY at HOUSE level.
     */
    public static void openPrivateH5(Context activity,ContainerApp app){
        if (!hasZip(activity,app,app.getUrl())){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL",app.getUrl());
        intent.putExtra("NAME",app.getName());
        intent.putExtra("ID",app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    public static void openPublicH5(Context activity,ContainerApp app){

        // Clicks are logged only for the two listed package families, release and test. The
        // government app passes the user's companyId as orgId and the company app passes its
        // baseId; any other package logs nothing. The log is sent whether or not the page then
        // opens.
        if(app!=null&&app.getId()!=null&&!StringUtils.isEmpty(app.getId())){
            String packageName = BaseDistApplication.application.getPackageName();
            if(packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd")||packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")){
                SaveLogUtil.save("gov","clickApp",app.getId(), CurrentUserDist.getCurrentUser().getUserDetails().getCompanyId());
            }else if(packageName.equals("com.jaldevo.zqtcompany.yxqyd")||packageName.equals("com.jaldevo.zqtcompany.yxqydtest")){
                SaveLogUtil.save("com","clickApp",app.getId(),CurrentUserDist.getCurrentUser().getUserDetails().getBaseId());
            }
        }



        LogUtils.e("@@@@"+app.getUrl());
        if (!hasZip(activity,app,app.getUrl())){
            return;
        }
        LogUtils.e("@@@@"+app.getUrl());
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_H5_ACTIVITY);

        String url = app.getUrl();
        intent.putExtra("H5_URL",url);
        if(url.startsWith("http://ZQT_")||url.startsWith("https://ZQT_")){
            int i = url.indexOf("ZQT_");
            String u = url.substring(i);
            if(u.contains("/")){
                intent.putExtra("H5_URL",u);
            }
        }
        intent.putExtra("NAME",app.getName());
        intent.putExtra("ID",app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
        ActivityUtils.startActivity(intent);
    }
    public static boolean hasZip(Context activity, String url){
        if (TextUtils.isEmpty(url)){
            ToastUtil.showCenterToast("跳转地址不能为空");
            return false;
        }
        // Derive the mini-app zip name from the URL
        String zipName = "";
        if(url.startsWith("file://")){
            String start="file://"+H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH +"/";
            int s = start.length();
            int i = url.indexOf(start);
            if(i>=0){
                String nameUrl = url.substring(i+s);
                int end = nameUrl.indexOf("/");
                zipName = end>=0 ? nameUrl.substring(0,end) : nameUrl;
            }
        }else if(url.startsWith("http://ZQT_")||url.startsWith("https://ZQT_")){
            int i = url.indexOf("ZQT_");
            zipName = url.substring(i);
            if(zipName.contains("/")){
                int end = zipName.indexOf("/");
                zipName = zipName.substring(0,end);
            }
        }else if(url.startsWith("ZQT_")){
            zipName = url;
            if(zipName.contains("/")){
                int end = zipName.indexOf("/");
                zipName = zipName.substring(0,end);
            }
        }else{
            zipName = "";
        }
        String lastVersion = AppDistSPManager.getValue(String.class,zipName + "_lastVersion");
        String version = AppDistSPManager.getValue(String.class,zipName + "_version");
        String des = AppDistSPManager.getValue(String.class,zipName + "_zipDes");
        if (!TextUtils.equals(lastVersion,version)){
            String finalZipName = zipName;
            ((BaseDistActivity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String version1="";
                    try {
                        version1 = VersionUtil.getVersionName(activity);
                    }catch (Exception e){
                        version1=AppDistSPManager.getValue(String.class,"version");
                    }

                    if(!(version1.startsWith("V")||version1.startsWith("v"))){
                        version1 = "V"+version1;

                    }
                    if(h5AlertDialog!=null&&!h5AlertDialog.isShowing()){
                        h5AlertDialog = null;
                    }
                    if(h5AlertDialog==null){

                        h5AlertDialog = new H5ZipDialog(activity);
                        h5AlertDialog.setHintText("资源更新中……").setVersionText(version1+"."+version).setTipText(des).show();
                    }
                    if(h5AlertDialog!=null){
                        h5AlertDialog.show();
                    }


                }
            });
            H5UpdateHelperDist.downloadMiniApplication(zipName, new H5UpdateHelperDist.OnH5DownloadListener() {
                @Override
                public void onNoUpdate() {
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadSuccess(String versionName) {
                    finishDialog.run();
                }

                @Override
                public void unZipSuccess() {
                    // Saving before posting marks the zip as current, so the next call takes the
                    // true branch.
                    AppDistSPManager.saveValue(finalZipName + "_lastVersion", version);
                    EventBusHelper.post(REQUEST_CODE_CHANGEAPP,
                            "file://"+ H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/"+ finalZipName +"/"+ finalZipName +"/index.html");
                    finishDialog.run();
                }

                @Override
                public void onCheckFailure(String onCheck) {
                    finishDialog.run();
                }

                @Override
                public void onDownloadFailed(String versionName) {
                    loginFial(activity);
                    finishDialog.run();
                }


            });
            return false;
        }else{
            EventBusHelper.post(REQUEST_CODE_CHANGEAPP,
                    "file://"+ H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/"+ zipName +"/"+ zipName +"/index.html");
            return true;
        }

    }
}
