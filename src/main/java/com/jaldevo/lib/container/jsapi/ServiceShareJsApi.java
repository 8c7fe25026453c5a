/*
 * Bridges web-page calls for sharing, deleting an inbox message and marking an article into native
 * code. share runs on the UI thread after a storage permission check and opens a share board for
 * five platforms. It builds the shared web link only when the user picks one, and
 * CustomShareListener reports the outcome as toasts. removeMsg and collection3, which is reached
 * through star and favorite, send authenticated OkHttp requests with the current user's bearer
 * token. Because OkHttp callbacks arrive on a background thread, they switch back to the UI thread
 * for toasts. Missing arguments are answered at once with an error object through the
 * CompletionHandler.
 */
package com.jaldevo.lib.container.jsapi;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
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
     * Holds the share board built by the latest share call; each call replaces it.
     */
    private ShareAction mShareAction;
    /**
     * Listener for the platform-specific share. It is assigned before the board opens because the
     * board's click callback reads it later.
     */
    private UMShareListener mShareListener;

   /**
    * Turns share outcomes into short toasts. It holds the activity through a WeakReference, so a
    * pending share callback does not keep a finished activity reachable; mActivity.get() returns
    * null once the activity has been collected.
    */
   private static class CustomShareListener implements UMShareListener {

        private WeakReference<ContainerActivity> mActivity;

        private CustomShareListener(ContainerActivity activity) {
            mActivity = new WeakReference<ContainerActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matched by enum name rather than by constant; a WeChat favorite gets a "saved"
            // message instead of the share-success one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // The success toast is shown only for platforms outside this list; for example, a
                // result for SHARE_MEDIA.QQ shows it and SHARE_MEDIA.SMS shows nothing.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult, so failures on these platforms raise no
            // toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is reported for every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    public ServiceShareJsApi(ContainerActivity context) {
        this.activity = context;
    }

    //分享
    @JavascriptInterface
    public void share(final Object arg, final CompletionHandler completionHandler) {

        // For one specific application package name, share returns at once. It neither opens the
        // board nor calls the completion handler.
        if(activity.getPackageName().equals("com.jaldevo.zqt.gov.xswghapp")){
            return;
        }

        // The bridge method runs off the UI thread, and the permission prompt and share board must
        // be shown on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // arg is cast to JSONObject; any other type throws ClassCastException
                        // inside this UI-thread callback.
                        JSONObject argObject = (JSONObject) arg;
                        mShareListener = new CustomShareListener(activity);
                        // Only url is required; optString gives an empty title when title is
                        // absent.
                        if (argObject.has("url")) {
                            try {
                                final String url = argObject.optString("url");
                                final String title = argObject.optString("title");
                                argObject.optString("detail");
                                // The board offers WeChat, WeChat Moments, Weibo, QQ and Qzone.
                                // Tapping one runs the callback below, which performs a second
                                // ShareAction aimed only at that platform.
                                mShareAction = new ShareAction(activity).setDisplayList(
                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // The app launcher icon is the thumbnail for every share.
                                        UMImage thumb = new UMImage(activity, BaseConstants.IC_LAUNCHER);

                                        //url没有http或者https字段时处理url
                                        String httpUrl = url;
                                        if(!url.startsWith("http://") && !url.startsWith("https://")){
                                            httpUrl = "http://" + url;
                                        }
                                        UMWeb web = new UMWeb(httpUrl, title, null, thumb);

                                        // Shares to the tapped platform and reports the outcome
                                        // through mShareListener, which was set before the board
                                        // opened.
                                        new ShareAction(activity).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                                    }
                                });
                                mShareAction.open();
                                // The page is told success as soon as the board is shown, before
                                // the user picks a platform; the actual share outcome appears only
                                // as a toast.
                                JsonObject jsonObject = createJsonObject();
                                completionHandler.complete(jsonObject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Without url, no board is shown and the page receives an error object
                            // at once.
                            JsonObject jsonObject = createErrorJsonObject("缺少url参数");
                            completionHandler.complete(jsonObject);
                        }
                    }
                });
            }
        });
    }


    //删除消息
    @JavascriptInterface
    public void removeMsg(final Object arg, final CompletionHandler completionHandler) throws JSONException {
        // Parsing and request building run on the bridge thread. The call is enqueued, so the
        // network work does not block that thread.
        JSONObject argObject = (JSONObject) arg;
        if (argObject.has("msgId")) {
            final String finalMsgId = argObject.getString("msgId");
            // The id goes straight into the path; for example, msgId "42" yields BASE_URL +
            // "v3_1/msgcenter/delete/inbox/42".
            final String url =  CommonConstants.BASE_URL + "v3_1/msgcenter/delete/inbox/" + finalMsgId;
            // The client ends up with 20-second connect and read timeouts and retries on
            // connection failure.
            OkHttpClient okHttpClient = ProgressHelper.addProgress(null).connectTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            requestBuilder.addHeader("Accept", "application/json");
            // The current user's token is sent as a Bearer credential; collection3 does the same
            // lookup.
            String token = CurrentUser.getCurrentUser().getUserDetails().getToken();
            requestBuilder.addHeader("Authorization", "Bearer " + token);

            // The DELETE carries an empty form body.
            RequestBody formBody = new FormBody.Builder().build();
            requestBuilder.delete(formBody);

            // These callbacks run on an OkHttp worker thread, so every toast and the finish call
            // are posted back to the UI thread.
            okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A network error produces only a toast.
                            ToastUtil.showCenterToast("删除失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any 2xx status is parsed, but the delete counts as done only when the body's
                    // data field is true, as in {"data":true}; optBoolean reads a missing data
                    // field as false.
                    if (response.code() < 300 && response.code() >= 200) {
                        String content = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            final boolean flag = jsonObject.optBoolean("data");
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (flag) {
                                        // Broadcasts the deleted id through EventBusHelper under
                                        // id_refresh_msg_list, then closes this activity.
                                        EventBusHelper.post(R.id.id_refresh_msg_list, finalMsgId);
                                        ToastUtil.showCenterToast("删除成功");
                                        activity.finish();
                                    } else {
                                        ToastUtil.showCenterToast("删除失败");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A 2xx body that is not JSON is only logged; no toast is shown.
                            e.printStackTrace();
                        }
                    } else {
                        // A status outside 200–299 gives the same failure toast as a network
                        // error.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showCenterToast("删除失败");
                            }
                        });
                    }

                }
            });


        } else {
            // Without msgId, no request is sent and the page receives an error object at once.
            JsonObject jsonObject = createErrorJsonObject("缺少msgId参数");
            completionHandler.complete(jsonObject);
        }
    }

    //文章存为标记3
    private void collection3(final Object arg, final CompletionHandler completionHandler) throws JSONException, IOException {
        // Shared by star and favorite. The article id comes from articleId, or else from
        // contentId. category, title, type and detailUrl are all required, while date, image and
        // source default to empty strings.
        JSONObject argObject = (JSONObject) arg;
        String temp_id = "";
        if (argObject.has("articleId")) {
            // articleId wins when both ids are present; for example, {articleId:"7",
            // contentId:"9"} sends "7".
            temp_id = argObject.getString("articleId");
        } else if (argObject.has("contentId")) {
            temp_id = argObject.getString("contentId");
        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少contentId, articleId参数");
            completionHandler.complete(jsonObject);
            return;
        }
        if (argObject.has("category") && argObject.has("title") && argObject.has("type") && argObject.has("detailUrl")) {
            createJsonObject();
            String category = argObject.getString("category");
            String title = argObject.getString("title");
            String type = argObject.getString("type");
            String detailUrl = argObject.getString("detailUrl");
            String date = "";
            if (argObject.has("date")) {
                date = argObject.getString("date");
            }
            String image = "";
            if (argObject.has("image")) {
                image = argObject.getString("image");
            }
            String source = "";
            if (argObject.has("source")) {
                source = argObject.getString("source");
            }
            final String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            // userId and category go into the query string and the article fields travel in the
            // JSON body. For example, userId "u1" and category "news" give BASE_URL + MINE +
            // "mark3?userId=u1&category=news".
            final String url = CommonConstants.BASE_URL + BaseConstants.MINE + "mark3?userId=" + userId + "&category=" + category;
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient = ProgressHelper.addProgress(null).connectTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("date", date);
            json.put("image", image);
            json.put("source", source);
            json.put("type", type);
            json.put("detailUrl", detailUrl);
            // The body field is always named articleId, even when the value came from contentId.
            json.put("articleId", temp_id);
            String json_string = json.toString();


            // The body is posted as UTF-8 JSON with the same Accept and bearer-token headers as
            // removeMsg.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_string);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Accept", "application/json");
            String token = CurrentUser.getCurrentUser().getUserDetails().getToken();
            requestBuilder.addHeader("Authorization", "Bearer " + token);
            requestBuilder.post(body);
            okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToast("收藏失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // On a 2xx status the server's msg field is toasted. If msg is missing, the
                    // JSONException is logged and complete still runs, because it follows that try
                    // block.
                    if (response.code() < 300 && response.code() >= 200) {
                        String content = response.body().string();
                        try {
                            final JSONObject Jobject = new JSONObject(content);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        ToastUtil.showCenterToast(Jobject.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This is the only path on which the page receives success.
                                    completionHandler.complete(createJsonObject());
                                }
                            });

                        } catch (JSONException e) {
                            // A 2xx body that is not JSON is only logged, with no toast and no
                            // completion.
                            e.printStackTrace();
                        }

                    } else {
                        // A status outside 200–299 and a network error both produce only the
                        // "收藏失败" toast.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showCenterToast("收藏失败");
                            }
                        });
                    }
                }
            });

        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少category, title, type, detailUrl参数");
            completionHandler.complete(jsonObject);
        }

    }

    //文章存为标记3
    @JavascriptInterface
    public void star(final Object arg, final CompletionHandler completionHandler) throws JSONException {
        // star and favorite are identical entry points. An IOException from collection3 is logged,
        // while a JSONException propagates to the bridge caller.
        try {
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //文章存为标记3
    @JavascriptInterface
    public void favorite(final Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
