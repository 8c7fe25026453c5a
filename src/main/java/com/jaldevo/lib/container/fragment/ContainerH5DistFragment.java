package com.jaldevo.lib.container.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseDistActivity;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;
import com.jaldevo.lib.base.view.rightmenu.MenuItem;
import com.jaldevo.lib.base.view.rightmenu.TopRightMenu;
import com.jaldevo.lib.container.ApiService;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.bean.CardData;
import com.jaldevo.lib.container.activity.bean.PostCardBody;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.jaldevo.lib.container.util.WebViewDistUtil;
import com.jaldevo.lib.container.util.WebViewUtil;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.lib.container.webview.OnReturnValue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding4.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnReturnValue<String> so onResume can pass this fragment as the reply receiver for
 * checkToRefreshPage; each reply reaches onValue.
 */
public class ContainerH5DistFragment extends BaseFragment implements OnReturnValue<String> {

    /**
     * Set in onActivityCreated and null before it, so dealBack, onActivityResult, onEventBus and
     * onResume all expect onActivityCreated to have run first.
     */
    public BaseDistActivity baseActivity;
    /**
     * Looked up from the inflated layout in onActivityCreated; the same instance receives every
     * callHandler call made by this fragment.
     */
    public JSWebView webView;
    /**
     * Single-Uri chooser callback stored by the openFileChooser overloads; cancelCallback answers
     * it with null and clears it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Multi-Uri chooser callback stored by onShowFileChooser; the REQUEST_CODE branch of
     * onActivityResult answers it with the picked file, and cancelCallback answers it with null.
     * The WebView waits on whichever callback is pending, so every path out of takePhoto has to
     * answer it once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Passed to forResult for both the camera and the gallery in takePhoto, and matched in
     * onActivityResult; it must stay distinct from the other codes handled there (1, 188, 222,
     * 234, 236, 333, 3333, 9911).
     */
    private static final int REQUEST_CODE = 9988;

