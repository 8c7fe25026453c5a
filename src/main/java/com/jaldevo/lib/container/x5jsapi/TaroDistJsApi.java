/*
 * Exposes device, storage, media, location, network, navigation and dialog operations to a web
 * page through @JavascriptInterface methods. Each method takes a JSON argument object and usually
 * answers through a CompletionHandler, using payloads built by the inherited createTaro helpers.
 * Calls whose answer comes later, after an activity result, a scan or a location fix, park their
 * handler on the host activity's commonCompletionHandler or locationCompletionHandler, so a newer
 * call of the same kind replaces a handler still waiting. Page storage lives in one named
 * SharedPreferences file, while versions, tokens and pushed app info go through AppDistSPManager.
 * View work is posted with runOnUiThread, and many methods reply before that posted work runs.
 */
package com.jaldevo.lib.container.x5jsapi;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.ContainerUtilDist;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.framework.ScanDistActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.update.UpdateHelperDist;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.AppDistUtils;
import com.jaldevo.lib.base.util.CommonDistUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.base.util.LocationForcegroundService;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.NumberUtils;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ScreenUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.EyesDist;
import com.jaldevo.lib.base.view.actionsheet.ActionSheet;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.file.DownloadTaroDistHelper;
import com.jaldevo.lib.container.file.UploadHelperDist;
import com.jaldevo.lib.container.jsapiDist.JsonCode;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.jaldevo.lib.container.x5jsapi.util.FileSaveUtil;
import com.jaldevo.lib.container.x5jsapi.util.FileUtils;
import com.jaldevo.lib.container.x5jsapi.util.LogInfoDialog;
import com.jaldevo.lib.container.x5jsapi.util.NetWorkUtils;
import com.jaldevo.lib.container.x5jsapi.util.NotchInScreenUtils;
import com.jaldevo.lib.container.x5jsapi.util.SoftKeyboardUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ActionSheet.ActionSheetListener: showActionSheet passes this object to the
 * sheet, and the two listener callbacks answer the handler saved by that call. Only one sheet's
 * handler and items are held at a time, so if a second sheet opens before the first closes, a tap
 * on the first sheet answers the second call's handler.
 */
public class TaroDistJsApi extends JsApi implements ActionSheet.ActionSheetListener {

    /**
     * Name of the SharedPreferences file behind setStorage, getStorage, removeStorage and their
     * Sync twins; both clear methods wipe every key in this file and nothing else. It is opened
     * with mode 0, the private mode.
     */
    private static String SPName = "sp_zqtong";
    /**
     * Handler of the most recent showActionSheet call, completed by onOtherButtonClick or
     * onDismiss.
     */
    private CompletionHandler actionSheetHandler;
    /**
     * Button titles of the open sheet; onDismiss reports its length as the cancel index, so it
     * must be set before the sheet can be dismissed.
     */
    private String[] actionSheetItems;
    /**
     * Set by showLoading and reset to null by hideLoading; showLoading builds a dialog only while
     * this is null, so repeated calls never stack dialogs.
     */
    private ZLoadingDialog progressDialog;
    /**
     * Toast most recently shown by showToast, kept so hideToast can cancel it; it is written and
     * read only inside UI-thread runnables.
     */
    private Toast toast;

    /**
     * Receiver registered by the latest onNetworkStatusChange call; offNetworkStatusChange
     * unregisters only the receiver held here and leaves the field set.
     */
    private NetStatusReceiver netStatusReceiver;

