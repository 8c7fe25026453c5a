/*
 * Uploads a file as a multipart form POST with OkHttp while a non-cancelable spinner dialog is
 * shown, then reports the outcome to a CompletionHandler as JSON with a code and msg. The first
 * upload takes the target URL, an apiKey and extra form fields, registers a progress handler, and
 * passes a Gson JsonObject whose data member holds the parsed response body. The second posts to a
 * fixed endpoint built from CommonConstants through token and response-check interceptors, and
 * passes a JSON string with the body's keys merged into the top level. Both build a new client per
 * call and finish asynchronously in OkHttp's enqueue callbacks.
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
import com.jaldevo.lib.base.user.CurrentUserDist;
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

public class UploadHelperDist {

    /**
     * Connect timeout in seconds; each builder below then calls connectTimeout(20, SECONDS), which
     * replaces this value, so built clients connect with a 20 second limit.
     */
    private static long SERVICE_CONNECT_TIMEOUT = 60;
    private static long SERVICE_READ_TIMEOUT = 60;
    /**
     * Set by each call to the first upload overload and shared across calls; that overload's
     * callbacks dismiss the dialog and report only when it is non-null, yet they report to the
     * handler captured from their own call.
     */
    private static CompletionHandler mHandler = null;




    /**
     * 上传文件
     * @param activity
     * @param uploadUrl
     * @param apiKey
     * @param file
     * @param fileParams
     * @param handler
     */
    public static void upload(final Activity activity, final String uploadUrl, final String apiKey, File file, Map<String,String> fileParams,final CompletionHandler handler) {

        // Storing the handler before the request is sent lets the callbacks' null check see this
        // call's handler, unless a later call has replaced it.
        mHandler = handler;

        final ProgressDialog dialog = new ProgressDialog(activity);

        dialog.setTitle("上传");

        dialog.setMessage("正在上传，请稍后...");

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setCancelable(false);

        dialog.show();

        DownloadProgressHandler handlerProgress = new DownloadProgressHandler(){
            @Override
            protected void onProgress(long progress, long total, boolean done) {

                // Converts bytes sent into a percentage, e.g. 512 of 2048 gives 512*100/2048 = 25;
                // multiplying before dividing keeps the integer result from truncating to zero.
                int process = (int) (progress * 100 / total);
                dialog.setProgress(process);
                // Completion also dismisses the dialog here, so it may already be closed when a
                // callback dismisses it again.
                if (done){
                    dialog.dismiss();
                }

            }
        };
        // The handler is registered with ProgressHelper before the client is obtained from
        // ProgressHelper.addProgress below.
        ProgressHelper.setProgressHandler(handlerProgress);

        OkHttpClient client = ProgressHelper.addProgress(null)
                .connectTimeout(SERVICE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();

        // The form carries apiKey, the file name and the file bytes as application/octet-stream;
        // the builder stays open so caller fields can be appended.
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("apiKey", apiKey)
                .addFormDataPart("filename", file.getName())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));

        // A null or empty fileParams adds nothing; otherwise each entry becomes one more text form
        // part after the file, in the map's key iteration order.
        if (null != fileParams && !fileParams.isEmpty()){
            Set<String> keys = fileParams.keySet();
            if (!keys.isEmpty()){
                for (String key : keys){
                    builder.addFormDataPart(key,fileParams.get(key));
                }
            }

        }

        final Request.Builder requestBuilder = new Request.Builder();
        // The access token is read from the current user's details at call time, rather than
        // through an interceptor as in the second overload.
        requestBuilder.addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        requestBuilder.addHeader("Accept", "application/json");
        // The apikey header is added only for a non-empty key, while the apiKey form part above is
        // sent either way.
        if (!apiKey.isEmpty()){
            requestBuilder.addHeader("apikey",apiKey);
        }

        requestBuilder.url(uploadUrl);
        requestBuilder.post(builder.build());
        // enqueue returns at once; the result reaches the handler later from one of the two
        // callbacks, each of which calls complete once when mHandler is non-null.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure or timeout the dialog closes and the handler gets code
                // FAIL with msg 上传失败 and no data.
                if (  null != mHandler){
                    dialog.dismiss();
                    JsonObject jobj = new JsonObject();
                    jobj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    jobj.addProperty("msg", "上传失败");
                    handler.complete(jobj);
                }
            }
            @Override
            public void onResponse(Call call,Response response) throws IOException {

                if (null != mHandler){
                    dialog.dismiss();
                    // Only status 200 to 299 counts as success; any other status falls to the FAIL
                    // result below.
                    if (response.code() < 300 && response.code() >= 200){
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        jobj.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        // destUrl echoes the URL the file was posted to, not an address taken from
                        // the response.
                        jobj.addProperty("destUrl",uploadUrl);
                        try {
                            JSONObject responseJson = new JSONObject(response.body().string());
                            JSONObject dataJobj = null;
                            // Three body shapes are handled: a data object is copied key by key
                            // with each value turned into a string, e.g. {"data":{"id":5}} yields
                            // data {"id":"5"}; a non-object data such as {"data":"abc"} is stored
                            // as the string "abc"; with no data key the whole top-level body
                            // becomes data.
                            if (responseJson.has("data")) {
                                dataJobj = responseJson.optJSONObject("data");
                                if (dataJobj == null) {
                                    jobj.addProperty("data", responseJson.optString("data"));
                                } else {
                                    JsonObject data = new JsonObject();
                                    Iterator iterator = dataJobj.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        Object json = dataJobj.opt(key);
                                        // Nested objects and arrays become their JSON text, and a
                                        // JSON null becomes the text null.
                                        data.addProperty(key, json.toString());
                                    }

                                    jobj.add("data", data);
                                }

                            } else {
                                JsonObject data = new JsonObject();
                                Iterator iterator = responseJson.keys();
                                while (iterator.hasNext()){
                                    String key = (String) iterator.next();
                                    Object json = responseJson.opt(key);
                                    data.addProperty(key, json.toString());

                                }
                                jobj.add("data",data);

                            }

                        } catch (JSONException e) {
                            // If the body is not valid JSON the error is only printed and the
                            // success result is still sent, without a data member.
                            e.printStackTrace();
                        }

                        handler.complete(jobj);
                    }else {
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        jobj.addProperty("msg", "上传失败");
                        handler.complete(jobj);
                    }
                }


            }

        });

    }


    /**
     * 上传文件
     * @param activity
     * @param appPath
     * @param file
     * @param handler
     */
    public static void upload(final Activity activity, final String appPath, File file, final CompletionHandler handler) {

       // Unlike the first overload, this one checks the handler it was given directly and
       // registers no progress handler, so the dialog closes only from the callbacks.
       final ProgressDialog dialog = new ProgressDialog(activity);

       dialog.setTitle("上传");

       dialog.setMessage("正在上传，请稍后...");

       dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

       dialog.setCancelable(false);

       dialog.show();


        // TokenIntercepter and RspCheckInterceptor are added to the chain in that order, in
        // addition to the token header set below.
        OkHttpClient client = ProgressHelper.addProgress(null)
                .connectTimeout(SERVICE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .addInterceptor(new TokenIntercepter())
                .addInterceptor(new RspCheckInterceptor())
                .build();

        // appPath takes the place of the first overload's apiKey part; the file name is sent both
        // as a field and as the file part's name.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appPath", appPath)
                .addFormDataPart("filename", file.getName())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        final Request.Builder builder = new Request.Builder();
        builder.addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        // The endpoint is plain string concatenation of BASE_URL_OTHER, WEB_URL_CONTEXTPATH and a
        // fixed path, so the constants' slashes decide the final URL.
        builder.url(CommonConstants.BASE_URL_OTHER + CommonConstants.WEB_URL_CONTEXTPATH + "md/efs/v3/common/efs/upload");
        builder.addHeader("Accept", "application/json");

        builder.post(body);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != handler){
                    JsonObject obj = new JsonObject();
                    obj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    obj.addProperty("msg", "上传失败");
                    // This overload hands the handler a JSON string, whereas the first overload
                    // hands it a JsonObject.
                    handler.complete(obj.toString());
                }
                dialog.dismiss();
            }
            @Override
            public void onResponse(Call call,Response response) throws IOException {

                if (null != handler){
                    if (response.code() < 300 && response.code() >= 200){
                        JsonObject obj = new JsonObject();
                        obj.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        obj.addProperty("msg", "上传成功");

                        try {
                            JSONObject jobj = new JSONObject(response.body().string());
                            Iterator iterator = jobj.keys();
                            while (iterator.hasNext()){
                                String key = (String) iterator.next();
                                Object json = jobj.opt(key);
                                // Response keys are merged into the top level and replace existing
                                // members, so a body with its own code or msg overrides the
                                // SUCCESS code and 上传成功 set above; every value is stored as its
                                // string form.
                                obj.addProperty(key, json.toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        handler.complete(obj.toString());
                    }else if (response.message().equalsIgnoreCase("API rate limit exceeded")) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        obj.addProperty("msg", "目前流量拥堵，请稍后再试");
                        handler.complete(obj.toString());
                    }else {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        obj.addProperty("msg", "上传失败");
                        handler.complete(obj.toString());
                    }

                }

                // The dialog is dismissed after the handler runs, and also when handler is null.
                dialog.dismiss();
            }

        });

    }


}