    /**
     * Fullscreen-video state: customView is non-null exactly while a custom view is shown, and
     * showCustomView uses that to refuse a second one.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One shared match-parent params instance, used both to add the video view to its holder and
     * to add the holder to the window's decor view.
     */
    protected final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    /**
     * Decodes in two passes so a large photo is never fully loaded: the first pass reads only the
     * dimensions, then uCrop's BitmapLoadUtils picks inSampleSize for the requested bounds, and
     * the second pass decodes at that reduced size. BitmapFactory samples by powers of two, so an
     * inSampleSize of 4 turns a 3000×4000 image into 750×1000. Returns null when the file cannot
     * be decoded, which encodeImage turns into an empty string.
     */
    public static Bitmap getSmallBitmap(String filePath, int widthReq, int heightReq) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, widthReq, heightReq);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return  BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * Shows a bottom single-choice dialog and starts the camera or the gallery for one image, both
     * reporting under REQUEST_CODE. The dialog is marked not cancelable, and its negative button
     * calls cancelCallback, so dismissing the choice still answers the pending WebView callback.
     */
    private void takePhoto() {

        ArrayList<String> items = new ArrayList<>();
        // List order matters: the listener maps position 0 to the camera and every other position
        // to the gallery.
        items.add("拍摄");
        items.add("相册");
        new PanterDialog(getActivity())
                .setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                        cancelCallback();
                    }
                })
                .setNegativeColor(Color.parseColor("#1890ff"))
                .setPositiveColor(Color.parseColor("#1890ff"))
                .setTitle("", 18).setTitleColor(Color.parseColor("#333333"))
                .setDialogType(DialogType.CENTERSINGLECHOICE)
                .setBottomGravity()
                .setRadius(10f).withAnimation(Animation.SLIDE)
                .isCancelable(false)
                .centeritems(items, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text) {
                        // Position 0 is the first entry added above; it opens the camera for a
                        // single still image.
                        if (position == 0) {
                            PictureSelector.create(getActivity())
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .isCamera(true)
                                    .forResult(REQUEST_CODE);
                        } else {
                            // Gallery selection is held to exactly one image (min and max 1) with
                            // GIFs left out, so the result list read in onActivityResult has one
                            // entry.
                            PictureSelector.create(getActivity())
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .theme(R.style.picture_default_style)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isCamera(false)
                                    .isZoomAnim(true)
                                    .isGif(false)
                                    .forResult(REQUEST_CODE);
                        }
                    }
                }).show();
    }

    /**
     * Answers whichever chooser callbacks are pending with null and clears both fields, so the
     * next chooser request starts with no stale callback; a field that is already null is skipped.
     */
    public void cancelCallback() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
        }
    }

    /**
     * Routes every result to UMShareAPI first, whatever the request code, then releases chooser
     * callbacks on cancel and dispatches RESULT_OK by request code. Most branches reply with a
     * JsonObject holding "code" and "msg" plus one payload property, sent through
     * baseActivity.commonCompletionHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before any filtering so the share SDK sees results for requests it started
        // itself.
        UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);

        // Runs for any request code, so a cancelled camera or gallery screen releases the
        // WebView's pending file chooser.
        if (resultCode == Activity.RESULT_CANCELED) {

            cancelCallback();

        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE: {
                    // Takes only the first selected item, preferring its real path and falling
                    // back to getPath when the real path is null or empty.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        File file = null;
                        if (selectList.get(0).getRealPath() != null && !StringUtils.isEmpty(selectList.get(0).getRealPath())) {
                            file = new File(selectList.get(0).getRealPath());
                        } else {
                            file = new File(selectList.get(0).getPath());
                        }
                        Uri uri = null;
                        // If the file is missing the Uri stays null, and the callback receives an
                        // array holding one null element.
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }

                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        // Cleared after use so a later cancelCallback does not answer the same
                        // callback a second time.
                        mUploadCallbackAboveL = null;

                    }
                    break;
                }

                // Request code 1: downscales the chosen image to fit within 768×768, encodes it as
                // Base64 JPEG and posts it with postCard; the reply is sent back through
                // commonCompletionHandler asynchronously.
                case 1: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {

                        String imageString = encodeImage(getSmallBitmap(selectList.get(0).getRealPath() != null && !StringUtils.isEmpty(selectList.get(0).getRealPath()) ? selectList.get(0).getRealPath() : selectList.get(0).getPath(), 768, 768));
                        // An empty string means getSmallBitmap returned null (encodeImage returns
                        // "" for a null bitmap), so a FAIL reply is sent right away and no request
                        // is made.
                        if (imageString.isEmpty()) {
                            JsonObject json = new JsonObject();
                            json.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                            json.addProperty("msg", "图片转码失败");
                            baseActivity.commonCompletionHandler.complete(json);
                            return;
                        }
                        // A new client is built for each upload, with the token and response-check
                        // interceptors added in that order.
                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(new TokenIntercepter())
                                .addInterceptor(new RspCheckInterceptor())
                                .build();

                        // The Retrofit instance is created per call against
                        // CommonConstants.BASE_URL, with Gson converting PostCardBody to JSON.
                        ApiService apiService = new Retrofit.Builder()
                                .baseUrl(CommonConstants.BASE_URL)
                                .client(okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(ApiService.class);
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Content-Type", "application/json; charset=utf-8");
                        PostCardBody body = new PostCardBody();
                        body.setImage(imageString);
                        // enqueue returns at once; the reply is sent later from onFail or onSuc on
                        // Retrofit's callback.
                        apiService.postCard(headerMap, body).enqueue(new RetrofitCallBack<RspModel<CardData>>() {
                            @Override
                            public void onFail(String errorMsg) {
                                Log.e("scan failed - ", errorMsg);
                                JsonObject json = new JsonObject();
                                json.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                // String.valueOf turns a null errorMsg into the text "null" rather
                                // than omitting the property.
                                json.addProperty("msg", String.valueOf(errorMsg));
                                baseActivity.commonCompletionHandler.complete(json);
                            }

                            @Override
                            public void onSuc(Response<RspModel<CardData>> response) {
                                CardData cardData = response.body().getData();
                                JsonObject json = new JsonObject();
                                json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                                // "info" carries CardData.toString(), so the page receives
                                // whatever text that method produces, not a JSON object.
                                json.addProperty("info", cardData.toString());
                                baseActivity.commonCompletionHandler.complete(json);
                            }

                            @Override
                            public void onAutoLogin() {

                            }
                        });
                    }
                    break;
                }

                // Request code 188: collects every selected item's path (real path first,
                // otherwise getPath) in selection order. The list is serialized by Gson and stored
                // as a string, so two items give "list" the value "[\"/a.jpg\",\"/b.jpg\"]".
                case 188: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> arrays = new ArrayList<>();
                    for (LocalMedia media : selectList) {
                        if (media.getRealPath() != null && !StringUtils.isEmpty(media.getRealPath())) {
                            arrays.add(media.getRealPath());
                        } else {
                            arrays.add(media.getPath());
                        }
                    }
                    // When no completion handler is set the result is dropped without a reply.
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject json = new JsonObject();
                        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        json.addProperty("list", new Gson().toJson(arrays));
                        baseActivity.commonCompletionHandler.complete(json);
                    }
                    break;
                }
                // Request code 333: nothing is sent when data is null; an empty "result" extra is
                // replaced by a fixed message before completion.
                case 333: {
                    if (data != null) {
                        // 2、获取扫描结果
                        String result = data.getStringExtra("result");
                        // 3、拿到返回结果调用js方法处理扫描结果 string result
                        if (baseActivity.commonCompletionHandler != null) {
                            baseActivity.commonCompletionHandler.complete(TextUtils.isEmpty(result) ? "暂不支持扫描该二维码" : result);
                        }
                    }
                    break;
                }
                // Request code 222: the "datas" extra is passed through unchanged as a string
                // property; a missing extra leaves it null.
                case 222: {
                    // 2、获取选择人员名称
                    String names = data.getStringExtra("datas");
                    // 3、拿到名称调用js方法选择人员 map datas
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject json = new JsonObject();
                        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        json.addProperty("datas", names);
                        baseActivity.commonCompletionHandler.complete(json);
                    }
                    break;
                }

                // Request code 234: a missing "SELECTED_DOCS" extra becomes an empty list, so
                // "list" is then the string "[]".
                case 234: {

                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (photos == null) {
                        photos = new ArrayList<>();
                    }
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject json = new JsonObject();
                        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        json.addProperty("list", new Gson().toJson(photos));
                        baseActivity.commonCompletionHandler.complete(json);
                    }

                    break;
                }
                // Request code 236: the same reply shape as 234, read from the
                // "extra_result_selection" extra, with a missing list becoming "[]".
                case 236: {

                    ArrayList<String> selection = data.getStringArrayListExtra("extra_result_selection");
                    if (selection == null) {
                        selection = new ArrayList<>();
                    }
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject json = new JsonObject();
                        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        json.addProperty("list", new Gson().toJson(selection));
                        baseActivity.commonCompletionHandler.complete(json);
                    }

                    break;
                }
                // Request code 9911: shows a toast and reloads baseActivity.url with the same
                // inline-HTML test used for the first load.
                case 9911: {
                    // 刷新
                    ToastUtil.showCenterToastDist("刷新");
                    if (baseActivity.url.contains("/>") || baseActivity.url.contains("</"))
                        webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
                    else
                        webView.loadUrl(baseActivity.url);

                    break;
                }
                // Request code 3333: the reply nests its fields under a "success" or "fail" key
                // chosen by whether "result" is empty, and both shapes carry the stored
                // "scanqrcode" preference as "data".
                case 3333: {
                    // 2、获取扫描结果
                    if (data != null) {

                        String result = data.getStringExtra("result");
                        // 3、拿到返回结果调用js方法处理扫描结果 string result
                        if (baseActivity.commonCompletionHandler != null) {
                            // Read before the branch so both the success and failure replies
                            // include the same stored value.
                            String data2 = AppDistSPManager.getValue(String.class, "scanqrcode");

                            if (TextUtils.isEmpty(result)) {
                                JsonObject fail = new JsonObject();
                                fail.addProperty("errMsg", "处理异常");
                                fail.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                fail.addProperty("qr", "暂不支持扫描该二维码");
                                fail.addProperty("data", data2);

                                JsonObject json = new JsonObject();
                                json.add("fail", fail);
                                baseActivity.commonCompletionHandler.complete(json);

                            } else {
                                JsonObject success = new JsonObject();
                                success.addProperty("errMsg", "处理成功");
                                success.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                success.addProperty("qr", result);
                                success.addProperty("data", data2);

                                JsonObject json = new JsonObject();
                                json.add("success", success);
                                baseActivity.commonCompletionHandler.complete(json);
                            }

                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes with DEFAULT flags, which wrap the output
     * with line breaks every 76 characters. A null bitmap yields "", which the caller checks for
     * as its failure signal.
     */
    public String encodeImage(Bitmap image){
        if (image == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();

        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

    /**
     * Back handling in priority order: first remove the most recently added child of flNewWebview
     * (hiding the container once it is empty); otherwise let the page handle back when it bound
     * the button; otherwise go back in the WebView's history, or finish when there is none.
     */
    public void dealBack() {
        if (baseActivity.flNewWebview.getChildCount() > 0) {
            baseActivity.flNewWebview.removeViewAt(baseActivity.flNewWebview.getChildCount() - 1);
            if (baseActivity.flNewWebview.getChildCount() == 0) {
                baseActivity.flNewWebview.setVisibility(View.GONE);
            }
            return;
        }
        // isSpace also rejects a whitespace-only callback name, so a blank name falls through to
        // history navigation.
        if (baseActivity.isBindBackBtn && !StringUtils.isSpace(baseActivity.callbackName)) {
            try {
                webView.callHandler(baseActivity.callbackName, new Object[]{});
            } catch (Exception e) {
                // If calling the page handler throws, the activity finishes, with isClickBack set
                // first so the host can tell this finish came from back.
                baseActivity.isClickBack = true;
                baseActivity.finish();
            }
        } else {
            // Only reached when the page has not bound back; history navigation comes before
            // closing the screen.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                baseActivity.isClickBack = true;
                baseActivity.finish();

            }
        }
    }

    /**
     * Setup runs here because every view is stored in fields of the host activity, which exists by
     * now. The order is: check the host type, reset page-bound state, bind views, sample icon
     * colours, resolve the URL, set up clients and JS APIs, install the file-chooser and
     * fullscreen chrome client, add the debug parameter, load the page, deliver any pending
     * offline deep link, then attach the click listeners.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host other than BaseDistActivity throws, because the code below writes into that
        // class's fields.
        if (getActivity() instanceof BaseDistActivity)
            baseActivity = (BaseDistActivity) getActivity();
        else {
            throw new IllegalArgumentException("请继承BaseActivity。。。");
        }

        // Clears back-button binding, its callback name and the right-menu entries so the page has
        // to register them again.
        baseActivity.isBindBackBtn = false;
        baseActivity.callbackName = "";
        baseActivity.rightCallbackNames = new ArrayList<>();

        // The toolbar starts hidden and gets the base tab colour, ready for whenever it is shown.
        baseActivity.toolbar = (Toolbar) getView().findViewById(R.id.common_toolbar);
        baseActivity.toolbar.setVisibility(View.GONE);
        baseActivity.toolbar.setBackgroundColor(getResources().getColor(com.jaldevo.lib.base.R.color.color_base_tab_nav));


        baseActivity.toolbarTitleTextView = (TextView) getView().findViewById(R.id.common_toolbar_title);

        baseActivity.rightImageView = (ImageView) getView().findViewById(R.id.toolbar_right_btn_add);
        // The right image starts blank but visible, so it can receive clicks before an icon is
        // set.
        baseActivity.rightImageView.setImageDrawable(null);

        baseActivity.rightImageView.setVisibility(View.VISIBLE);
        baseActivity.flOther = (FrameLayout) getView().findViewById(R.id.fl_other);

        baseActivity.toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        baseActivity.ivClose = (ImageView) getView().findViewById(R.id.iv_close);

        baseActivity.setSupportActionBar(baseActivity.toolbar);
        // The built-in action-bar title is turned off because the title goes into
        // toolbarTitleTextView instead.
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Samples the back icon's bitmap asynchronously and stores its vibrant colour, or the
        // first swatch when there is no vibrant one, in backColor, which onDestroy uses to tint
        // the icon. The cast requires the icon from BaseConstants.IV_BACK_RESOURCE_ID to be a
        // BitmapDrawable; a vector drawable would throw ClassCastException here.
        Palette.from(((BitmapDrawable) baseActivity.toolbar.getNavigationIcon()).getBitmap()).generate(
                new Palette.PaletteAsyncListener() {

                    public void onGenerated(@NonNull Palette palette) {
                        if (palette == null) {
                            return;
                        }
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        //未获取到vibrant的情况
                        if (vibrant == null) {
                            Iterator<Palette.Swatch> iterator = palette.getSwatches().iterator();
                            if (iterator.hasNext()) {
                                vibrant = iterator.next();
                            }
                        }
                        if (vibrant != null) {
                            baseActivity.backColor = vibrant.getRgb();
                        }
                    }
                }
        );

        // Same sampling for the close icon, stored in closeColor and applied when the close icon
        // is clicked and again in onDestroy; the same BitmapDrawable requirement holds for
        // ivClose's drawable.
        Palette.from(((BitmapDrawable) baseActivity.ivClose.getDrawable()).getBitmap()).generate(
                new Palette.PaletteAsyncListener() {
                    public void onGenerated(@NonNull Palette palette) {
                        if (palette == null) {
                            return;
                        }
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        //未获取到vibrant的情况
                        if (vibrant == null) {
                            Iterator<Palette.Swatch> iterator = palette.getSwatches().iterator();
                            if (iterator.hasNext()) {
                                vibrant = iterator.next();
                            }
                        }
                        if (vibrant != null) {
                            baseActivity.closeColor = vibrant.getRgb();
                        }
                    }
                }
        );


        baseActivity.flWebview = (FrameLayout) getView().findViewById(R.id.fl_webview);
        webView = (JSWebView) getView().findViewById(R.id.wv_webview);
        baseActivity.progressBar = (ProgressBar) getView().findViewById(R.id.pb_webview);
        baseActivity.common_single_line = getView().findViewById(R.id.common_single_line);
        // The divider line under the toolbar starts hidden.
        baseActivity.common_single_line.setVisibility(View.GONE);
        baseActivity.tvClose = (TextView) getView().findViewById(R.id.tv_close);
        baseActivity.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();

            }
        });
        baseActivity.ivClose.setVisibility(View.VISIBLE);

        // Tints the close icon with the sampled closeColor before finishing; until Palette
        // reports, closeColor keeps whatever value the activity field already had.
        baseActivity.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawable drawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
                drawable.setTint(baseActivity.closeColor);
                baseActivity.ivClose.setImageDrawable(drawable);

                baseActivity.finish();
            }
        });

        baseActivity.flNewWebview = (FrameLayout) getView().findViewById(R.id.fl_new_webview);
        baseActivity.tvRight = (TextView) getView().findViewById(R.id.common_toolbar_finish);
        baseActivity.tvNum = (TextView) getView().findViewById(R.id.tv_num);

        baseActivity.llSelecttext = (LinearLayout) getView().findViewById(R.id.ll_selecttext);
        baseActivity.tvThreeApptypel = (TextView) getView().findViewById(R.id.tv_selectT0);
        baseActivity.tvThreeApptyper = (TextView) getView().findViewById(R.id.tv_selectT1);

        // The two text views act as a segmented control: clicking one gives it the blue pressed
        // style, gives the other the white style, and tells the page its index through
        // setSegmentedControl ("0" for left, "1" for right).
        baseActivity.tvThreeApptypel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));
                webView.callHandler("setSegmentedControl", new Object[]{"0"});
            }
        });
        baseActivity.tvThreeApptyper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));
                webView.callHandler("setSegmentedControl", new Object[]{"1"});

            }
        });

        if (!StringUtils.isSpace(baseActivity.name)) {
            baseActivity.toolbarTitleTextView.setText(baseActivity.name);
        }

        // A non-blank H5_URL extra overrides any URL the activity already held; when both are
        // empty the page becomes about:blank.
        String url = baseActivity.getIntent().getStringExtra("H5_URL");
        if (!StringUtils.isSpace(url)) {
            baseActivity.url = url;
        }
        // 判空
        if (TextUtils.isEmpty(baseActivity.url)) {
            baseActivity.url = "about:blank";
        }

        // URL以 http://ZQT_ 或 https://ZQT_ 开头
        if (baseActivity.url.startsWith("http://ZQT_") || baseActivity.url.startsWith("https://ZQT_")) {
            String appPackName = baseActivity.url.substring(baseActivity.url.indexOf("ZQT_"));
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + appPackName + "/" + appPackName + "/index.html";
        }

        // URL下载好了，直接加载本地文件。
        if (baseActivity.url.startsWith("ZQT_")) {
            // 适配 URL
            String appPackName = "";
            // The text after the first "/" is appended straight after index.html with no separator
            // added: "ZQT_abc/?id=3" gives .../ZQT_abc/ZQT_abc/index.html?id=3 and
            // "ZQT_abc/#/home" gives ...index.html#/home.
            String param = "";
            if (!baseActivity.url.contains("/")) {
                appPackName = baseActivity.url;
            } else {
                appPackName = baseActivity.url.substring(0, baseActivity.url.indexOf("/"));
                param = baseActivity.url.substring(baseActivity.url.indexOf("/") + 1);
            }
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + appPackName + "/" + appPackName + "/index.html" + param;
        }


        // The web view client, chrome client and JS APIs are set up before anything loads, so the
        // first page already has them.
        WebViewDistUtil.initWebViewClient(webView, baseActivity.progressBar, baseActivity);
        WebViewDistUtil.initWebChromeClient(webView, baseActivity.progressBar, baseActivity, baseActivity.flNewWebview);

        WebViewDistUtil.initPublicJsApis(webView, baseActivity);
        WebViewDistUtil.initPrivateJsApis(webView, baseActivity);


        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Called after initWebChromeClient, so if that helper set a chrome client, this subclass
        // takes its place; it keeps NewWindowChromeClient's progress bar and flNewWebview
        // arguments and adds file choosing and fullscreen video.
        webView.setWebChromeClient(new WebViewUtil.NewWindowChromeClient(baseActivity.progressBar, baseActivity, baseActivity.flNewWebview) {
            // Two overloads cover the X5 ValueCallback and the android.webkit one; both store the
            // callback and open takePhoto, and returning true tells the WebView the callback will
            // be answered later.
            public boolean onShowFileChooser(WebView mWebView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                // [在这里使用自定义相机或图库]
                return true;
            }

            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;

                takePhoto();

                // [在这里使用自定义相机或图库]
                return true;
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // Enters fullscreen, then forces landscape; hideCustomView puts the screen back to
            // portrait.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Only one custom view at a time: a second request is dismissed at once through its
            // own callback, and the shown view and its holder stay as they are.
            private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The window's decor view is cast to FrameLayout, and the black holder is added
                // over everything with match-parent params.
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                fullscreenContainer = new FullscreenHolder(getActivity());
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                // The status bar is hidden and the callback kept so hideCustomView can notify the
                // WebView later.
                setStatusBarVisibility(false);
                customViewCallback = callback;
            }

            // Undoes showCustomView in reverse and does nothing when no custom view is shown. It
            // then sets the status bar back to light mode with home_color and locks portrait, not
            // whatever orientation was in use before.
            private void hideCustomView() {
                if (customView == null) {
                    return;
                }

                setStatusBarVisibility(true);
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                Eyes.setStatusBarLightMode(getActivity(), getActivity().getResources().getColor(R.color.home_color));
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

            private void setStatusBarVisibility(boolean visible) {
                // setFlags(flag, mask) changes only FLAG_FULLSCREEN: 0 clears it to show the
                // status bar, and the flag value sets it to hide the bar.
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // All three openFileChooser overloads end here: the single-Uri callback is stored and
            // the same camera or gallery dialog opens.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("WangJ", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;

                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("WangJ", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("WangJ", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            // Black container for fullscreen video that consumes every touch, so touches never
            // reach the views under it.
            class FullscreenHolder extends FrameLayout {

                public FullscreenHolder(Context ctx) {
                    super(ctx);
                    setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
                }

                @Override
                public boolean onTouchEvent(MotionEvent evt) {
                    return true;
                }

            }

        });


        // Test builds, identified by package name, get isDebug=true, joined with "&" when a query
        // already exists: "...index.html?id=3" becomes "...index.html?id=3&isDebug=true".
        if (baseActivity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            // 测试包追加调试参数
            if (baseActivity.url.contains("?")) {
                baseActivity.url = baseActivity.url + "&isDebug=true";
            } else {
                baseActivity.url = baseActivity.url + "?isDebug=true";
            }
        }
        // Same inline-HTML test as in onActivityResult: markup goes through loadDataWithBaseURL
        // with a null base URL, and anything else through loadUrl.
        if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
            webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(baseActivity.url);
        }

        // A pending deep link is opened only when it is non-empty, came from "offline" and is not
        // already marked opened; the flag is set and the URL cleared before openPageUrl is called,
        // so the link fires once.
        String url1 = AppDistSPManager.getValue(String.class, "openjcAppUri");
        String openfrom = AppDistSPManager.getValue(String.class, "openjcAppUriFrom");
        Boolean isopened = AppDistSPManager.getValue(Boolean.class, "openjcAppUriIsopen");
        if (!TextUtils.isEmpty(url1) && !isopened&&!TextUtils.isEmpty(openfrom)&&openfrom.equals("offline")) {
            AppDistSPManager.saveValue("openjcAppUriIsopen", true);
            AppDistSPManager.saveValue("openjcAppUri", "");
            webView.callHandler("openPageUrl", new Object[]{url1});
        }

        // The toolbar's navigation arrow uses the same back logic as dealBack.
        baseActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealBack();
            }
        });

        // Does nothing until the page has registered callbackNameRight.
        baseActivity.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(baseActivity.callbackNameRight)) {
                    webView.callHandler(baseActivity.callbackNameRight, new Object[]{});
                }
            }
        });
        // throttleFirst keeps the first click and drops the rest for one second, so a quick double
        // tap builds one menu, not two.
        io.reactivex.rxjava3.core.Observable<Unit> editObservable = RxView.clicks(baseActivity.rightImageView).throttleFirst(1, TimeUnit.SECONDS);
        editObservable.subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Throwable {


                // 处理点击逻辑
                if (baseActivity.isOneMenu) {
                    // 只显示带有回调的菜单项
                    new Thread() {
                        public void run() {
                            baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                            // 添加菜单项
                            final List<MenuItem> menuItemsFinal = new ArrayList<>();
                            final List<JSONObject> callbackModelsFinal = new ArrayList<>();
                            for (JSONObject dataModel : baseActivity.rightCallbackNames) {

                                try {
                                    {
                                        // When an entry has both keys, "icon" wins over
                                        // "androidIcon" because it is read second.
                                        String image = "";
                                        if (dataModel.has("androidIcon")) {
                                            image = dataModel.getString("androidIcon");
                                        }
                                        if (dataModel.has("icon")) {
                                            image = dataModel.getString("icon");
                                        }
                                        // Entries with no "callback" key or an empty one are left
                                        // out. The two lists are filled together so menu position
                                        // i matches callbackModelsFinal entry i.
                                        if (dataModel.has("callback")) {
                                            if (StringUtils.isEmpty(String.valueOf(dataModel.getString("callback")))) {
                                                continue;
                                            }
                                            // 设置二级界面item的icon
                                            Drawable drawable = sendImage(image);
                                            menuItemsFinal.add(new MenuItem(drawable, dataModel.getString("title")));
                                            callbackModelsFinal.add(dataModel);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Height is 48.5dp per item, converted to px and truncated;
                                    // three items give 145.5dp.
                                    baseActivity.mTopRightMenu
                                            // 适配其他自己想要设置的高度
                                            .setHeight((int) (menuItemsFinal.size() * CommonUtils.dp2Px(48.5f)))
                                            .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                            .dimBackground(true)           //背景变暗
                                            .needAnimationStyle(true)   //显示动画
                                            .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                            .addMenuList(menuItemsFinal)
                                            .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                @Override
                                                public void onMenuItemClick(int position) {
                                                    try {
                                                        webView.callHandler(callbackModelsFinal.get(position).getString("callback"), new Object[]{});
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .showAsDropDown(baseActivity.rightImageView, -210, 0);
                                }
                            });

                        }
                    }.start();
                } else {
                    // 只有一个item时直接调用其回调
                    if (baseActivity.rightCallbackNames.size() == 1) {

                        try {
                            webView.callHandler(baseActivity.rightCallbackNames.get(0).getString("callback"), new Object[]{});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // This path includes every entry, whether it has a callback or not;
                        // tapping one without "callback" throws a JSONException, which is caught
                        // and printed.
                        new Thread() {
                            public void run() {
                                baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                // 添加菜单项
                                final List<MenuItem> menuItemsFinal = new ArrayList<>();
                                final List<JSONObject> callbackModelsFinal = new ArrayList<>();
                                for (JSONObject dataModel : baseActivity.rightCallbackNames) {

                                    try {
                                        String image = "";
                                        if (dataModel.has("androidIcon")) {
                                            image = dataModel.getString("androidIcon");
                                        }
                                        if (dataModel.has("icon")) {
                                            image = dataModel.getString("icon");
                                        }
                                        // 设置二级界面item的title和icon
                                        Drawable drawable = sendImage(image);
                                        menuItemsFinal.add(new MenuItem(drawable, dataModel.getString("title")));
                                        callbackModelsFinal.add(dataModel);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }


                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseActivity.mTopRightMenu
                                                // 适配其他自己想要设置的高度
                                                .setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                                .dimBackground(true)           //背景变暗
                                                .needAnimationStyle(true)   //显示动画
                                                .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                .addMenuList(menuItemsFinal)
                                                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                    @Override
                                                    public void onMenuItemClick(int position) {
                                                        try {
                                                            webView.callHandler(callbackModelsFinal.get(position).getString("callback"), new Object[]{});
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .showAsDropDown(baseActivity.rightImageView, -210, 0);
                                    }
                                });

                            }
                        }.start();
                    }
                }

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout; the views are looked up later in onActivityCreated through
     * getView().
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_act, container, false);
    }


    /**
     * Sets the sampled colours back on the navigation and close icons as the fragment is
     * destroyed. Drawable.setTint needs API 21, hence the annotation; only the navigation icon
     * step is wrapped in try/catch.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {

        try {
            Drawable unwrappedDrawable = DrawableCompat.wrap(baseActivity.toolbar.getNavigationIcon());
            unwrappedDrawable.setTint(baseActivity.backColor);
            baseActivity.toolbar.setNavigationIcon(unwrappedDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable drawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
        drawable.setTint(baseActivity.closeColor);
        baseActivity.ivClose.setImageDrawable(drawable);
        super.onDestroy();
    }

    /**
     * Handles numbered bus messages. 100100 and 100101 each deliver a pending URL from its own
     * preference pair with the same mark-then-clear, fire-once pattern. 100102 forwards and clears
     * a stored payment state, and 100103 loads msg.obj as a URL.
     */
    @Override
    public void onEventBus(Message msg) {
        super.onEventBus(msg);
        switch (msg.what) {
            // Unlike the check in onActivityCreated, this path does not require the "offline"
            // origin.
            case 100101:
                String url = AppDistSPManager.getValue(String.class, "openjcAppUri");
                Boolean isopened = AppDistSPManager.getValue(Boolean.class, "openjcAppUriIsopen");
                if (!TextUtils.isEmpty(url) && !isopened) {
                    AppDistSPManager.saveValue("openjcAppUriIsopen", true);
                    AppDistSPManager.saveValue("openjcAppUri", "");
                    webView.callHandler("openPageUrl", new Object[]{url});
                }
                break;
            case 100100:
                String url2 = AppDistSPManager.getValue(String.class, "openAppUri");
                Boolean isopened2 = AppDistSPManager.getValue(Boolean.class, "openAppUriIsopen");
                if (!TextUtils.isEmpty(url2) && !isopened2) {
                    AppDistSPManager.saveValue("openAppUriIsopen", true);
                    AppDistSPManager.saveValue("openAppUri", "");
                    webView.callHandler("openPageUrl", new Object[]{url2});
                }
                break;
            // The stored state is cleared before the page is called, so one stored value reaches
            // appPayResult only once.
            case 100102:
                String paystate = AppDistSPManager.getValue(String.class, "paystate");
                if (!TextUtils.isEmpty(paystate)) {
                    AppDistSPManager.saveValue("paystate", "");
                    webView.callHandler("appPayResult", new Object[]{paystate});
                }
                break;
            case 100103:
                // String.valueOf turns a null obj into the text "null", which is then loaded as
                // the URL.
                webView.loadUrl(String.valueOf(msg.obj));
                break;
            default:
                break;
        }

    }


    /**
     * Runs on every resume: the current refresh list is sent to the page, and each name the page
     * returns through onValue is removed from the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        // toArray takes a snapshot, so the array sent is unaffected by removals that onValue makes
        // later.
        webView.callHandler("checkToRefreshPage", BaseDistApplication.refreshList.toArray(new String[BaseDistApplication.refreshList.size()]), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asked once this fragment has been added: baseActivity is set in onActivityCreated, and the
        // permission request adds a fragment, which the FragmentManager refuses while it adds this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Android 6.0新增的权限机制
                PermissionMgr.checkLocationPermission(baseActivity, new PermissionMgr.PermissionGrantListener() {
                    // Both grant listeners are empty; the requests only prompt the user, and
                    // nothing in this fragment waits for the outcome.
                    public void permissionHasGranted(String permission) {


                    }
                });
                //申请相机、存储和定位权限
                PermissionMgr.reqPermission(baseActivity, null, new PermissionMgr.PermissionGrantListener() {
                    public void permissionHasGranted(String permission) {
                    }
                }, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }


    /**
     * Turns a menu icon string into a Drawable. A string containing "base64" and a comma is
     * decoded from the text after the first comma, so "data:image/png;base64,AAAA" uses "AAAA".
     * Anything else is opened as a URL with a blocking network read, which is why the menu code
     * calls this off the main thread. Returns null for empty input, a decode exception or an
     * IOException.
     */
    public Drawable sendImage(String image) {
        if (!StringUtils.isEmpty(image)) {
            Drawable drawable = null;
            if (image.contains("base64") && image.contains(",") && image.split(",").length > 1) {
                Bitmap bitmap = null;
                try {
                    // Only split element 1 is used, so any text after a second comma is ignored.
                    byte[] input = Base64.decode(image.split(",")[1], Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                    drawable = new BitmapDrawable(bitmap);

                } catch (Exception e) {
                    return null;
                }

            } else {
                try {
                    // A string that is not a valid URL raises MalformedURLException, a subclass of
                    // IOException, so "icon_add" returns null and the menu item gets no icon.
                    drawable = Drawable.createFromResourceStream(this.getResources(), null, new URL(image).openStream(), "image", null);

                } catch (IOException e) {
                    return null;
                }
            }


            return drawable;
        }
        return null;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public ContainerH5DistFragment() {
        super();
    }

    /**
     * The page's reply names a page it has refreshed; removing it keeps the next onResume from
     * asking again, and a null reply is ignored.
     */
    @Override
    public void onValue(String s) {
        if (s != null) {
            BaseDistApplication.refreshList.remove(s);
        }
    }
    
}
