/*
 * Connects page requests to network and sharing services. favorite and star both go through
 * collection3, which checks the argument object and POSTs a JSON bookmark; on a 2xx reply it
 * toasts the server's msg and completes the page's handler. removeMsg sends a DELETE for an inbox
 * message, and on success it broadcasts a refresh event and closes the activity. share opens a
 * share board once storage permission is granted and sends a web link to the chosen platform, with
 * CustomShareListener turning the outcome into toasts. Network replies arrive on OkHttp's worker
 * thread, so every toast, completion and finish is posted back to the UI thread.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceShareJsApi extends JsApi {

    /**
     * Replaced on every share call. The board's click callback reads this field when the user
     * picks a platform, so it holds the listener from the latest share.
     */
    private UMShareListener mShareListener;
    /**
     * The share board opened by the most recent share call. The send for each platform builds its
     * own separate ShareAction.
     */
    private ShareAction mShareAction;

    public ServiceShareJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void favorite(final Object arg, CompletionHandler completionHandler) throws JSONException {
        // An IOException from collection3 is only printed, while a JSONException from reading the
        // argument propagates to the bridge.
        try {
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void removeMsg(final Object arg, CompletionHandler completionHandler) throws JSONException {
        // A missing msgId completes the handler with an error and sends nothing. Otherwise the id
        // is appended to the path, e.g. msgId "42" gives BASE_URL +
        // "v3_1/msgcenter/delete/inbox/42".
        JSONObject jo = (JSONObject) arg;
        final String finalMsgId;
        if (jo.has("msgId")) {
            finalMsgId = jo.getString("msgId");
        } else {
            JsonObject error = createErrorJsonObject("缺少msgId参数");
            completionHandler.complete(error);
            return;
        }

        String url = CommonConstants.BASE_URL + "v3_1/msgcenter/delete/inbox/" + finalMsgId;

        OkHttpClient client = com.jaldevo.lib.base.service.web.progress.ProgressHelper.addProgress(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        builder1.addHeader("Accept", "application/json");
        // The bearer token is read from the current user at call time, so the request needs a
        // logged-in user whose details are loaded.
        builder1.addHeader("Authorization", "Bearer " + CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        FormBody formBody = new FormBody.Builder()
                .build();
        // The DELETE carries an empty form body.
        builder1.delete(formBody);
        Request request = builder1.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only shows a toast, and the page's handler is not completed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToastDist("删除失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only codes 200–299 count as success. For example, 304 and 404 both show the
                // failure toast, and the body is never read.
                if(response.code() >= 300 || response.code() < 200){ //请求错误
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToastDist("删除失败");
                        }
                    });
                    return;
                }
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean yields false when "data" is absent or is not a boolean, which
                    // takes the failure branch.
                    final boolean flag = object.optBoolean("data");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(flag == true){
                                // The refresh event carrying the deleted id is posted before
                                // finish, so a listening message list can drop the entry. The
                                // success path ends the activity rather than completing the
                                // handler.
                                EventBusHelper.post(R.id.id_refresh_msg_list, finalMsgId);
                                ToastUtil.showCenterToastDist("删除成功");
                                activity.finish();
                            }else{
                                ToastUtil.showCenterToastDist("删除失败");
                            }
                        }
                    });
                } catch (JSONException e) {
                    // An unparseable body is only printed: there is no toast and no completion.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shared by favorite and star. Checks run in order and stop at the first failure with an error
     * completion: first an id, then the four required fields, which must all be present. articleId
     * wins over contentId, and either one is sent under "articleId". Optional date, image and
     * source default to "".
     */
    private void collection3(final Object arg, CompletionHandler completionHandler) throws JSONException, IOException {
        JSONObject jo = (JSONObject) arg;
        String bodyId;
        if(jo.has("articleId")){
            bodyId = jo.getString("articleId");
        }else if(jo.has("contentId")){
            bodyId = jo.getString("contentId");
        }else{
            JsonObject error = createErrorJsonObject("缺少contentId, articleId参数");
            completionHandler.complete(error);
            return;
        }

        //必传参数
        String type;
        String title;
        String detailUrl;
        String category;
        if(jo.has("category") && jo.has("title") && jo.has("type") && jo.has("detailUrl")){
            category = jo.getString("category");
            title = jo.getString("title");
            type = jo.getString("type");
            detailUrl = jo.getString("detailUrl");
        }else{
            JsonObject error = createErrorJsonObject("缺少category, title, type, detailUrl参数");
            completionHandler.complete(error);
            return;
        }

        // The success reply is built before the request and completed unchanged once the server
        // answers 2xx. Nothing from the server's reply is copied into it.
        JsonObject jsonObject = createJsonObject();

        //可选参数
        String date = "";
        String image = "";
        String source = "";


        if(jo.has("date"))
            date = jo.getString("date");
        if(jo.has("image"))
            image = jo.getString("image");
        if(jo.has("source"))
            source = jo.getString("source");

        String userId = CurrentUserDist.getCurrentUser().getUserDetails().getUserId();
        // Only userId and category go into the query, e.g. userId "u1" and category "news" give
        // BASE_URL + MINE + "mark3?userId=u1&category=news". Everything else travels in the JSON
        // body.
        String url = CommonConstants.BASE_URL + BaseConstants.MINE + "mark3?userId=" + userId + "&category=" + category ;

        new OkHttpClient();
        OkHttpClient client = com.jaldevo.lib.base.service.web.progress.ProgressHelper.addProgress(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("title", title);
        jsonBody.put("date", date);
        jsonBody.put("image", image);
        jsonBody.put("source", source);
        jsonBody.put("type", type);
        jsonBody.put("detailUrl", detailUrl);
        jsonBody.put("articleId", bodyId);
        String jsonBodyStr = jsonBody.toString();

        // Sent as UTF-8 JSON with all seven keys always present, using empty strings for any
        // missing optionals.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBodyStr);

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        builder1.addHeader("Accept", "application/json");
        builder1.addHeader("Authorization", "Bearer " + CurrentUserDist.getCurrentUser().getUserDetails().getToken());
        builder1.post(requestBody);
        Request request = builder1.build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures and non-2xx replies only toast, so the page receives no reply
                // in those cases.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToastDist("收藏失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                if(response.code() >= 300 || response.code() < 200){ //请求错误
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToastDist("收藏失败");
                        }
                    });
                    return;
                }
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A reply without "msg" skips the toast, but the handler is still
                                // completed on the following line.
                                ToastUtil.showCenterToastDist(object.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            completionHandler.complete(jsonObject);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void share(final Object arg, CompletionHandler completionHandler){

        String packageName = activity.getPackageName();
        // When the host package equals this fixed id, share returns at once without completing the
        // handler.
        if(packageName.equals("com.jaldevo.zqt.gov.xswghapp") == true)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // The argument is read inside the permission callback, so nothing happens
                        // until storage permission is granted.
                        JSONObject jo = (JSONObject) arg;
                        mShareListener = new ServiceShareJsApi.CustomShareListener(activity);
                        // Without a url the page gets an error. With one, the handler completes
                        // with success as soon as the board opens, not when the user actually
                        // shares.
                        if(jo.has("url")) {
                            try {
                                String uri = jo.optString("url");
                                final String title = jo.optString("title");
                                jo.optString("detail");
                                final String url = uri;

                                mShareAction = new ShareAction(activity);
                                mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                        .setShareboardclickCallback(new ShareBoardlistener() {
                                            @Override
                                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                                // The thumbnail is always the app icon constant,
                                                // whatever the page sends.
                                                UMImage thumb =  new UMImage(activity, BaseConstants.IC_LAUNCHER);
                                                String website = url;
                                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                    website = "http://" + url;
                                                }

                                                // No description is passed, only the link, title and
                                                // thumbnail.
                                                UMWeb web = new UMWeb(website, title, null, thumb);
                                                new ShareAction(activity).withMedia(web)
                                                        .setPlatform(share_media)
                                                        .setCallback(mShareListener)
                                                        .share();
                                            }
                                        });
                                mShareAction.open();

                                JsonObject object = createJsonObject();
                                completionHandler.complete(object);
                            } catch (Exception e) {
                                // An exception while building the board is printed, and the
                                // handler is then never completed.
                                e.printStackTrace();
                            }
                        } else {
                            JsonObject object = createErrorJsonObject("缺少url参数");
                            completionHandler.complete(object);
                        }
                    }
                });
            }
        });

    }

    @JavascriptInterface
    public void star(final Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            // Takes the same path as favorite, so both produce identical bookmark requests.
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns share outcomes into short toasts prefixed with the platform name. It holds the
     * activity through a weak reference, so a pending callback does not keep a finished activity
     * alive.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ContainerActivity> mActivity;

        private CustomShareListener(ContainerActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by enum name and gets a "saved" toast instead of the
            // "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // The platforms listed here get no success toast, and every other platform does.
                // For example, QQ shows its name followed by the success text, while SMS shows
                // nothing.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult, so these platforms get no failure toast
            // either.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancellation toasts for every platform, with no exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

}
