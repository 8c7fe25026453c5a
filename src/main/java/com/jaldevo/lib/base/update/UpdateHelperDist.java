/*
 * Checks a remote XML version descriptor and, when the server's version code is higher than the
 * installed one, downloads the new APK through DownloadManagerHelper. Every network method
 * enqueues an OkHttp GET or POST with the current user's token and handles the reply on OkHttp's
 * background thread. They cut the version_info element out of the body, parse it with
 * ParseXmlService and persist the name, code and URL through AppDistSPManager. UI work goes back
 * through activity.runOnUiThread. The static fields are shared by all methods, so the most recent
 * call's values are the ones any pending callback or click listener reads.
 */
package com.jaldevo.lib.base.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.update.downloaddistmanager.DownloadManagerHelper;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.AppDistUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stateless apart from three static fields; all entry points are static and may be called from the
 * UI thread because the HTTP work is enqueued and not executed inline.
 */
public class UpdateHelperDist {

   /**
    * Parsed key/value pairs of the last version descriptor (VersionCode, VersionName, VersionURL,
    * VersionDescription), replaced on every response and read later by UI-thread runnables.
    */
   private static  HashMap<String,String> hm;
   /**
    * Raw version_info fragment cut from the last response body; shared across all methods, so it
    * is overwritten by whichever response arrives last.
    */
   private static String UpdateData;//存放解析前的数据
   /**
    * Target APK path, assigned on the caller's thread before the request and read later when the
    * download starts, so a second update call before the user taps "立即更新" changes where the first
    * download is written.
    */
   private static String filePath;

