/*
 * Downloads a URL to a local file and reports back through a JS completion handler. download reads
 * the current user's token and hands off to fetch, which shows a non-cancellable progress dialog
 * and streams the body on an OkHttp worker thread. Every outcome passes through finish, so Result
 * callbacks run on the main thread after the dialog is gone. A success reply carries code, msg and
 * filePath; after it, and only when autoOpen is set, openFile launches a viewer. fetch and
 * openFile are package-visible and are reused by DownloadTaroDistHelper.
 */
package com.jaldevo.lib.container.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.jsapi.JsonCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载助手 of the service.file download API (company stack): downloads a file with the user's token to the
 * local path, shows the progress, replies {code, msg, filePath} and opens the file when asked.
 */
public class DownloadHelper {

    /**
     * Connection setup may take up to 10 s.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 10;
    /**
     * OkHttp applies this to each read, not to the whole transfer, so a slow but steady download
     * does not time out.
     */
    private static final long READ_TIMEOUT_SECONDS = 20;

    /**
     * The target is localFilePath exactly, and that same path is echoed in both success and
     * failure replies.
     */
    public static void download(final Activity activity, String url, String fileName, final String localFilePath,
                                String apikey, final boolean autoOpen, final CompletionHandler completionHandler) {
        // With no user details there is no token, and fetch then omits the X-Access-Token header
        // rather than sending an empty one.
        String token = CurrentUser.getCurrentUser().getUserDetails() == null
                ? null : CurrentUser.getCurrentUser().getUserDetails().getToken();
        fetch(activity, url, token, apikey, new File(localFilePath), new Result() {
            @Override
            public void onSuccess(File file) {
                JsonObject reply = new JsonObject();
                // The code is sent as a string, so a success reply reads code "0".
                reply.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                reply.addProperty("msg", JsonCode.SUCCESS.getName());
                reply.addProperty("filePath", localFilePath);
                // The reply goes out before the file is opened, so the page learns of success even
                // if no viewer app is found.
                completionHandler.complete(reply);
                if (autoOpen) {
                    openFile(activity, file);
                }
            }

            @Override
            public void onFailure(String error) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                // The text from fetch is appended; it is empty when no message was available,
                // leaving only the prefix.
                reply.addProperty("msg", "下载错误：" + error);
                reply.addProperty("filePath", localFilePath);
                completionHandler.complete(reply);
            }
        });
    }

    /**
     * Where a download ends.
     */
    interface Result {
        void onSuccess(File file);

        void onFailure(String error);
    }

    /**
     * GETs url (headers X-Access-Token, apikey when given) into target under a progress dialog; the result comes
     * on the main thread.
     */
    static void fetch(final Activity activity, String url, String token, String apikey, final File target,
                      final Result result) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("下载");
        dialog.setMessage("正在下载，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // The dialog cannot be dismissed by the user; only finish closes it. Its max of 100
        // matches the percentage computed while copying.
        dialog.setCancelable(false);
        dialog.show();
        // A new client is built for each download; retryOnConnectionFailure lets OkHttp retry on
        // another route when connecting fails.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request.Builder request = new Request.Builder().url(url).get();
        // Headers are added only for non-empty values, so null or "" leaves them out.
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("X-Access-Token", token);
        }
        if (!TextUtils.isEmpty(apikey)) {
            request.addHeader("apikey", apikey);
        }
        // enqueue runs the call on OkHttp's thread pool, so nothing below may touch the dialog
        // directly; every UI change goes through runOnUiThread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(activity, dialog, result, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails with text built from the status code
                // and message, for example "404 Not Found".
                if (!response.isSuccessful() || body == null) {
                    finish(activity, dialog, result, null, response.code() + " " + response.message());
                    response.close();
                    return;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = target.getParentFile();
                    // Missing parent folders are created first; otherwise FileOutputStream would
                    // throw and the download would fail.
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; the dialog then stays
                    // at 0 while the bytes still arrive.
                    long total = body.contentLength();
                    long done = 0;
                    in = body.byteStream();
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int read;
                    // Holds the last percentage posted. Starting at -1 ensures the first computed
                    // value is always posted.
                    int shown = -1;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Multiplying before dividing keeps precision. With a total of 20000
                            // and chunks of 8192, the percentages are 40, 81 and then 100, and
                            // each is posted to the UI thread once.
                            final int progress = (int) (done * 100 / total);
                            if (progress != shown) {
                                shown = progress;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                    // Success is reported only after every byte has been written and flushed.
                    finish(activity, dialog, result, target, null);
                } catch (IOException e) {
                    // A failed read or write reports the exception's message; the finally block
                    // still closes both streams and the response.
                    finish(activity, dialog, result, null, e.getMessage());
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    response.close();
                }
            }
        });
    }

    /**
     * The single exit of fetch. It dismisses the dialog if it is still showing, then calls exactly
     * one Result method on the main thread; a non-null file means success.
     */
    private static void finish(Activity activity, final ProgressDialog dialog, final Result result, final File file,
                               final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (file != null) {
                    result.onSuccess(file);
                } else {
                    // A null message becomes "" so callers can append it without printing "null".
                    result.onFailure(error == null ? "" : error);
                }
            }
        });
    }

    /**
     * Opens the file in an app that shows its type.
     */
    static void openFile(Activity activity, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // The MIME type from MIMETypeUtil lets the system offer the apps that handle this
            // type.
            intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showCenterToast("没找到合适的软件打开文档");
        } catch (IllegalArgumentException e) {
            ToastUtil.showCenterToast("无法打开该文件");
        }
    }

    /**
     * Close errors are swallowed so that one failing close does not skip the remaining closes in
     * fetch's finally block.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