    /**
     * Keeps the host activity in the inherited activity field; every bridge method uses it for
     * context, UI-thread posting, permission checks, activity starts and the parked completion
     * handlers.
     */
    public TaroDistJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports whether a newer app build exists, taking the remote build from one of four sources
     * in priority order. When the stored flag pgy_is_update is "1", it runs a remote query keyed
     * by appKey. Otherwise it queries iurl when that ends with "jsp", else uses a caller-supplied
     * buildCode and buildVersion, else uses values already stored under versioncode and version.
     * Every success reply carries update as the string "true" or "false", remoteVersion, the
     * installed version name, downloadURL and content.
     */
    @JavascriptInterface
    public void checkVersion(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // The asynchronous callbacks below answer through this activity field, not the
            // parameter, so a later call that parks a different handler before the query returns
            // receives this result instead.
            activity.commonCompletionHandler = commonCompletionHandler;
            // Calling equalsIgnoreCase on the literal keeps a missing stored flag from throwing;
            // any value other than "1", in any case, falls through to the other sources.
            if ("1".equalsIgnoreCase(AppDistSPManager.getValue(String.class, "pgy_is_update"))) {
                // doPGYCheckAppInfo calls back with failInfo on failure or successInfo with the
                // raw response text; a missing appKey is passed on as the empty string that
                // optString returns.
                UpdateHelperDist.doPGYCheckAppInfo(jsonObject.optString("appKey"), activity, new UpdateHelperDist.IUpdateInfoCallback() {
                    @Override
                    public void failInfo() {
                        JsonObject jsonObject = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
                        activity.commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
                    }

                    @Override
                    public void successInfo(String info) {

                        try {
                            // The response must hold a data object; if it is missing, dataObj is
                            // null, the first optString throws, and the catch below sends the
                            // failure reply.
                            JSONObject jsonObject = new JSONObject(info);
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String buildVersionNo = dataObj.optString("buildVersionNo");
                            String buildVersion = dataObj.optString("buildVersion");
                            String downloadURL = dataObj.optString("downloadURL");
                            String buildUpdateDescription = dataObj.optString("buildUpdateDescription");

                            JsonObject data = createJsonObject();
                            data.addProperty("code", 0);
                            data.addProperty("errMsg", "处理成功");

                            // Only a strictly greater remote build number means an update: remote
                            // "12" against installed 11 gives "true", while an equal "11" gives
                            // "false".
                            if (NumberUtils.stringToInt(buildVersionNo) > VersionUtil.getVersionCode(activity)) {
                                data.addProperty("update", "true");
                            } else {
                                data.addProperty("update", "false");
                            }
                            // A leading V or v is dropped so the reply carries a bare version, for
                            // example "V2.3.1" becomes "2.3.1"; only the first character is
                            // removed.
                            if (buildVersion.startsWith("V") || buildVersion.startsWith("v")) {
                                data.addProperty("remoteVersion", buildVersion.substring(1, buildVersion.length()));
                            } else {
                                data.addProperty("remoteVersion", buildVersion);
                            }

                            data.addProperty("version", VersionUtil.getVersionName(activity));
                            data.addProperty("downloadURL", downloadURL);
                            data.addProperty("content", buildUpdateDescription);

                            Log.i("taro.checkVersion", data.toString());
                            // The remote download URL is kept so updataApp can fall back to it
                            // when the page passes no iurl on the flagged update path.
                            AppDistSPManager.saveValue("pgy_update_url", downloadURL);
                            activity.commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                        } catch (Exception e) {
                            JsonObject jsonObject = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
                            activity.commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
                        }
                    }
                });
            } else {
                // The URL must be present, non-empty and end with "jsp"; a value ending in ".jsp"
                // qualifies, while one ending in ".apk" falls through to the later checks.
                if (jsonObject.has("iurl") && !TextUtils.isEmpty(jsonObject.optString("iurl")) && jsonObject.optString("iurl").endsWith("jsp")) {
                    UpdateHelperDist.doCheckAppInfo(jsonObject.optString("iurl"), new UpdateHelperDist.IUpdateInfoCallback() {
                        @Override
                        public void failInfo() {
                            JsonObject jsonObject = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
                            activity.commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
                        }

                        @Override
                        public void successInfo(String info) {
                            try {
                                // The info string is not parsed on this path; the comparison and
                                // the remote version come from the versioncode and version entries
                                // read from AppDistSPManager, and the download link is the fixed
                                // WEB_UPDATE_APK_URL.
                                JsonObject data = createJsonObject();
                                data.addProperty("code", 0);
                                data.addProperty("errMsg", "处理成功");

                                if (NumberUtils.stringToInt(AppDistSPManager.getValue(String.class, "versioncode")) > VersionUtil.getVersionCode(activity)) {
                                    data.addProperty("update", "true");
                                } else {
                                    data.addProperty("update", "false");
                                }

                                String version = AppDistSPManager.getValue(String.class, "version");
                                if (version.startsWith("V") || version.startsWith("v")) {
                                    data.addProperty("remoteVersion", version.substring(1, version.length()));
                                } else {
                                    data.addProperty("remoteVersion", version);
                                }

                                data.addProperty("version", VersionUtil.getVersionName(activity));
                                data.addProperty("downloadURL", CommonConstants.WEB_UPDATE_APK_URL);
                                data.addProperty("content", "");

                                Log.i("taro.checkVersion", data.toString());
                                activity.commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                            } catch (Exception e) {
                                JsonObject jsonObject = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
                                activity.commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
                            }
                        }
                    });
                } else if (jsonObject.has("buildCode") && !TextUtils.isEmpty(jsonObject.optString("buildCode"))) {
                    // Here the page supplies the remote build itself: buildCode "15" against an
                    // installed code of 14 gives update "true". Unlike the other paths,
                    // buildVersion is passed on unchanged, with any leading V kept.
                    try {
                        JsonObject data = createJsonObject();
                        data.addProperty("code", 0);

                        data.addProperty("errMsg", "处理成功");

                        if (NumberUtils.stringToInt(jsonObject.optString("buildCode")) > VersionUtil.getVersionCode(activity)) {
                            data.addProperty("update", "true");
                        } else {
                            data.addProperty("update", "false");
                        }

                        data.addProperty("remoteVersion", jsonObject.optString("buildVersion"));

                        data.addProperty("version", VersionUtil.getVersionName(activity));
                        data.addProperty("downloadURL", CommonConstants.WEB_UPDATE_APK_URL);
                        data.addProperty("content", "");

                        Log.i("taro.checkVersion", data.toString());
                        activity.commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                    } catch (Exception e) {
                        JsonObject jsonObject1 = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
                        activity.commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject1));
                    }
                } else {
                    // Fallback when no remote source is given; it answers synchronously from
                    // stored values and completes the parameter handler directly instead of the
                    // parked one.
                    JsonObject data = createJsonObject();
                    data.addProperty("code", 0);
                    data.addProperty("errMsg", "处理成功");

                    if (NumberUtils.stringToInt(AppDistSPManager.getValue(String.class, "versioncode")) > VersionUtil.getVersionCode(activity)) {
                        data.addProperty("update", "true");
                    } else {
                        data.addProperty("update", "false");
                    }

                    String version = AppDistSPManager.getValue(String.class, "version");
                    if (version.startsWith("V") || version.startsWith("v")) {
                        data.addProperty("remoteVersion", version.substring(1, version.length()));
                    } else {
                        data.addProperty("remoteVersion", version);
                    }

                    data.addProperty("version", VersionUtil.getVersionName(activity));
                    data.addProperty("downloadURL", CommonConstants.WEB_UPDATE_APK_URL);
                    data.addProperty("content", "");

                    Log.i("taro.checkVersion", data.toString());
                    commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                }
            }
        } catch (Exception e) {
            // Reached when obj is not a JSONObject or any synchronous step throws; failures inside
            // the callbacks are answered by their own catch blocks.
            JsonObject jsonObject = createTaroErrMsgJsonObject("获取版本信息异常", String.valueOf(JsonCode.FAIL.getCode()));
            commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
        }
    }

    /**
     * Starts an update download, choosing the updater in this order. When pgy_is_update is "1", it
     * uses iurl or else the URL saved by checkVersion. Otherwise an iurl ending in "jsp" goes to
     * the page-based updater, one ending in "apk" is downloaded directly, and anything else uses
     * the default updater. This method completes the handler only when a step throws.
     */
    @JavascriptInterface
    public void updataApp(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            if ("1".equalsIgnoreCase(AppDistSPManager.getValue(String.class, "pgy_is_update"))) {
                // optString gives "" when iurl is absent, so a missing key and an empty value both
                // fall back to the saved pgy_update_url.
                if (TextUtils.isEmpty(jsonObject.optString("iurl"))) {
                    UpdateHelperDist.doUpdatePGYNodialog(AppDistSPManager.getValue(String.class, "pgy_update_url"), activity, activity);
                } else {
                    UpdateHelperDist.doUpdatePGYNodialog(jsonObject.optString("iurl"), activity, activity);
                }
            } else if (jsonObject.has("iurl") && !TextUtils.isEmpty(jsonObject.optString("iurl")) && jsonObject.optString("iurl").endsWith("jsp")) {
                UpdateHelperDist.doUpdateNodialog(false, jsonObject.optString("iurl"), activity, activity);
            } else if (jsonObject.has("iurl") && !TextUtils.isEmpty(jsonObject.optString("iurl")) && jsonObject.optString("iurl").endsWith("apk")) {
                UpdateHelperDist.doUpdateAppNodialog(jsonObject.optString("iurl"), activity, activity);
            } else {
                UpdateHelperDist.doUpdateNodialog(false, activity, activity);
            }
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("版本更新异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Starts the default update on the UI thread. On Android O and later it first checks whether
     * the app may install packages; without that permission it shows a notice and opens the
     * unknown-sources settings page, and no download starts on that path.
     */
    private void checkIsAndroidO() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (activity.getPackageManager().canRequestPackageInstalls()) {
                        ToastUtil.showCenterToastDist("开始下载，可在通知中心查看进度");
                        UpdateHelperDist.doUpdateNodialog(false, activity, activity);
                    } else {
                        ToastUtil.showCenterToastDist("android8.0以上在线更新，需要授权安装未知来源应用权限才能在线更新");
                        startInstallPermissionSettingActivity(activity);
                    }
                } else {
                    ToastUtil.showCenterToastDist("开始下载，可在通知中心查看进度");
                    UpdateHelperDist.doUpdateNodialog(false, activity, activity);
                }
            }
        });
    }

    /**
     * Synchronous bridge call that returns its reply as a string. It parses the JSON text stored
     * under pushAppinfo and adds it as an info object. When nothing usable is stored, such as
     * after clearLoginInfo saves "", the parse fails, the inner catch swallows the error and the
     * success reply goes out without info.
     */
    @JavascriptInterface
    public String getLoginInfo(Object obj) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            JsonParser parser = new JsonParser();
            try {
                data.add("info", parser.parse(AppDistSPManager.getValue(String.class, "pushAppinfo")).getAsJsonObject());
            } catch (Exception e) {
                e.toString();
            }
            return createTaroSuccessJsonObject(data).toString();
        } catch (Exception e) {
            JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
            return createTaroFailJsonObject(jsonObject).toString();
        }
    }

    /**
     * Clears the pushed login info by storing an empty string rather than removing the key;
     * getLoginInfo then treats that as no info.
     */
    @JavascriptInterface
    public void clearLoginInfo(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            AppDistSPManager.saveValue("pushAppinfo", "");
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
            commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
        }
    }

    @JavascriptInterface
    public void pushApp(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            AppDistSPManager.saveValue("pushAppinfo", jsonObject.optString("info"));
            AppDistSPManager.saveValue("pushAppName", jsonObject.optString("app"));
            String jPath = "";
            if (jsonObject.optString("app").equalsIgnoreCase("HOME")) {
                jPath = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/dist/dist/index.html";
            } else if (jsonObject.optString("app").equalsIgnoreCase("LEASE")) {
                jPath = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/lease/lease/index.html";
            }
            ContainerUtilDist.hasZip(activity, jPath);
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
            commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
        }
    }

    /**
     * Reads the mobile data switch by invoking TelephonyManager's getDataEnabled through
     * reflection. getDeclaredMethod throws rather than returning null when the method is absent,
     * so that case, a security error or any other failure lands in the catch and reports false.
     */
    public boolean getMobileDataState(Context context) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getDataEnabledMethod) {
                boolean dataEnabled = (boolean) getDataEnabledMethod.invoke(telephonyService);
                return dataEnabled;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Replies with mobileNet as the string "true" or "false", not as a JSON boolean.
     */
    @JavascriptInterface
    public void isOpenMobileNet(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            data.addProperty("mobileNet", String.valueOf(getMobileDataState(activity)));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
            commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
        }
    }

    /**
     * Synchronous; returns the stored dist_lastVersion as version. The error reply uses code 1 and
     * still includes the same stored version.
     */
    @JavascriptInterface
    public String getH5version(Object obj) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            JsonObject data = createJsonObject();
            data.addProperty("code", 0);
            data.addProperty("errMsg", "处理成功");
            data.addProperty("version", AppDistSPManager.getValue(String.class, "dist_lastVersion"));
            return createTaroSuccessJsonObject(data).toString();
        } catch (Exception e) {
            JsonObject jsonObject = createJsonObject();
            jsonObject.addProperty("code", 1);
            jsonObject.addProperty("errMsg", "H5版本获取异常");
            jsonObject.addProperty("version", AppDistSPManager.getValue(String.class, "dist_lastVersion"));
            return createTaroFailJsonObject(jsonObject).toString();
        }
    }

    /**
     * Performs an authenticated GET of url on a new OkHttpClient and answers from OkHttp's
     * callback thread. A 2xx reply copies each top-level key of the JSON body into the answer as a
     * string, with code set to the HTTP status. Any other status fails with that status as code,
     * and a transport error fails with the FAIL code.
     */
    @JavascriptInterface
    public void request(Object obj, final CompletionHandler commonCompletionHandler) {
        final JSONObject jsonObject = (JSONObject) obj;
        // The user token is read before the request is built, so a current user with details must
        // already exist; only url is taken from the arguments, and the method is always GET.
        if (jsonObject.has("url")) {
            String url = jsonObject.optString("url");
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Request request = new Request.Builder()
                    .addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken())
                    .url(url)
                    .build();

            Call call = builder.build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JsonObject jsonObjectUp = createTaroErrMsgJsonObject("请求失败", String.valueOf(JsonCode.FAIL.getCode()));
                    commonCompletionHandler.complete(createTaroFailJsonObject(jsonObjectUp));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only statuses 200 through 299 count as success; 304 or 404 take the failure
                    // branch, carrying their own status as code.
                    if (response.code() < 300 && response.code() >= 200) {
                        JsonObject jsonObjectUp = createTaroErrMsgJsonObject("请求成功", String.valueOf(response.code()));
                        try {
                            JSONObject resultJson = new JSONObject(response.body().string());
                            // Values are flattened to strings: a body {"a":1,"b":{"c":2}} adds a
                            // as "1" and b as the text {"c":2}. A body key named code or errMsg
                            // overwrites those fields. If the body is not a JSON object, the parse
                            // error is only printed, and the success reply keeps just code and
                            // errMsg.
                            Iterator iter = resultJson.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                jsonObjectUp.addProperty(key, resultJson.opt(key).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        commonCompletionHandler.complete(createTaroSuccessJsonObject(jsonObjectUp));
                    } else {
                        JsonObject jsonObject = createTaroErrMsgJsonObject("上传失败", String.valueOf(response.code()));
                        commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
                    }
                }
            });
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少Url参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }


    /**
     * 获取设备token
     *
     * @param obj
     * @param commonCompletionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getDeviceToken(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        // Replies with the stored device token, the fixed deviceType android and a numeric code 0.
        try {
            JsonObject data = createJsonObject();
            data.addProperty("deviceToken", AppDistSPManager.getValue(String.class, "deviceToken"));
            data.addProperty("deviceType", "android");
            data.addProperty("errMsg", "获取设备token完成");
            data.addProperty("code", 0);
            Log.i("taro.getDeviceToken", data.toString());
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("获取设备token异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * 获取domain
     *
     * @param obj
     * @param commonCompletionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getDomain(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        // Copies every entry of CommonConstants.DIST_URL_MAP into the reply as a top-level string
        // property; an entry keyed code or errMsg would replace those fields, because addProperty
        // overwrites.
        try {
            JsonObject data = createJsonObject();
            data.addProperty("code", 0);
            data.addProperty("errMsg", "处理成功");
            Map<String, String> map = CommonConstants.DIST_URL_MAP;
            for (String value : map.keySet()) {
                data.addProperty(value, map.get(value));
            }
            Log.i("taro.getDomain", data.toString());
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("获取domain异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * 获取系统信息
     *
     * @param obj
     * @param commonCompletionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getSystemInfo(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        // Collects device facts for the page. Screen width and height are the real size from
        // CommonDistUtils. The status bar height is converted from pixels to dip, while the
        // navigation bar height is passed on as the helper returns it. bangSceen is "1" only when
        // a notch is detected, else "0".
        try {
            JsonObject data = createJsonObject();
            data.addProperty("brand", Build.BRAND);
            data.addProperty("model", Build.MODEL);
            data.addProperty("screenWidth", CommonDistUtils.getScreenRealSize(activity).x);
            data.addProperty("screenHeight", CommonDistUtils.getScreenRealSize(activity).y);
            data.addProperty("statusBarHeight", ScreenUtils.px2dip(activity, CommonDistUtils.getStatusBarHeight()));
            data.addProperty("navigationBarHeight", CommonDistUtils.getNavigationBarHeight(activity));
            data.addProperty("Appcode", CommonConstants.APP_CODE);
            data.addProperty("bangSceen", "0");
            if (NotchInScreenUtils.hasNotchInScreen(activity)) {
                data.addProperty("bangSceen", "1");
            }

            // The device ID is the Settings.Secure ANDROID_ID with APP_CODE appended, so the same
            // device yields different IDs under different codes; an ANDROID_ID of abc with code X
            // gives abcX.
            String deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + CommonConstants.APP_CODE;
            data.addProperty("deviceID", deviceID);

            data.addProperty("version", VersionUtil.getVersionName(activity));

            data.addProperty("platform", "Android");
            data.addProperty("errMsg", "获取系统信息完成");
            Log.i("taro.systeminfo", data.toString());
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("获取系统信息异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Synchronous twin of getSystemInfo with the same fields, returned as plain data without the
     * success wrapper; the two field lists are written out separately and have to be changed
     * together.
     */
    @JavascriptInterface
    public String getSystemInfoSync(Object obj) throws JSONException {
        try {
            JsonObject data = createJsonObject();
            data.addProperty("brand", Build.BRAND);
            data.addProperty("model", Build.MODEL);
            data.addProperty("screenWidth", CommonDistUtils.getScreenRealSize(activity).x);
            data.addProperty("screenHeight", CommonDistUtils.getScreenRealSize(activity).y);
            data.addProperty("statusBarHeight", ScreenUtils.px2dip(activity, CommonDistUtils.getStatusBarHeight()));
            data.addProperty("navigationBarHeight", CommonDistUtils.getNavigationBarHeight(activity));
            data.addProperty("Appcode", CommonConstants.APP_CODE);
            data.addProperty("bangSceen", "0");

            if (NotchInScreenUtils.hasNotchInScreen(activity)) {
                data.addProperty("bangSceen", "1");
            }

            String deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + CommonConstants.APP_CODE;
            data.addProperty("deviceID", deviceID);

            data.addProperty("version", VersionUtil.getVersionName(activity));

            data.addProperty("platform", "Android");
            data.addProperty("errMsg", "获取系统信息完成");
            Log.i("taro.getSystemInfoSync", data.toString());
            return data.toString();
        } catch (Exception e) {
            return createTaroErrMsgJsonObject("获取系统信息异常", String.valueOf(JsonCode.FAIL.getCode())).toString();
        }
    }

    /**
     * Synchronous; the API name must sit under the key "api:", colon included. So
     * {"api:":"getLocation"} is checked, while {"api":"getLocation"} always reports not usable.
     * Only status 1 from APICanIUse counts as usable.
     */
    @JavascriptInterface
    public String canIUse(Object obj) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("api:")) {
            int status = APICanIUse.getApiStatus(jsonObject.optString("api:"));
            if (1 == status) {
                return createTaroSuccessJsonObject(createTaroErrMsgJsonObject("API调用成功")).toString();
            } else {
                return createTaroFailJsonObject(createTaroErrMsgJsonObject("API调用未完成")).toString();
            }
        } else {
            return createTaroFailJsonObject(createTaroErrMsgJsonObject("API调用未完成")).toString();
        }
    }


    /**
     * 获取网络类型
     *
     * @param obj
     * @param commonCompletionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void getNetworkType(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            int netWorkType = NetWorkUtils.getNetWorkType(activity);

            JsonObject data = createTaroErrMsgJsonObject("获取网络类型完成");
            if (4 == netWorkType) {
                data.addProperty("networkType", "4g");
            } else if (3 == netWorkType) {
                data.addProperty("networkType", "3g");
            } else if (2 == netWorkType) {
                data.addProperty("networkType", "2g");
            } else if (1 == netWorkType) {
                data.addProperty("networkType", "wifi");
            } else {
                data.addProperty("networkType", "none");
            }
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("获取网络类型异常")));
        }
    }


    /**
     * 震动 短
     *
     * @param obj
     * @param commonCompletionHandler
     */
    @JavascriptInterface
    public void vibrateShort(Object obj, final CompletionHandler commonCompletionHandler) {
        // Vibrates once with the pattern 0 ms wait, 15 ms on, 0 ms off; the repeat index -1 makes
        // the pattern play a single time. Without the vibrate permission the system call throws,
        // and the failure reply is sent.
        try {
            Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            long[] patter = {0, 15, 0};
            vibrator.vibrate(patter, -1);
            commonCompletionHandler.complete(
                    createTaroSuccessJsonObject(createTaroErrMsgJsonObject("手机发生较短时间的振动完成（15ms）", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } catch (Exception e) {
            commonCompletionHandler.complete(
                    createTaroFailJsonObject(createTaroErrMsgJsonObject("手机发生较短时间的振动异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * 震动 长
     *
     * @param obj
     * @param commonCompletionHandler
     */
    @JavascriptInterface
    public void vibrateLong(Object obj, final CompletionHandler commonCompletionHandler) {
        // Same as vibrateShort, with a 400 ms pulse.
        try {
            Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            long[] patter = {0, 400, 0};
            vibrator.vibrate(patter, -1);
            commonCompletionHandler.complete(
                    createTaroSuccessJsonObject(createTaroErrMsgJsonObject("手机发生较长时间的振动完成（400ms）", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } catch (Exception e) {
            commonCompletionHandler.complete(
                    createTaroFailJsonObject(createTaroErrMsgJsonObject("手机发生较长时间的振动异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Removes every key in the SPName file; commit writes synchronously before the reply.
     * clearStorage does the same, with a reply that has no code.
     */
    @JavascriptInterface
    public void clearStorageSync(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.clear();
            sp.commit();
            JsonObject data = createTaroErrMsgJsonObject("清除完成", String.valueOf(JsonCode.SUCCESS.getCode()));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } catch (Exception e) {
            JsonObject jsonObject = createTaroErrMsgJsonObject("清除异常", String.valueOf(JsonCode.FAIL.getCode()));
            commonCompletionHandler.complete(createTaroFailJsonObject(jsonObject));
        }
    }

    @JavascriptInterface
    public void clearStorage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.clear();
            sp.commit();
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("清除完成")));
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("清除异常")));
        }
    }

    /**
     * Stores data under key in the SPName file, overwriting any earlier value, and both keys are
     * required. data is read with optString, so a number or object is stored as its text:
     * {"key":"k","data":{"x":1}} stores the string {"x":1}, and getStorage returns that string,
     * not an object.
     */
    @JavascriptInterface
    public void setStorage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key") && jsonObject.has("data")) {
            String key = jsonObject.optString("key");
            String data = jsonObject.optString("data");
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.putString(key, data);
            sp.commit();
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key,data参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Identical to setStorage, including the synchronous commit and the handler reply.
     */
    @JavascriptInterface
    public void setStorageSync(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key") && jsonObject.has("data")) {
            String key = jsonObject.optString("key");
            String data = jsonObject.optString("data");
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.putString(key, data);
            sp.commit();
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key,data参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Returns the stored string under data; a key that was never stored comes back as "", so an
     * absent key and an empty stored value look the same to the page.
     */
    @JavascriptInterface
    public void getStorage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");
            SharedPreferences sp = activity.getSharedPreferences(SPName, 0);
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            data.addProperty("data", sp.getString(key, ""));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Identical to getStorage; the reply still goes through the handler rather than a return
     * value.
     */
    @JavascriptInterface
    public void getStorageSync(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");
            SharedPreferences sp = activity.getSharedPreferences(SPName, 0);
            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            data.addProperty("data", sp.getString(key, ""));
            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Removes key from the SPName file; removing a key that is not stored still replies success.
     */
    @JavascriptInterface
    public void removeStorage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.remove(key);
            sp.commit();
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Identical to removeStorage.
     */
    @JavascriptInterface
    public void removeStorageSync(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");
            SharedPreferences.Editor sp = activity.getSharedPreferences(SPName, 0).edit();
            sp.remove(key);
            sp.commit();
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Opens a picker after storage permission is granted. The page's type is shifted by one, so 0
     * becomes 1, 1 becomes 2 and 2 becomes 3. The value 3 opens FilePickerActivity with request
     * code 234, and any other value opens the gallery picker with request code 188. maxNum
     * defaults to 1 and is not capped. No reply is sent on those paths; the handler is left parked
     * on the activity.
     */
    @JavascriptInterface
    public void chooseImage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        activity.commonCompletionHandler = commonCompletionHandler;
        if (jsonObject.has("type")) {
            // getInt throws JSONException for a missing or non-numeric value, and that exception
            // leaves the bridge method before any reply.
            final int typeFinal = jsonObject.getInt("type") + 1;
            int maxNum = 1;
            if (jsonObject.has("maxNum")) {
                maxNum = jsonObject.getInt("maxNum");
            }
            final int maxNumFinal = maxNum;

            if (typeFinal == 3) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxNumFinal));
                        activity.startActivityForResult(intent, 234);
                    }
                });
            } else {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        pictureSelector(typeFinal, maxNumFinal);
                    }
                });
            }
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少type参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Same flow as chooseImage, but maxNum defaults to 5 and any larger value is ignored: 3 gives
     * 3, while 8 keeps 5.
     */
    @JavascriptInterface
    public void chooseVideo(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        activity.commonCompletionHandler = commonCompletionHandler;
        if (jsonObject.has("type")) {
            final int typeFinal = jsonObject.getInt("type") + 1;
            int maxNum = 5;
            if (jsonObject.has("maxNum")) {
                int temp = jsonObject.getInt("maxNum");
                if (temp <= 5) {
                    maxNum = temp;
                }
            }
            final int maxNumFinal = maxNum;

            if (typeFinal == 3) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxNumFinal));
                        activity.startActivityForResult(intent, 234);
                    }
                });
            } else {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        pictureSelector(typeFinal, maxNumFinal);
                    }
                });
            }
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少type参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Configures the gallery picker for multiple selection of 1 up to maxNum items, in four
     * columns, with a camera entry and previews on. Compression, cropping and GIFs are off. The
     * chosen media come back to the activity under request code 188.
     */
    private void pictureSelector(int type, int maxNum) {
        PictureSelector.create(activity)
                .openGallery(type)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .glideOverride(160, 160)
                .withAspectRatio(0, 0)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(true)
                .forResult(188);
    }


    /**
     * Saves an image sent as base64 to the album after storage permission. A data URL prefix is
     * cut at "base64,": "data:image/png;base64,AAAA" keeps only "AAAA", while plain base64 is used
     * whole. A missing img gets the failure reply.
     */
    @JavascriptInterface
    public void base64ToShot(Object obj, CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            final JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.has("img")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        String base64 = jsonObject.optString("img");
                        // 将base64转换为byte数组
                        base64 = base64.split("base64,").length > 1 ? jsonObject.optString("img").split("base64,")[1] : base64;
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        // 生成bitmap
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        FileUtils.saveBitmapToAlbum(activity, bitmap);
                        JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                        commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                    }
                });
            } else {
                commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
            }
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Copies an existing local image into the album. An empty filePath fails, but a path that does
     * not exist is skipped, and the reply is still success.
     */
    @JavascriptInterface
    public void saveImageToPhotosAlbum(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("filePath")) {
            String filePath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数值", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                FileUtils.saveImage(activity, file);
            }
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存图片完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    @JavascriptInterface
    public void previewImage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("urls")) {
            final JSONArray jsonArray = jsonObject.optJSONArray("urls");
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存图片完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Same rules as saveImageToPhotosAlbum, for a video file.
     */
    @JavascriptInterface
    public void saveVideoToPhotosAlbum(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("filePath")) {
            String filePath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数值", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                FileUtils.saveVideo(activity, file);
            }
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存视频完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Gets a position through the AMap location client, in a mode chosen by OpenLocation. "1" asks
     * for one fix, answered through commonCompletionHandler. "2" starts continuous fixes, answered
     * through locationCompletionHandler. Anything else replies at once with an error. getString
     * turns a numeric 1 into "1", so both forms work.
     */
    @JavascriptInterface
    public void getLocation(Object obj, final CompletionHandler completionHandler) throws JSONException {
        JSONObject json = (JSONObject) obj;
        if (json.has("OpenLocation") && json.getString("OpenLocation").equals("1")) {
            activity.commonCompletionHandler = completionHandler;
            // With location services off, the user is sent to the settings dialog;
            // LocationReceiver then requests the fix once services turn on and permission is
            // granted.
            if (!NetWorkUtils.isGPSEnabled(activity)) {
                askLocationSettings();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取权限
                        if ("HUAWEI".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
                            // On one phone type a denial is remembered under
                            // checkLocationPermission; once that flag is true, later calls skip
                            // the permission prompt and go straight to requestLocation.
                            Boolean isLocationPermissionChecked = AppDistSPManager.getValue(Boolean.class, "checkLocationPermission");
                            if (!isLocationPermissionChecked) {
                                PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                                    @Override
                                    public void permissionHasGranted(String permission) {
                                        Intent locationForegroundService = new Intent();
                                        locationForegroundService.setClass(activity, LocationForcegroundService.class);
                                        requestLocation();
                                    }
                                }, new PermissionMgr.PermissionDeniedListener() {
                                    @Override
                                    public void permissionHasDenied(String permission) {
                                        AppDistSPManager.saveValue("checkLocationPermission", true);
                                    }
                                });
                            } else {
                                Intent locationForegroundService = new Intent();
                                locationForegroundService.setClass(activity, LocationForcegroundService.class);

                                requestLocation();
                            }
                        } else {
                            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                                @Override
                                public void permissionHasGranted(String permission) {
                                    Intent locationForegroundService = new Intent();
                                    locationForegroundService.setClass(activity, LocationForcegroundService.class);
                                    requestLocation();
                                }
                            });
                        }
                    }
                });
            }
        } else if (json.has("OpenLocation") && json.getString("OpenLocation").equals("2")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // Continuous mode answers through locationCompletionHandler, a field
                            // separate from commonCompletionHandler, so streaming fixes do not
                            // take over handlers parked by other calls.
                            activity.locationCompletionHandler = completionHandler;
                            Intent locationForegroundService = new Intent();
                            locationForegroundService.setClass(activity, LocationForcegroundService.class);
                            requestRealTimeLocation();
                        }
                    });
                }
            });

        } else {
            // This path replies with createErrorJsonObject, not the createTaroFailJsonObject
            // wrapper used by most other methods.
            completionHandler.complete(createErrorJsonObject("暂时不定位"));
        }

    }

    /**
     * Receiver registered when the user chooses to open location settings; it unregisters itself
     * after the first granted permission.
     */
    public LocationReceiver receiver;
    /**
     * Action broadcast when location providers are enabled or disabled.
     */
    public String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;
    /**
     * Last location-services state seen by LocationReceiver; because it starts as false, the first
     * broadcast with services on counts as a change.
     */
    public boolean locationState = false;

    /**
     * Shows a non-cancelable dialog asking the user to enable location services. Declining only
     * shows a toast, so the handler parked by getLocation gets no reply. Accepting registers
     * LocationReceiver before opening the system settings, so the change made there is observed.
     */
    private void askLocationSettings() {
        String content = "本应用需要开启位置服务，是否去设置界面开启位置服务？";

        new PanterDialog(activity).setMessage(content).setNegative("取消", new OnDialogClickListener() {
            @Override
            public void onDialogButtonClicked(PanterDialog panterDialog) {
                Toast.makeText(activity, "您没有设置位置服务，有些功能无法正常使用，请到设置里设置位置服务！", Toast.LENGTH_SHORT).show();
            }
        }).setPositive("去设置", new OnDialogClickListener() {
            @Override
            public void onDialogButtonClicked(PanterDialog panterDialog) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(GPS_ACTION);
                // 监听位置服务状态，到权限验证
                receiver = new LocationReceiver();
                activity.registerReceiver(receiver, intentFilter);

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }).withAnimation(Animation.SLIDE).isCancelable(false).show();
    }

    /**
     * Reacts only to changes in the location-services state. When services go from off to on, it
     * checks permission, requests one fix for the parked handler and then unregisters itself.
     * Turning services off only updates locationState.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(GPS_ACTION)) {
                boolean isOPen = NetWorkUtils.isGPSEnabled(activity);
                if (locationState != isOPen) {
                    locationState = isOPen;
                    if (locationState) {
                        PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                Intent locationForegroundService = new Intent();
                                locationForegroundService.setClass(activity, LocationForcegroundService.class);
                                requestLocation();
                                if (receiver != null) {
                                    activity.unregisterReceiver(receiver);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Listener for continuous fixes. Null or failed fixes are dropped silently, and each good fix
     * completes locationCompletionHandler again with longitude and latitude, so the page gets
     * repeated answers on one handler.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                return;
            }
            // A nonzero error code means no fix; continuous mode waits for the next update instead
            // of sending a failure.
            if (location.getErrorCode() != 0) {
                return;
            }

            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            data.addProperty("longitude", location.getLongitude());
            data.addProperty("latitude", location.getLatitude());

            activity.locationCompletionHandler.complete(createTaroSuccessJsonObject(data));
        }
    };

    /**
     * Client for continuous fixes; at most one is kept, because requestRealTimeLocation stops and
     * destroys the previous client before starting another.
     */
    private AMapLocationClient realTimeLocationClient;

    /**
     * 高德地图定位
     */
    private void requestRealTimeLocation() {
        // A second OpenLocation "2" call replaces the running client, so fixes keep coming from a
        // single client.
        if (realTimeLocationClient != null) {
            realTimeLocationClient.stopLocation();
            realTimeLocationClient.onDestroy();
        }
        AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        realTimeLocationClient = mLocationClient;
        mLocationClient.setLocationListener(mLocationListener);
        // 创建定位配置对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // false keeps the client reporting fixes repeatedly until it is stopped; requestLocation
        // sets true for a single fix.
        option.setOnceLocation(false);
        option.setMockEnable(false);

        // 应用设置定位参数
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }


    /**
     * Requests a single high-accuracy fix and answers commonCompletionHandler. A failed or null
     * fix gives a failure reply with longitude and latitude 0; a good one gives a success reply
     * with the real values. A new client is created on every call and is not kept in a field.
     */
    private void requestLocation() {
        AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        AMapLocationListener listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != 0) {
                    JsonObject resultObj = createTaroErrMsgJsonObject("定位失败", String.valueOf(JsonCode.FAIL.getCode()));
                    resultObj.addProperty("longitude", 0);
                    resultObj.addProperty("latitude", 0);
                    activity.commonCompletionHandler.complete(createTaroFailJsonObject(resultObj));
                } else if (location.getErrorCode() == 0) {
                    JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                    data.addProperty("longitude", location.getLongitude());
                    data.addProperty("latitude", location.getLatitude());

                    activity.commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                }
            }
        };
        mLocationClient.setLocationListener(listener);
        // 创建定位配置对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setMockEnable(false);

        // 应用设置定位参数
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    // 跳转获取权限页面
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        final Uri uri = Uri.parse("package:" + activity.getPackageName());
        final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    /**
     * Request code for the install-permission settings page opened by
     * startInstallPermissionSettingActivity.
     */
    private final int REQUEST_CODE_APP_INSTALL = 1000;  // 从未知来源安装应用

    public static final int REQUEST_CODE_CHANGEAPP = 100103;
    public static final int REQUEST_CODE_ALIPAY = 100102;
    private static final int SDK_PAY_FLAG = 100001;

    /**
     * Uploads a local file through UploadHelperDist after storage permission, passing the
     * completion handler on so the helper sends the reply. fileUrl, destUrl and mineType are all
     * required. A missing key, or a file that does not exist, gets an error reply before any
     * permission prompt.
     */
    @JavascriptInterface
    public void uploadFile(Object obj, final CompletionHandler completionHandlerFinal) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;

        if (jsonObject.has("fileUrl") && jsonObject.has("destUrl") && jsonObject.has("mineType")) {
            String fileUrl = jsonObject.getString("fileUrl");
            final String destUrlFinal = jsonObject.getString("destUrl");
            final String mineType = jsonObject.getString("mineType");
            // Double-quote characters are stripped from the path, so /sdcard/a.jpg wrapped in
            // quote marks becomes /sdcard/a.jpg.
            String temp1 = fileUrl.replace("\"", "");
            final String filePathFinal = temp1;

            String tempEfsKey = "";
            // api-key is optional and reaches the upload helper as an empty string when absent.
            if (jsonObject.has("api-key")) {
                tempEfsKey = jsonObject.getString("api-key");
            }

            final String efsApiKeyFinal = tempEfsKey;
            final Map<String, String> parmMap = new HashMap<>();

            // Every params entry becomes a string form field: {"id":5} adds id as "5".
            if (jsonObject.has("params")) {
                JSONObject object = jsonObject.getJSONObject("params");
                Iterator iter = object.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    parmMap.put(key, object.optString(key));
                }
            }

            String[] namePath = filePathFinal.split("/");
            String name = "";

            if (namePath.length > 0) {
                name = namePath[namePath.length - 1];
            }

            final File tempSourceFile = new File(filePathFinal);

            if (!tempSourceFile.exists()) {
                completionHandlerFinal.complete(createErrorJsonObject("源文件不存在"));
                return;
            }

            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    UploadHelperDist.upload(activity, destUrlFinal, efsApiKeyFinal, tempSourceFile, parmMap, completionHandlerFinal);
                }
            });

        } else {
            completionHandlerFinal.complete(createErrorJsonObject("缺少fileUrl,destUrl,mineType参数"));
        }
    }

    /**
     * Downloads url to a file in a folder named after the app under external storage; the download
     * helper sends the reply and may open the file. When the target file already exists, it
     * replies at once with a bare object holding filePath, without the success wrapper, and opens
     * the file in a viewer instead of downloading again.
     */
    @JavascriptInterface
    public void downloadFile(Object obj, final CompletionHandler completionHandlerFinal) throws JSONException {
        JsonObject data = createJsonObject();
        final JSONObject jsonObject = (JSONObject) obj;
        String mineType = "";
        if (jsonObject.has("mineType")) {
            mineType = jsonObject.getString("mineType");
        }
        String fileName = "";
        if (jsonObject.has("title")) {
            fileName = jsonObject.getString("title");
        }
        if (jsonObject.has("url")) {
            final String urlFinal = jsonObject.getString("url");
            // autoOpen defaults to true; getBoolean also accepts the strings "true" and "false",
            // and any other value throws JSONException out of the method.
            final Boolean autoOpenFinal = jsonObject.has("autoOpen") ? Boolean.valueOf(jsonObject.getBoolean("autoOpen")) : Boolean.TRUE;
            String tempEfsKey = "";
            if (jsonObject.has("api-key")) {
                tempEfsKey = jsonObject.getString("api-key");
            }
            if (StringUtils.isEmpty(fileName)) {
                // Without a title the name comes from getFileName, which makes a blocking network
                // request on the calling thread and may return null.
                fileName = getFileName(urlFinal, tempEfsKey);
            }
            if (StringUtils.isEmpty(mineType)) {
                if (!StringUtils.isEmpty(urlFinal)) {
                    try {
                        // getFileExtensionFromUrl returns the extension without its dot, "pdf" for
                        // a URL ending in /a.pdf, or "" when there is none.
                        mineType = MimeTypeMap.getFileExtensionFromUrl(urlFinal);
                        if (StringUtils.isEmpty(mineType) && !StringUtils.isEmpty(fileName) && fileName.contains(".") && fileName.split(".").length > 1) {
                            mineType = fileName.split(".")[1];
                        }
                    } catch (Exception e) {
                        if (!StringUtils.isEmpty(fileName) && fileName.contains(".") && fileName.split(".").length > 1) {
                            mineType = fileName.split(".")[1];
                        }
                    }
                } else if (!StringUtils.isEmpty(fileName) && fileName.contains(".") && fileName.split(".").length > 1) {
                    mineType = fileName.split(".")[1];
                }
            }
            String suffix = "";
            if (!StringUtils.isEmpty(mineType)) {
                if (mineType.contains("/")) {
                    suffix = mineType.substring(mineType.lastIndexOf("/"), mineType.length()).toLowerCase();
                } else {
                    suffix = mineType;
                }
            }
            if (!StringUtils.isEmpty(fileName) && fileName.contains(".") && fileName.split(".").length > 1) {
                fileName = fileName.split(".")[0] + "." + suffix;
            } else if (!StringUtils.isEmpty(urlFinal) && fileName != null && fileName.contains("/") && fileName.split("/").length > 1) {
                String[] urlParts = urlFinal.split("/");
                fileName = urlParts[urlParts.length - 1] + "." + suffix;
            }
            // The local path is the external storage root, then the app name, then the file name;
            // it serves both as the existence check below and as the download target.
            final String localFilePathFinal = Environment.getExternalStorageDirectory() + "/" + AppDistUtils.getAppName() + "/" + fileName;
            // 本地已存在则直接打开
            if (isFileExist(localFilePathFinal)) {
                File file = new File(localFilePathFinal);
                data.addProperty("filePath", localFilePathFinal);
                completionHandlerFinal.complete(data);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Uri contentUri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, MIMETypeUtil.getMIMEType(file));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showCenterToastDist("没找到合适的软件打开文档");
                        e.getMessage();
                    }
                } else {
                    // Below N, the plain file URI is used with FLAG_ACTIVITY_NEW_TASK. If no app
                    // can open the type, either branch only shows a toast, because the reply has
                    // already been sent.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showCenterToastDist("没找到合适的软件打开文档");
                        e.getMessage();
                    }
                }
                return;
            }
            final String fileNameFinal = fileName;
            final String efsApiKeyFinal = tempEfsKey;
            // The download waits for storage permission, then hands the handler and the autoOpen
            // flag to DownloadTaroDistHelper, which sends the reply.
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    DownloadTaroDistHelper.download(activity, urlFinal, fileNameFinal, localFilePathFinal, efsApiKeyFinal, autoOpenFinal.booleanValue(), completionHandlerFinal);
                }
            });
        } else {
            completionHandlerFinal.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath,Url参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Finds a file name by running the GET synchronously with the user token, an Accept header
     * and, when apiKey is non-empty, an apikey header. It then takes the last path segment of the
     * request OkHttp finally made. Since OkHttp follows redirects by default, a link that
     * redirects to .../files/report.pdf yields report.pdf. An IOException or an empty url gives
     * null, and apiKey must not be null.
     */
    public String getFileName(String url, String apiKey) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken());
                builder.url(url);
                builder.addHeader("Accept", "application/json");
                builder.get();
                if (!apiKey.isEmpty()) {
                    builder.addHeader("apikey", apiKey);
                }
                Request request = builder.build();
                // 取最终请求地址的最后一段作为文件名
                HttpUrl httpUrl = new OkHttpClient().newCall(request).execute().request().url();
                if (httpUrl != null) {
                    String finalUrl = httpUrl.toString();
                    fileName = finalUrl.substring(finalUrl.lastIndexOf("/") + 1);
                }
            } catch (IOException e) {
            }
        }
        return fileName;
    }

    /**
     * Plain existence test on the local path; a directory at that path also counts.
     */
    private Boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }


    /**
     * @param obj
     * @param commonCompletionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void screenShot(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            final JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.has("img")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        if (jsonObject.has("type") && jsonObject.optString("type").equalsIgnoreCase("base64")) {
                            String base64 = jsonObject.optString("img");
                            // 将base64转换为byte数组
                            base64 = base64.split("base64,").length > 1 ? jsonObject.optString("img").split("base64,")[1] : base64;
                            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                            // 生成bitmap
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            FileUtils.saveBitmapToAlbum(activity, bitmap);
                            JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                            commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                        } else {
                            // 先下载，再保存到相册
                            String formatTS = "yyyy-MM-dd HH:mm:ss";
                            // The pattern puts spaces and colons into the name, and two calls
                            // within the same second produce the same name.
                            String fileName = new SimpleDateFormat(formatTS, Locale.US).format(new Date()) + ".jpg";


                            DownloadTaroDistHelper.download(activity, jsonObject.optString("img"), fileName, new DownloadTaroDistHelper.DownloadListener() {
                                @Override
                                public void onDownloading(int progress) {
                                }

                                @Override
                                public void onDownloadSuccess(String success) {
                                    JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                                    commonCompletionHandler.complete(createTaroSuccessJsonObject(data));
                                }

                                @Override
                                public void onDownloadFailed(String error) {
                                    JsonObject data = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
                                    commonCompletionHandler.complete(createTaroFailJsonObject(data));
                                }
                            });
                        }
                    }
                });
            } else {
                commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
            }
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Persists the raw argument JSON under scanqrcode, parks the handler on the activity and opens
     * ScanDistActivity with request code 3333; nothing is sent here unless an exception occurs.
     */
    @JavascriptInterface
    public void scanQRcode(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        try {
            final JSONObject jsonObject = (JSONObject) obj;
            AppDistSPManager.saveValue("scanqrcode", jsonObject.toString());
            activity.commonCompletionHandler = commonCompletionHandler;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent1 = new Intent(activity, ScanDistActivity.class);
                    activity.startActivityForResult(intent1, 3333);
                }
            });
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Compresses the image at src and replies with tempFilePath; quality is optional. When
     * decoding or writing fails, tempFilePath is src itself, so the path alone does not show
     * whether compression happened.
     */
    @JavascriptInterface
    public void compressImage(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("src")) {
            String data = compressImage(jsonObject.optString("src"), jsonObject.optString("quality"));

            JsonObject object = createTaroErrMsgJsonObject("压缩图片完成", String.valueOf(JsonCode.SUCCESS.getCode()));
            object.addProperty("tempFilePath", data);
            commonCompletionHandler.complete(createTaroSuccessJsonObject(object));
        } else {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少src 参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Decodes a downsampled copy with getSmallBitmap and writes it as JPEG under the source's file
     * name in a compress folder of the cache. quality is read as tenths: "6" gives 60, and empty
     * or non-numeric input keeps 100. Two sources with the same file name share one output path,
     * so the later call overwrites the earlier result.
     */
    public String compressImage(String picStr, String quality) {
        File picBitmap = new File(picStr);
        // The compressed copy goes to the cache, so the original picture is kept.
        String backPath = new File(new File(activity.getCacheDir(), "compress"), picBitmap.getName()).getPath();
        int qualityFinal = 100;
        if (!TextUtils.isEmpty(quality)) {
            try {
                qualityFinal = (Integer.parseInt(quality) * 10);
            } catch (Exception r) {
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bt = getSmallBitmap(picStr);
        // A file BitmapFactory cannot decode gives null, and the original path is returned
        // unchanged.
        if (bt == null) {
            return picStr;
        }
        bt.compress(Bitmap.CompressFormat.JPEG, qualityFinal, baos);

        File tempFile = new File(backPath);
        try {
            if (!tempFile.exists()) {
                // 文件不存在时先创建父目录
                tempFile.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                bt.compress(Bitmap.CompressFormat.JPEG, qualityFinal, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return picStr;
        }
        return tempFile.getPath();
    }

    /**
     * Picks a decoder subsampling factor from the bounds in options. Each ratio is rounded to the
     * nearest integer, and the smaller one wins: a 3000 by 4000 image against 1080 by 1920 gives a
     * width ratio of round(2.78), which is 3, and a height ratio of round(2.08), which is 2, so 2.
     * An image within both limits keeps 1, and BitmapFactory rounds any factor down to a power of
     * two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels. The second decodes with the sample size for a 1080 by 1920
     * target. An unreadable file leaves the bounds at -1 and the factor at 1, and the second
     * decode returns null.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值  1080*1920
        options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * Sets the toolbar title, and optionally its color and size, on the UI thread; the reply is
     * sent before the change is drawn. When the activity has no toolbar title view, or title is
     * missing, the reply uses the success wrapper with the FAIL code.
     */
    @JavascriptInterface
    public void setNavigationBarTitle(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("title")) {
            if (((ContainerActivity) activity).toolbarTitleTextView == null) {
                commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理失败", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            final String title = jsonObject.optString("title");
            String colorTemp = "";
            float fontSizeTemp = 0f;
            if (jsonObject.has("color")) {
                colorTemp = jsonObject.optString("color");
                // Only the presence of '#' is checked here, so "#FF0000" or "#80FF0000" pass; the
                // value is parsed later by Color.parseColor on the UI thread.
                if (!colorTemp.contains("#")) {
                    commonCompletionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                    return;
                }
            }
            if (jsonObject.has("fontSize")) {
                try {
                    // fontSize may be a number or a numeric string, in sp units. An unparsable
                    // value is printed and left at 0, and 0 or below keeps the current size.
                    fontSizeTemp = Float.valueOf(jsonObject.getString("fontSize"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            final String finalColor = colorTemp;
            final float finalFontSize = fontSizeTemp;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ContainerActivity) activity).toolbarTitleTextView.setText(title);
                    if (!StringUtils.isEmpty(finalColor)) {
                        ((ContainerActivity) activity).toolbarTitleTextView.setTextColor(Color.parseColor(finalColor));
                    }
                    if (finalFontSize > 0f) {
                        ((ContainerActivity) activity).toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalFontSize);
                    }
                }
            });

            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            commonCompletionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("缺少title参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    @JavascriptInterface
    public void setNavigationBarColor(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;

        if (jsonObject.has("backgroundColor") || jsonObject.has("backgroundColor")) {
            String color = jsonObject.optString("backgroundColor");
        }

        commonCompletionHandler.complete(jsonObject);
    }

    /**
     * Shows the activity's progress bar; the reply goes out before the posted change runs.
     */
    @JavascriptInterface
    public void showNavigationBarLoading(Object obj, final CompletionHandler completionHandler) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("显示导航栏完成")));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("显示导航栏异常")));
        }
    }

    /**
     * Hides the progress bar with GONE, which also frees its layout space.
     */
    @JavascriptInterface
    public void hideNavigationBarLoading(Object obj, final CompletionHandler completionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setVisibility(View.GONE);
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏导航栏完成")));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏导航栏异常")));
        }
    }

    /**
     * Hides the activity's close button, ivClose, with GONE.
     */
    @JavascriptInterface
    public void hideHomeButton(Object obj, final CompletionHandler completionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.ivClose.setVisibility(View.GONE);
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏返回首页按钮完成")));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏返回首页按钮异常")));
        }
    }

    /**
     * Hides the soft keyboard for the currently focused view and replies from the UI thread after
     * the hide request.
     */
    @JavascriptInterface
    public void hideKeyboard(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    JsonObject data = createTaroErrMsgJsonObject("隐藏软键盘完成");
                    completionHandlers.complete(createTaroSuccessJsonObject(data));
                }
            });
        } catch (Exception e) {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏软键盘异常")));
        }
    }

    /**
     * Starts observing the soft keyboard and answers the same handler again on each change, with
     * the keyboard height. When the activity's id_2 is debug-002, it first toggles the soft input.
     */
    @JavascriptInterface
    public void onKeyboardHeightChange(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(activity.id_2) && "debug-002".equalsIgnoreCase(activity.id_2)) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    SoftKeyboardUtil.observeSoftKeyboard(activity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                        @Override
                        public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
                            JsonObject data = createTaroErrMsgJsonObject("获取键盘高度成功");
                            data.addProperty("height", softKeyboardHeight);
                            completionHandlers.complete(createTaroSuccessJsonObject(data));
                        }
                    });
                }
            });
        } catch (Exception e) {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("获取键盘高度异常")));
        }
    }

    /**
     * Shows a centered short toast with title and keeps it for hideToast; the reply is sent before
     * the toast appears.
     */
    @JavascriptInterface
    public void showToast(Object obj, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("title")) {
            final String title = jsonObject.optString("title");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast = ToastUtil.showCenterToastsDist(title, Toast.LENGTH_SHORT);
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("toast消息显示完成")));
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("toast消息显示未完成")));
        }
    }

    /**
     * Cancels the toast saved by showToast, if any; it replies success even when none was shown.
     */
    @JavascriptInterface
    public void hideToast(Object obj, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏消息提示框完成")));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏消息提示框异常")));
        }
    }

    /**
     * After the call permission is granted, asks the user to confirm the number in a dialog and
     * dials only when the call button is tapped. The success reply is sent right away, before the
     * permission prompt or dialog, so it does not mean a call was placed.
     */
    @JavascriptInterface
    public void makePhoneCall(Object obj, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("phoneNumber")) {
            final String phone = jsonObject.getString("phoneNumber");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionMgr.checkCallPhonePermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            PanterDialog dialog = new PanterDialog(activity);
                            dialog.setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog panterDialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE)
                                    .isCancelable(false)
                                    .show();
                        }
                    });
                }
            });
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("拨打电话完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少phoneNumber参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Unregisters the receiver from onNetworkStatusChange. The field is not cleared, so a second
     * call unregisters an already removed receiver, which throws and produces the failure reply.
     */
    @JavascriptInterface
    public void offNetworkStatusChange(Object obj, final CompletionHandler completionHandler) throws JSONException {
        try {
            if (netStatusReceiver != null) {
                activity.unregisterReceiver(netStatusReceiver);
            }
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("取消监听网络状态完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("取消监听网络状态异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Registers a receiver for connectivity broadcasts and answers the same handler on every
     * report. Type 0 gives isConnected false with the FAIL code inside a success wrapper. Any
     * other type gives isConnected true plus a networkType mapped as in getNetworkType. Calling it
     * again registers another receiver, and only the newest is kept in netStatusReceiver.
     */
    @JavascriptInterface
    public void onNetworkStatusChange(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netStatusReceiver = new NetStatusReceiver();
            netStatusReceiver.setNetStateListener(new NetStatusReceiver.INetStatusListener() {
                @Override
                public void getNetState(int type) {
                    if (type == 0) {
                        JsonObject data = createTaroErrMsgJsonObject("网络未连接", String.valueOf(JsonCode.FAIL.getCode()));
                        data.addProperty("isConnected", false);
                        completionHandlers.complete(createTaroSuccessJsonObject(data));
                    } else {
                        JsonObject data = createTaroErrMsgJsonObject("网络已连接", String.valueOf(JsonCode.SUCCESS.getCode()));
                        data.addProperty("isConnected", true);
                        int netWorkType = NetWorkUtils.getNetWorkType(activity);
                        if (4 == netWorkType) {
                            data.addProperty("networkType", "4g");
                        } else if (3 == netWorkType) {
                            data.addProperty("networkType", "3g");
                        } else if (2 == netWorkType) {
                            data.addProperty("networkType", "2g");
                        } else if (1 == netWorkType) {
                            data.addProperty("networkType", "wifi");
                        } else {
                            data.addProperty("networkType", "none");
                        }

                        completionHandlers.complete(createTaroSuccessJsonObject(data));
                    }
                }
            });
            activity.registerReceiver(netStatusReceiver, filter);
        } catch (Exception e) {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("监听网络状态异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Shows an action sheet built from the items strings, with a cancel button and the given
     * title. items must be a non-empty JSON array, and msg and title must both be present, because
     * getString throws JSONException otherwise and no reply is sent. The theme is set before the
     * sheet is built so that the sheet uses its style.
     */
    @JavascriptInterface
    public void showActionSheet(Object obj, final CompletionHandler actionSheetHandler) throws JSONException {
        this.actionSheetHandler = actionSheetHandler;
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("items")) {
            JSONArray jsonArray = (JSONArray) jsonObject.get("items");
            String msg = jsonObject.getString("msg");
            String title = jsonObject.getString("title");
            if (jsonArray.length() <= 0) {
                actionSheetHandler.complete(createErrorJsonObject("items为空"));
                return;
            }
            final String[] items = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                items[i] = jsonArray.getString(i);
            }
            this.actionSheetItems = items;
            activity.setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setCancelButtonTitle("取消").setTitle(title).setCancelableOnTouchOutside(true).setOtherButtonTitles(items).setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            actionSheetHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少items参数")));
        }
    }

    /**
     * Reports a cancel as a tapIndex one past the last button: with three items, tapIndex is "3".
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        JsonObject data = createTaroErrMsgJsonObject("loading提示框显示成功");
        data.addProperty("tapIndex", String.valueOf(actionSheetItems.length));
        actionSheetHandler.complete(createTaroSuccessJsonObject(data));
    }

    /**
     * Reports the tapped button's zero-based index as a string, "0" for the first item.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        JsonObject data = createTaroErrMsgJsonObject("loading提示框显示成功");
        data.addProperty("tapIndex", String.valueOf(index));
        actionSheetHandler.complete(createTaroSuccessJsonObject(data));
    }

    /**
     * Shows a modal loading dialog with title as its hint, falling back to the default text in
     * textTemp, and replies at once. If a dialog is already showing, nothing new is built, so a
     * new title is ignored until hideLoading runs.
     */
    @JavascriptInterface
    public void showLoading(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        String textTemp = "加载中…";
        if (jsonObject.has("title")) {
            textTemp = jsonObject.optString("title");

        }
        final String textT = textTemp;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ZLoadingDialog(activity);
                    progressDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                            .setCanceledOnTouchOutside(false)
                            .setHintText(textT)
                            .setHintTextColor(Color.WHITE)
                            .setCanceledOnTouchOutside(false)
                            .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                            .show();
                }
            }
        });

        completionHandlers.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("loading提示框显示完成")));
    }

    /**
     * Dismisses the loading dialog and clears the field so the next showLoading builds a new one;
     * it replies success even when no dialog was showing.
     */
    @JavascriptInterface
    public void hideLoading(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
            completionHandlers.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏 loading 提示框完成")));
        } catch (Exception e) {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏 loading 提示框异常")));
        }
    }

    /**
     * Shows a non-cancelable dialog with title and msg, and both keys are required. It replies
     * only when a button is tapped: the left one sends cancel true and the right one sends confirm
     * true, each after dismissing the dialog.
     */
    @JavascriptInterface
    public void showModal(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("title") && jsonObject.has("msg")) {
            final String titleT = jsonObject.optString("title");
            final String msgT = jsonObject.optString("msg");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setCancelable(false);
                    final AlertDialog alertDialog = builder.create();
                    //获取信息提示标题控件并设置布局
                    TextView tv_msgtitle = view.findViewById(R.id.tv_msgtitle);
                    TextView tv_msg = view.findViewById(R.id.tv_msg);
                    TextView bt_left = view.findViewById(R.id.bt_left);
                    TextView bt_right = view.findViewById(R.id.bt_right);

                    tv_msgtitle.setText(titleT);
                    tv_msg.setText(msgT);
                    //设置左侧按钮的点击事件
                    bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            JsonObject data = createTaroErrMsgJsonObject("对话框取消");
                            data.addProperty("cancel", true);
                            completionHandlers.complete(createTaroSuccessJsonObject(data));
                        }
                    });
                    //设置右侧按钮的点击事件
                    bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            JsonObject data = createTaroErrMsgJsonObject("对话框确定");
                            data.addProperty("confirm", true);
                            completionHandlers.complete(createTaroSuccessJsonObject(data));
                        }
                    });
                    //设置自定义的布局，并显示
                    alertDialog.show();
                }
            });
        } else {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少title，msg参数")));
        }
    }

    /**
     * Opens the log dialog; no reply is sent.
     */
    @JavascriptInterface
    public void openLog(Object obj, final CompletionHandler completionHandler) throws JSONException {
        LogInfoDialog dialog = new LogInfoDialog(activity);
        dialog.show();
    }

    /**
     * Appends one line per top-level key to the file whose path is stored under fileLog, so
     * {"step":"init"} writes the time followed by two spaces, step, two spaces, ==> and init. No
     * reply is sent.
     */
    @JavascriptInterface
    public void log(Object obj, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        Iterator<String> iter = jsonObject.keys();
        String logPath = AppDistSPManager.getValue(String.class, "fileLog");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        while (iter.hasNext()) {
            String key = iter.next();
            FileSaveUtil.writeFile(logPath, time + "  " + key + "  ==> " + jsonObject.getString(key));
        }
    }

    /**
     * Routes the page to a native or H5 screen. ISJumpTab "yes" only posts the raw arguments on
     * the event bus and replies with an empty object. Otherwise JumpAndroidName picks the route,
     * tested in order: names containing ContainerH5V1Activity open an H5 page, AppActivity the app
     * list, and PerSetting personal info. GovernContactActivity, matched exactly, opens a contact
     * screen, and any other name is used as a class name. Only the tab path and the missing-name
     * path reply.
     */
    @JavascriptInterface
    public void jumpVC(Object obj, final CompletionHandler completionHandlers) throws JSONException {


        final JsonObject data = createJsonObject();
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("ISJumpTab") && TextUtils.equals(jsonObject.getString("ISJumpTab"), "yes")) {
            EventBusHelper.post(R.id.id_jump_home_tab, obj);
            completionHandlers.complete(data);
            return;
        }
        final Intent intent = new Intent();

        if (jsonObject.has("JumpAndroidName")) {
            final String nameClass = jsonObject.optString("JumpAndroidName");
            // ParamsDic may be a JSON string or a nested object, because optString turns an object
            // into its JSON text. Only url, title, app and appId are kept, and each missing one
            // becomes "". Without ParamsDic the map stays empty, and the lookups below return
            // null.
            if (nameClass.contains("ContainerH5V1Activity")) {// 跳转 www地址
                final Map<String, String> tempMap = new HashMap<>();
                if (jsonObject.has("ParamsDic")) {
                    final String paramsStr = jsonObject.optString("ParamsDic");
                    JSONObject object = new JSONObject(paramsStr);
                    Iterator iter = object.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        if (TextUtils.equals(key, "url")) {
                            tempMap.put("url", object.optString(key));
                        }
                        if (TextUtils.equals("title", key)) {
                            tempMap.put("title", object.optString(key));
                        }
                        if (TextUtils.equals("app", key)) { // JSON 字段名 app
                            tempMap.put("app", object.optString(key));
                        }
                        if (TextUtils.equals("appId", key)) { // JSON 字段名 appId
                            tempMap.put("appId", object.optString(key));
                        }
                    }
                    if (!tempMap.containsKey("url")) {
                        tempMap.put("url", "");
                    }
                    if (!tempMap.containsKey("app")) {
                        tempMap.put("app", "");
                    }
                    if (!tempMap.containsKey("title")) {
                        tempMap.put("title", "");
                    }
                    if (!tempMap.containsKey("appId")) {
                        tempMap.put("appId", "");
                    }
                }

                // Anonymous ContainerApp handed to openPublicH5; its getters read tempMap, and
                // getUrl recomputes the address, including its side effects, on every call.
                ContainerApp temp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return tempMap.get("appId");
                    }

                    @Override
                    public String getName() {
                        String temp = tempMap.get("title");
                        if (TextUtils.isEmpty(temp)) {
                            temp = "";
                        }
                        return temp;
                    }

                    @Override
                    public String getUrl() {
                        String url = tempMap.get("url") == null ? "" : tempMap.get("url");
                        // 非 http(s) 地址按本地 H5 包路径打开
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            String tempApp = "";
                            if (tempMap.containsKey("app") && !TextUtils.isEmpty(tempMap.get("app"))) {
                                tempApp = tempMap.get("app");
                            } else { // 如果app字段不存在
                                if (!TextUtils.isEmpty(url) && url.startsWith("ZQT_")) {// url 以 ZQT_ 开头时作为 app 名
                                    tempApp = url;
                                    url = "";
                                } else {
                                    tempApp = "dist";
                                }
                            }

                            // For one test package with BRIDGE_TEST_2 set, the route is appended
                            // to BRIDGE_TEST_2 + /index.html instead of the local file path, and
                            // isClickURL is left unchanged.
                            if (activity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp") && !TextUtils.isEmpty(H5UpdateHelperDist.BRIDGE_TEST_2)) {
                                url = H5UpdateHelperDist.BRIDGE_TEST_2 + "/index.html" + url;
                            } else {
                                String jPath = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + tempApp + "/" + tempApp + "/index.html" + url;

                                BaseConstants.isClickURL = true;
                                url = jPath;
                            }
                        }

                        // For packages under one fixed prefix, a URL containing
                        // user_phone=${phone} has every ${phone} replaced by the current user's
                        // phone; with no user, details or phone, the placeholder stays.
                        if (BaseDistApplication.application.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd") && !StringUtils.isEmpty(url) && url.contains("user_phone=${phone}")) {
                            if (CurrentUserDist.getCurrentUser() != null && CurrentUserDist.getCurrentUser().getUserDetails() != null) {
                                UserDetails u = CurrentUserDist.getCurrentUser().getUserDetails();
                                if (u.getPhone() != null) {
                                    url = url.replace("${phone}", u.getPhone());
                                }
                            }
                        }

                        return url;
                    }
                };

                // The reported app name defaults to dist when app is missing or empty, without
                // getUrl's prefix rule, and the url sent to UploadEvent is the raw value before
                // any rewriting.
                String temapp = "";
                if (tempMap.containsKey("app") && !TextUtils.isEmpty(tempMap.get("app"))) {
                    temapp = tempMap.get("app");
                } else { // 如果app字段不存在
                    temapp = "dist";
                }

                UploadEvent.Companion.uploadEvent(tempMap.get("url") == null ? "" : tempMap.get("url"), temapp);

                ContainerUtil.openPublicH5(activity, temp);
                return;
            }
            if (nameClass.contains("AppActivity")) { // 跳转 更多  的APP 列表
                String className = "";
                // The class of the list screen depends on the running package. Some package
                // families use a fixed AppActivity class; others switch the home tab to index 2
                // through SchemeRouter and return. The rest use the package name plus
                // .ui.app.AppActivity, and one branch tests nameClass rather than the package
                // name.
                if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp") || activity.getPackageName().contains("com.jaldevo.zqt.gov.parkapp") || activity.getPackageName().contains("com.jaldevo.zqt.gov.xswghapp")
                        || activity.getPackageName().contains("com.jaldevo.zqt.gov.huanke") || activity.getPackageName().contains("com.jaldevo.zqt.gov.jbnew") || activity.getPackageName().contains("com.jaldevo.zqt.gov.stoneapp")) {
                    className = "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.jiangsu")) {
                    className = "com.jaldevo.zqt.gov.jiangsu.ui.app.AppActivity";
                } else if (nameClass.contains("com.jaldevo.zqtcompany.yx")) {
                    className = "com.jaldevo.zqtcompany.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany") || activity.getPackageName().contains("com.jaldevo.zqtparkcompany")) {
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    return;
                } else if (activity.getPackageName().contains("com.jaldevo.zqt.company.jbnew")) {
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    return;
                } else if (activity.getPackageName().contains("com.jaldevo.zhihuitaocicompany")) {
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    return;
                } else {
                    className = activity.getPackageName() + ".ui.app.AppActivity";
                }
                intent.setClassName(activity, className);
                // The activity is started only if the package manager resolves the class;
                // otherwise a toast reports the page as not found, so an unknown class name does
                // not reach startActivity.
                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");

                }
                return;
            }
            if (nameClass.contains("PerSetting")) {
                // 个人信息
                LogUtils.e("@@@@" + activity.getPackageName());

                String classNameTemp = "";
                // Only two package families get a class, chosen by IS_MASTER_ADMIN: "1" opens the
                // company info screen, and anything else the personal info screen. Other packages
                // keep an empty class name, which does not resolve, so they get the not-found
                // toast.
                if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany") || activity.getPackageName().startsWith("com.jaldevo.zqtparkcompany")) {

                    if (AppDistSPManager.getValue(String.class, "IS_MASTER_ADMIN").equals("1")) {
                        classNameTemp = "com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity";
                    } else {
                        classNameTemp = "com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity";
                    }
                }
                intent.setClassName(activity, classNameTemp);

                List<ResolveInfo> resolveInfosb = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfosb != null && resolveInfosb.size() > 0) {
                    // backReload "true" starts the screen for a result with request code 9911;
                    // otherwise it is a plain start.
                    if (jsonObject.has("backReload") && TextUtils.equals(jsonObject.getString("backReload"), "true")) {
                        activity.startActivityForResult(intent, 9911);
                    } else {
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }

                return;
            }
            if (nameClass.equals("GovernContactActivity")) {
                intent.setClassName(activity, "com.jaldevo.contact.company.government.GovernContactActivity");
                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }
                return;
            }

            // Generic route: the name is used as a full class name within this app, and each
            // ParamsDic entry becomes a string extra, so {"id":7} adds id as "7".
            intent.setClassName(activity, nameClass);
            if (jsonObject.has("ParamsDic")) {
                final String paramsStr = jsonObject.getString("ParamsDic");
                JSONObject object = new JSONObject(paramsStr);
                Iterator iter = object.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    intent.putExtra(key, object.getString(key));
                }
            }
            // OpenRouter names do not start an activity: the url extra must start with zqtrouter
            // and is handed to SchemeRouter; otherwise a toast asks for a correct path.
            if (nameClass.contains("OpenRouter")) {
                String url = intent.getStringExtra("url");

                if (!TextUtils.isEmpty(url) && url.startsWith("zqtrouter")) {
                    SchemeRouter.dealScheme(url);
                } else {
                    ToastUtil.showCenterToastDist("请配置正确的路径");
                }
                return;
            }

            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                activity.startActivity(intent);
            } else {
                ToastUtil.showCenterToastDist("找不到对应页面");
            }

        } else {
            completionHandlers.complete(createErrorJsonObject("缺少JumpAndroidName参数"));
        }
    }

    /**
     * Opens a fixed map screen with the token, company and buidings extras, the last one spelled
     * as in its key. X-Access-Token is required, and no reply is sent when the screen opens.
     */
    @JavascriptInterface
    public void pushMapVC(Object obj, final CompletionHandler completionHandlers) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        final Intent intent = new Intent();
        if (jsonObject.has("X-Access-Token")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    intent.setClassName(activity, "com.jaldevo.zqt.gov.baseapp.ui.baidu.BaiduMapActivity");
                    intent.putExtra("token", jsonObject.optString("X-Access-Token"));
                    intent.putExtra("company", jsonObject.optString("company"));
                    intent.putExtra("buidings", jsonObject.optString("buidings"));
                    activity.startActivity(intent);
                }
            });

        } else {
            completionHandlers.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Adjusts the status bar or the web view's top margin on the UI thread, then replies, and
     * hidden takes precedence over full. hidden "0" colors the status bar by page: mine and
     * green-device-detail use their own colors, and other pages use the color argument or the home
     * color. Any other hidden value uses colorLight.
     */
    @JavascriptInterface
    public void reloadXLayout(Object obj, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) obj;
        if (jsonObject.has("hidden")) {
            final String hiddenHeight = jsonObject.optString("hidden");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if ("0".equals(hiddenHeight)) {
                        if (jsonObject.optString("page").equalsIgnoreCase("mine")) {
                            EyesDist.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.mine_color));
                        } else if (jsonObject.optString("page").equalsIgnoreCase("green-device-detail")) {
                            EyesDist.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.green_energy_color));
                        } else {
                            if (jsonObject.has("color")) {
                                // The color argument goes straight to Color.parseColor, so it has
                                // to be a form that method accepts, such as #RRGGBB.
                                EyesDist.setStatusBarLightMode(activity, Color.parseColor(jsonObject.optString("color")));
                            } else {
                                EyesDist.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.home_color));
                            }
                        }

                    } else {
                        EyesDist.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.colorLight));
                    }
                    JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                    completionHandler.complete(createTaroSuccessJsonObject(data));
                }
            });
        } else if (jsonObject.has("full")) {
            // full makes the status bar translucent. "0" pushes the web view down by the status
            // bar height so content starts below the bar, and any other value lets the content run
            // under it.
            final String hiddenHeight = jsonObject.optString("full");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EyesDist.translucentStatusBar(activity, true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if ("0".equals(hiddenHeight)) {
                        params.setMargins(0, CommonDistUtils.getStatusBarHeight(), 0, 0);
                        activity.flWebview.setLayoutParams(params);

                    } else {
                        params.setMargins(0, 0, 0, 0);
                        activity.flWebview.setLayoutParams(params);
                    }



                    JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                    completionHandler.complete(createTaroSuccessJsonObject(data));
                }
            });
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少参数", String.valueOf(JsonCode.FAIL.getCode()))));
        }

    }

    /**
     * 在竖屏与横屏全屏之间切换
     *
     * @param obj
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void fullScreenToggle(Object obj, final CompletionHandler completionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            if (!(jsonObject.has("hander") && jsonObject.optString("hander").equalsIgnoreCase("no"))) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            params.setMargins(0, 0, 0, 0);
                            activity.flWebview.setLayoutParams(params);
                            activity.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            activity.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            EyesDist.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.home_color));
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        JsonObject data = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                        completionHandler.complete(createTaroSuccessJsonObject(data));
                    }
                });

            }
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }


    /**
     * Starts one-key login with DIST_AUTH_SECRET after parking the handler. With isAuto "1", calls
     * are throttled: only a call more than 10 seconds after the last accepted automatic call goes
     * through, and a throttled call gets no reply. Manual calls always proceed and do not move the
     * throttle.
     */
    @JavascriptInterface
    public void oneKeylogin(Object obj, final CompletionHandler commonCompletionHandler) throws JSONException {

        try {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.has("isAuto") && jsonObject.optString("isAuto").equalsIgnoreCase("1")) {// 自动登录时 10 秒内只发起一次
                // authTime starts at 0, so the first automatic call always passes; with an
                // accepted call at 0 s, a call at 4 s is dropped and one at 12 s is accepted.
                if ((System.currentTimeMillis() - authTime) > 10 * 1000) {
                    authTime = System.currentTimeMillis();
                    activity.commonCompletionHandler = commonCompletionHandler;
                    sdkOneKeyInit(CommonConstants.DIST_AUTH_SECRET);
                }
            } else {
                activity.commonCompletionHandler = commonCompletionHandler;
                sdkOneKeyInit(CommonConstants.DIST_AUTH_SECRET);
            }
        } catch (Exception e) {
            commonCompletionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }
    }

    /**
     * Time in milliseconds of the last accepted automatic login attempt, read and written only by
     * oneKeylogin.
     */
    private long authTime = 0;

    public void sdkOneKeyInit(String secret) {

    }


}