    /**
     * 检测APP的版本信息
     */
    public static void  doCheckAppInfo(String path,final IUpdateInfoCallback callback){
        // Fetches the descriptor at path and persists version, versioncode and VERSION_APK_URL,
        // then reports through callback without comparing against the installed version; callback
        // methods run on OkHttp's background thread, so callers must switch threads themselves for
        // UI work.
        OkHttpClient httpClient = new OkHttpClient();

        // SSLCertificatesInit.init fills these one-element arrays as out-parameters, which is how
        // a factory and its matching trust manager are returned from a single call.
        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        // The token is read synchronously while the request is built, so this call needs the
        // current user's details to be available before anything is enqueued.
        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url(path).build();
        Call call=httpClient.newCall(request);
        // enqueue returns immediately; exactly one of onFailure or onResponse runs later on an
        // OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {
                callback.failInfo();
            }

            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                String dataBuffer;
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time in this callback.
                dataBuffer = response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm = null;
                hm = new HashMap<String,String>();
                try {
                    // Keeps only the version_info element, dropping anything before or after it.
                    // Example: for "ab<version_info>1</version_info>" the start is 2 and the end
                    // is 17 + 15 = 32, giving substring(2,32). If either tag is missing, indexOf
                    // yields -1, substring throws, and the exception is only logged.
                    UpdateData = dataBuffer.substring(dataBuffer.indexOf("<version_info>"), dataBuffer.indexOf("</version_info>")+"</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a non-empty fragment is parsed; a null or empty fragment goes straight to
                // failInfo.
                if(UpdateData!=null && !UpdateData.equals("")){
                    InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        hm  = service.parseXml(inputStream);
                        // VersionCode must be a plain integer string: "012" parses to 12 and is
                        // stored as "12". A missing key (null toString) or text like "1.2" throws,
                        // and the catch reports failInfo.
                        int serviceCode = Integer.parseInt(hm.get("VersionCode").toString());
                        AppDistSPManager.saveValue("version", hm.get("VersionName"));
                        AppDistSPManager.saveValue("versioncode", String.valueOf(serviceCode));
                        AppDistSPManager.saveValue("VERSION_APK_URL", hm.get("VersionURL"));
                        // The caller receives the full response body, not only the extracted
                        // fragment, and only after all three values were saved.
                        callback.successInfo(dataBuffer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse, missing-key or number-format failure ends here, so
                        // successInfo and failInfo are never both called for one response.
                        callback.failInfo();//服务器端没有版本信息
                    }
                }else{
                    callback.failInfo();
                }
            }
        });
    }

    /**
     * Result contract for the check methods: exactly one of the two methods is invoked per
     * request, on a background thread.
     */
    public interface IUpdateInfoCallback {
        void successInfo(String str);//数据请求成功
        void failInfo();             //数据请求失败
    }

    /**
     * 检测APP的版本信息
     */
    public static void  doPGYCheckAppInfo( String appKey, Context context, final IUpdateInfoCallback callback){
        // Posts a multipart form to a fixed check endpoint and hands the raw reply to callback
        // without any XML extraction or saving; the interpretation of the body is left to the
        // caller.
        OkHttpClient httpClient = new OkHttpClient();

        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        // The API key always comes from the stored "pgy_API_Key"; appKey falls back to the stored
        // "pgy_APP_Key" when the argument is null or empty.
        RequestBody requestBody = new MultipartBody.Builder()
               .setType(MultipartBody.FORM)
               .addFormDataPart("_api_key",AppDistSPManager.getValue(String.class, "pgy_API_Key"))
               .addFormDataPart("appKey",TextUtils.isEmpty(appKey)?AppDistSPManager.getValue(String.class, "pgy_APP_Key"):appKey)
                .build();

        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url("https://www.pgyer.com/apiv2/app/check").post(requestBody).build();
        Call call=httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {
                callback.failInfo();
            }

            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                try {
                    String dataBuffer;
                    dataBuffer = response.body().string();
                    // Any status code with a readable body counts as success here; only an
                    // exception while reading the body turns into failInfo.
                    callback.successInfo(dataBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.failInfo();
                }
            }
        });
    }

    /**
     * APP版本更新
     */
    public static void doUpdate(final boolean showToast, final Context context, final FragmentActivity activity){
        // Builds the download path under external storage. When targetSdkVersion is above P (28),
        // for example 30, the file instead goes to
        // <external>/Download/<LAST_PACKAGE_NAME>/<appName>.apk; at 28 or below it sits directly
        // in <external>/<LAST_PACKAGE_NAME>/.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        if(context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+ "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        }

        File updateFile = new File(filePath);  //此目录是下载时的目录
        // Clears the whole parent folder, including the folder itself, before the new download so
        // an earlier APK with the same name is not left in place.
        UpdateHelperDist.deleteFilesByDirectory(updateFile.getParentFile());

        OkHttpClient httpClient = new OkHttpClient();

        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        // Uses the fixed WEB_UPDATE_URL rather than a caller-supplied address.
        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url(CommonConstants.WEB_UPDATE_URL).build();
        Call call=httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {
                // A null activity means there is no way to reach the UI thread, so the callback
                // stops early.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                // Same guard as onFailure: without an activity neither the dialog nor the toast
                // can be shown, so the body is not even read.
                if (activity == null) {
                    return;
                }
                String dataBuffer;
                dataBuffer = response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm = null;
                hm = new HashMap<String,String>();
                try {
                    UpdateData = dataBuffer.substring(dataBuffer.indexOf("<version_info>"), dataBuffer.indexOf("</version_info>")+"</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(UpdateData!=null && !UpdateData.equals("")){
                    InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        hm  = service.parseXml(inputStream);
                        int serviceCode = Integer.parseInt(hm.get("VersionCode").toString());
                        AppDistSPManager.saveValue("version", hm.get("VersionName"));
                        AppDistSPManager.saveValue("versioncode",String.valueOf(serviceCode));
                        // Only a strictly higher server code offers the update. Example: server 12
                        // vs installed 11 shows the dialog; 11 vs 11 falls to the "already latest"
                        // branch.
                        if(serviceCode > VersionUtil.getVersionCode(context)){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String versionName= hm.get("VersionName");
                                    String versionDescription= hm.get("VersionDescription");
                                    // Read inside the runnable from the shared map, so this is
                                    // whatever the most recent parse put into hm when the runnable
                                    // runs.
                                    final String  url= hm.get("VersionURL");
                                    View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);
                                    //设置对话框显示的View
                                    final AlertDialog builder =   new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();

                                    TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                                    TextView bt_left = (TextView) view.findViewById(R.id.bt_left);
                                    TextView bt_right = (TextView) view.findViewById(R.id.bt_right);


                                    // The prompt shows VersionName; VersionDescription is read
                                    // above but not put into the message.
                                    tv_msg.setText("发现新版本!版本名称:"+versionName+ ","+"是否需要更新 ?");
                                    bt_left.setText("下次再说");
                                    bt_right.setText("立即更新");
                                    bt_left.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // "下次再说" only closes the dialog; nothing is stored, so
                                            // the next check prompts again.
                                            builder.dismiss();
                                        }
                                    });
                                    bt_right.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            // Dismisses first so the dialog is gone whether or not
                                            // the URL is usable.
                                            builder.dismiss();

                                            DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                                            if (!StringUtils.isEmpty(url)) {
                                                // Appends the current millisecond time as the _t
                                                // query parameter, so each download request uses a
                                                // distinct URL; filePath is read at click time from
                                                // the shared field.
                                                downloadManagerHelper.updateForNotification(activity, url+"?_t="+System.currentTimeMillis(),filePath);
                                            }else {
                                                // An empty VersionURL gives a toast instead of
                                                // starting a download.
                                                ToastUtil.showCenterToastDist("应用地址不存在 ");

                                            }
                                        }
                                    });
                                    builder.show();
                                }

                            });


                        }else{
                            // The "already latest" toast appears only when the caller asked for
                            // it, which lets background checks stay silent.
                            if(showToast){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showCenterToastDist("当前版本已是最新版本");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //服务器端没有版本信息
                    }
                }
            }
        });
    }

    /**
     * 检测APP的版本信息，赋值Url
     */
    public static void  doUpdateAppInfo(){
        // Silent refresh of the stored version, versioncode and VERSION_APK_URL from
        // WEB_UPDATE_URL, with no callback, no UI and no version comparison.
        OkHttpClient httpClient = new OkHttpClient();

        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url(CommonConstants.WEB_UPDATE_URL).build();
        Call call=httpClient.newCall(request);
        call.enqueue(new Callback() {
            // Network failures are ignored; the stored values keep whatever the last successful
            // parse wrote.
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {

            }

            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                String dataBuffer;
                dataBuffer = response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm = null;
                hm = new HashMap<String,String>();
                try {
                    UpdateData = dataBuffer.substring(dataBuffer.indexOf("<version_info>"), dataBuffer.indexOf("</version_info>")+"</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(UpdateData!=null && !UpdateData.equals("")){
                    InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        hm  = service.parseXml(inputStream);
                        int serviceCode = Integer.parseInt(hm.get("VersionCode").toString());
                        AppDistSPManager.saveValue("version", hm.get("VersionName"));
                        AppDistSPManager.saveValue("versioncode", String.valueOf(serviceCode));
                        AppDistSPManager.saveValue("VERSION_APK_URL", hm.get("VersionURL"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 递归删除文件或目录
     */
    private static void deleteFilesByDirectory(File file){
        // Recursively removes a file or a directory tree, children before their parent, because
        // File.delete on a non-empty directory returns false.
        if (file.isFile()){
            file.delete();
        }else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when the path is not a listable directory;
            // both cases, like an empty folder, just try to delete the folder itself.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteFilesByDirectory(files[i]);
                }
                // By this point the children have been removed, so deleting the now-empty
                // directory can succeed.
                file.delete();
            }
        }

    }

    /**
     * Starts a download of the given url straight away, with no version check and no dialog;
     * unlike the network variants, activity is used without a null check.
     */
    public static void doUpdateAppNodialog(String url,Context context, FragmentActivity activity){
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        if(context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+ "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        }
        // Shown on the calling thread before any file work, so this method is expected to be
        // called from the UI thread.
        ToastUtil.showCenterToastDist("更新准备中");

        File updateFile = new File(filePath);  //此目录是下载时的目录
        UpdateHelperDist.deleteFilesByDirectory(updateFile.getParentFile());

        // Starts the download through runOnUiThread; if the caller is already on the UI thread,
        // the runnable runs immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                if (!StringUtils.isEmpty(url)) {
                    downloadManagerHelper.updateForNotification(activity, url+"?_t="+System.currentTimeMillis(),filePath);
                }else {
                    ToastUtil.showCenterToastDist("应用地址不存在 ");

                }
            }
        });



    }

    /**
     * APP版本更新
     */
    public static void doUpdateNodialog(final boolean showToast, final Context context, final FragmentActivity activity){
        // Same flow as doUpdate but without the confirmation dialog: a higher server version code
        // starts the download at once, and VERSION_APK_URL is not saved.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        if(context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+ "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        }
        //显示更新准备中
        ToastUtil.showCenterToastDist("更新准备中");
        File updateFile = new File(filePath);  //此目录是下载时的目录
        UpdateHelperDist.deleteFilesByDirectory(updateFile.getParentFile());

        OkHttpClient httpClient = new OkHttpClient();

        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url(CommonConstants.WEB_UPDATE_URL).build();
        Call call=httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                if (activity == null) {
                    return;
                }
                String dataBuffer;
                dataBuffer = response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm = null;
                hm = new HashMap<String,String>();
                try {
                    UpdateData = dataBuffer.substring(dataBuffer.indexOf("<version_info>"), dataBuffer.indexOf("</version_info>")+"</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(UpdateData!=null && !UpdateData.equals("")){
                    InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        hm  = service.parseXml(inputStream);
                        int serviceCode = Integer.parseInt(hm.get("VersionCode").toString());
                        AppDistSPManager.saveValue("version", hm.get("VersionName"));
                        AppDistSPManager.saveValue("versioncode",String.valueOf(serviceCode));
                        // Higher server code starts the download immediately. Example: server 5 vs
                        // installed 4 downloads, while 4 vs 4 only toasts when showToast is true.
                        if(serviceCode > VersionUtil.getVersionCode(context)){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String  url= hm.get("VersionURL");
                                    DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                                    if (!StringUtils.isEmpty(url)) {
                                        downloadManagerHelper.updateForNotification(activity, url+"?_t="+System.currentTimeMillis(),filePath);
                                    }else {
                                        ToastUtil.showCenterToastDist("应用地址不存在 ");

                                    }
                                }

                            });


                        }else{
                            if(showToast){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showCenterToastDist("当前版本已是最新版本");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //服务器端没有版本信息
                    }
                }
            }
        });
    }

    /**
     * APP更新 蒲公英
     */
    public static void doUpdatePGYNodialog(String url, Context context, FragmentActivity activity){
        // Downloads from a caller-supplied url with no version check, like doUpdateAppNodialog,
        // but passes the URL on unchanged.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        if(context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+ "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        }
        //显示更新准备中
        ToastUtil.showCenterToastDist("更新准备中");
        File updateFile = new File(filePath);
        UpdateHelperDist.deleteFilesByDirectory(updateFile.getParentFile());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                if (!StringUtils.isEmpty(url)) {
                    // No _t parameter is added here, unlike the other download paths.
                    downloadManagerHelper.updateForNotification(activity, url,filePath);
                }else {
                    ToastUtil.showCenterToastDist("应用地址不存在 ");

                }
            }

        });

    }


    /**
     * APP版本更新，地址为空时使用默认更新地址
     */
    public static void doUpdateNodialog(final boolean showToast,String appKey, final Context context, final FragmentActivity activity){
        // Variant of doUpdateNodialog whose appKey argument, when non-empty, is used as the full
        // descriptor URL; it also saves VERSION_APK_URL before comparing versions.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        if(context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+ "/" + BaseDistApplication.LAST_PACKAGE_NAME + "/" + AppDistUtils.getAppName()+".apk";
        }
        //显示更新准备中
        ToastUtil.showCenterToastDist("更新准备中");
        File updateFile = new File(filePath);  //此目录是下载时的目录
        UpdateHelperDist.deleteFilesByDirectory(updateFile.getParentFile());

        OkHttpClient httpClient = new OkHttpClient();

        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        //定义一个SSLSocketFactory
        SSLCertificatesInit.init(sslSocketFactory,x509TrustManager);


        httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0],x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        String str = "";
        // Null or empty appKey selects WEB_UPDATE_URL; any other value is passed to url() as is,
        // so it must be a complete http or https address.
        if (TextUtils.isEmpty(appKey)) {
            str = CommonConstants.WEB_UPDATE_URL;
        }else {
            str = appKey;
        }


        Request request= new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken()).addHeader("Referer","*.update-host.example").url(str).build();
        Call call=httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure (@NonNull Call call,@NonNull IOException e) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            @Override
            public void onResponse (@NonNull Call call,@NonNull  Response response) throws IOException{
                if (activity == null) {
                    return;
                }
                String dataBuffer;
                dataBuffer = response.body().string();
                ParseXmlService service = new ParseXmlService();
                hm = null;
                hm = new HashMap<String,String>();
                try {
                    UpdateData = dataBuffer.substring(dataBuffer.indexOf("<version_info>"), dataBuffer.indexOf("</version_info>")+"</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(UpdateData!=null && !UpdateData.equals("")){
                    InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        hm  = service.parseXml(inputStream);
                        int serviceCode = Integer.parseInt(hm.get("VersionCode").toString());
                        AppDistSPManager.saveValue("version", hm.get("VersionName"));
                        AppDistSPManager.saveValue("versioncode", String.valueOf(serviceCode));
                        // Unlike the two-argument doUpdateNodialog, the APK URL is persisted here
                        // even when no update is needed.
                        AppDistSPManager.saveValue("VERSION_APK_URL", hm.get("VersionURL"));
                        if(serviceCode > VersionUtil.getVersionCode(context)){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String  url= hm.get("VersionURL");
                                    DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                                    if (!StringUtils.isEmpty(url)) {
                                        downloadManagerHelper.updateForNotification(activity, url+"?_t="+System.currentTimeMillis(),filePath);
                                    }else {
                                        ToastUtil.showCenterToastDist("应用地址不存在 ");

                                    }
                                }

                            });


                        }else{
                            if(showToast){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showCenterToastDist("当前版本已是最新版本");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //服务器端没有版本信息
                    }
                }
            }
        });

    }
}
