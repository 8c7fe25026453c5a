/*
 * Exposes device, app and signed-in user details to web content through JavascriptInterface
 * methods that each build a Gson JsonObject. devicetype and version return JSON text directly; the
 * others report through a CompletionHandler, and code, encode and jsUrl do so from OkHttp
 * callbacks after their requests finish. User data comes from CurrentUserDist.getCurrentUser(),
 * and some values come from preferences read through AppDistSPManager. The auth host is chosen
 * from the package name or the stored currentSelectAPP value. The activity set in the constructor
 * serves as the context and as the target for runOnUiThread.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.AppDistUtils;
import com.jaldevo.lib.base.util.CommonDistUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.file.SSLSocketClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与用户基础信息的JS接口
 */
public class DeviceBaseJsApi extends JsApi {
    /**
     * Stores the hosting activity in the field inherited from JsApi. Every handler method reads it
     * for package name checks, starting activities or posting to the UI thread, so it must not be
     * null.
     */
    public DeviceBaseJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * 设备类型
     */
    @android.webkit.JavascriptInterface
    public String devicetype(Object params) {
        // The platform type is a fixed value, and params is ignored.
        JsonObject json = createJsonObject();
        json.addProperty("type", "android");
        // 以String类型返回
        return json.toString();
    }

    /**
     * 设备版本
     */
    @android.webkit.JavascriptInterface
    public String version(Object params) {
        // Name and version come from AppDistUtils and describe the installed app, not the OS. The
        // object is logged before its JSON string is returned.
        JsonObject json = createJsonObject();
        json.addProperty("version", AppDistUtils.getAppVersionName());
        json.addProperty("name", AppDistUtils.getAppName());
        // 以String类型返回
        Log.i("device.base.version", json.toString());
        return json.toString();
    }

    @android.webkit.JavascriptInterface
    public void getSystemInfo(Object params, CompletionHandler handler) {
        // Hardware and layout values are delivered through the handler instead of being returned,
        // so the caller receives an object rather than text.
        JsonObject json = createJsonObject();
        json.addProperty("brand", Build.BRAND); // 手机品牌
        json.addProperty("model", Build.MODEL);
        // getScreenRealSize is called once for each axis: x of the returned point becomes the
        // width and y becomes the height.
        json.addProperty("screenWidth", CommonDistUtils.getScreenRealSize(activity).x);
        json.addProperty("screenHeight", CommonDistUtils.getScreenRealSize(activity).y);
        json.addProperty("statusBarHeight", CommonDistUtils.getStatusBarHeight());
        json.addProperty("navigationBarHeight", CommonDistUtils.getNavigationBarHeight(activity));
        json.addProperty("platform", "Android");
        Log.i("device.base.systeminfo", json.toString());
        handler.complete(json);
    }


