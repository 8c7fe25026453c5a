/*
 * Downloads a file over HTTP into a folder named after the app under external storage, showing a
 * progress dialog while the bytes arrive. Both download overloads share one flow: register a
 * progress handler with ProgressHelper, build an OkHttp client from ProgressHelper.addProgress,
 * attach the current user's token, enqueue the GET, then copy the response body to disk on
 * OkHttp's callback thread. The target file always passes through resolveInDirectory before it is
 * opened. The first overload reports a JsonObject to a CompletionHandler and can open the saved
 * file in a viewer app; the second reports plain strings to a DownloadListener.
 */
package com.jaldevo.lib.container.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.DownloadProgressHandler;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.jaldevo.lib.container.x5jsapi.util.FileUtils;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载助手
 **/
public class DownloadTaroHelper {
    /**
     * Read once when the class loads; files are written to the external storage root plus "/" plus
     * this name, so an app named "Demo" saves to ".../Demo/<fileName>".
     */
    private static String apkDirName = AppUtils.getAppName();
    /**
     * Shared by every call: each call to the first download overwrites it, and that call's
     * callbacks test it for null before reporting.
     */
    private static CompletionHandler mHandler;
    /**
     * Connect and read timeouts in seconds, applied to every client built in this class.
     */
    private static long SERVICE_CONNECT_TIMEOUT = 10;
    private static long SERVICE_READ_TIMEOUT = 20;

    //用于是否自动查看标志（true 下载页面后自动查看，false 不查看）
    public static void download(final Activity activity, String url, final String fileName, final String localFilePath, String apikey, final boolean autoLook, CompletionHandler completionHandler) {
        // Saves url as fileName and reports a JsonObject with statusCode, errMsg and filePath,
        // where filePath is the caller's localFilePath and not the path actually written; apikey
        // must be non-null because isEmpty is called on it, and autoLook opens the saved file
        // after the success report.
        mHandler = completionHandler;
        // The dialog cannot be cancelled by the user, so only the progress handler's done flag or
        // the failure path dismisses it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("下载");
        dialog.setMessage("正在下载，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                if (contentLength != 0) {
                    // Multiplying before dividing keeps the percentage in integer math: 512 bytes
                    // of 2048 gives 51200 / 2048 = 25, whereas 512 / 2048 would truncate to 0.
                    int progress = (int) ((bytesRead * 100) / contentLength);
                    dialog.setProgress(progress);
                }
                if (done) {
                    dialog.dismiss();
                }
            }
        });
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The second connectTimeout call overrides the first, so the client uses 10 s to connect
        // and 20 s to read, and it retries on connection failure.
        OkHttpClient.Builder mBuilder = ProgressHelper.addProgress(null).connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(SERVICE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(SERVICE_READ_TIMEOUT, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        mOkHttpClient = mBuilder.build();
        final Request.Builder requestBuilder = new Request.Builder();
        // The token is read when download is called, so it belongs to the user logged in at that
        // moment.
        requestBuilder.addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        requestBuilder.url(url);
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.get();
        if (!apikey.isEmpty()) {
            requestBuilder.addHeader("apikey", apikey);
        }
        final Call call = mOkHttpClient.newCall(requestBuilder.build());
        // enqueue returns at once; onFailure and onResponse later run on an OkHttp worker thread,
        // not on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached from the catch in onResponse, so network errors, HTTP errors and
                // file errors all end here with the same FAIL report.
                dialog.dismiss();
                if (mHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("statusCode", String.valueOf(JsonCode.FAIL.getCode()));
                    jsonObject.addProperty("errMsg", "下载错误");
                    jsonObject.addProperty("filePath", localFilePath);
                    completionHandler.complete(jsonObject);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                String documentPathExternal = Environment.getExternalStorageDirectory() + "/" + apkDirName;
                try {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error; a 404 becomes "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    File file = new File(documentPathExternal);
                    if (!file.exists()) {
                        // The mkdirs result is not checked; if the folder is still missing, the
                        // FileOutputStream constructor throws, and that exception also goes to
                        // onFailure.
                        file.mkdirs();
                    }
                    // Rejects names that would escape the folder before any byte is written.
                    File file1 = resolveInDirectory(file, fileName);
                    fos = new FileOutputStream(file1);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies 1 KB at a time until read returns -1, flushing after each chunk.
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();

                    // The guard reads the shared static field, while the result goes to this
                    // call's own completionHandler.
                    if (mHandler != null) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("statusCode", String.valueOf(JsonCode.SUCCESS.getCode()));
                        jsonObject.addProperty("errMsg", String.valueOf(JsonCode.SUCCESS.getName()));
                        jsonObject.addProperty("filePath", localFilePath);
                        completionHandler.complete(jsonObject);
                    }
                    if (autoLook) {
                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                fileUri = FileProvider.getUriForFile(
                                        activity,
                                        CommonConstants.APPLICATION_ID + ".provider",
                                        file1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The MIME type decides which installed apps can accept the
                                // ACTION_VIEW intent.
                                intent.setDataAndType(fileUri, MIMETypeUtil.getMIMEType(file1));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException anf) {//没有软件
                                // With no matching viewer only a toast is shown; success has
                                // already been reported, so nothing further reaches the handler.
                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                anf.getMessage();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Older versions pass the raw file URI directly and start the
                                // viewer in a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(file1);
                                String type = MIMETypeUtil.getMIMEType(file1);
                                intent.setDataAndType(uri, type);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException anf) {//没有软件
                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                anf.getMessage();
                            }
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    onFailure(call, ex);
                }
            }
        });
    }

    /**
     * Same fetch and save as the first overload, but sends no apikey header, leaves mHandler
     * untouched, passes the saved file to FileUtils.saveImage, and then calls onDownloadSuccess
     * with a fixed message.
     */
    public static void download(final Activity activity, String url, final String fileName, final DownloadListener listener) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("下载");
        dialog.setMessage("正在下载，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                if (contentLength != 0) {
                    int progress = (int) ((bytesRead * 100) / contentLength);
                    dialog.setProgress(progress);
                }
                if (done) {
                    dialog.dismiss();
                }
            }
        });
        OkHttpClient mOkHttpClient = new OkHttpClient();
        OkHttpClient.Builder mBuilder = ProgressHelper.addProgress(null).connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(SERVICE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(SERVICE_READ_TIMEOUT, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        mOkHttpClient = mBuilder.build();
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        requestBuilder.url(url);
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.get();
        final Call call = mOkHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures hand the exception's text to the listener.
                dialog.dismiss();
                listener.onDownloadFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                String documentPathExternal = Environment.getExternalStorageDirectory() + "/" + apkDirName;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    File file = new File(documentPathExternal);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file1 = resolveInDirectory(file, fileName);
                    fos = new FileOutputStream(file1);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    FileUtils.saveImage(activity, file1);
                    listener.onDownloadSuccess("下载完成");
                } catch (IOException ex) {
                    // Unlike the first overload, this path dismisses the dialog and reports the
                    // failure directly instead of calling onFailure.
                    dialog.dismiss();
                    listener.onDownloadFailed(ex.toString());
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Canonical paths resolve "..", "." and symlinks, so "../x.pdf" under "/sdcard/App" becomes
     * "/sdcard/x.pdf", fails the prefix test, and makes the caller take its IOException path.
     */
    private static File resolveInDirectory(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String basePath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as "/sdcard/AppX" from matching
        // "/sdcard/App", and it rejects a name like "." that resolves to the folder itself.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Callbacks for the second download overload; they are invoked from OkHttp's worker thread.
     */
    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String errorMsg);
    }
}
