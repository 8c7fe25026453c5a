/*
 * Checks a server for updated H5 bundles, downloads each changed zip into the app's files
 * directory, and unpacks it next to the archive so that <root>/<name>/<name>/index.html can be
 * found. checkH5Update picks a check URL by package name and compares each bundle's version and
 * zip URL with values kept in AppSPManager. It queues changed bundles in zipDownloadList, and
 * downloadLoop then fetches them one at a time, each OkHttp callback starting the next request.
 * ZIP_NAME is shared mutable state that the check, every loop step and the failure paths all read
 * and overwrite. download and downloadMiniApplication fetch a single archive, and every path
 * reports through OnH5DownloadListener on OkHttp's background callback threads.
 */
package com.jaldevo.lib.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one download queue and one current bundle name, and
 * two checks running at once overwrite each other's state.
 */
public class H5UpdateHelper {

    /**
     * Fixed default bundle name, used by the no-argument checkHasNativeIndex.
     */
    public static final String ZQT_HOME = "ZQT_Home";
    /**
     * Current bundle name, which starts equal to ZQT_HOME. It prefixes the stored keys
     * "<name>_version" and "<name>_zipURL" and the folder <root>/<name>, and is reassigned per
     * bundle during checks and downloads.
     */
    public static String ZIP_NAME = "ZQT_Home";

    public static String BRIDGE_TEST_2 = "";
    /**
     * Download queue with one map per bundle holding three keys: name mapped to itself,
     * "<name>_url" and "<name>_version". Its order must match the name list given to downloadLoop,
     * because both are indexed by the same counter.
     */
    private static List<Map<String, String>> zipDownloadList = new ArrayList<>();


    /**
     * Root folder for all bundles. It is resolved once when the class loads, so
     * BaseApplication.application must already be set by then.
     */
    public static String DOWNLOAD_H5_FILE_PATH = BaseApplication.application.getFilesDir().getAbsolutePath();