    @android.webkit.JavascriptInterface
    public void user(Object params, CompletionHandler handler) {
        JsonObject result = createJsonObject();
        // A null current user ends the call with an error object, so none of the field reads below
        // run without a user.
        CurrentUserDist currentUserDist = CurrentUserDist.getCurrentUser();
        if (currentUserDist == null) {
            handler.complete(createErrorJsonObject("获取用户失败"));
            return;
        }

        // These two values come from stored preferences rather than the user object. When they are
        // null, Gson records them as JSON null.
        String auditId = AppDistSPManager.getValue(String.class,"auditId");
        String auditStatus = AppDistSPManager.getValue(String.class,"auditStatus");

        JsonObject user = new JsonObject();
        user.addProperty("userId", currentUserDist.getUserDetails().getUserId());
        user.addProperty("baseId", currentUserDist.getUserDetails().getBaseId());
        // govId comes from the constant LABEL_ID, while labelid further down is read from the
        // user's gov object.
        user.addProperty("govId", CommonConstants.LABEL_ID);
        user.addProperty("token", currentUserDist.getUserDetails().getToken());
        user.addProperty("auditId", auditId);
        user.addProperty("auditStatus", auditStatus);
        user.addProperty("phone", currentUserDist.getUserDetails().getPhone());
        user.addProperty("companyId", currentUserDist.getUserDetails().getCompanyId());
        user.addProperty("companyName", currentUserDist.getUserDetails().getCompanyName());
        user.addProperty("labelid", currentUserDist.getGov().getLabelId());
        user.addProperty("govName", currentUserDist.getGov().getName());
        user.addProperty("isAdmin", currentUserDist.getUserDetails().getIsAdmin());
        user.addProperty("isMasterAdmin", currentUserDist.getUserDetails().getIsMasterAdmin());
        // A null insId is replaced by an empty string, so the key is always present and holds a
        // string.
        if(currentUserDist.getUserDetails().getInsId() != null){
            user.addProperty("insId", currentUserDist.getUserDetails().getInsId());
        }else {
            user.addProperty("insId", "");
        }

        // unitType is "1" or "2". In a package whose name contains bridgeapp it depends on
        // APP_CODE containing zfd; otherwise it depends on the package name containing gov. For
        // example, a package named with gov and without bridgeapp yields "1".
        if(activity.getPackageName().contains("bridgeapp")){
            if(CommonConstants.APP_CODE.contains("zfd")){
                user.addProperty("unitType","1");
            }else {
                user.addProperty("unitType","2");
            }
        }else {
            if(activity.getPackageName().contains("gov")){
                user.addProperty("unitType","1");
            }else {
                user.addProperty("unitType","2");
            }
        }
        // The user fields are nested under the key user, so callers read result.user.userId and so
        // on.
        result.add("user", user);
        handler.complete(result);
    }

    @android.webkit.JavascriptInterface
    public void baseId(Object params, CompletionHandler handler) {
        JsonObject result = createJsonObject();
        CurrentUserDist currentUserDist = CurrentUserDist.getCurrentUser();
        if (currentUserDist == null) {
            handler.complete(createErrorJsonObject("获取用户失败"));
            return;
        }

        // Only baseId is returned, read the same way as in user.
        result.addProperty("baseId", currentUserDist.getUserDetails().getBaseId());
        handler.complete(result);
    }

