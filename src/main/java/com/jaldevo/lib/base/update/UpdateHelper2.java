/*
 * Checks a remote service for a newer app version and installs it through a download. It has two
 * entry points: doUpdate asks the user first with a dialog, and doUpdateNodialog starts the
 * download as soon as a newer code is found. Both clear the package folder under the public
 * Downloads directory and send an asynchronous request with the user token and a Referer header.
 * Both then cut the <version_info> block from the reply, parse it into the shared static map and
 * store the remote version name and code in AppSPManager. Last, they compare that code with the
 * installed one.
 */
package com.jaldevo.lib.base.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.update.downloadmanager.DownloadManagerHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Both methods write the same static fields, so overlapping calls overwrite each other's parsed
 * data and target path.
 */
public class UpdateHelper2 {
    /**
     * Keeps the last extracted <version_info> fragment between calls, even when a later response
     * lacks the tags.
     */
    private static String UpdateData;
    private static HashMap<String, String> hm;
    /**
     * Read later by the download call, so it must be set (by either entry point) before the
     * download is started.
     */
    private static String filePath;
    /**
     * Recursive delete, children before parent. A directory that cannot be listed (null) is
     * handled the same way as an empty one.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory.isFile()) {
            directory.delete();
        } else if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                directory.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFilesByDirectory(files[i]);
            }
            directory.delete();
        }
    }
    public static void doUpdate(boolean showToastFlag, Context context, FragmentActivity activity)
    {
        // Saves under the public Downloads directory: Downloads/<LAST_PACKAGE_NAME>/<app
        // name>.apk. The folder above it is wiped on the next line.
        filePath=android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/"+ BaseApplication.LAST_PACKAGE_NAME+"/"+ AppUtils.getAppName()+".apk";
        deleteFilesByDirectory(new File(filePath).getParentFile());
        //使用okhttp进行网络请求
        OkHttpClient okHttpClient = new OkHttpClient();
        SSLSocketFactory[] sslSocketFactories = new SSLSocketFactory[1];
        X509TrustManager[] trustManager = new X509TrustManager[1];
        SSLCertificatesInit.init(sslSocketFactories, trustManager);
        OkHttpClient.Builder builder = okHttpClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactories[0], trustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);


        // The token is read here on the calling thread, so a current user with details must exist
        // before either method is called.
        Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken())
                .addHeader("Referer", "*.update-portal.example")
                .url(CommonConstants.WEB_UPDATE_URL)
                .build();
        Call call = okHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, which is why the UI work is posted with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(activity==null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no activity there is nowhere to show results, so the whole response is
                // skipped.
                if(activity==null)
                {
                    return;
                }
                String xmlStr=response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm=new HashMap<>();
                try {
                    // Adding 15, the length of "</version_info>", keeps the closing tag. A missing
                    // tag makes indexOf return -1, substring then throws, and the exception is
                    // only printed.
                    UpdateData = xmlStr.substring(xmlStr.indexOf("<version_info>") ,xmlStr.indexOf("</version_info>")+15);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (UpdateData != null && !UpdateData.equals("")) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(
                        UpdateData.getBytes());
                try {
                    hm= service.parseXml(inStream);
                    // A missing or non-numeric VersionCode throws here, and the catch at the end
                    // only prints it, so nothing is saved and nothing is shown.
                    int newCode=Integer.parseInt(hm.get("VersionCode").toString() );
                    // The remote name and code are stored before the comparison, so they are saved
                    // even when no update follows.
                    AppSPManager.saveValue("version",hm.get("VersionName"));
                    AppSPManager.saveValue("versioncode",String.valueOf(newCode));
                    int oldCode=VersionUtil.getVersionCode(context);
                    // Logs the raw fragment joined to the installed code, for example
                    // "...</version_info>12" when the installed code is 12.
                    LogUtils.e("@@@@"+UpdateData+oldCode);
                    // Only a strictly higher remote code counts as an update. With remote 13 and
                    // installed 12 the dialog opens, and with remote 12 and installed 12 it does
                    // not.
                    if(newCode > oldCode)
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String versionNew=hm.get("VersionName");
                                String msg=hm.get("VersionDescription");
                                // This method reads the key "VersionURL", and the download URL
                                // comes only from it.
                                String NewVersionURL = hm.get("VersionURL");
                                //自定义弹窗
                                View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog,null);
                                AlertDialog dialog = new AlertDialog.Builder(activity)
                                        .setView(view)
                                        .setCancelable(false)
                                        .create();
                                //初始化控件
                                TextView tvMsg = view.findViewById(R.id.tv_msg);
                                TextView btYes = view.findViewById(R.id.bt_left);
                                TextView btNo = view.findViewById(R.id.bt_right);
                                tvMsg.setText("发现新版本!"+"版本名称:"+versionNew+",是否需要更新 ?");

                                btYes.setText("下次再说");
                                btNo.setText("立即更新");
                                // The left button just dismisses the dialog and leaves the version
                                // check with no further effect.
                                btYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                btNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // 8.0安装需要
                                        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
                                            Uri packageURI = Uri.parse("package:" + activity.getPackageName());// app的包名
                                            // 注意这个是8.0新API
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                    packageURI);
                                            // The result comes back to the activity's
                                            // onActivityResult, and nothing here waits for it.
                                            activity.startActivityForResult(intent, 999);
                                        } else {
                                            DownloadManagerHelper helper = new DownloadManagerHelper(context);
                                            // An empty or missing VersionURL gives a "download
                                            // address missing" toast and no download.
                                            if (!StringUtils.isEmpty(NewVersionURL)) {
                                                helper.updateForNotification(activity, NewVersionURL,filePath);
                                            } else {
                                                ToastUtil.showCenterToast("应用地址不存在 ");
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });

                    }else {
                        if (showToastFlag) {
                           activity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                    ToastUtil.showCenterToast("当前版本已是最新版本");
                               }
                           });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                            }
                        }
        });
    }

    /**
     * Same request, parsing and storage as doUpdate, but a newer version starts the download
     * straight away with no dialog. It also skips the install-permission check that doUpdate makes
     * before downloading.
     */
    public static void doUpdateNodialog(boolean showToastFlag, Context context, FragmentActivity activity)
    {
        filePath=android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/"+ BaseApplication.LAST_PACKAGE_NAME+"/"+ AppUtils.getAppName()+".apk";
        // Clears the previous APK folder so the download writes to a fresh path.
        deleteFilesByDirectory(new File(filePath).getParentFile());
        //使用okhttp进行网络请求
        OkHttpClient okHttpClient = new OkHttpClient();
        SSLSocketFactory[] sslSocketFactories = new SSLSocketFactory[1];
        X509TrustManager[] trustManager = new X509TrustManager[1];
        SSLCertificatesInit.init(sslSocketFactories, trustManager);
        OkHttpClient.Builder builder = okHttpClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactories[0], trustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken())
                .addHeader("Referer", "*.update-portal.example")
                .url(CommonConstants.WEB_UPDATE_URL)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(activity==null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(activity==null)
                {
                    return;
                }
                String xmlStr=response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm=new HashMap<>();
                try {
                    UpdateData = xmlStr.substring(xmlStr.indexOf("<version_info>") ,xmlStr.indexOf("</version_info>")+15);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (UpdateData != null && !UpdateData.equals("")) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(
                        UpdateData.getBytes());
                try {
                    hm= service.parseXml(inStream);
                    // A parse failure here lands in the final catch, which only prints it, so the
                    // caller gets no sign that the check failed.
                    int newCode=Integer.parseInt(hm.get("VersionCode").toString() );
                    AppSPManager.saveValue("version",hm.get("VersionName"));
                    AppSPManager.saveValue("versioncode",String.valueOf(newCode));
                    int oldCode=VersionUtil.getVersionCode(context);
                    if(newCode > oldCode)
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The download is started on the UI thread, after the same
                                // empty-URL guard that the dialog path uses.
                                String NewVersionURL = hm.get("VersionURL");
                                DownloadManagerHelper helper = new DownloadManagerHelper(context);
                                if(!StringUtils.isEmpty(NewVersionURL)){
                                    helper.updateForNotification(activity, NewVersionURL,filePath);
                                }else {
                                    ToastUtil.showCenterToast("应用地址不存在 ");
                                }
                            }
                        });

                    }else {
                        // A code that is not newer gives the "latest version" toast only when
                        // showToastFlag is true.
                        if (showToastFlag) {
                           activity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                    ToastUtil.showCenterToast("当前版本已是最新版本");
                               }
                           });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                            }
                        }
        });
    }
}
