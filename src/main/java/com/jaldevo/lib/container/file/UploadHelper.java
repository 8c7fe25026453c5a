/*
 * Uploads a local file to a server as a multipart form while a spinner dialog is shown, then turns
 * the HTTP response into a JSON result for a CompletionHandler. Both upload overloads build an
 * OkHttp client from ProgressHelper.addProgress with 20 s timeouts and SSLSocketClient's socket
 * factory and hostname verifier, attach the current user's token, and enqueue a POST. The first
 * overload posts to a caller-given URL with an API key and extra form fields and delivers a
 * JsonObject. The second posts to a fixed common upload endpoint through token and response-check
 * interceptors and delivers the result as a JSON string.
 */
package com.jaldevo.lib.container.file;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.service.web.progress.DownloadProgressHandler;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper {

    /**
     * Shared by all calls: set by the first upload and tested for null in its callbacks, so a
     * later call replaces it.
     */
    private static CompletionHandler mHandler;
    private static long SERVICE_CONNECT_TIMEOUT = 60;
    private static long SERVICE_READ_TIMEOUT = 60;

    /**
     * Posts file to destUrl and reports a JsonObject with code, msg and, on success, destUrl and
     * data; apikey must be non-null because isEmpty is called on it.
     */
    public static void upload(final Activity activity, final String destUrl, String apikey, File file, Map<String, String> params, final CompletionHandler completionHandler) {
        mHandler = completionHandler;
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("上传");
        dialog.setMessage("正在上传，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
        // The handler dismisses the dialog once ProgressHelper reports done.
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

        OkHttpClient mOkHttpClient;
        // The later connectTimeout call wins, giving a 20 s connect timeout; 20000 ms write and
        // read timeouts are also 20 s.
        OkHttpClient.Builder mBuilder = ProgressHelper.addProgress(null).connectTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        mOkHttpClient = mBuilder.build();
        // The fixed parts come first: a file named report.pdf yields apiKey, filename
        // "report.pdf", and the file bytes sent as application/octet-stream under that name.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("apiKey", apikey)
                .addFormDataPart("filename", file.getName())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // Extra params are appended after the fixed parts; a key that repeats a fixed name adds a
        // second part rather than replacing the first.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            if (!keys.isEmpty()) {
                for (String key:keys) {
                    multipartBuilder.addFormDataPart(key, params.get(key));
                }
            }
        }
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        requestBuilder.addHeader("Accept", "application/json");
        // The key is sent both as a form field and, when non-empty, as a header.
        if (!apikey.isEmpty()) {
            requestBuilder.addHeader("apikey", apikey);
        }
        requestBuilder.url(destUrl);
        requestBuilder.post(multipartBuilder.build());
        final Call call = mOkHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is dismissed and FAIL reported only while the shared field is
                // non-null.
                if (mHandler != null) {
                    dialog.dismiss();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    jsonObject.addProperty("msg", "上传失败");
                    completionHandler.complete(jsonObject);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mHandler != null) {
                    dialog.dismiss();
                    JsonObject resultsObject = new JsonObject();
                    int statueCode = response.code();
                    // Only 2xx counts as success; every other status gets the same FAIL result
                    // with no body parsed.
                    if (statueCode >= 200 && statueCode < 300) {
                        resultsObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        resultsObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        resultsObject.addProperty("destUrl", destUrl);
                        try {
                            // The body can be read only once; if it is not JSON, the JSONException
                            // is caught and the result still goes out with code, msg and destUrl
                            // but no data.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // Three body shapes: {"data":{"id":5}} gives data {"id":"5"},
                            // {"data":"abc"} gives data "abc", and a body with no data key is
                            // copied whole into data.
                            if (jsonObject.has("data")) {
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if (dataJsonObject == null) {
                                    resultsObject.addProperty("data", jsonObject.optString("data") );
                                } else {
                                    JsonObject dataObject = new JsonObject();
                                    Iterator<String> dataKeys =  dataJsonObject.keys();
                                    while(dataKeys.hasNext()) {
                                        String key = dataKeys.next();
                                        // Every value is flattened with toString, so nested
                                        // objects and arrays become JSON text and numbers become
                                        // strings.
                                        dataObject.addProperty(key, dataJsonObject.opt(key).toString());
                                    }
                                    resultsObject.add("data", dataObject);
                                }
                            } else {
                                JsonObject dataObject = new JsonObject();
                                Iterator<String> dataKeys =  jsonObject.keys();
                                while(dataKeys.hasNext()) {
                                    String key = dataKeys.next();
                                    dataObject.addProperty(key, jsonObject.opt(key).toString());
                                }
                                resultsObject.add("data", dataObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        completionHandler.complete(resultsObject);
                    } else {
                        resultsObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        resultsObject.addProperty("msg", "上传失败");
                        completionHandler.complete(resultsObject);
                    }
                }
            }

        });


    }

    /**
     * Posts file with an appPath field to the fixed common upload endpoint and delivers the result
     * as a JSON string; this overload registers no progress handler and sends no API key.
     */
    public static void upload(final Activity activity,final String appPath, File file, final CompletionHandler completionHandler) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("上传");
        dialog.setMessage("正在上传，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();

        OkHttpClient mOkHttpClient;
        // TokenIntercepter and RspCheckInterceptor are added in that order, on top of the same 20
        // s timeouts and SSL settings.
        OkHttpClient.Builder mBuilder = ProgressHelper.addProgress(null).connectTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .addInterceptor(new TokenIntercepter())
                .addInterceptor(new RspCheckInterceptor());
        mOkHttpClient = mBuilder.build();


        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appPath",appPath)
                .addFormDataPart("filename", file.getName())
                .addFormDataPart("file",file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        // The URL is BASE_URL_OTHER plus WEB_URL_CONTEXTPATH plus the fixed upload path.
        requestBuilder.url(CommonConstants.BASE_URL_OTHER+ CommonConstants.WEB_URL_CONTEXTPATH+"md/efs/v3/common/efs/upload");
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.post(multipartBuilder.build());
        final Call call = mOkHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (completionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    jsonObject.addProperty("msg", "上传失败");
                    // Unlike the first overload, the result is passed as a string, and the dialog
                    // is dismissed even when completionHandler is null.
                    completionHandler.complete(jsonObject.toString());
                }
                dialog.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (completionHandler != null) {
                    int statueCode = response.code();
                    if (statueCode >=200 && statueCode < 300) {
                        JsonObject resultsObject = new JsonObject();
                        resultsObject.addProperty("code",String.valueOf(JsonCode.SUCCESS.getCode()));
                        resultsObject.addProperty("msg", "上传成功");
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            Iterator<String> dataKeys =  jsonObject.keys();
                            while(dataKeys.hasNext()) {
                                String key = dataKeys.next();
                                // Response keys go to the top level next to code and msg; Gson's
                                // addProperty replaces an existing member, so a body of {"code":0}
                                // turns code into "0".
                                resultsObject.addProperty(key, jsonObject.opt(key).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        completionHandler.complete(resultsObject.toString());
                    } else if (response.message().equalsIgnoreCase("API rate limit exceeded")){
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        jsonObject.addProperty("msg", "目前流量拥堵，请稍后再试");
                        completionHandler.complete(jsonObject.toString());
                    } else {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        jsonObject.addProperty("msg", "上传失败");
                        completionHandler.complete(jsonObject.toString());
                    }
                }
                // Dismissed after reporting on every response, whether or not a handler was given.
                dialog.dismiss();
            }
        });

    }
}
