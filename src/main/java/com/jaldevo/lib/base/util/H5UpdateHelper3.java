/*
 * Compares a server list of H5 offline packages with local copies and brings changed ones up to
 * date, with all network and file work on daemon worker threads. checkH5Update fetches the list,
 * records every listed version in NET_VERSIONS, marks changed packages in the settings store, and
 * then downloads and unzips them one after another. downloadMiniApplication later retries a single
 * package from its saved URL and takes its version from NET_VERSIONS. The settings keys
 * <name>_version, <name>_zipURL and <name>_needUpdate link the two entry points, and unzipping is
 * delegated to H5UpdateHelper.
 */
package com.jaldevo.lib.base.util;

import android.text.TextUtils;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * H5 离线包更新（yxqyd / yxzfd / sthjdsj 包名），是 H5UpdateHelper 的同类：
 * 取包列表 {"<包名>":{"version":..,"zipURL":..},...}，下载有变化的包到 &lt;filesDir&gt;/&lt;包名&gt;/&lt;包名&gt;.zip
 * 并解压到 &lt;filesDir&gt;/&lt;包名&gt;/，成功后记录 &lt;包名&gt;_version、&lt;包名&gt;_zipURL（去掉下载域名）。
 * 有变化的包在下载前就记下 &lt;包名&gt;_zipURL 并置 &lt;包名&gt;_needUpdate = "true"，解压成功后置 "false"；
 * 下载失败的包由 ContainerUtil 打开时通过 downloadMiniApplication 补下载。
 * 回调都在后台线程发出。
 */
public class H5UpdateHelper3 {

    /**
     * 与 H5UpdateHelper 的监听相同
     */
    public interface OnH5DownloadListener extends H5UpdateHelper.OnH5DownloadListener {
    }

    private static final String CHECK_FAILED = "检查更新失败";
    private static final String DOWNLOAD_FAILED = "下载失败";

    /** 最近一次检查得到的各包版本，单独下载成功后写入 &lt;包名&gt;_version */
    private static final Map<String, String> NET_VERSIONS = new ConcurrentHashMap<>();

    /**
     * One client serves the list check and every download; the 30-second connect, read and write
     * timeouts apply to each call, and failed connections are retried.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    /**
     * 检查更新并下载、解压有变化的离线包
     */
    public static void checkH5Update(final OnH5DownloadListener listener) {
        // The URL is built on the calling thread, so the package name and current user are read
        // before the worker starts.
        final String checkUrl = getCheckUrl();
        LogUtils.e("=====######====开始检查h5包更新..." + checkUrl);
        startWorker("h5-update-check", new Runnable() {
            @Override
            public void run() {
                checkAndDownload(checkUrl, listener);
            }
        });
    }

    /**
     * 按 &lt;包名&gt;_zipURL 下载一个小程序离线包并解压
     */
    public static void downloadMiniApplication(final String zipName, final OnH5DownloadListener listener) {
        startWorker("h5-download-" + zipName, new Runnable() {
            @Override
            public void run() {
                // This depends on the _zipURL saved during a check; without it the package cannot
                // be located, and the listener is told the download failed.
                String savedUrl = AppSPManager.getValue(String.class, zipName + "_zipURL");
                if (TextUtils.isEmpty(savedUrl)) {
                    if (listener != null) {
                        listener.onDownloadFailed(DOWNLOAD_FAILED);
                    }
                    return;
                }
                String zipPath;
                try {
                    zipPath = download(zipName, toDownloadUrl(savedUrl), listener);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                    return;
                }
                if (!unzip(zipName, zipPath)) {
                    if (listener != null) {
                        listener.onDownloadFailed("解压失败");
                    }
                    return;
                }
                // 先记录结果再回调：调用方可能在 unZipSuccess 里不再返回
                String version = NET_VERSIONS.get(zipName);
                // NET_VERSIONS is filled only by a check in this process; if none has run, the
                // version key is left unchanged and only needUpdate is cleared.
                if (version != null) {
                    AppSPManager.saveValue(zipName + "_version", version);
                }
                AppSPManager.saveValue(zipName + "_needUpdate", "false");
                if (listener != null) {
                    // unZipSuccess fires before onDownloadSuccess, the same order checkAndDownload
                    // uses.
                    listener.unZipSuccess();
                    listener.onDownloadSuccess(zipPath);
                }
            }
        });
    }

