/*
 * Two download entry points for the Dist stack, both built on DownloadHelper.fetch and using the
 * token of CurrentUserDist. The first answers a JS completion handler using statusCode and errMsg
 * keys. The second saves into an app-named folder on external storage, adds the picture to the
 * album and reports through DownloadListener. Progress UI, threading and file writing all come
 * from fetch, so every callback here runs on the main thread.
 */
package com.jaldevo.lib.container.file;

import android.app.Activity;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.container.jsapiDist.JsonCode;
import com.jaldevo.lib.container.x5jsapi.util.FileUtils;

import java.io.File;

/**
 * 文件下载助手 of the Dist stack (token of the Dist user): as {@link DownloadTaroHelper}.
 */
public class DownloadTaroDistHelper {

    /**
     * Downloads url to localFilePath and replies {statusCode, errMsg, filePath}; opens the file when autoLook.
     */
    public static void download(final Activity activity, String url, String fileName, final String localFilePath,
                                String apikey, final boolean autoLook, final CompletionHandler completionHandler) {
        // Same flow as DownloadHelper.download, but with the Dist user's token.
        DownloadHelper.fetch(activity, url, token(), apikey, new File(localFilePath), new DownloadHelper.Result() {
            @Override
            public void onSuccess(File file) {
                JsonObject reply = new JsonObject();
                // statusCode and errMsg replace code and msg here, and the codes come from the
                // jsapiDist JsonCode.
                reply.addProperty("statusCode", String.valueOf(JsonCode.SUCCESS.getCode()));
                reply.addProperty("errMsg", JsonCode.SUCCESS.getName());
                reply.addProperty("filePath", localFilePath);
                completionHandler.complete(reply);
                if (autoLook) {
                    DownloadHelper.openFile(activity, file);
                }
            }

            @Override
            public void onFailure(String error) {
                JsonObject reply = new JsonObject();
                reply.addProperty("statusCode", String.valueOf(JsonCode.FAIL.getCode()));
                // The failure text is fixed; fetch's error detail does not reach the page.
                reply.addProperty("errMsg", "下载错误");
                reply.addProperty("filePath", localFilePath);
                completionHandler.complete(reply);
            }
        });
    }

    /**
     * Downloads a picture to &lt;external storage&gt;/&lt;app name&gt;/fileName and puts it into the album.
     */
    public static void download(final Activity activity, String url, String fileName, final DownloadListener listener) {
        // The path is external storage, then the app name, then fileName; fetch creates the folder
        // if it is missing.
        File target = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.getAppName(), fileName);
        // No apikey header is sent for picture downloads.
        DownloadHelper.fetch(activity, url, token(), null, target, new DownloadHelper.Result() {
            @Override
            public void onSuccess(File file) {
                // The album entry is made before the listener is told of success.
                FileUtils.saveImage(activity, file);
                listener.onDownloadSuccess("下载完成");
            }

            @Override
            public void onFailure(String error) {
                listener.onDownloadFailed(error);
            }
        });
    }

    /**
     * Returns null when no Dist user details exist, which makes fetch omit the token header.
     */
    private static String token() {
        return CurrentUserDist.getCurrentUser().getUserDetails() == null
                ? null : CurrentUserDist.getCurrentUser().getUserDetails().getToken();
    }

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String errorMsg);
    }
}