    /**
     * wap 压缩包下载监听
     */
    public interface OnH5DownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String filePath);
        /**
         * 解压成功
         */
        void unZipSuccess();
        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(String errorMsg);

        /**
         * 检查失败
         */
        void onCheckFailure(String errorMsg);

        /**
         * 处理下一步
         */
        void onNoUpdate();
    }


    /**
     * 检查更新
     */
    public static void checkH5Update(OnH5DownloadListener listener) {
        // Clearing here also drops the entries a still-running downloadLoop from an earlier check
        // indexes into.
        zipDownloadList.clear();
        String checkH5UpdateUrl;
        // The package name decides both the endpoint and which response field holds the archive
        // URL.
        String  basePackageName = BaseApplication.application.getPackageName();
        // For this prefix, "gov" packages query by the user's base id and all others by the fixed
        // LABEL_ID.
        if(basePackageName.startsWith("com.jaldevo.zqtparkcompany")) {
            if (basePackageName.contains("gov")) {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        }else if(basePackageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")) {
            // Because this exact package name contains no "gov", it takes the LABEL_ID branch.
            if (basePackageName.contains("gov")) {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        } else {
            // Any other package: "gov" packages use the base id, and the rest use the user's
            // last-login label id.
            if (basePackageName.contains("gov")) {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                checkH5UpdateUrl = CommonConstants.BASE_URL + "ecoder/load/com/" + CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }
        // Only these packages and the one below get the appCode query parameter appended.
        if(basePackageName.startsWith("com.jaldevo.zqtparkcompany") || basePackageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")) {
            checkH5UpdateUrl += "?appCode="+CommonConstants.APP_CODE;
        }
        if(basePackageName.equals("com.jaldevo.zhihuitaocicompany")) {
            checkH5UpdateUrl += "?appCode="+CommonConstants.APP_CODE;
        }

        // The checks below run in order and each one replaces the URL built so far, so the last
        // match wins. For example, the ".yxzfd.buildlease" package first matches the yxzfd prefix
        // here and is then overridden by its exact-name check.
        if(basePackageName.startsWith("com.jaldevo.zqtcompany.yxqyd")){
            checkH5UpdateUrl = CommonConstants.BASE_URL_OTHER+"tng-boot/biz/eversion/load/com/" + "yxzqt";
        }
        if(basePackageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")){
            checkH5UpdateUrl = CommonConstants.BASE_URL_OTHER+"tng-boot/biz/eversion/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        if(basePackageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")){
            checkH5UpdateUrl = CommonConstants.BASE_URL_OTHER+"tng-boot/biz/eversion/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")) {
            checkH5UpdateUrl = "http://api.linkhost.example/api/systemSetting/version/v1/getAppNewVersion";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")) {
            checkH5UpdateUrl = "https://building-lease-test.app.parkhost.example/api/systemSetting/version/v1/getAppNewVersion";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest")) {
            checkH5UpdateUrl = "https://test-integration.app.parkhost.example/is/load/ecoderload/get";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")) {
            checkH5UpdateUrl = "https://test-user-api.linkhost.example/tng-boot/load/ecoderload/get";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")) {
            checkH5UpdateUrl = "https://user-api.linkhost.example/tng-boot/load/ecoderload/get";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")) {
            checkH5UpdateUrl = "https://test-user-api.linkhost.example/tng-boot/load/ecoderload/get?id=2";
        }
        if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
            checkH5UpdateUrl = "https://user-api.linkhost.example/tng-boot/load/ecoderload/get?id=2";
        }

        // Logged at error level so the chosen URL shows in filtered logs.
        LogUtils.e("=====######====开始检查h5包更新..." + checkH5UpdateUrl);

        // A fresh client with default timeouts is built for each check.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Requires a logged-in user with details present, because the token is read without a null
        // check.
        final Request request = new Request.Builder().
                addHeader("X-Access-Token",CurrentUser.getCurrentUser().getUserDetails().getToken())
                .url(checkH5UpdateUrl).build();

        // The call is asynchronous, and every listener method below runs on an OkHttp background
        // thread.
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed. Any other code, including other 2xx codes, reports a
                // check failure.
                if (response.code() == 200) {
                    // The body can be read only once, so it is kept as a string that both parsing
                    // passes reuse.
                    String result = response.body().string();
                    try {
                        // First pass, for responses that wrap one bundle in a "data" object. If
                        // "data" is absent, objectData is null, the next call throws, and the
                        // catch only logs it, so the second pass still runs.
                        JSONObject object = new JSONObject(result);
                        JSONObject objectData = object.optJSONObject("data");
                        String version;
                        String zipURL;

                        version = objectData.optString("version");
                        // The archive URL sits under "downloadUrl" or "fileUrl" depending on the
                        // package. For every other package an empty URL is stored.
                        if(basePackageName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")
                                || basePackageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")){
                            zipURL = objectData.optString("downloadUrl");
                        }else if (basePackageName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest")
                                || basePackageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")
                                || basePackageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")
                                || basePackageName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")
                                || basePackageName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
                            zipURL = objectData.optString("fileUrl");
                        }else {
                            zipURL = "";
                        }
                        // The values are stored under the current ZIP_NAME, so the second pass's
                        // comparison for that name sees them.
                        AppSPManager.saveValue(ZIP_NAME + "_version", version);
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", zipURL);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // Second pass: each top-level key is treated as a bundle name whose value is
                    // an object with "version" and "zipURL".
                    try {
                        JSONObject object = new JSONObject(result);
                        Iterator<String> keys = object.keys();

                        // An empty object means there is nothing to compare, so the listener gets
                        // onNoUpdate and nothing is downloaded.
                        if (keys == null || !keys.hasNext()) {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                            return;
                        }

                        while (keys.hasNext()) {
                            String zipName = keys.next();
                            // Names that resolve outside the download root, such as ones
                            // containing "..", are skipped, so every folder later built from a
                            // name stays under DOWNLOAD_H5_FILE_PATH.
                            if (!isInsideDir(new File(DOWNLOAD_H5_FILE_PATH), new File(DOWNLOAD_H5_FILE_PATH, zipName))) {
                                continue;
                            }
                            // getJSONObject throws when a key's value is not an object. That
                            // aborts the whole loop into the catch below and reports a check
                            // failure, even if earlier bundles were already queued.
                            JSONObject pkg = object.getJSONObject(zipName);
                            String version = pkg.optString("version");
                            String zipURL = pkg.optString("zipURL");

                            //赋值
                            ZIP_NAME = zipName;

                            // These are the values saved by the last completed download, or by the
                            // first pass above.
                            String spVersion = AppSPManager.getValue(String.class, zipName + "_version");
                            String spZipURL = AppSPManager.getValue(String.class, zipName + "_zipURL");
                            // A bundle is queued if its version or URL differs from the stored
                            // value, or if its index.html is missing. For example, stored "1.0.2"
                            // against server "1.0.3" queues it, and so do equal values when the
                            // unpacked folder has been deleted.
                            if (!TextUtils.equals(spVersion, version)
                                    || !TextUtils.equals(spZipURL, zipURL)
                                    || !new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html").exists()) {
                                // A non-empty URL without "http" is treated as relative. For these
                                // package families it gets the test or production download base
                                // prepended, and other packages keep it unchanged.
                                if(!StringUtils.isEmpty(zipURL)&&!zipURL.contains("http")&&!zipURL.contains("https")) {
                                    if (basePackageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || basePackageName.startsWith("com.jaldevo.zqtcompany.yxqyd")
                                            || basePackageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
                                        if (basePackageName.contains("test")) {
                                            zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + zipURL;
                                        } else {
                                            zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + zipURL;
                                        }
                                    }
                                }

                                // The layout is name→name, name_url→URL and name_version→version,
                                // and the name-only key is what the loop below recovers.
                                Map<String, String> map = new HashMap<>();
                                map.put(zipName, zipName);
                                map.put(zipName + "_url", zipURL);
                                map.put(zipName + "_version", version + "");

                                zipDownloadList.add(map);
                            }
                        }


                        // Bundle names are rebuilt by dropping the two suffixed keys from each
                        // map. The list keeps the order of zipDownloadList, so position i in both
                        // refers to the same bundle.
                        List<String> zipNameList = new ArrayList<>();
                        for (int i = 0; i < zipDownloadList.size(); i++) {
                            for (String nameKey : zipDownloadList.get(i).keySet()) {
                                if (nameKey.endsWith("_version") || nameKey.endsWith("_url")) {
                                    continue;
                                }

                                zipNameList.add(nameKey);

                            }
                        }

                        if (zipNameList.size() > 0) {
                            // curr starts at -1 because downloadLoop always handles index curr +
                            // 1.
                            downloadLoop(zipNameList, -1, listener);
                        } else {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        }
                    } catch (Exception ex) {
                        // Any parse error in the second pass is reported as a failed check.
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onCheckFailure("检查更新失败");
                        }
                    }
                } else {
                    // A response other than 200 gets the same failure message as a parse error.
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }

                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, an already unpacked copy of the current ZIP_NAME counts as
                // usable and gives onNoUpdate, and only a missing copy is reported as a failure.
                // With no earlier assignment, ZIP_NAME is still ZQT_Home.
                if (new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html").exists()) {
                    if (listener != null) {
                        listener.onNoUpdate();
                    }
                }else{
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }
        });

    }

    /**
     * Checks whether the default ZQT_HOME bundle is present.
     */
    public static boolean checkHasNativeIndex() {
        return checkHasNativeIndex(ZQT_HOME);
    }

    /**
     * index.html is looked up one level below <root>/<name>, so a bundle counts as present only if
     * its archive has a top-level folder with the same name as the bundle.
     */
    public static boolean checkHasNativeIndex(String zipName) {
        return  new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html").exists();
    }

    /**
     * 下载H5压缩包文件
     *
     * @param url      下载连接
     * @param fileName 下载的文件名
     * @param listener 下载监听
     */
    public static void download(final String url, final String destFileDir, final String fileName, final OnH5DownloadListener listener) {
        // The archive is saved as "<fileName>.zip" inside destFileDir and unpacked into that same
        // folder.
        final String destFileName = fileName + ".zip";
        final Request request = new Request.Builder()
                .addHeader("X-Access-Token",CurrentUser.getCurrentUser().getUserDetails().getToken())
                .url(url).build();
        // Connection failures are retried by OkHttp before onFailure is called.
        final Call tempCall = new OkHttpClient.Builder().retryOnConnectionFailure(true).build().newCall(request);

        tempCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                File file = null;
                try {
                    long total = 0;
                    // A non-success status is turned into an IOException so that it takes the same
                    // catch path as stream errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length. In that case the
                    // progress below comes out negative, and a length of 0 makes the float
                    // division infinite.
                    long sum = response.body().contentLength();

                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file = new File(dir, destFileName);

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Percentage of bytes received so far. For example, 1024 of 4096 bytes
                        // gives (1024 / 4096) × 100 = 25.
                        int progress = (int) (total * 1.0f / sum * 100);

                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // Unpacking runs with index -1, so unZipSuccess fires only if zipDownloadList
                    // is empty at that moment (size − 1 == -1).
                    unZip(destFileDir + File.separator + destFileName, destFileDir, listener, -1);

                    // Success is reported only after unpacking. An unpack error surfaces as a
                    // RuntimeException, which the catch turns into onDownloadFailed.
                    if (listener != null) {
                        listener.onDownloadSuccess(destFileDir + File.separator + destFileName);
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    // Close errors are ignored, because the outcome has already been reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Downloads the bundle at index curr + 1 of zipNameList, then calls itself from the callback
     * for the next one, so downloads run one after another. zipNameList must be non-empty and
     * aligned with zipDownloadList. With two names, the calls go curr -1 → index 0 → curr 0 →
     * index 1, which is the last, so the listener's success or failure ends the chain.
     */
    public static void downloadLoop(final List<String> zipNameList, final int curr, final OnH5DownloadListener listener) {
        // ZIP_NAME is set before the request and read again in the callback to build paths and
        // stored keys.
        ZIP_NAME = zipNameList.get(curr + 1);
        // The URL is read from the queue map of the same index, using the "<name>_url" key.
        Request request = new Request.Builder()
                .addHeader("X-Access-Token",CurrentUser.getCurrentUser().getUserDetails().getToken())
                .url(zipDownloadList.get(curr + 1).get(ZIP_NAME + "_url")).build();
        final Call tempCall = new OkHttpClient.Builder().retryOnConnectionFailure(true).build().newCall(request);

        tempCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //继续往下走，如果是最后一个，走错误的下载监听
                if (listener != null && ((curr + 1) == zipNameList.size() - 1)) {
                    // A failure on the last bundle is reported. A failure on an earlier one moves
                    // on to the next bundle without telling the listener.
                    listener.onDownloadFailed(e.getMessage());
                } else {
                    downloadLoop(zipNameList, curr + 1, listener);
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                File file = null;
                try {
                    long total = 0;
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long sum = response.body().contentLength();

                    // Each bundle gets its own folder <root>/<ZIP_NAME>, which holds both the zip
                    // and its unpacked contents.
                    File dir = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file = new File(dir, ZIP_NAME + ".zip");

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Same percentage formula as in download, so an unknown content length
                        // gives negative values here too.
                        int progress = (int) (total * 1.0f / sum * 100);

                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    // The index passed is curr + 1, so unZipSuccess fires only while unpacking the
                    // last queued bundle.
                    unZip(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME, listener, curr+1);
                    // The version is stored only after unpacking succeeds, so a failed bundle
                    // keeps its old version and is queued again by the next check.
                    AppSPManager.saveValue(ZIP_NAME + "_version", zipDownloadList.get(curr + 1).get(ZIP_NAME + "_version"));
                    String pkgName= BaseApplication.application.getPackageName();
                    // For these two families the download base is stripped before the URL is
                    // stored, which puts it back in the relative form the server returns. That
                    // keeps the URL comparison in checkH5Update equal next time.
                    if(pkgName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || pkgName.startsWith("com.jaldevo.zqtcompany.yxqyd")){
                        //  判断测试环境
                        String url = pkgName.contains("test")
                                ? zipDownloadList.get(curr + 1).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST, "")
                                : zipDownloadList.get(curr + 1).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOM, "");
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", url);
                    }else{
                        // Other packages store the URL exactly as it was requested.
                        String url = zipDownloadList.get(curr + 1).get(ZIP_NAME + "_url");
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", url);
                    }

                    //如果是最后一个，走成功的下载监听
                    if (listener != null && ((curr + 1) == zipNameList.size() - 1)) {
                        // The reported path is the zip of the last bundle only.
                        listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip");
                    } else {
                        downloadLoop(zipNameList, curr + 1, listener);
                    }
                } catch (Exception e) {
                    // Errors while writing or unpacking follow the same rule: skip to the next
                    // bundle, or report the failure if this one is last.
                    if (listener != null && ((curr + 1) == zipNameList.size() - 1)) {
                        listener.onDownloadFailed(e.getMessage());
                    } else {
                        downloadLoop(zipNameList, curr + 1, listener);
                    }
                } finally {
                    // A failed close also triggers the skip-or-report rule.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        //继续往下走，如果是最后一个，走错误的下载监听
                        if (listener != null && ((curr + 1) == zipNameList.size() - 1)) {
                            listener.onDownloadFailed(e.getMessage());
                        } else {
                            downloadLoop(zipNameList, curr + 1, listener);
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载小程序压缩包并解压
     * @param zipName
     * @param listener
     */
    public static void downloadMiniApplication(final String zipName, final OnH5DownloadListener listener) {

        // The URL comes from the value stored by checkHasNativeIndex's sibling flow, that is, by
        // checkH5Update's first pass or by downloadLoop.
        String zipURL = AppSPManager.getValue(String.class, zipName + "_zipURL");

        // The listener is used without a null check throughout this method, so it must not be
        // null.
        if (TextUtils.isEmpty(zipURL)) {
            listener.onDownloadFailed("下载失败");
            return;
        }

        Request request = new Request.Builder()
                .addHeader("X-Access-Token",CurrentUser.getCurrentUser().getUserDetails().getToken())
                .url(zipURL).build();
        // This path alone sets explicit 30-second connect, read and write timeouts.
        final Call tempCall = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
                .newCall(request);

        tempCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                try {
                    long total = 0;
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long sum = response.body().contentLength();

                    // Same folder layout as downloadLoop, <root>/<zipName>/<zipName>.zip, so
                    // checkHasNativeIndex(zipName) finds the unpacked result.
                    File dir = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file = new File(dir, zipName + ".zip");
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        int progress = (int) (total * 1.0f / sum * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    //解压缩
                    unZipMiniApplication(zipName, DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip",
                            DOWNLOAD_H5_FILE_PATH + "/" + zipName, listener);
                    // Reached only if unpacking did not throw, so onDownloadSuccess always follows
                    // unZipSuccess.
                    listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip");

                } catch (Exception e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        // A close failure is reported here even though success may already have
                        // been signalled.
                        listener.onDownloadFailed(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 解压
     * @param filePath
     * @param zipFilePath
     * @param onH5DownloadListener
     */
    private static void unZip(String filePath, String zipFilePath, OnH5DownloadListener onH5DownloadListener, int i) {
        // Extraction always goes through the Apache Commons Compress reader.
        unZipApache(filePath, zipFilePath, onH5DownloadListener, i);
    }

    private static void unZipMiniApplication(String zipName,  String filePath, String zipFilePath, OnH5DownloadListener onH5DownloadListener) {
        // Mini-application variant, which signals unZipSuccess after every archive.
        unZipApacheMiniApplication(zipName, filePath, zipFilePath, onH5DownloadListener);
    }


    /**
     * @param fileName        需要解压的文件路径
     * @param descFileName    需要解压到的目标文件路径
     * @param onH5UpdateHelper 解压完成回调
     */
    public static void unZipApache(String fileName, String descFileName,
                                   OnH5DownloadListener onH5UpdateHelper, int i) {
        // Reads the archive as a stream, one entry at a time, and writes each file under
        // descFileName.
        InputStream is = null;
        OutputStream os = null;
        ZipArchiveInputStream zais = null;
        try {
            File file = new File(fileName);
            is = new FileInputStream(file);
            zais = new ZipArchiveInputStream(is);
            ArchiveEntry archiveEntry = null;
            while ((archiveEntry = zais.getNextEntry()) != null) {
                // 获取条目名字(获取压缩文件内的文件名字)
                if(!zais.canReadEntryData(archiveEntry)) {
                    // Entries whose data the reader cannot decode, such as ones using an
                    // unsupported compression method or encryption, are skipped rather than
                    // failing the archive.
                    continue;
                }
                // Names containing "../" are dropped outright, and the canonical-path check below
                // also catches other forms that resolve outside the target.
                if(archiveEntry.getName().contains("../")){
                    continue;
                }
                File entryFile = new File(descFileName, archiveEntry.getName());
                if (!isInsideDir(new File(descFileName), entryFile)) {
                    continue;
                }
                // A directory entry that already exists is accepted. If it cannot be created, the
                // whole archive fails.
                if (archiveEntry.isDirectory()) {
                    if (entryFile.isDirectory()) {
                        // 文件已存在
                    } else if (entryFile.mkdirs()) {
                        // 创建目录成功
                    } else {
                        throw new IOException("failed to create directory " + entryFile);
                    }
                } else {
                    // Parent folders are created here as well, because archives do not always list
                    // directory entries before their files.
                    File parent = entryFile.getParentFile();
                    if (parent.isDirectory()) {
                        // 已存在
                    } else if (parent.mkdirs()) {
                        //创建成功
                    } else {
                        throw new IOException("failed to create directory " + parent);
                    }
                    // A new stream is opened for each file and closed right away. The finally
                    // block only repeats the close on the last one.
                    os = new FileOutputStream(entryFile);
                    // The copy reads only the current entry's bytes, because the archive stream
                    // stops at the end of each entry.
                    IOUtils.copy(zais, os);
                    os.flush();
                    os.close();
                }
            }
            // i is the queue index of this archive, and completion is signalled only for the last
            // one. For example, with three queued bundles only i == 2 fires it.
            if (onH5UpdateHelper != null && i == zipDownloadList.size()-1) {
                onH5UpdateHelper.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapping the error lets it pass through callers that do not declare IOException.
            // Their catch (Exception) turns it into onDownloadFailed.
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null)
                    os.close();
                if (zais != null)
                    zais.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压
     * @param zipName
     * @param fileName        需要解压的文件路径
     * @param descFileName    需要解压到的目标文件路径
     * @param onH5UpdateHelper 解压完成回调
     */
    public static void unZipApacheMiniApplication( String zipName, String fileName, String descFileName,  OnH5DownloadListener onH5UpdateHelper) {
        // Same extraction rules as unZipApache, except that unZipSuccess does not depend on the
        // queue.
        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        ZipArchiveInputStream zipArchiveInputStream = null;
        try {
            File file = new File(fileName);
            fileInputStream = new FileInputStream(file);
            zipArchiveInputStream = new ZipArchiveInputStream(fileInputStream);
            ArchiveEntry archiveEntry = null;
            while ((archiveEntry = zipArchiveInputStream.getNextEntry()) != null) {
                // 获取条目名字(获取压缩文件内的文件名字)
                if(!zipArchiveInputStream.canReadEntryData(archiveEntry)) {
                    continue;
                }
                if(archiveEntry.getName().contains("../")){
                    continue;
                }

                File entryFile = new File(descFileName, archiveEntry.getName());
                if (!isInsideDir(new File(descFileName), entryFile)) {
                    continue;
                }
                if (archiveEntry.isDirectory()) {
                    if (entryFile.isDirectory()) {
                        // 文件已存在
                    } else if (entryFile.mkdirs()) {
                        // 创建目录成功
                    } else {
                        throw new IOException("failed to create directory " + entryFile);
                    }
                } else {
                    File parent = entryFile.getParentFile();
                    if (parent.isDirectory()) {
                        // 已存在
                    } else if (parent.mkdirs()) {
                        //创建成功
                    } else {
                        throw new IOException("failed to create directory " + parent);
                    }
                    fileOutputStream = new FileOutputStream(entryFile);
                    IOUtils.copy(zipArchiveInputStream, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            // Called once per archive, whatever the state of zipDownloadList.
            if (onH5UpdateHelper != null) {
                onH5UpdateHelper.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (zipArchiveInputStream != null)
                    zipArchiveInputStream.close();
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test. A separator is added
     * so that a sibling like "/files2" is not taken as inside "/files". The base folder itself
     * does not count as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Alternative extractor using java.util.zip, with the same path check and the same last-index
     * rule for unZipSuccess.
     */
    private static void unzipDefault(String filePath, String zipFilePath, OnH5DownloadListener onH5DownloadListener, int i) {
        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(filePath));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    // The trailing "/" of a directory entry name is removed before the folder is
                    // built.
                    File folder = new File(zipFilePath + File.separator + szName);
                    if (!isInsideDir(new File(zipFilePath), folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(zipFilePath + File.separator + szName);
                    if (!isInsideDir(new File(zipFilePath), file)) {
                        continue;
                    }
                    // Missing parent folders and the file are created first. An existing file is
                    // truncated when the stream opens.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        // Flushing after every 1024-byte chunk writes each buffer through
                        // immediately.
                        out.flush();
                    }
                    out.close();
                }
            }
            // The archive stream is closed only when the loop finishes normally.
            inZip.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Because this runs in finally, unZipSuccess is called whether or not extraction
            // completed, under the same last-index rule as unZipApache.
            if (onH5DownloadListener != null && i == zipDownloadList.size()-1) {
                onH5DownloadListener.unZipSuccess();
            }
        }
    }
}