    private static void checkAndDownload(String checkUrl, OnH5DownloadListener listener) {
        String result;
        Response response = null;
        try {
            response = CLIENT.newCall(buildRequest(checkUrl)).execute();
            // Any status other than 200 counts as a failed check, and the body is not read.
            if (response.code() != 200) {
                if (listener != null) {
                    listener.onCheckFailure(CHECK_FAILED);
                }
                return;
            }
            result = response.body().string();
        } catch (Exception e) {
            // 网络不通时，本地已有首页就继续使用
            if (listener != null) {
                if (H5UpdateHelper.checkHasNativeIndex()) {
                    listener.onNoUpdate();
                } else {
                    listener.onCheckFailure(CHECK_FAILED);
                }
            }
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }

        // 每项：包名、下载地址、版本、保存的地址
        List<String[]> queue = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String zipName = keys.next();
                JSONObject pkg = object.optJSONObject(zipName);
                // Entries that are not objects are skipped, as are names whose directory would
                // resolve outside the download root (for example, a name containing ".."), so a
                // listed name cannot place files elsewhere.
                if (pkg == null || !isInsideDir(new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH),
                        new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH, zipName))) {
                    continue;
                }
                String version = pkg.optString("version");
                String zipURL = pkg.optString("zipURL");
                // The version is recorded even when zipURL is empty, so a later
                // downloadMiniApplication can still save it.
                NET_VERSIONS.put(zipName, version);
                if (TextUtils.isEmpty(zipURL)) {
                    continue;
                }
                // The comparison uses the stored form of the URL, the same form saved on success,
                // so a host that toStoredUrl strips does not count as a change.
                String storedUrl = toStoredUrl(zipURL);
                String spVersion = AppSPManager.getValue(String.class, zipName + "_version");
                String spZipURL = AppSPManager.getValue(String.class, zipName + "_zipURL");
                // A package is queued when its saved version or URL differs or its local index is
                // missing; for example, a saved "1.2" against a listed "1.3" queues it even if its
                // files exist.
                if (!TextUtils.equals(spVersion, version)
                        || !TextUtils.equals(spZipURL, storedUrl)
                        || !H5UpdateHelper.checkHasNativeIndex(zipName)) {
                    // These keys are saved before downloading, so if this run fails, needUpdate
                    // stays "true" and downloadMiniApplication can fetch the package from the new
                    // URL.
                    AppSPManager.saveValue(zipName + "_zipURL", storedUrl);
                    AppSPManager.saveValue(zipName + "_needUpdate", "true");
                    queue.add(new String[]{zipName, toDownloadUrl(zipURL), version, storedUrl});
                }
            }
        } catch (Exception e) {
            // Any exception here, including one from isInsideDir, aborts the whole check; packages
            // already marked earlier in the loop keep needUpdate set to "true".
            LogUtils.e("h5包列表解析失败：" + e);
            if (listener != null) {
                listener.onCheckFailure(CHECK_FAILED);
            }
            return;
        }

        if (queue.isEmpty()) {
            if (listener != null) {
                listener.onNoUpdate();
            }
            return;
        }

        boolean anyUnzipped = false;
        String error = null;
        String lastZipPath = null;
        // Packages download one at a time; a failure does not stop the rest, and only the last
        // error message is kept.
        for (String[] item : queue) {
            String zipName = item[0];
            try {
                String zipPath = download(zipName, item[1], listener);
                if (unzip(zipName, zipPath)) {
                    AppSPManager.saveValue(zipName + "_version", item[2]);
                    AppSPManager.saveValue(zipName + "_zipURL", item[3]);
                    AppSPManager.saveValue(zipName + "_needUpdate", "false");
                    anyUnzipped = true;
                    lastZipPath = zipPath;
                } else {
                    error = "解压失败";
                }
            } catch (Exception e) {
                LogUtils.e(zipName + " 下载失败：" + e);
                error = e.getMessage() == null ? DOWNLOAD_FAILED : e.getMessage();
            }
        }
        if (listener == null) {
            return;
        }
        // unZipSuccess is sent once if at least one package was unpacked, even when others failed;
        // onDownloadSuccess carries only the last unpacked path and is sent only when every queued
        // package succeeded.
        if (anyUnzipped) {
            listener.unZipSuccess();
        }
        if (error == null) {
            listener.onDownloadSuccess(lastZipPath);
        } else {
            listener.onDownloadFailed(error);
        }
    }

    /**
     * 下载到 &lt;filesDir&gt;/&lt;包名&gt;/&lt;包名&gt;.zip，返回文件路径
     */
    private static String download(String zipName, String url, OnH5DownloadListener listener) throws IOException {
        Response response;
        try {
            // Request.Builder.url rejects a malformed URL with IllegalArgumentException, which is
            // rewrapped here so callers handle a single IOException type.
            response = CLIENT.newCall(buildRequest(url)).execute();
        } catch (IllegalArgumentException e) {
            throw new IOException("下载地址不正确：" + url, e);
        }
        try {
            ResponseBody body = response.body();
            if (response.code() != 200 || body == null) {
                throw new IOException(DOWNLOAD_FAILED + "：" + response.code());
            }
            File dir = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + zipName);
            // An existing directory is reused, and the zip file inside it is overwritten.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建目录 " + dir);
            }
            File file = new File(dir, zipName + ".zip");
            // contentLength is -1 when the server sends no length, and progress then stays at 0
            // for the whole download.
            long sum = body.contentLength();
            long total = 0;
            int lastProgress = -1;
            byte[] buf = new byte[8192];
            InputStream is = body.byteStream();
            OutputStream os = new FileOutputStream(file);
            try {
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    total += len;
                    // Progress is a whole percentage reported only when it changes; for example,
                    // 4,096 of 10,000 bytes gives 40.
                    int progress = sum > 0 ? (int) (total * 100 / sum) : 0;
                    if (listener != null && progress != lastProgress) {
                        lastProgress = progress;
                        listener.onDownloading(progress);
                    }
                }
                os.flush();
            } finally {
                os.close();
                is.close();
            }
            return file.getAbsolutePath();
        } finally {
            // The response is released even when the status check, directory creation or file
            // writing throws.
            response.close();
        }
    }

    /**
     * 解压到 &lt;filesDir&gt;/&lt;包名&gt;/，成功返回 true
     */
    private static boolean unzip(String zipName, String zipPath) {
        // The flag is read right after the call returns, so only a success that H5UpdateHelper
        // reports synchronously through unZipSuccess counts.
        UnzipResult result = new UnzipResult();
        H5UpdateHelper.unZipApacheMiniApplication(zipName, zipPath,
                H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + zipName, result);
        return result.success;
    }

    private static Request buildRequest(String url) {
        // The header is sent with both the list request and zip downloads; a null token becomes an
        // empty value.
        String token = CurrentUser.getCurrentUser().getUserDetails().getToken();
        return new Request.Builder()
                .addHeader("X-Access-Token", token == null ? "" : token)
                .url(url)
                .build();
    }

    private static String getCheckUrl() {
        String packageName = BaseApplication.application.getPackageName();
        // The two checked package prefixes load a government list keyed by the user's base id, and
        // every other package loads the fixed company list.
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")
                || packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
            return CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/"
                    + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        return CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/com/" + "yxzqt";
    }

    private static boolean isTestPackage() {
        return BaseApplication.application.getPackageName().contains("test");
    }

    /**
     * 相对地址补上下载域名（测试包用测试域名）
     */
    private static String toDownloadUrl(String zipURL) {
        // An empty value, or any value containing "http", is treated as complete and returned
        // unchanged.
        if (TextUtils.isEmpty(zipURL) || zipURL.contains("http")) {
            return zipURL;
        }
        String packageName = BaseApplication.application.getPackageName();
        // Only the three listed package prefixes get a host prefix; other apps pass relative paths
        // through as they are.
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")
                || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")
                || packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
            return (isTestPackage() ? CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST
                    : CommonConstants.BASE_DOWNLOAD_URL_YXCOM) + zipURL;
        }
        return zipURL;
    }

    /**
     * 保存到配置里的地址：yxzfd / yxqyd 包去掉下载域名
     */
    private static String toStoredUrl(String zipURL) {
        String packageName = BaseApplication.application.getPackageName();
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")
                || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            String host = isTestPackage() ? CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST
                    : CommonConstants.BASE_DOWNLOAD_URL_YXCOM;
            return zipURL.replace(host, "");
        }
        return zipURL;
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator keeps a sibling such as "base-other" from matching "base" as a
        // prefix; canonical paths have already resolved ".." segments.
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private static void startWorker(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        // Daemon threads do not keep the process alive, so a download still running stops when the
        // process ends.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 只记录 H5UpdateHelper 的解压结果
     */
    private static class UnzipResult implements H5UpdateHelper.OnH5DownloadListener {
        /**
         * Only unZipSuccess sets this flag; every other callback is ignored.
         */
        boolean success;

        @Override
        public void onDownloadSuccess(String filePath) {
        }

        @Override
        public void unZipSuccess() {
            success = true;
        }

        @Override
        public void onDownloading(int progress) {
        }

        @Override
        public void onDownloadFailed(String errorMsg) {
        }

        @Override
        public void onCheckFailure(String errorMsg) {
        }

        @Override
        public void onNoUpdate() {
        }
    }
}