    @android.webkit.JavascriptInterface
    public void code(Object params, final CompletionHandler completionHandler) throws JSONException {
        // params must be an org.json JSONObject, because the cast fails for any other type. A
        // missing clientId ends the call with an error object before any request is made.
        JSONObject jsonObject = (JSONObject) params;
        if (!jsonObject.has("clientId")) {
            completionHandler.complete(createErrorJsonObject("缺少clientId参数"));
            return;
        }
        final String clientId = jsonObject.getString("clientId");
        // The client builder comes from ProgressHelper. The second connectTimeout call replaces
        // the first, so the connect and read timeouts are both 20 seconds, and failed connections
        // are retried.
        final OkHttpClient httpClient = ProgressHelper.addProgress(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request.Builder builder1 = new Request.Builder();
        String codeUrl = "";
        // The gov auth base is used when either the package name or the stored currentSelectAPP
        // contains gov. Otherwise the company auth base is used when either one contains company.
        if (activity.getPackageName().contains("gov")||
                AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("gov")) {
            codeUrl = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/enc";
        }else if(activity.getPackageName().contains("company")||
                AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("company")) {
            codeUrl = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/enc";
        }
        codeUrl = codeUrl + "?clientId=" + clientId;
        builder1.url(codeUrl);
        builder1.addHeader("Content-Type", "application/json");
        // The current user's token is sent as a bearer Authorization header on both requests of
        // this chain.
        builder1.addHeader("Authorization", "Bearer " + CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        builder1.get();
        final Request request1 = builder1.build();
        Call call1 = httpClient.newCall(request1);
        // Two requests run in sequence. This one fetches an encrypted code, and only its
        // successful response starts the second, which exchanges that code for a userId. The
        // handler is completed only at the end of the chain; transport failures and error statuses
        // show a toast instead.
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks on a background thread, so the toast is posted to the UI
                // thread.
                DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToastDist("请求code失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200–299 counts as failure. The body is read here on the
                // callback thread, so no network I/O happens on the UI thread. Its msg field is
                // then shown as a toast.
                if (response.code() >= 300 || response.code() < 200) {
                    final String responseStr = response.body().string();
                    DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String msg = new JSONObject(responseStr).getString("msg");
                                ToastUtil.showCenterToastDist(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                try {
                    // The data field of a successful body holds the encrypted code that the second
                    // request sends.
                    final String code = new JSONObject(response.body().string()).getString("data");

                    // 用加密code换取userId
                    Request.Builder builder2 = new Request.Builder();
                    // The decode host follows the same gov/company rule as the first request.
                    String decUrl = "";
                    if (activity.getPackageName().contains("gov")||
                            AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("gov")) {
                        decUrl = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/dec";
                    }else if(activity.getPackageName().contains("company")||
                            AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("company")) {
                        decUrl = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/dec";
                    }
                    // The query string carries both clientId and the code from the first response.
                    decUrl = decUrl + "?clientId=" + clientId + "&code=" + code;
                    builder2.url(decUrl);
                    builder2.addHeader("Content-Type", "application/json");
                    builder2.addHeader("Authorization", "Bearer " + CurrentUserDist.getCurrentUser().getUserDetails().getToken());
                    builder2.get();
                    final Request request2 = builder2.build();
                    Call call2 = httpClient.newCall(request2);
                    call2.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showCenterToastDist("请求userId失败");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Status handling is the same as in the first request, so only a
                            // successful body reaches the handler.
                            if (response.code() >= 300 || response.code() < 200) {
                                final String responseStr = response.body().string();
                                DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String msg = new JSONObject(responseStr).getString("msg");
                                            ToastUtil.showCenterToastDist(msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                return;
                            }
                            try {
                                // The data field of this response is the userId, returned to
                                // JavaScript as an object with a single userId key.
                                String userId = new JSONObject(response.body().string()).getString("data");

                                JsonObject result = createJsonObject();
                                result.addProperty("userId", userId);
                                completionHandler.complete(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @android.webkit.JavascriptInterface
    public void encode(Object params, final CompletionHandler completionHandler) throws JSONException {
        // Only the first step of the code chain runs here. It uses the same client settings, host
        // rule and headers to fetch the encrypted code, then returns it without exchanging it.
        JSONObject jsonObject = (JSONObject) params;
        if (!jsonObject.has("clientId")) {
            completionHandler.complete(createErrorJsonObject("缺少clientId参数"));
            return;
        }
        final String clientId = jsonObject.getString("clientId");
        final OkHttpClient httpClient = ProgressHelper.addProgress(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request.Builder builder1 = new Request.Builder();
        String codeUrl = "";
        if (activity.getPackageName().contains("gov")||
                AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("gov")) {
            codeUrl = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/enc";
        }else if(activity.getPackageName().contains("company")||
                AppDistSPManager.getValue(String.class,"currentSelectAPP").contains("company")) {
            codeUrl = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/enc";
        }
        codeUrl = codeUrl + "?clientId=" + clientId;
        builder1.url(codeUrl);
        builder1.addHeader("Content-Type", "application/json");
        builder1.addHeader("Authorization", "Bearer " + CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        builder1.get();
        final Request request1 = builder1.build();
        Call call1 = httpClient.newCall(request1);
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToastDist("请求code失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response shows the server's msg as a toast and never completes the
                // handler.
                if (response.code() >= 300 || response.code() < 200) {
                    final String responseStr = response.body().string();
                    DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String msg = new JSONObject(responseStr).getString("msg");
                                ToastUtil.showCenterToastDist(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                try {
                    // The data field of the body becomes the encode property of the result.
                    String code = new JSONObject(response.body().string()).getString("data");
                    JsonObject result = createJsonObject();
                    result.addProperty("encode", code);
                    completionHandler.complete(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @android.webkit.JavascriptInterface
    public void loginAccount(Object params, CompletionHandler handler) {
        // A user counts as logged out when getUserDetails() is null or its userId is empty.
        if (CurrentUserDist.getCurrentUser().getUserDetails() == null || TextUtils.isEmpty(CurrentUserDist.getCurrentUser().getUserDetails().getUserId())) {
            JsonObject result = new JsonObject();
            // "0" means the login screen was opened; "1" further down means a user is already
            // logged in.
            result.addProperty("code", "0");
            result.addProperty("msg", "调用登录页");
            Intent intent = new Intent();
            // The login screen is named by a class string rather than a class reference, so this
            // module needs no compile-time dependency on it.
            intent.setClassName(activity,
                    "com.jaldevo.zqtcompany.ui.login.UserLoginActivity");
            activity.startActivity(intent);

            // The handler is completed right after startActivity, without waiting for the login to
            // finish.
            handler.complete(result);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.addProperty("msg", "用户已登录");
        handler.complete(result);
    }

    @android.webkit.JavascriptInterface
    public void jsUrl(Object params, final CompletionHandler completionHandler) throws JSONException {

        // Unlike in code and encode, this client is built directly and takes its socket factory
        // and hostname verifier from SSLSocketClient. The connect and read timeouts again end at
        // 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .retryOnConnectionFailure(true)
                .build();

        Request.Builder builder1 = new Request.Builder();
        // The token is sent in an X-Access-Token header rather than as a bearer Authorization
        // header.
        builder1.addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        builder1.url(CommonConstants.SPZF_JSBRIDGE_URL);
        builder1.addHeader("Content-Type", "application/json");
        builder1.get();
        final Request request1 = builder1.build();
        Call call1 = client.newCall(request1);
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToastDist("请求环境参数失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On an error status, a msg in the body is passed to JavaScript as a FAIL result
                // with empty data. Without a msg, only a toast is shown and the handler is not
                // completed.
                if (response.code() >= 300 || response.code() < 200) {
                    final String responseStr = response.body().string();
                    DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject responseBody = null;
                            try {
                                responseBody = new JSONObject(responseStr);
                                if(responseBody.has("msg")){
                                    String msg = responseBody.getString("msg");
                                    JsonObject jsonObj = new JsonObject();
                                    jsonObj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                    jsonObj.addProperty("msg", msg);
                                    jsonObj.addProperty("data", "");
                                    completionHandler.complete(jsonObj);
                                }else {
                                    DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showCenterToastDist("请求环境参数失败");
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {
                    // On success the result is code and msg from JsonCode.SUCCESS plus data, which
                    // copies every top-level key of the body. Each value is stored in its string
                    // form, so a body of {"a":1} gives data {"a":"1"}, and a nested object arrives
                    // as JSON text.
                    final String bodyStr = response.body().string();
                    DeviceBaseJsApi.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                            jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                            try {
                                JSONObject res = new JSONObject(bodyStr);
                                JsonObject jsonData = new JsonObject();
                                Iterator<String> iterator = res.keys();

                                while (iterator.hasNext()){
                                    String keyName = iterator.next();
                                    // opt returns the raw value and toString flattens it, so
                                    // numbers, booleans and nested objects all become strings.
                                    jsonData.addProperty(keyName, res.opt(keyName).toString());
                                }
                                jsonObject.add("data", jsonData);

                            } catch (JSONException e) {
                                try {
                                    JSONObject res = new JSONObject(response.body().toString());
                                    JsonObject jsonData = new JsonObject();
                                    Iterator<String> iterator = res.keys();
                                    while (iterator.hasNext()){
                                        String keyName = iterator.next();
                                        jsonData.addProperty(keyName, res.opt(keyName).toString());
                                    }
                                    jsonObject.add("data", jsonData);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }
                            // The handler is completed even when both parses fail. In that case
                            // only code and msg are sent, with no data key.
                            completionHandler.complete(jsonObject);
                        }
                    });

                }
            }
        });

    }
}
