/*
 * Downloads an updated APK with the system DownloadManager into Download/<LAST_PACKAGE_NAME>/ and
 * opens the installer when the download finishes. updateForNotification stores the URL statically
 * and calls startDownload. Once permission is granted, startDownload registers a
 * DownloadBroadcastReceiver built with this helper as its contract, deletes any stale APK and
 * enqueues the request. downloadComplete and downloadCancel both unregister that receiver before
 * installing or removing the download. The context belongs to each instance, while the receiver
 * and URL are static and shared.
 */
package com.jaldevo.lib.base.update.downloadmanager;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.File;

public class DownloadManagerHelper implements DownloadContract {

    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int TYPE_DIALOG = 1;        //app弹窗开启下载
    public static final int TYPE_NOTIFICATION = 2;  //通知中心开启下载

    private DownloadManager manager;
    private long downloadId;
    /**
     * Static, so it may have been registered by another instance. releaseReceiver unregisters it
     * through this instance's application context.
     */
    private static BroadcastReceiver receiver;

    private Context mContext;
    private static Intent intent;
    private static int TYPE;

    private static String url = "";
    private static String filePath = "";

    public DownloadManagerHelper(Context context) {
        mContext = context;
    }

    /**
     * 开始下载
     *
     * @param context
     */
    private void startDownload(final FragmentActivity context) {

        //权限判断
        PermissionMgr.checkSDcardPermission(context, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permission) {
                //注册广播
                releaseReceiver();
                receiver = new DownloadBroadcastReceiver(DownloadManager.ACTION_DOWNLOAD_COMPLETE, DownloadManager.ACTION_NOTIFICATION_CLICKED, DownloadManagerHelper.this);
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered on the application context, which is the same context releaseReceiver
                // uses to unregister it.
                context.getApplicationContext().registerReceiver(receiver, filter);


                //创建下载管理器
                manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                //创建下载请求
                Uri url = Uri.parse(DownloadManagerHelper.url);
                DownloadManager.Request request = new DownloadManager.Request(url);
                request.addRequestHeader("Referer", "*.downloads.example");
                // Android 10+ 只允许下载到标准公共目录，APK 放在 Download/<包名>/ 下
                File oldApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk");
                if (oldApk.exists()) {
                    oldApk.delete();
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // The id lets downloadCancel remove this download.
                downloadId = manager.enqueue(request);
            }
        });
    }

    private void releaseReceiver() {
        if (receiver != null) {
            mContext.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void downloadCancel() {
        releaseReceiver();
        // Relies on manager and downloadId having been set by the grant callback. Before any
        // enqueue, manager is still null.
        manager.remove(downloadId);
        ToastUtil.showCenterToast("下载已取消");
    }

    @Override
    public void downloadComplete() {
        releaseReceiver();
        //下载完成自动安装
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk");
        if (apkFile.exists()) {
            // From Android 7.0 the APK is shared as a FileProvider content URI with a temporary
            // read grant. Older versions pass a file URI and add FLAG_ACTIVITY_NEW_TASK, so that a
            // non-Activity context can start it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(mContext, CommonConstants.APPLICATION_ID + ".provider", apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, MIMETypeUtil.getMIMEType(apkFile));
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), MIMETypeUtil.getMIMEType(apkFile));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 开启Notification 方式进行APK下载
     *
     * @param url      下载地址
     * @param filePath 本地路径
     */
    public void updateForNotification(FragmentActivity context, String url, String filePath) {
        // 2 is TYPE_NOTIFICATION. The static URL is read only once permission is granted, so a
        // later call replaces it.
        TYPE = 2;
        DownloadManagerHelper.url = url;
        DownloadManagerHelper.filePath = filePath;
        startDownload(context);
    }


}
