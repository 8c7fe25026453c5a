/*
 * Exposes bridge methods that web pages in a container activity call to change its native chrome
 * and to move between screens. Each method takes the bridge argument as a JSONObject, checks its
 * keys, and answers through the CompletionHandler with createJsonObject for success or
 * createErrorJsonObject with a message. The methods share state on the one ContainerActivity they
 * were built with: toolbar, title, close and right-hand views, plus flags and callback names such
 * as isBindBackBtn, callbackName, rightCallbackNames and callbackNameRight, which the activity
 * reads later. Most view changes are posted with runOnUiThread, because bridge calls arrive on a
 * WebView background thread. jumpVC routes either to an H5 container, to a native activity checked
 * with the package manager, to the scheme router, or to an event-bus post.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsAPI - 设备 & 导航 API
 */
public class DeviceNavigationJsApi extends JsApi {

    /**
     * Entry page of the bundled home H5 app under the download directory. jumpVC uses it only for
     * "third" type links, appending "#/home/three/" and the last path segment of the app name.
     */
    private String defaultUrl = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/ZQT_Home/ZQT_Home/index.html"; //三方

    /**
     * The activity is stored in the inherited field that every method reads and writes, so one
     * instance serves exactly one container page.
     */
    public DeviceNavigationJsApi(final ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * 绑定返回按钮。绑定后, 左上角的返回按钮不再是直接返回,
     * 而是通过jsCallback回传给前端, 交给前端处理
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException 异常
     */
    @JavascriptInterface
    public void bindBackBtn(Object arg, CompletionHandler callback) throws JSONException {
        // Success payload, returned unchanged whenever the request is accepted.
        JsonObject result = createJsonObject();
        // The bridge passes the argument as a JSONObject; any other type fails here with a
        // ClassCastException before a callback is sent.
        JSONObject jsonObject = (JSONObject) arg;
        Boolean isJson = false;
        String callbackName = "";
        // An empty callback string counts as missing: {"callback":""} leaves isJson false and
        // returns the missing-callback error.
        if (jsonObject.has("callback")) {
            callbackName = jsonObject.getString("callback");
            isJson = !callbackName.isEmpty();
        }
        if (isJson) {
            // The flag and the function name are stored together on the activity. unbindBackBtn
            // clears only the flag, so the old name stays until the next bind overwrites it.
            activity.isBindBackBtn = true;
            activity.callbackName = callbackName;
            callback.complete(result);
        } else {
            callback.complete(createErrorJsonObject("缺少callback参数"));
        }
    }

    /**
     * getPackageInfo throws for a package that is not installed. Every exception is caught and
     * turned into false, so the result is true only when package info was found.
     */
    public boolean checkMapAppsIsExist(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    /**
     * 关闭容器按钮
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void closeButton(Object arg, CompletionHandler callback) throws JSONException {
        // Shows or hides the close view and optionally replaces or tints its icon. Without an icon
        // URL the current drawable is tinted, either with defaultIconColor or with the activity's
        // closeColor.
        JsonObject result = createJsonObject();

        JSONObject jsonObject = (JSONObject) arg;
        // optBoolean returns false when "hidden" is absent or not a boolean, so the close view is
        // shown unless hidden is explicitly true.
        boolean hidden = jsonObject.optBoolean("hidden");
        String icon = jsonObject.optString("icon");
        // A page whose layout has no close view still gets a success result, so the call is a
        // no-op rather than an error.
        if (activity.ivClose == null) {
            callback.complete(result);
        } else {
            //如果不为空, 设置对应事件
            activity.ivClose.setVisibility(hidden ? View.GONE : View.VISIBLE);
            // Loads the requested icon with the default close mipmap as fallback. The tint below
            // runs only when no icon URL was given.
            CommonUtils.setImageByUrl(activity, activity.ivClose, icon, R.mipmap.ic_close_black);
            if (TextUtils.isEmpty(icon)) {
                if (jsonObject.has("defaultIconColor")) {
                    String color = jsonObject.getString("defaultIconColor");
                    // Only the leading '#' is checked here. A malformed value such as "#zz" passes
                    // this test and then fails in Color.parseColor inside the runnable, where it
                    // is caught and printed.
                    if (!color.startsWith("#")) {
                        callback.complete(createErrorJsonObject("颜色必须为16进制格式"));
                        return;
                    } else {
                        // The drawable is wrapped and tinted at run time on the UI thread, so the
                        // tint applies to whatever image the close view shows at that moment.
                        activity.runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                try {
                                    Drawable drawable = DrawableCompat.wrap(activity.ivClose.getDrawable());
                                    drawable.setTint(Color.parseColor(color));
                                    activity.ivClose.setImageDrawable(drawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        callback.complete(result);
                    }
                } else {
                    // With no explicit colour, the activity-wide closeColor is used as the tint.
                    activity.runOnUiThread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            try {
                                Drawable drawable = DrawableCompat.wrap(activity.ivClose.getDrawable());
                                drawable.setTint(activity.closeColor);
                                activity.ivClose.setImageDrawable(drawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            callback.complete(result);
        }
    }

    /**
     * 隐藏横线
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void hiddenHX(Object arg, CompletionHandler callback) throws JSONException {
        // Toggles the visibility of the divider line under the navigation bar. Only the value "1"
        // hides it; an absent or any other value shows it.
        JsonObject result = createJsonObject();
        String flag = "0";
        // Without a divider view the call still succeeds and nothing changes.
        if (activity.common_single_line == null) {
            callback.complete(result);
        } else {
            JSONObject jsonObject = (JSONObject) arg;
            if (jsonObject.has("hidden")) {
                // getString coerces numbers, so both {"hidden":1} and {"hidden":"1"} produce "1"
                // and hide the line.
                flag = jsonObject.getString("hidden");
            }
            boolean isHidden;
            if (TextUtils.equals(flag, "1")) {
                //不显示
                isHidden = true;
            } else {
                //显示
                isHidden = false;
            }
            // isHidden is effectively final, which lets the runnable capture it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.common_single_line.setVisibility(isHidden ? View.GONE : View.VISIBLE);
                }
            });
            callback.complete(result);
        }

    }

    /**
     * 隐藏导航栏
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void hiddenNAVI(Object arg, CompletionHandler callback) throws JSONException {
        // Hides or shows the whole navigation bar by toggling the parent of the divider line, so
        // it relies on the divider being a direct child of the bar. "1" hides it and anything else
        // shows it, as in hiddenHX.
        JsonObject result = createJsonObject();
        String flag = "0";
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("hidden")) {
            flag = jsonObject.getString("hidden");
        }
        boolean isHidden;
        if (TextUtils.equals(flag, "1")) {
            //不显示
            isHidden = true;
        } else {
            //显示
            isHidden = false;
        }
        // With no divider view there is no handle on the bar, so nothing changes, but success is
        // still reported.
        if (activity.common_single_line != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((View) activity.common_single_line.getParent()).setVisibility(isHidden ? View.GONE : View.VISIBLE);
                }
            });
        }
        callback.complete(result);
    }

    /**
     * 页面跳转
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void jumpVC(Object arg, CompletionHandler callback) throws JSONException {
        // Decides the target from JumpAndroidName by substring checks in a fixed order: H5
        // container, AppActivity, PerSetting, exact GovernContactActivity, OpenRouter, then any
        // other class name. Each matched branch returns, so earlier branches take priority.
        JsonObject result = createJsonObject();
        JSONObject jsonObject = (JSONObject) arg;
        // A tab jump skips everything else. The raw argument is posted to the event bus under
        // id_jump_home_tab, and JumpAndroidName is never read.
        if (jsonObject.has("ISJumpTab") && TextUtils.equals(jsonObject.getString("ISJumpTab"), "yes")) {
            EventBusHelper.post(R.id.id_jump_home_tab, arg);
            callback.complete(result);
            return;
        }
        // One explicit intent is shared by all native-activity branches below; each sets its own
        // class name.
        Intent intent = new Intent();
        if (jsonObject.has("JumpAndroidName")) {
            String className = jsonObject.optString("JumpAndroidName");
            // Any class name containing "ContainerH5V1Activity" opens an H5 container through
            // ContainerUtil.openPublicH5 instead of starting that class.
            if (className.contains("ContainerH5V1Activity")) {
                final Map<String, String> params = new HashMap<>();
                if (jsonObject.has("ParamsDic")) {
                    // ParamsDic arrives as a JSON string and is parsed again. Only the keys url,
                    // title, app, appId and type are copied, and any other key is ignored.
                    JSONObject paramsDic = new JSONObject(jsonObject.optString("ParamsDic"));
                    Iterator<String> keys = paramsDic.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (TextUtils.equals(key, "url")) {
                            params.put("url", paramsDic.optString(key));
                        }
                        if (TextUtils.equals("title", key)) {
                            params.put("title", paramsDic.optString(key));
                        }
                        if (TextUtils.equals("app", key)) {
                            params.put("app", paramsDic.optString(key));
                        }
                        if (TextUtils.equals("appId", key)) {
                            params.put("appId", paramsDic.optString(key));
                        }
                        if (TextUtils.equals("type", key)) {
                            params.put("type", paramsDic.optString(key));
                        }
                    }
                    // Missing keys default to empty strings so the getters see "" rather than
                    // null. Without ParamsDic the map stays empty and getId returns null.
                    if (!params.containsKey("url")) {
                        params.put("url", "");
                    }
                    if (!params.containsKey("app")) {
                        params.put("app", "");
                    }
                    if (!params.containsKey("title")) {
                        params.put("title", "");
                    }
                    if (!params.containsKey("appId")) {
                        params.put("appId", "");
                    }
                    if (!params.containsKey("type")) {
                        params.put("type", "");
                    }
                }
                // The container app reads params lazily, so getUrl recomputes the address each
                // time it is called.
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return params.get("appId");
                    }

                    @Override
                    public String getName() {
                        String title = params.get("title");
                        return TextUtils.isEmpty(title) ? "" : title;
                    }

                    @Override
                    public String getUrl() {
                        String url = params.get("url") == null ? "" : params.get("url");
                        String type = params.get("type");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            String app;
                            if (params.containsKey("app") && !TextUtils.isEmpty(params.get("app"))) {
                                app = params.get("app");
                            } else if (!TextUtils.isEmpty(url) && url.startsWith("ZQT_")) {
                                //url 本身即为本地应用名
                                app = url;
                                // When no app is given and the url itself starts with "ZQT_", it
                                // is treated as the app name. For example url "ZQT_Mall" gives app
                                // "ZQT_Mall" and then ".../ZQT_Mall/ZQT_Mall/index.html" with
                                // nothing appended.
                                url = "";
                            } else {
                                // With neither an app nor a "ZQT_" url, the home bundle is used as
                                // the app.
                                app = "ZQT_Home";
                            }
                            // In the bridge test package, when BRIDGE_TEST_2 is set, its base
                            // replaces the local file path and the app name is not used in the
                            // address.
                            if (DeviceNavigationJsApi.this.activity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")
                                    && !TextUtils.isEmpty(H5UpdateHelper.BRIDGE_TEST_2)) {
                                url = H5UpdateHelper.BRIDGE_TEST_2 + "/index.html" + url;
                            } else if (!url.startsWith("ZQT_")) {
                                url = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + app + "/" + app
                                        + "/index.html" + url;
                                // isClickURL is set only when a local file address was built, not
                                // for the test-base or http cases.
                                BaseConstants.isClickURL = true;
                            }
                            // A "third" type overrides whatever was built above. For example app
                            // "bundles/ZQT_A" gives defaultUrl + "#/home/three/ZQT_A"; with no
                            // slash, lastIndexOf returns -1 and the whole app name is kept.
                            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("third")) {
                                url = DeviceNavigationJsApi.this.defaultUrl + "#/home/three/"
                                        + app.substring(app.lastIndexOf("/") + 1);
                            }
                        }
                        //替换链接中的手机号占位符
                        if (BaseApplication.application.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")
                                && !StringUtils.isEmpty(url) && url.contains("user_phone=${phone}")
                                && CurrentUser.getCurrentUser() != null
                                && CurrentUser.getCurrentUser().getUserDetails() != null) {
                            // Applied only in one family of host packages, when the url contains
                            // "user_phone=${phone}" and a current user with details exists.
                            // replace swaps every "${phone}" in the url, and it is skipped when
                            // the phone is null.
                            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
                            if (userDetails.getPhone() != null) {
                                url = url.replace("${phone}", userDetails.getPhone());
                            }
                        }
                        return url;
                    }
                };
                // The app reported to the upload event uses only the explicit app or "ZQT_Home".
                // For example url "ZQT_Mall" with no app is reported as "ZQT_Home" even though
                // getUrl opens the ZQT_Mall bundle.
                String app = params.containsKey("app") && !TextUtils.isEmpty(params.get("app"))
                        ? params.get("app") : "ZQT_Home";
                // The event records the raw url parameter, not the resolved address from getUrl.
                UploadEvent.Companion.uploadEvent(params.get("url") == null ? "" : params.get("url"), app);
                ContainerUtil.openPublicH5(activity, containerApp);
                return;
            }
            // Picks the AppActivity class from the host package name. Members of the listed gov
            // family all use the baseapp AppActivity. Outside that family, jiangsu hosts and "yx"
            // class names get fixed targets, company-family hosts are sent to tab 2 through the
            // scheme router instead, and every other host uses "<package>.ui.app.AppActivity".
            if (className.contains("AppActivity")) {
                String targetName;
                if (!activity.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp")
                        && !activity.getPackageName().contains("com.jaldevo.zqt.gov.parkapp")
                        && !activity.getPackageName().contains("com.jaldevo.zqt.gov.xswghapp")
                        && !activity.getPackageName().contains("com.jaldevo.zqt.gov.huanke")
                        && !activity.getPackageName().contains("com.jaldevo.zqt.gov.jbnew")
                        && !activity.getPackageName().contains("com.jaldevo.zqt.gov.stoneapp")) {
                    if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.jiangsu")) {
                        targetName = "com.jaldevo.zqt.gov.jiangsu.ui.app.AppActivity";
                    } else if (className.contains("com.jaldevo.zqtcompany.yx")) {
                        targetName = "com.jaldevo.zqtcompany.ui.app.AppActivity";
                    } else {
                        if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany")
                                || activity.getPackageName().contains("com.jaldevo.zqtparkcompany")
                                || activity.getPackageName().contains("com.jaldevo.zqt.company.jbnew")
                                || activity.getPackageName().contains("com.jaldevo.zhihuitaocicompany")) {
                            SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                            return;
                        }
                        targetName = activity.getPackageName() + ".ui.app.AppActivity";
                    }
                } else {
                    targetName = "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity";
                }
                intent.setClassName(activity, targetName);
                // Resolving the explicit component first means a class absent from this build
                // produces a toast instead of an ActivityNotFoundException from startActivity.
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
                return;
            }
            if (className.contains("PerSetting")) {
                LogUtils.e("@@@@" + activity.getPackageName());
                // For company hosts, IS_MASTER_ADMIN equal to "1" opens the company info screen
                // and any other value opens the personal info screen. Every other host gets an
                // empty class name, which resolves to nothing and ends in the toast.
                String targetName = activity.getPackageName().startsWith("com.jaldevo.zqtcompany")
                        || activity.getPackageName().startsWith("com.jaldevo.zqtparkcompany")
                        ? AppSPManager.getValue(String.class, "IS_MASTER_ADMIN").equals("1")
                        ? "com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity"
                        : "com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity" : "";
                intent.setClassName(activity, targetName);
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0) {
                    // When backReload is the string "true", the screen is started for a result
                    // with request code 9911; otherwise it is a plain start.
                    if (jsonObject.has("backReload") && TextUtils.equals(jsonObject.getString("backReload"), "true")) {
                        activity.startActivityForResult(intent, 9911);
                    } else {
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
                return;
            }
            // Unlike the other checks, this one needs an exact match and maps the short name to
            // the contact module's full class name.
            if (className.equals("GovernContactActivity")) {
                intent.setClassName(activity, "com.jaldevo.contact.company.government.GovernContactActivity");
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
                return;
            }
            // Fallback branch: JumpAndroidName is used verbatim as a fully qualified class inside
            // this app's package.
            intent.setClassName(activity, className);
            if (jsonObject.has("ParamsDic")) {
                JSONObject paramsDic = new JSONObject(jsonObject.getString("ParamsDic"));
                Iterator<String> keys = paramsDic.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every ParamsDic entry becomes a String extra, because getString coerces
                    // values; {"id":5} arrives as the extra "id" = "5".
                    intent.putExtra(key, paramsDic.getString(key));
                }
            }
            // An OpenRouter target is never started as an activity. Its "url" extra, taken from
            // ParamsDic, must start with "zqtrouter" and is handed to SchemeRouter; any other url
            // produces a toast.
            if (className.contains("OpenRouter")) {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url) && url.startsWith("zqtrouter")) {
                    SchemeRouter.dealScheme(url);
                } else {
                    ToastUtil.showCenterToast("请配置正确的路径");
                }
                return;
            }
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                activity.startActivity(intent);
            } else {
                ToastUtil.showCenterToast("找不到对应页面");
            }
        } else {
            // The only branch of jumpVC that reports a problem back to the page.
            callback.complete(createErrorJsonObject("缺少JumpAndroidName参数"));
        }
    }

    /**
     * 打开高德地图导航
     *
     * @param arg      目的地经纬度
     * @param callback 回调
     */
    @JavascriptInterface
    public void openMap(Object arg, CompletionHandler callback) throws JSONException {
        // Callback variant for pages that pass a handler; it delegates to the one-argument form,
        // and the handler is not completed.
        openMap(arg);
    }

    /**
     * 打开高德地图导航
     *
     * @param arg 目的地经纬度
     */
    @JavascriptInterface
    public void openMap(Object arg) throws JSONException {
        // Opens route navigation to the given destination in an external map app, or offers a
        // download when that app is missing.
        Log.i("WebView", "OpenMap");
        JsonObject result = createJsonObject();

        // Missing coordinates default to 0.0 and a missing name to "". getDouble also accepts
        // numeric strings such as "30.5".
        double dlat = 0;
        double dlon = 0;
        String dname = "";
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("dlat")) {
            dlat = jsonObject.getDouble("dlat");
        }
        if (jsonObject.has("dlon")) {
            dlon = jsonObject.getDouble("dlon");
        }
        if (jsonObject.has("dname")) {
            dname = jsonObject.getString("dname");
        }
        // Final copies so the anonymous runnable can capture the parsed values.
        double finalDlat = dlat;
        double finalDlon = dlon;
        String finalDname = dname;
        // Runs on the UI thread because the fallback path builds and shows a dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkMapAppsIsExist(activity, "com.autonavi.minimap")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Route URI with a fixed start label and the destination latitude, longitude
                    // and name concatenated as given.
                    intent.setData(Uri.parse("androidamap://route?sourceApplication="
                            + R.string.app_name + "&sname=我的位置&dlat="
                            + finalDlat + "&dlon="
                            + finalDlon + "&dname="
                            + finalDname + "&dev=0&m=0&t=1"
                    ));
                    ActivityUtils.startActivity(intent);
                } else {
                    // Non-cancelable prompt. The positive button opens the map app's site through
                    // a plain ACTION_VIEW intent and then dismisses itself.
                    PanterDialog dialog = new PanterDialog(activity);
                    dialog.setMessage("您还未安装高德地图！下载高德地图？").setNegative("取消").setPositive("下载", new OnDialogClickListener() {
                        @Override
                        public void onDialogButtonClicked(PanterDialog dialog) {
                            ActivityUtils.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://www.autonavi.com/")));
                            dialog.dismiss();
                        }
                    }).withAnimation(Animation.SLIDE)
                            .isCancelable(false).show();
                }
            }
        });

    }

    /**
     * 关闭当前页面
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void popVC(Object arg, CompletionHandler callback) throws JSONException {
        // Closes the container only when popVC is "1"; for any other value it just answers
        // success.
        JsonObject result = createJsonObject();
        boolean flag = false;
        JSONObject jsonObject = (JSONObject) arg;
        String popVC = "0";
        if (jsonObject.has("popVC")) {
            popVC = jsonObject.getString("popVC");
        }
        if (TextUtils.equals(popVC, "1")) {
            flag = true;
        } else {
            flag = false;
        }
        final boolean finalFlag = flag;
        // finish is posted, so the callback below is completed before the activity actually
        // finishes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalFlag) {
                    activity.finish();
                }
            }
        });
        callback.complete(result);

    }

    /**
     * 删除右上角菜单
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void removeMenu(Object arg, CompletionHandler callback) throws JSONException {
        // Clears the right-hand image but leaves the view VISIBLE. The menu entries stored in
        // rightCallbackNames by setMenu are not touched.
        JsonObject result = createJsonObject();
        if (activity.rightImageView == null) {
            callback.complete(result);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.rightImageView.setImageDrawable(null);
                    activity.rightImageView.setVisibility(View.VISIBLE);
                }
            });
            callback.complete(result);
        }
    }

    /**
     * 删除右上角文字
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void removeRightWz(Object arg, CompletionHandler callback) throws JSONException {
        // Clears the right-hand text button set by setRightWZ: its callback name, badge and label
        // are emptied and hidden together on the UI thread.
        JsonObject result = createJsonObject();
        if (activity.tvRight == null) {
            callback.complete(result);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.callbackNameRight = "";
                    activity.tvNum.setText("");
                    activity.tvNum.setVisibility(View.GONE);
                    activity.tvRight.setText("");
                    activity.tvRight.setVisibility(View.GONE);
                }
            });
            callback.complete(result);
        }
    }

    /**
     * 设置导航栏左边返回箭头颜色
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void setBackColor(Object arg, CompletionHandler callback) throws JSONException {
        // Tints the toolbar navigation (back) icon. Both paths skip the change when isClickBack is
        // set at the moment the runnable runs.
        JsonObject result = createJsonObject();
        if (((ContainerActivity) activity).toolbar == null) {
            callback.complete(result);
        } else {
            JSONObject jsonObject = (JSONObject) arg;
            if (jsonObject.has("color")) {
                String color = jsonObject.getString("color");
                // Only a leading '#' is required here, the same rule as closeButton.
                if (!color.startsWith("#")) {
                    callback.complete(createErrorJsonObject("颜色必须为16进制格式"));
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            if (activity.isClickBack) {
                                return;
                            }
                            try {
                                // The current navigation icon is wrapped and tinted. Any
                                // exception, for example from Color.parseColor on a malformed
                                // value, is caught and printed.
                                Drawable drawable = DrawableCompat.wrap(activity.toolbar.getNavigationIcon());
                                drawable.setTint(Color.parseColor(color));
                                ((ContainerActivity) activity).toolbar.setNavigationIcon(drawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    callback.complete(result);
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        if (activity.isClickBack) {
                            return;
                        }
                        try {
                            Drawable drawable = DrawableCompat.wrap(activity.toolbar.getNavigationIcon());
                            // With no "color" key the activity's backColor is applied, and the
                            // page receives an error object with an empty message instead of the
                            // success payload.
                            drawable.setTint(activity.backColor);
                            ((ContainerActivity) activity).toolbar.setNavigationIcon(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                callback.complete(createErrorJsonObject(""));
            }
        }

    }

    /**
     * 设置导航栏背景颜色
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void setBgColor(Object arg, CompletionHandler callback) throws JSONException {
        // Sets the toolbar background. Any string containing '#' passes the check;
        // Color.parseColor accepts only "#RRGGBB" or "#AARRGGBB" forms and named colours, and
        // throws IllegalArgumentException for other forms such as "#12".
        JsonObject result = createJsonObject();
        if (((ContainerActivity) activity).toolbar == null) {
            callback.complete(result);
        } else {
            JSONObject jsonObject = (JSONObject) arg;
            if (jsonObject.has("color")) {
                String color = jsonObject.getString("color");
                if (!color.contains("#")) {
                    callback.complete(createErrorJsonObject("颜色必须为16进制格式"));
                } else {
                    ((ContainerActivity) activity).toolbar.setBackgroundColor(Color.parseColor(color));
                    callback.complete(result);
                }
            } else {
                callback.complete(createErrorJsonObject("缺少color参数"));
            }
        }
    }

    /**
     * 设置扩展按钮
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void setMenu(Object arg, CompletionHandler callback) throws JSONException {
        // Configures the right-hand menu. Entries without a non-empty callback are dropped, and
        // the kept entries, in order, replace activity.rightCallbackNames. The "yes" values of
        // ISPullMenu and ISCancelSonIcon are stored on the activity as isOneMenu and
        // isCancelSonIcon; both branches below then choose the icon the same way.
        JsonObject result = createJsonObject();
        String callbackJson = "";
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("menus")) {
            if (((ContainerActivity) activity).rightImageView == null) {
                callback.complete(result);
            } else {
                boolean isOne = TextUtils.equals(jsonObject.optString("ISPullMenu"), "yes");
                boolean isCancelSonIcon = TextUtils.equals(jsonObject.optString("ISCancelSonIcon"), "yes");
                activity.isCancelSonIcon = isCancelSonIcon;
                activity.isOneMenu = isOne;
                String parentIcon = jsonObject.optString("parentIcon");
                JSONArray jsonArray = jsonObject.getJSONArray("menus");
                ArrayList<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (jo.has("callback")) {
                        // String.valueOf keeps the value as a string for StringUtils.isEmpty, so
                        // {"callback":""} drops the entry.
                        if (!StringUtils.isEmpty((String.valueOf(jo.getString("callback"))))) {
                            list.add(jo);
                        }
                    }
                }
                // Icon precedence: parentIcon first, then the icon of a single remaining entry,
                // otherwise the generic "more" icon. The "more" icon also covers zero entries,
                // e.g. when every entry lacked a callback.
                if (isOne) {
                    if (!TextUtils.isEmpty(parentIcon)) {
                        sendImage(parentIcon);
                    } else if (list.size() == 1) {
                        JSONObject jo = list.get(0);
                        if (jo.has("icon") || jo.has("androidIcon")) {
                            if (jo.has("androidIcon")) {
                                // "icon" is read after "androidIcon", so when both are present
                                // "icon" wins.
                                callbackJson = jo.getString("androidIcon");
                            }
                            if (jo.has("icon")) {
                                callbackJson = jo.getString("icon");
                            }
                            // An empty icon string skips sendImage, leaving the previous image in
                            // place.
                            if (!StringUtils.isEmpty(callbackJson)) {
                                sendImage(callbackJson);
                            }
                        } else {
                            // This early return happens before rightCallbackNames is updated, so
                            // the previous menu entries stay active.
                            callback.complete(createErrorJsonObject("缺少icon参数"));
                            return;
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                activity.rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    activity.rightCallbackNames = list;
                    callback.complete(result);
                } else {
                    if (!TextUtils.isEmpty(parentIcon)) {
                        sendImage(parentIcon);
                    } else if (list.size() == 1) {
                        JSONObject jo = list.get(0);
                        if (jo.has("icon") || jo.has("androidIcon")) {
                            if (jo.has("androidIcon")) {
                                callbackJson = jo.getString("androidIcon");
                            }
                            if (jo.has("icon")) {
                                callbackJson = jo.getString("icon");
                            }
                            if (!StringUtils.isEmpty(callbackJson)) {
                                sendImage(callbackJson);
                            }
                        } else {
                            callback.complete(createErrorJsonObject("缺少icon参数"));
                            return;
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                activity.rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    activity.rightCallbackNames = list;
                    callback.complete(result);
                }
            }
        } else {
            callback.complete(createErrorJsonObject("缺少menus参数"));
        }

    }

    /**
     * 右上角按钮功能
     *
     * @param jsonObj  参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void setRightWZ(Object jsonObj, CompletionHandler callback) throws JSONException {
        // Configures the right-hand text button on the UI thread. Text colour defaults to
        // colorBlackText, and the font size comes from the key "fontSize " (with its trailing
        // space) and defaults to 16sp.
        JsonObject result = createJsonObject();
        if (activity.tvRight == null) {
            callback.complete(result);
        } else {
            JSONObject json = (JSONObject) jsonObj;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((ContainerActivity) activity).tvRight.setTextColor(json.has("color") ? Color.parseColor(json.getString("color")) : activity.getResources().getColor(R.color.colorBlackText));
                        ((ContainerActivity) activity).tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, json.has("fontSize ") ? Float.valueOf(json.getString("fontSize ")) : 16);
                        // The stored callback name is what the activity uses for this button; an
                        // absent key stores "", just as removeRightWz does.
                        activity.callbackNameRight = json.has("callback") ? json.getString("callback") : "";
                        // Badge count: 0 or below hides the badge, and above 99 shows "99+". For
                        // example redNum 150 shows "99+", and the title gets two trailing spaces
                        // whenever the badge is visible.
                        int redNum = json.has("redNum") ? json.getInt("redNum") : 0;
                        activity.tvNum.setVisibility(redNum > 0 ? View.VISIBLE : View.GONE);
                        activity.tvNum.setText((redNum > 99 ? "99+" : redNum + ""));
                        ((ContainerActivity) activity).tvRight.setText(json.has("title") ? json.getString("title") + (redNum > 0 ? "  " : "") : "");
                        ((ContainerActivity) activity).tvRight.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        // A JSONException here aborts the rest of the runnable, so settings
                        // applied before the failing key remain.
                        e.printStackTrace();
                    }
                }
            });

            callback.complete(result);
        }
    }

    @JavascriptInterface
    public void setSegmentedControl(Object jsonObj, CompletionHandler callback) throws JSONException {
        // Fills the two segment labels from the first two items. Extra items are ignored, and a
        // missing "items" key still answers success.
        JsonObject result = createJsonObject();
        JSONObject json = (JSONObject) jsonObj;
        if (json.has("items")) {
            JSONArray items = json.optJSONArray("items");
            // Each label has its own null check and runnable, so a page with only the left label
            // still shows item 0.
            if (items.length() > 0 && activity.tvThreeApptypel != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.tvThreeApptypel.setText(items.getString(0));
                            activity.tvThreeApptypel.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (items.length() > 1 && activity.tvThreeApptyper != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.tvThreeApptyper.setText(items.getString(1));
                            activity.tvThreeApptyper.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        callback.complete(result);
    }

    /**
     * 设置导航栏标题
     *
     * @param jsonObj  jsonObj
     * @param callback Callback
     * @throws JSONException JSONException
     */
    @JavascriptInterface
    public void setTitle(Object jsonObj, CompletionHandler callback) throws JSONException {
        // Sets the toolbar title, with optional colour and size. The colour is checked before
        // anything changes, so an invalid colour returns an error and leaves the title as it was.
        JsonObject result = createJsonObject();
        JSONObject json = (JSONObject) jsonObj;
        if (json.has("title")) {
            if (((ContainerActivity) activity).toolbarTitleTextView == null) {
                callback.complete(result);
            } else {
                final String title = json.getString("title");
                String color = "";
                if (json.has("color")) {
                    color = json.getString("color");
                    if (!color.contains("#")) {
                        callback.complete(createErrorJsonObject("颜色必须为16进制格式"));
                        return;
                    }
                }
                float fontSize = 0;
                if (json.has("fontSize")) {
                    try {
                        // A non-numeric size such as "abc" is caught and leaves 0, which the
                        // runnable treats as keeping the current size. For example "18" gives
                        // 18sp.
                        fontSize = Float.valueOf(json.getString("fontSize"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String finalColor = color;
                final float finalFontSize = fontSize;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ContainerActivity) activity).toolbarTitleTextView.setText(title);
                        if (!StringUtils.isEmpty(finalColor)) {
                            ((ContainerActivity) activity).toolbarTitleTextView.setTextColor(Color.parseColor(finalColor));
                        }
                        if (finalFontSize > 0) {
                            ((ContainerActivity) activity).toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalFontSize);
                        }
                    }
                });
                callback.complete(result);
            }
        } else {
            callback.complete(createErrorJsonObject("缺少title参数"));
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param arg      参数
     * @param callback 回调
     * @throws JSONException
     */
    @JavascriptInterface
    public void status(Object arg, CompletionHandler callback) throws JSONException {
        // Colours the status bar. Without a toolbar, or when no status bar view is found, the bar
        // is set to white and the colour argument is not used.
        JsonObject result = createJsonObject();
        if (activity.toolbar == null) {
            Eyes.setStatusBarColor(activity, activity.getResources().getColor(R.color.white));
        } else {
            JSONObject jsonObject = (JSONObject) arg;
            if (jsonObject.has("color")) {
                String color = jsonObject.getString("color");
                if (!color.contains("#")) {
                    callback.complete(createErrorJsonObject("颜色必须为16进制格式"));
                } else {
                    View statusBarView = CommonUtils.getStatusBarView(activity);
                    if (statusBarView != null) {
                        // A 9-character value starting with "#00" is a fully transparent #AARRGGBB
                        // colour, so translucent mode is used instead of painting. "#00FFFFFF"
                        // takes this path, while "#00FF00" is 7 characters and is painted green.
                        if (!StringUtils.isEmpty(color) && color.length() == 9 && color.startsWith("#00")) {
                            Eyes.translucentStatusBar(activity, true);
                        } else {
                            statusBarView.setBackgroundColor(Color.parseColor(color));
                        }
                    } else {
                        Eyes.setStatusBarColor(activity, activity.getResources().getColor(R.color.white));
                    }

                    callback.complete(result);
                }
            } else {
                callback.complete(createErrorJsonObject("缺少color参数"));
            }
        }
    }

    //解绑返回按钮
    @JavascriptInterface
    public void unbindBackBtn(Object arg, CompletionHandler callback) throws JSONException {
        // Clears only the flag; callbackName keeps the last bound name.
        JsonObject result = createJsonObject();
        activity.isBindBackBtn = false;
        callback.complete(result);
    }

    /**
     * Shows an image in the right-hand menu view, either from a base64 data string or from a URL
     * through Glide. Null or empty input does nothing.
     */
    public void sendImage(final String imgAddress) {
        if (!StringUtils.isEmpty(imgAddress)) {
            // Treated as data when it contains "base64" and a comma with text after it. The second
            // comma-separated segment is decoded, e.g. "data:image/png;base64,AAAA" decodes
            // "AAAA".
            if (imgAddress.contains("base64") && imgAddress.contains(",") && imgAddress.split(",").length > 1) {
                final Bitmap[] bitmap = {null};
                try {
                    // Decoding runs on the calling thread. A decode failure leaves the bitmap
                    // null, which is still set below and clears the view.
                    byte[] ba = Base64.decode(imgAddress.split(",")[1], Base64.DEFAULT);
                    bitmap[0] = BitmapFactory.decodeByteArray(ba, 0, ba.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The worker thread only posts back to the UI thread; the bitmap is held in a
                // one-element array so the nested runnable can read it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ContainerActivity) activity).rightImageView.setImageBitmap(bitmap[0]);
                                ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();


            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A destroyed activity is skipped, since Glide.with fails for a
                                // destroyed activity.
                                if (!activity.isDestroyed()) {
                                    // The URL is wrapped with empty lazy headers, and the "more"
                                    // mipmap serves both as placeholder and as error image.
                                    GlideUrl glideUrl = new GlideUrl(imgAddress, new LazyHeaders.Builder()
                                            .build());
                                    BaseRequestOptions options = new RequestOptions();
                                    options.error(R.mipmap.ic_right_more_black);
                                    options.placeholder(R.mipmap.ic_right_more_black);
                                    Glide.with(activity).load(glideUrl).apply(options).into(((ContainerActivity) activity).rightImageView);
                                    ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();

            }
        }
    }
}
