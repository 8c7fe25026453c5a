/*
 * Keeps locally unpacked web packages in step with a server: it asks an endpoint for the current
 * version and zip location of each package, downloads the zips that changed into the app's files
 * directory, unpacks them and saves version and URL through AppDistSPManager so later checks can
 * skip unchanged packages. The first checkH5Update picks its endpoint from the application package
 * name, fills the static zipDownloadList and starts downloadLoop, which fetches the entries one at
 * a time, each finished callback starting the next. The second checkH5Update and
 * downloadMiniApplication store and later fetch packages by key instead. ZIP_NAME and
 * zipDownloadList are shared static state rewritten while a check and its downloads run, so one
 * run should finish before another starts. Every listener callback arrives on OkHttp's background
 * callback thread.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtilDist;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.user.CurrentUserDist;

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
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class H5UpdateHelperDist {

    /**
     * Read once when the class is initialised, so BaseDistApplication.application must already be
     * set before this class is first touched, or the static initialiser fails.
     */
    public static String DOWNLOAD_H5_FILE_PATH = BaseDistApplication.application.getFilesDir().getAbsolutePath();
      /**
       * Default package key; checkHasNativeIndex() and H5_MAIN_URL are built from it.
       */
      public static final String ZQT_HOME  = "dist";
     /**
      * Starts as the default key but is reassigned to each server key while a check runs and to
      * the current key during downloadLoop; the failure callbacks and the first parsing pass read
      * whatever value it holds at that moment.
      */
     public static String ZIP_NAME = ZQT_HOME;
    /**
     * Each package is unpacked under <filesDir>/<key>, and its page is expected at
     * <filesDir>/<key>/<key>/index.html; for the default key that is
     * <filesDir>/dist/dist/index.html. The string is built once and does not follow later changes
     * to ZIP_NAME.
     */
    public static String H5_MAIN_URL = "file://" + DOWNLOAD_H5_FILE_PATH + "/" + ZQT_HOME + "/" + ZQT_HOME + "/index.html";
    public static String BRIDGE_TEST_2 = "";
    /**
     * One map per package that needs downloading, holding three keys: the package key mapped to
     * itself, key + "_url" and key + "_version". Position i here must match position i of the key
     * list passed to downloadLoop. Cleared at the start of each check.
     */
    private static List<Map<String,String>> zipDownloadList = new ArrayList<>();
    /**
     * Builds the update URL, sends it with the current user's token and parses the body twice:
     * first as a single "data" object for the main page, then as an object whose keys are package
     * names. Packages that changed are queued and downloaded; otherwise the listener gets
     * onNoUpdate. Requires a current user with details, since the token and some URL parts come
     * from it.
     */
    public static void checkH5Update(final Context context, final OnH5DownloadListener listener) {
        zipDownloadList.clear();
        String packageName= BaseDistApplication.application.getPackageName();

        String url;

        // Both park-company branches build the same shape: a gov build uses the user's base id,
        // any other build uses the fixed LABEL_ID. The fallback branch differs only in using the
        // user's last login label id for company builds.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        } else if(packageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")){
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        } else {
            if (packageName.contains("gov")) {

                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
            } else {

                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CurrentUserDist.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }
        // These builds take the app code as the only query parameter, so "?" is safe to use
        // because the URLs built above carry no query.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany") || packageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }

        if (packageName.equals("com.jaldevo.zhihuitaocicompany")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }

        // The checks below run in order and each replaces the whole URL, so the last match wins. A
        // package name that starts with the yxzfd prefix and also equals the buildlease name first
        // gets the eversion gov URL, then ends with the lease URL.
        if (packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/com/yxzqt";
        }
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/" + CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
        }
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/" + CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")) {
            url =  "http://lease.example/api/systemSetting/version/v1/getAppNewVersion";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")) {
            url =  "https://lease-test.example/api/systemSetting/version/v1/getAppNewVersion";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest")) {
            url =  "https://integration-test.example/is/load/ecoderload/get";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")) {
            url =  "https://update.example/tng-boot/load/ecoderload/get";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlkcxctest")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get?id=city_manage";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlkcxcyhdtest")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get?id=city_tenant";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlnypttest")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get?id=zlnypt";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlnypt")) {
            url =  "https://update.example/tng-boot/load/ecoderload/get?id=zlnypt";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlszlyct")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get?id=zlszlycom";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.zlszlycom")) {
            url =  "https://update.example/tng-boot/load/ecoderload/get?id=zlszlycom";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")) {
            url =  "https://update-test.example/tng-boot/load/ecoderload/get?id=2";
        }
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
            url =  "https://update.example/tng-boot/load/ecoderload/get?id=2";
        }
        // A non-empty DIST_UPDATE_URL overrides every choice made above.
        if (!TextUtils.isEmpty(CommonConstants.DIST_UPDATE_URL)) {
            url = CommonConstants.DIST_UPDATE_URL;
        }
        LogUtils.e("=====######====开始检查h5包更新..." + url);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken())
                .url(url).build();
        Call call = builder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as "no update" when a previously unpacked
                // index.html exists, so the app can still open the cached page; only without it
                // does the listener get onCheckFailure.
                File indexH5 = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html");
                if (indexH5.exists()) {
                    if (listener != null) {
                        listener.onNoUpdate();
                    }
                } else {
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed; every other code ends in onCheckFailure.
                if (response.code() == 200) {
                    // string() consumes the body, so it is read once and both parsing passes reuse
                    // bodyStr.
                    String bodyStr = response.body().string();

                    // First pass, for a body shaped {"data":{"version":..., "downloadUrl" or
                    // "fileUrl":...}}. Any error here, including a missing "data" object making
                    // data null, is only printed so the second pass still runs.
                    try {
                        JSONObject jsonObject = new JSONObject(bodyStr);
                        JSONObject data = jsonObject.optJSONObject("data");
                        String version = data.optString("version");
                        String zipURL = "";
                        // downloadUrl takes precedence over fileUrl; with neither present an empty
                        // URL is stored.
                        if (data.has("downloadUrl")) {
                            zipURL = data.optString("downloadUrl");
                        } else if (data.has("fileUrl")) {
                            zipURL = data.optString("fileUrl");
                        }
                        // Stored under the current ZIP_NAME, which is the default key on a first
                        // run but may be the last key of an earlier check.
                        AppDistSPManager.saveValue(ZIP_NAME + "_version", version);
                        AppDistSPManager.saveValue(ZIP_NAME + "_zipURL", zipURL);
                        // Minimal app descriptor whose only meaningful value is the main page URL,
                        // handed to ContainerUtilDist.hasZip below.
                        ContainerApp app = new ContainerApp() {

                            @Override
                            public String getId() {
                                return null;
                            }

                            @Override
                            public String getName() {
                                return "";
                            }

                            @Override
                            public String getUrl() {
                                return H5_MAIN_URL;
                            }
                        };
                        // When the version recorded under "dist_netVersion" equals the server
                        // version, it is only remembered as _lastVersion; otherwise
                        // ContainerUtilDist.hasZip gets the main page.
                        String localVersion = AppDistSPManager.getValue(String.class, "dist_netVersion");
                        if (TextUtils.equals(localVersion, version)) {
                            AppDistSPManager.saveValue(ZIP_NAME + "_lastVersion", version);
                        } else {
                            ContainerUtilDist.hasZip(context, app, app.getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Second pass: every top-level key is treated as a package name whose value is
                    // an object with "version" and "zipURL".
                    try {
                        JSONObject jsonObject = new JSONObject(bodyStr);
                        Iterator<String> iterator = jsonObject.keys();
                        // An empty object skips the loop and reports onNoUpdate directly.
                        if (iterator != null && iterator.hasNext()) {
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // A key is skipped when its directory under the files dir would
                                // resolve outside it, for example "../x", so server keys cannot
                                // steer writes elsewhere. A getCanonicalPath failure there throws
                                // into the outer catch.
                                if (!isInsideDir(new File(DOWNLOAD_H5_FILE_PATH), new File(DOWNLOAD_H5_FILE_PATH, key))) {
                                    continue;
                                }
                                // A key whose value is not a JSON object makes getJSONObject
                                // throw, which abandons the whole pass and reports onCheckFailure.
                                JSONObject dist = jsonObject.getJSONObject(key);
                                String version = dist.optString("version");
                                String zipURL = dist.optString("zipURL");

                                // ZIP_NAME follows the loop, so after it ends it holds the last
                                // key seen.
                                ZIP_NAME = key;

                                String lastVersion = AppDistSPManager.getValue(String.class, key + "_version");
                                String lastZipURL = AppDistSPManager.getValue(String.class, key + "_zipURL");
                                File indexH5 = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html");
                                // A package is skipped only when the stored version and stored URL
                                // both match the server and its index.html exists; a deleted index
                                // forces a download even at the same version.
                                if (TextUtils.equals(lastVersion, version) && TextUtils.equals(lastZipURL, zipURL) && indexH5.exists()) {
                                    // 本地已是最新包，跳过
                                } else {
                                    // A URL without "http" is treated as relative; for these three
                                    // package families it gets a base download address prefixed,
                                    // choosing the test base when the package name contains
                                    // "test". Other families keep the relative value.
                                    if (!StringUtils.isEmpty(zipURL) && !zipURL.contains("http") && !zipURL.contains("https")) {
                                        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")
                                                || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")
                                                || packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
                                            if (packageName.contains("test")) {
                                                    zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + zipURL;
                                            } else {
                                                    zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + zipURL;
                                            }
                                        }
                                    }
                                    Map<String, String> stringMap = new HashMap<>();
                                    stringMap.put(key, key);
                                    stringMap.put(key + "_url", zipURL);
                                    stringMap.put(key + "_version", version + "");
                                    zipDownloadList.add(stringMap);
                                }
                            }

                            // Pulls the package key out of each map by dropping the entries ending
                            // in "_version" and "_url". The keys come out in zipDownloadList
                            // order, which keeps index i pointing at the same package in both
                            // lists.
                            List<String> keyArrayList = new ArrayList<>();
                             for (int i = 0; i < zipDownloadList.size(); i++) {
                                 Map<String, String> stringMap = zipDownloadList.get(i);
                                 Set<String> stringSet = stringMap.keySet();
                                 for (String key : stringSet) {
                                     if (!key.endsWith("_version") && !key.endsWith("_url")) {
                                         keyArrayList.add(key);
                                     }
                                 }
                             }
                            if (keyArrayList != null && keyArrayList.size() > 0) {
                                // -1 means nothing is done yet, so downloadLoop starts at index 0.
                                downloadLoop(keyArrayList, -1, listener);
                            } else {
                                if (listener != null) {
                                    listener.onNoUpdate();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onCheckFailure("检查更新失败");
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }
        });
    }

    /**
     * Checks the default package.
     */
    public static boolean checkHasNativeIndex(){
        return checkHasNativeIndex(ZQT_HOME);
    }

    /**
     * Downloads a single zip to destFileDir/zipName.zip, unpacks it into destFileDir and reports
     * onDownloadSuccess with the zip path. It passes index -1 to unZip, so unZipSuccess fires only
     * when zipDownloadList is empty (size 0 minus 1 equals -1).
     */
    public static void download(final String url, final String destFileDir, final String zipName,  OnH5DownloadListener listener) {

        final String destFileName = zipName+".zip";
        final Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken())
                .url(url).build();
        // retryOnConnectionFailure lets OkHttp retry the request quietly after a connection
        // problem before onFailure is reached.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                // The directory is created before the status is checked, so a failed request can
                // still leave an empty directory.
                if (!dir.exists()) dir.mkdirs();
                File file = new File(dir, destFileName);
                try {
                    // A non-2xx status becomes an IOException so the catch below reports it as
                    // onDownloadFailed with a message such as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes written so far: with a 10000-byte body, after the
                        // first 2048-byte chunk sum is 2048 and progress is (int) (2048 / 10000 *
                        // 100) = 20.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // Unpacking runs on the callback thread after the zip is flushed, and
                    // onDownloadSuccess is only reached after it returns. unZip wraps I/O errors
                    // in a RuntimeException, which the catch below turns into onDownloadFailed.
                    unZip(destFileDir + File.separator + destFileName, destFileDir, listener, -1);
                    if(listener !=null){
                        listener.onDownloadSuccess(destFileDir + File.separator + destFileName);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    // Close errors are ignored because the outcome has already been reported.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }

            }
        });
    }

    /**
     * Downloads and unpacks the package at lastIndex + 1, then calls itself from its callback for
     * the next index. A failure on any package other than the last one is passed over and the loop
     * moves on, so the listener only gets onDownloadSuccess or onDownloadFailed for the last
     * package. It needs lastIndex + 1 to be a valid index in both lists, which checkH5Update
     * ensures by only starting it with a non-empty list.
     */
    public static void downloadLoop(final List<String> keyArrayList, final int lastIndex, final OnH5DownloadListener listener) {
         final int curr = lastIndex + 1;
         // The callbacks below build paths and preference keys from ZIP_NAME, so they rely on no
         // other download changing it while this one runs.
         ZIP_NAME = keyArrayList.get(curr);
         final Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken())
                 .url(zipDownloadList.get(curr).get(ZIP_NAME + "_url")).build();
         OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
         Call call = client.newCall(request);
         call.enqueue(new Callback() {

             @Override
             public void onFailure(Call call, IOException e) {
                 // When the last package fails, report it; otherwise continue with the next index.
                 if (curr == keyArrayList.size() - 1) {
                     if (listener != null) {
                         listener.onDownloadFailed(e.getMessage());
                     }
                     return;
                 }
                 downloadLoop(keyArrayList, curr, listener);
             }

             @Override
             public void onResponse(Call call, Response response) {
                 InputStream inputStream = null;
                 byte[] buf = new byte[2048];
                 int len;
                 FileOutputStream fos = null;
                 // 储存下载文件的目录
                 File dir = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME);
                 if (!dir.exists()) dir.mkdirs();
                 File file = new File(dir, ZIP_NAME + ".zip");
                 try {
                     if (!response.isSuccessful()) {
                         throw new IOException("HTTP " + response.code());
                     }
                     inputStream = response.body().byteStream();
                     long total = response.body().contentLength();
                     fos = new FileOutputStream(file);
                     long sum = 0;
                     while ((len = inputStream.read(buf)) != -1) {
                         fos.write(buf, 0, len);
                         sum += len;
                         int progress = (int) (sum * 1.0f / total * 100);
                         if (listener != null) {
                             listener.onDownloading(progress);
                         }
                     }
                     fos.flush();
                     // curr is passed so unZipApache reports unZipSuccess only for the last index
                     // of zipDownloadList.
                     unZip(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME, listener, curr);
                     // The version is saved only after a successful unpack, so a package that
                     // fails keeps its old version and is queued again by the next check.
                     AppDistSPManager.saveValue(ZIP_NAME + "_version", zipDownloadList.get(curr).get(ZIP_NAME + "_version"));
                     String packageName= BaseDistApplication.application.getPackageName();
                     // For these families the base prefix added in checkH5Update is removed again,
                     // so the stored URL has the same relative form the server sends and the
                     // comparison in checkH5Update can match it next time.
                     if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                          if (packageName.contains("test")) {
                              String dowDesZipUrl = zipDownloadList.get(curr).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST, "");
                              AppDistSPManager.saveValue(ZIP_NAME + "_zipURL", dowDesZipUrl);
                          } else {
                              String dowDesZipUrl = zipDownloadList.get(curr).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOM, "");
                              AppDistSPManager.saveValue(ZIP_NAME + "_zipURL", dowDesZipUrl);
                          }
                     } else {
                         AppDistSPManager.saveValue(ZIP_NAME + "_zipURL", zipDownloadList.get(curr).get(ZIP_NAME + "_url"));
                     }
                     // The last package ends the loop with the path of its own zip; earlier ones
                     // start the next download.
                     if (curr == keyArrayList.size() - 1) {
                         if (listener != null) {
                             listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip");
                         }
                     } else {
                         downloadLoop(keyArrayList, curr, listener);
                     }
                 } catch (Exception e) {
                     // Exceptions include non-2xx status, write errors and the RuntimeException
                     // from unpacking; as in onFailure, only the last package reports, the others
                     // move the loop on.
                     if(curr == keyArrayList.size()-1){
                         if (listener != null) {
                             listener.onDownloadFailed(e.getMessage());
                         }
                     }else {
                         downloadLoop(keyArrayList,curr,listener);
                     }
                 } finally {
                     try {
                         if (inputStream != null) {
                             inputStream.close();
                         }
                         if (fos != null) {
                             fos.close();
                         }
                     } catch (IOException e) {
                         if(curr == keyArrayList.size()-1) {
                             if (listener != null) {
                                 listener.onDownloadFailed(e.getMessage());
                             }
                         }else {
                             downloadLoop(keyArrayList,curr,listener);
                         }
                     }
                 }

             }
         });
    }


    /**
     * 下载小程序，解压小程序
     *
     * @param zipName  小程序名字
     * @param listener 回调
     */
    public static void downloadMiniApplication(final String zipName, final OnH5DownloadListener listener) {
        // Uses the URL stored under zipName + "_zipURL" by an earlier check, so a check must have
        // run first; an empty value fails at once. This method calls listener without null checks,
        // so it needs a non-null listener.
        String zipUrl = AppDistSPManager.getValue(String.class, zipName + "_zipURL");
        if (TextUtils.isEmpty(zipUrl)) {
            listener.onDownloadFailed("下载失败");
            return;
        }
        final Request request = new Request.Builder().addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken())
                .url(zipUrl).build();
        // Explicit 30-second limits for connect, read and write, unlike the other clients in this
        // class, which keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(30, TimeUnit.SECONDS).//设置连接超时时间
                readTimeout(30, TimeUnit.SECONDS).//设置读取超时时间
                writeTimeout(30, TimeUnit.SECONDS).// 设置写入超时时间
                retryOnConnectionFailure(true).
                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName);
                if (!dir.exists()) dir.mkdirs();
                File file = new File(dir, zipName + ".zip");
                try {
                    // As in download, a non-2xx status is turned into an IOException and reported
                    // as onDownloadFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Same percentage rule as download: bytes written so far over
                        // contentLength, times 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // Unpacks into <filesDir>/<zipName>; the mini variant always reports
                    // unZipSuccess, and only afterwards does onDownloadSuccess fire.
                    unZipMiniApplication(zipName, DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + zipName, listener);
                    listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip");
                } catch (Exception e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                }

            }
        });
    }

    /**
     * 解压
     *
     * @param zipPath    zip文件路径
     * @param descDir    destFileDir
     * @param listener
     * @param downIndex 当前下载包的索引
     */
    private static void unZip(String zipPath, String descDir, OnH5DownloadListener listener,int downIndex) {
        // All full-package unpacking goes through unZipApache.
        unZipApache(zipPath, descDir, listener, downIndex);
    }

    /**
     * 使用 commons-compress 解压 zip
     */
    public static void unZipApache(String zipPath, String descDir, OnH5DownloadListener listener, int downIndex) {
        // Streams the zip entry by entry into descDir, creating directories as needed and
        // overwriting existing files. An IOException is rethrown as a RuntimeException so the
        // download callbacks' catch blocks report it as a failed download.
        InputStream fileInputStream = null;
        ZipArchiveInputStream zipArchiveInputStream = null;
        OutputStream os = null;

            try {

                File zipFile = new File(zipPath);
                fileInputStream = new FileInputStream(zipFile);
                zipArchiveInputStream = new ZipArchiveInputStream(fileInputStream);
                ArchiveEntry archiveEntry = null;
                // ZipArchiveInputStream reads entries in stream order from their local headers, so
                // the whole file is never loaded into memory.
                while ((archiveEntry = zipArchiveInputStream.getNextEntry()) != null) {
                    // 获取文件名
                    final String entryFileName = archiveEntry.getName();
                    // Entries commons-compress cannot read, such as ones with an unsupported
                    // method or encryption, are skipped instead of failing the whole archive.
                    if (!zipArchiveInputStream.canReadEntryData(archiveEntry)) {
                        continue;
                    }
                    // 构建文件
                    final File entryFile = new File(descDir, entryFileName);
                    // 跳过解压目录之外的条目
                    if (!isInsideDir(new File(descDir), entryFile)) {
                        // An entry whose name would resolve outside descDir, for example
                        // "../../x", is not written.
                        continue;
                    }
                    // 创建文件夹
                    if (archiveEntry.isDirectory()) {
                        // An existing directory counts as success; only a failed mkdirs on a
                        // missing directory aborts the unpack.
                        if (!entryFile.isDirectory() && !entryFile.mkdirs()) {
                            throw new IOException("failed to create directory " + entryFile);
                        }
                        // 如果是文件，就先创建一个文件，然后用io流把内容copy过去
                    } else {
                        // 保证这个文件的父文件夹必须要存在
                        final File parent = entryFile.getParentFile();
                        // Parents are created for every file because an archive need not contain
                        // separate directory entries.
                        if (!parent.isDirectory() && !parent.mkdirs()) {
                            throw new IOException("failed to create directory " + parent);
                        }
                        // One stream per file entry, closed right after its copy; the finally
                        // block closes the last one again.
                        os = new FileOutputStream(entryFile);
                        // 输入流到输出流
                        IOUtils.copy(zipArchiveInputStream, os);
                        os.flush();
                        os.close();
                    }
                }
                // With a three-package queue only the call with downIndex 2 reports unZipSuccess,
                // so the listener hears it once per run.
                if (listener != null && downIndex == zipDownloadList.size() - 1) {
                    listener.unZipSuccess();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Unchecked so callers need no throws clause; their catch (Exception) still sees
                // it.
                throw new RuntimeException(e);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (zipArchiveInputStream != null) {
                        zipArchiveInputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * 使用 commons-compress 解压小程序 zip
     */
    public static void unZipApacheMiniApplication(String zipName, String zipPath, String descDir, OnH5DownloadListener listener) {
        // Same entry handling as unZipApache, but it has no queue index, so unZipSuccess is
        // reported after every successful unpack.
        InputStream fileInputStream = null;
        ZipArchiveInputStream zipArchiveInputStream = null;
        OutputStream os = null;
        try {

            File zipFile = new File(zipPath);
            fileInputStream = new FileInputStream(zipFile);
            zipArchiveInputStream = new ZipArchiveInputStream(fileInputStream);
            ArchiveEntry archiveEntry = null;
            while ((archiveEntry = zipArchiveInputStream.getNextEntry()) != null) {
                // 获取文件名
                final String entryFileName = archiveEntry.getName();
                // Unreadable entries are skipped, as in unZipApache.
                if (!zipArchiveInputStream.canReadEntryData(archiveEntry)) {
                    continue;
                }
                // 构建文件
                final File entryFile = new File(descDir, entryFileName);
                // 跳过解压目录之外的条目
                if (!isInsideDir(new File(descDir), entryFile)) {
                    // Entries resolving outside descDir are skipped, as in unZipApache.
                    continue;
                }
                // 创建文件夹
                if (archiveEntry.isDirectory()) {
                    if (!entryFile.isDirectory() && !entryFile.mkdirs()) {
                        throw new IOException("failed to create directory " + entryFile);
                    }
                    // 如果是文件，就先创建一个文件，然后用io流把内容copy过去
                } else {
                    // 保证这个文件的父文件夹必须要存在
                    final File parent = entryFile.getParentFile();
                    // Parents are created because the archive may list files without their
                    // directory entries.
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("failed to create directory " + parent);
                    }
                    os = new FileOutputStream(entryFile);
                    // 输入流到输出流
                    IOUtils.copy(zipArchiveInputStream, os);
                    os.flush();
                    os.close();
                }
            }
            // Reached only when every entry was handled without an IOException.
            if (listener != null) {
                listener.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked so downloadMiniApplication's catch reports onDownloadFailed.
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (zipArchiveInputStream != null) {
                    zipArchiveInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压小程序
     *
     * @param zipName  小程序名字
     * @param zipPath  File.separator+"zipName.zip"
     * @param descDir  zipName路径
     * @param listener 监听事件
     */
    private static void unZipMiniApplication(String zipName, String zipPath, String descDir, OnH5DownloadListener listener) {
        // Mini-package unpacking always goes through unZipApacheMiniApplication.
        unZipApacheMiniApplication(zipName, zipPath, descDir, listener);
    }


    private static void unzipDefault(String zipFileString, String outPathString, OnH5DownloadListener listener, int downIndex) {

            try {
                ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
                ZipEntry zipEntry;
                String szName = "";
                while ((zipEntry = inZip.getNextEntry()) != null) {
                    szName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        //获取部件的文件夹名
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = new File(outPathString + File.separator + szName);
                        if (!isInsideDir(new File(outPathString), folder)) {
                            continue;
                        }
                        folder.mkdirs();
                    } else {
                        File file = new File(outPathString + File.separator + szName);
                        if (!isInsideDir(new File(outPathString), file)) {
                            continue;
                        }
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
                            out.flush();
                        }
                        out.close();
                    }
                }
                inZip.close();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (listener != null && downIndex == zipDownloadList.size() - 1) {
                    listener.unZipSuccess();
                }
            }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The separator is
     * appended so a sibling with a shared prefix is rejected: with base /data/files,
     * /data/files/dist is inside while /data/filesX is not. The directory itself counts as inside.
     * getCanonicalPath can throw IOException, which callers pass on.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * True when <filesDir>/<zipName>/<zipName>/index.html exists, meaning that package was
     * unpacked at least once.
     */
    public static boolean checkHasNativeIndex(String zipName) {
        File indexH5 = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html");
        return indexH5.exists();
    }

    /**
     * 检查更新
     */
    public static void checkH5Update(Context context, final String appCode, final OnH5DownloadListener listener) {
        // Only DIST_UPDATE_URL is used here, so it must hold a full http or https URL:
        // HttpUrl.parse returns null for anything else.
        String url = "";
        if (!TextUtils.isEmpty(CommonConstants.DIST_UPDATE_URL)) {
            url = CommonConstants.DIST_UPDATE_URL;
        }
        LogUtils.e("=====######====开始检查h5包更新..." + url);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpUrl.Builder build = HttpUrl.parse(url).newBuilder();
        // 添加参数
        build.addQueryParameter("appCode", appCode);
        // The device's ANDROID_ID joined with APP_CODE is sent as an identifying header, and the
        // installed version name is sent as well, falling back to the stored "version" value when
        // VersionUtil fails.
        String androidCode = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String applicationName = "";
        try {
            applicationName = VersionUtil.getVersionName(context);
        } catch (Exception e) {
            applicationName = AppDistSPManager.getValue(String.class, "version");
        }
        final Request request = new Request.Builder().
                addHeader("jaldevo-uuid", androidCode + CommonConstants.APP_CODE).
                addHeader("jaldevo-version", applicationName).
                url(build.build()).build();

        Call call = builder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Same fallback as the other check: a cached index.html means onNoUpdate,
                // otherwise onCheckFailure.
                File indexH5 = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html");
                if (indexH5.exists()) {
                    if (listener != null) {
                        listener.onNoUpdate();
                    }
                } else {
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String bodyStr = response.body().string();

                    try {
                        // Expects {"data":[{"packageKey","version","fileUrl","des","appVersion"},
                        // ...]}; getString throws on any missing field, which stops the loop and
                        // reports onCheckFailure. On success no listener method is called and
                        // nothing is downloaded: the stored values are later read by
                        // downloadMiniApplication.
                        JSONArray jsonArray = new JSONObject(bodyStr).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String packageKey = jsonObject.getString("packageKey");
                            String version = jsonObject.getString("version");
                            String zipURL = jsonObject.getString("fileUrl");
                            String des = jsonObject.getString("des");
                            String appVersion = jsonObject.getString("appVersion");
                            // Every package gets four values stored under its own key prefix,
                            // overwriting any from earlier checks.
                            AppDistSPManager.saveValue(packageKey + "_version", version);
                            AppDistSPManager.saveValue(packageKey + "_zipURL", zipURL);
                            AppDistSPManager.saveValue(packageKey + "_zipDes", des);
                            AppDistSPManager.saveValue(packageKey + "_appVersion", appVersion);
                            // The "main" package is also stored under ZIP_NAME, but its version
                            // only when the installed app is new enough. Versions are compared as
                            // integers with the dots removed: installed 2.3.1 gives 231, required
                            // 2.3.0 gives 230, and 231 >= 230 saves the version.
                            if ("main".equalsIgnoreCase(packageKey)) {
                                String versionName = VersionUtil.getVersionName(context).replace(".", "");
                                if (NumberUtils.stringToInt(versionName) >= NumberUtils.stringToInt(appVersion.replace(".", ""))) {
                                    AppDistSPManager.saveValue(ZIP_NAME + "_version", version);
                                }
                                AppDistSPManager.saveValue(ZIP_NAME + "_zipURL", zipURL);
                                AppDistSPManager.saveValue(ZIP_NAME + "_zipDes", des);
                                AppDistSPManager.saveValue(packageKey + "_appVersion", appVersion);
                                ContainerApp app = new ContainerApp() {

                                    @Override
                                    public String getId() {
                                        return null;
                                    }

                                    @Override
                                    public String getName() {
                                        return "";
                                    }

                                    @Override
                                    public String getUrl() {
                                        return H5_MAIN_URL;
                                    }
                                };
                                // As in the other check: a matching "dist_netVersion" is only
                                // recorded as _lastVersion, otherwise ContainerUtilDist.hasZip
                                // gets the main page.
                                String localVersion = AppDistSPManager.getValue(String.class, "dist_netVersion");
                                if (TextUtils.equals(localVersion, version)) {
                                    AppDistSPManager.saveValue(ZIP_NAME + "_lastVersion", version);
                                } else {
                                    ContainerUtilDist.hasZip(context, app, app.getUrl());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onCheckFailure("检查更新失败");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }
        });
    }

    /**
     * Every method is called from OkHttp callback threads, so work that touches views must be
     * moved to the main thread. A successful download calls onDownloading per chunk, then
     * unZipSuccess when unpacking reports it, then onDownloadSuccess with the zip path.
     */
    public interface OnH5DownloadListener {
        void onNoUpdate();

        void onCheckFailure(String error);

        void onDownloadSuccess(String destFile);

        void onDownloadFailed(String error);

        void unZipSuccess();

        void onDownloading(int progress);
    }

}
