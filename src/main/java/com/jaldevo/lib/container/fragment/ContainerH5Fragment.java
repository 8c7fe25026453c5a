/*
 * Hosts a web page in a JSWebView and connects it to the host BaseDistActivity, whose fields hold
 * most of the views and page-driven state. onActivityCreated finds the layout's views and stores
 * them on the activity, rewrites the start URL (ZQT_ keys become a downloaded local index.html),
 * installs the WebView clients and JS APIs, and then loads either a URL or inline HTML. A file
 * request from the page stores its callback in a field and shows a camera/gallery dialog;
 * onActivityResult or cancelCallback later answers that callback. onActivityResult also turns
 * several other picker and screen results into JSON, which it passes to the activity's
 * commonCompletionHandler. The host must be a BaseDistActivity, and onActivityCreated must run
 * before the click handlers, onDestroy and onActivityResult use baseActivity.
 */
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
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As an OnReturnValue<String>, it receives a web view session key in onValue and removes that key
 * from BaseDistApplication.refreshList.
 */
public class ContainerH5Fragment extends BaseFragment implements OnReturnValue<String> {

    /**
     * Set from the inflated layout in onActivityCreated and null before then; onActivityResult
     * reloads through it, and the chrome client below makes it visible again when fullscreen ends.
     */
    public JSWebView webView;
    /**
     * Set in onActivityCreated and never replaced; every listener and result handler here reads or
     * writes its fields, so they all depend on that method having run.
     */
    public BaseDistActivity baseActivity;

    /**
     * Result code shared by both picker launches in takePhoto; onActivityResult matches it to
     * deliver the chosen file to mUploadCallbackAboveL.
     */
    private static final int REQUEST_CODE = 9988;

    /**
     * Decodes the file twice so a large photo never has to be held at full size. The first pass
     * only measures, calculateInSampleSize then picks a subsampling factor from the measured size
     * and the requested bounds, and the second pass decodes the real pixels at that reduced size.
     * The result is null when BitmapFactory cannot decode the path; encodeImage turns that into an
     * empty string.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 此处避免OOM
        BitmapFactory.decodeFile(filePath, options);
        // This must run between the two decodes, while options still holds the outWidth/outHeight
        // measured by the bounds-only pass.
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // If this flag stayed true, the second decodeFile would again only measure and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Shows a bottom single-choice dialog listing camera first and gallery second. Both pickers
     * return through REQUEST_CODE to onActivityResult, which hands the picked file to the page's
     * pending chooser callback. The gallery is limited to exactly one non-GIF image, so only the
     * first selection is ever needed.
     */
    private void takePhoto() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add("拍摄");
        mList.add("相册");
        PanterDialog dialog = new PanterDialog(getActivity())
                .setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                        // The negative button answers the page's pending file request with null;
                        // without this, the file input that opened the dialog would get no reply.
                        cancelCallback();
                    }
                })
                .setNegativeColor(Color.parseColor("#1890ff"))
                .setPositiveColor(Color.parseColor("#1890ff"))
                .setTitle("", 18)
                .setTitleColor(Color.parseColor("#333333"))
                .setDialogType(DialogType.CENTERSINGLECHOICE)
                .setBottomGravity()
                .setRadius(10)
                .withAnimation(Animation.SLIDE)
                .isCancelable(false)
                .centeritems(mList, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String item) {
                        // Position 0 is the first item added to mList above, the camera entry;
                        // every other position opens the gallery.
                        if (position==0){
                            PictureSelector.create(getActivity())
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .isCamera(true)
                                    .forResult(REQUEST_CODE);
                        }else {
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
                });
        // Nothing is returned from here; the outcome comes back later through onActivityResult, or
        // through the negative button's cancelCallback.
        dialog.show();
    }
    /**
     * Answers whichever file-chooser callback is pending with null and clears that field, so each
     * callback is answered at most once. It does nothing when neither field is set.
     * onActivityResult also calls it for any cancelled result.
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
     * Nested windows opened by the page are stacked as children of flNewWebview, so back first
     * closes the most recently added one. For example, with two children one is removed and the
     * container stays visible; with one child it is removed and the container is hidden. The
     * activity finishes only when no nested windows remain and the page has not bound the back
     * button with a non-blank callback name; otherwise this does nothing.
     */
    public void dealBack() {
        if (baseActivity.flNewWebview.getChildCount() > 0) {
            baseActivity.flNewWebview.removeViewAt(baseActivity.flNewWebview.getChildCount() - 1);
            if (baseActivity.flNewWebview.getChildCount() == 0) {
                baseActivity.flNewWebview.setVisibility(View.GONE);
            }
        } else if (!baseActivity.isBindBackBtn || StringUtils.isSpace(baseActivity.callbackName)) {
            // The flag is set before finish() so that the activity can read it while shutting
            // down.
            baseActivity.isClickBack = true;
            baseActivity.finish();
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes. Base64.DEFAULT
     * breaks the output into lines. A null bitmap gives an empty string, which the request-code-1
     * branch in onActivityResult treats as an encoding failure.
     */
    public String encodeImage(Bitmap bm) {
        if(bm==null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodeResult = Base64.encodeToString(b, Base64.DEFAULT);
        return encodeResult;
    }

    /**
     * The order matters here. getView() is only usable because onCreateView has already inflated
     * the layout, and every view must be stored on baseActivity before the WebViewDistUtil
     * initializers run, because those initializers receive the activity and read its fields.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below writes fields of BaseDistActivity, so any other host is rejected with
        // an IllegalArgumentException before anything is touched.
        if (getActivity() instanceof BaseDistActivity) {
            baseActivity = (BaseDistActivity) getActivity();
        } else {
            throw new IllegalArgumentException("请继承BaseActivity。。。");
        }

        // Clears page-driven state so a fresh page starts with no bound back button, no back
        // callback name and no right-menu entries; dealBack and the right-icon handler read these
        // values.
        baseActivity.isBindBackBtn = false;
        baseActivity.callbackName = "";
        baseActivity.rightCallbackNames = new ArrayList<>();
        baseActivity.toolbar = getView().findViewById(R.id.common_toolbar);
        baseActivity.toolbar.setBackgroundColor(getResources().getColor(com.jaldevo.lib.base.R.color.color_base_tab_nav));
        baseActivity.toolbarTitleTextView = getView().findViewById(R.id.common_toolbar_title);
        baseActivity.rightImageView = getView().findViewById(R.id.toolbar_right_btn_add);
        // The right icon starts with no image but stays visible, so it keeps its place in the
        // toolbar.
        baseActivity.rightImageView.setImageDrawable(null);
        baseActivity.rightImageView.setVisibility(View.VISIBLE);
        baseActivity.flOther = getView().findViewById(R.id.fl_other);

        // The navigation icon must be set before the Palette call below, which reads its bitmap.
        baseActivity.toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        baseActivity.ivClose = getView().findViewById(R.id.iv_close);
        baseActivity.setSupportActionBar(baseActivity.toolbar);
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Palette works off the main thread, and its listener stores the back icon's dominant
        // colour in backColor for onDestroy to tint with. The casts require both icons to be
        // BitmapDrawables; any other drawable type throws ClassCastException here.
        Palette.from(((BitmapDrawable) baseActivity.toolbar.getNavigationIcon()).getBitmap())
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@NonNull Palette palette) {
                        if(palette==null){
                            return;
                        }
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        // If there is no vibrant swatch, the first swatch in the list is used
                        // instead. If the list is empty, vibrant stays null and backColor keeps
                        // its previous value.
                        if (vibrant==null){
                            for (Palette.Swatch swatch : palette.getSwatches()) {
                                vibrant = swatch;
                                break;
                            }
                        }
                        if (vibrant!=null) {
                            baseActivity.backColor = vibrant.getRgb();
                        }
                    }
                });
        // Same extraction for the close icon, whose colour goes into closeColor; it is used by the
        // ivClose click handler and by onDestroy.
        Palette.from(((BitmapDrawable) baseActivity.ivClose.getDrawable()).getBitmap())
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@NonNull Palette palette) {
                        if(palette==null){
                            return;
                        }
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        if (vibrant==null){
                            for (Palette.Swatch swatch : palette.getSwatches()) {
                                vibrant=swatch;
                                break;
                            }
                        }
                        if (vibrant!=null) {
                            baseActivity.closeColor = vibrant.getRgb();
                        }
                    }
                });
        baseActivity.flWebview = getView().findViewById(R.id.fl_webview);
        webView = getView().findViewById(R.id.wv_webview);
        baseActivity.progressBar = getView().findViewById(R.id.pb_webview);

        baseActivity.common_single_line = getView().findViewById(R.id.common_single_line);
        baseActivity.common_single_line.setVisibility(View.GONE);
        baseActivity.tvClose = getView().findViewById(R.id.tv_close);
        // The text close button finishes the activity at once, even while nested windows are
        // stacked, unlike the toolbar back button, which goes through dealBack.
        baseActivity.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        baseActivity.ivClose.setVisibility(View.GONE);
        // Hidden at first. When clicked, it tints its own icon with closeColor before finishing
        // the activity.
        baseActivity.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
                DrawableCompat.setTint(drawable, baseActivity.closeColor);
                baseActivity.ivClose.setImageDrawable(drawable);
                baseActivity.finish();
            }
        });
        baseActivity.flNewWebview = getView().findViewById(R.id.fl_new_webview);
        baseActivity.tvRight = getView().findViewById(R.id.common_toolbar_finish);
        baseActivity.tvNum = getView().findViewById(R.id.tv_num);

        baseActivity.llSelecttext=getView().findViewById(R.id.ll_selecttext);
        baseActivity.tvThreeApptypel=getView().findViewById(R.id.tv_selectT0);
        baseActivity.tvThreeApptyper=getView().findViewById(R.id.tv_selectT1);
        // The two selector texts act as a two-way toggle: the tapped one gets the blue pressed
        // background and white text, and the other gets the white background and dark text.
        baseActivity.tvThreeApptypel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_5a626d));
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_button_white_gradient1_onpress));
                String code="0";
            }
        });
        baseActivity.tvThreeApptyper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_5a626d));
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_button_white_gradient1_onpress));
                String code="1";
            }
        });
        // The title is set only when the activity's name is not blank, so an empty name leaves the
        // layout's default text.
        if (!StringUtils.isSpace(baseActivity.name)) {
            baseActivity.toolbarTitleTextView.setText(baseActivity.name);
        }
        // A non-blank H5_URL extra overrides whatever URL the activity already had; if neither
        // exists, about:blank is loaded so that the code below always has a non-null string.
        String urlTemp = baseActivity.getIntent().getStringExtra("H5_URL");
        if (!StringUtils.isSpace(urlTemp)) {
            baseActivity.url = urlTemp;
        }
        if (TextUtils.isEmpty(baseActivity.url)) {
            baseActivity.url = "about:blank";
        }
        if (baseActivity.url.startsWith("http://ZQT_") || baseActivity.url.startsWith("https://ZQT_")) {
            String appKey = baseActivity.url.substring(baseActivity.url.indexOf("ZQT_"));
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + appKey + "/" + appKey + "/index.html";
        }
        // For a bare key, the text before the first slash is the key and the rest is appended
        // straight after index.html with no separator. For example, "ZQT_demo/#/home" gives
        // .../ZQT_demo/ZQT_demo/index.html#/home, and "ZQT_demo" alone gives just .../index.html.
        if (baseActivity.url.startsWith("ZQT_")) {
            String appKey = "";
            String url_other = "";
            if (!baseActivity.url.contains("/")) {
                appKey = baseActivity.url;
            } else {
                appKey = baseActivity.url.substring(0, baseActivity.url.indexOf("/"));
                url_other = baseActivity.url.substring(baseActivity.url.indexOf("/") + 1);
            }
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + appKey + "/" + appKey + "/index.html" + url_other;
        }
        // The client and JS APIs are installed before any load, so the first page already sees
        // them; the chrome client set on the next line is replaced by the one set below.
        WebViewDistUtil.initWebViewClient(webView, baseActivity.progressBar, baseActivity);
        WebViewDistUtil.initWebChromeClient(webView, baseActivity.progressBar, baseActivity, baseActivity.flNewWebview);
        WebViewDistUtil.initPublicJsApis(webView, baseActivity);
        WebViewDistUtil.initPrivateJsApis(webView, baseActivity);


        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Replaces the chrome client with a NewWindowChromeClient subclass that keeps nested
        // windows in flNewWebview and adds file choosing and fullscreen video. Each file request
        // path stores its callback in the fragment field and opens takePhoto.
        webView.setWebChromeClient(new WebViewUtil.NewWindowChromeClient(baseActivity.progressBar, baseActivity, baseActivity.flNewWebview) {
            // All three openFileChooser forms end here; they store the single-Uri callback and
            // show the same camera/gallery dialog.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                android.util.Log.e("H5Log", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            // Stores the multi-Uri callback that REQUEST_CODE results are delivered to. Returning
            // true tells the WebView that the request is being handled and that the answer will
            // come later through onReceiveValue.
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                android.util.Log.e("H5Log", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                android.util.Log.e("H5Log", "运行方法 openFileChooser-2 " + "(acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                android.util.Log.e("H5Log", "运行方法 openFileChooser-3 " + "(acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            /*横屏方法*/
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // Fullscreen video is shown first, then the screen is forced to landscape;
                // hideCustomView restores portrait.
                showCustomView(view, callback);
                //设置横屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            /**
             * 全屏播放配置
             */
            private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // If a custom view is already shown, the new request is refused by telling its own
                // callback it is hidden, so only one fullscreen view exists at a time.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The video is wrapped in a black FullscreenHolder that is laid over the whole
                // decor view; customView and customViewCallback are recorded so that
                // hideCustomView can undo this.
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                fullscreenContainer = new FullscreenHolder(getActivity());
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                setStatusBarVisibility(false);
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            /*退出全屏方法*/
            private void hideCustomView() {
                // The customView null check makes a second hide with nothing shown a no-op.
                if (customView == null) {
                    return;
                }
                // Undoes showCustomView in reverse order: it restores the status bar, removes the
                // holder, clears the fields, tells the WebView the view is hidden, and then
                // restores the status bar style and portrait orientation.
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
                // Window.setFlags(value, mask) with mask FLAG_FULLSCREEN changes only that bit. A
                // value of 0 clears it and shows the status bar; FLAG_FULLSCREEN sets it and hides
                // the bar.
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            //创建自定义View(处理视频显示)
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
        // Under this one package name the page gets isDebug=true, joined with "&" when the URL
        // already has "?" and with "?" otherwise. For example, "a.html" becomes
        // "a.html?isDebug=true" and "a.html?x=1" becomes "a.html?x=1&isDebug=true".
        if (baseActivity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            if (baseActivity.url.contains("?")) {
                baseActivity.url += "&isDebug=true";
            } else {
                baseActivity.url += "?isDebug=true";

            }
        }

        // A url containing "/>" or "</" is treated as inline HTML markup and loaded as data with
        // no base URL; anything else is loaded as an address. The 9911 result branch repeats the
        // same check when it reloads.
        if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
            webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(baseActivity.url);
        }

        // The toolbar back arrow goes through dealBack, so nested windows are closed before the
        // activity is.
        baseActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });
        baseActivity.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(baseActivity.callbackNameRight)) {
                }
            }
        });
        // throttleFirst passes the first tap and drops further taps within one second, so rapid
        // taps do not stack menus. The menu is built on a new thread because sendImage may open
        // network streams for icons, and it is shown through runOnUiThread. With isOneMenu false
        // and exactly one entry, this handler builds nothing.
        RxView.clicks(baseActivity.rightImageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Throwable {
                        if (baseActivity.isOneMenu) {
                            new Thread() {
                                @Override
                                public void run() {
                                    // mTopRightMenu is replaced on every tap, so the activity
                                    // field always refers to the most recently built menu.
                                    baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                    List<MenuItem> menuItemsFinal = new ArrayList<>();
                                    for (JSONObject jsonObject : baseActivity.rightCallbackNames) {
                                        try {
                                            String jsonStrnImage = "";
                                            // When an entry has both keys, "icon" wins, because it
                                            // is read after "androidIcon" and overwrites it.
                                            if (jsonObject.has("androidIcon")) {
                                                jsonStrnImage = jsonObject.getString("androidIcon");
                                            }
                                            if (jsonObject.has("icon")) {
                                                jsonStrnImage = jsonObject.getString("icon");
                                            }
                                            Drawable drawable = null;
                                            // In this branch, entries without a "callback" key or
                                            // with an empty callback get no menu item.
                                            if (jsonObject.has("callback")) {
                                                if (!StringUtils.isEmpty(String.valueOf(jsonObject.getString("callback")))) {
                                                    drawable = sendImage(jsonStrnImage);
                                                    menuItemsFinal.add(new MenuItem(drawable, jsonObject.getString("title")));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A JSONException, for example from a missing "title",
                                            // drops only that entry; the loop goes on with the
                                            // rest.
                                            e.printStackTrace();
                                        }
                                    }
                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The height counts every entry in rightCallbackNames
                                            // at 48.5dp each, including entries skipped above. For
                                            // example, 4 entries give dp2Px(48.5) × 4, truncated
                                            // to int.
                                            baseActivity.mTopRightMenu.setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                    .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                                    .dimBackground(true)           //背景变暗
                                                    .needAnimationStyle(true)   //显示动画
                                                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                    .addMenuList(menuItemsFinal)
                                                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                        @Override
                                                        public void onMenuItemClick(int position) {
                                                        }
                                                    })
                                                    .showAsDropDown(baseActivity.rightImageView, -210, 0);
                                        }
                                    });
                                }
                            }.start();
                        } else if (baseActivity.rightCallbackNames.size() != 1) {
                            new Thread() {
                                @Override
                                public void run() {
                                    baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                    List<MenuItem> menuItemsFinal = new ArrayList<>();
                                    for (JSONObject jsonObject : baseActivity.rightCallbackNames) {
                                        try {
                                            String jsonStrnImage = "";
                                            if (jsonObject.has("androidIcon")) {
                                                jsonStrnImage = jsonObject.getString("androidIcon");
                                            }
                                            if (jsonObject.has("icon")) {
                                                jsonStrnImage = jsonObject.getString("icon");
                                            }
                                            // sendImage returns null for an empty, undecodable or
                                            // unreachable icon, and that null drawable is still
                                            // passed into the MenuItem.
                                            Drawable drawable = sendImage(jsonStrnImage);
                                            menuItemsFinal.add(new MenuItem(drawable, jsonObject.getString("title")));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseActivity.mTopRightMenu.setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                    .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                                    .dimBackground(true)           //背景变暗
                                                    .needAnimationStyle(true)   //显示动画
                                                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                    .addMenuList(menuItemsFinal)
                                                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                        @Override
                                                        public void onMenuItemClick(int position) {
                                                        }
                                                    })
                                                    .showAsDropDown(baseActivity.rightImageView, -210, 0);
                                        }
                                    });
                                }
                            }.start();
                        }

                    }
                });
    }


    /**
     * Makes a drawable from one of two forms. A string containing "base64" and a comma is taken as
     * an inline image whose data follows the comma, as in "data:image/png;base64,<data>". Any
     * other non-empty string is opened as a URL. Empty input, Base64 errors and I/O failures all
     * return null. The URL path blocks on the network, which is why both menu builders call this
     * off the main thread.
     */
    public Drawable sendImage(String image) {

        if (!StringUtils.isEmpty(image)) {
            // split(",") must produce at least two parts, and only the text between the first and
            // second comma is decoded.
            if (image.contains("base64") && image.contains(",") && image.split(",").length > 1) {
                //将base64编码的图片解码,再得到bitmap图片
                byte[] decodedBytes = null;
                Bitmap bitmap = null;
                try {
                    decodedBytes = Base64.decode(image.split(",")[1], Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                } catch (Exception e) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(bitmap);

                return drawable;
            } else {

                InputStream iconInputStream = null;
                try {
                    // A string that is not a valid URL throws MalformedURLException, which is an
                    // IOException, so it also ends in null through the catch below.
                    iconInputStream = new URL(image).openStream();
                    Drawable drawable = Drawable.createFromResourceStream(getResources(), null, iconInputStream, "image", null);
                    return drawable;
                } catch (IOException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Pending file-chooser callbacks, one for the single-Uri form and one for the array form. They
     * are set by the chrome client and cleared once answered, so null means nothing is waiting.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Non-null only while fullscreen video is shown; showCustomView and hideCustomView use it as
     * their guard.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * MATCH_PARENT in both directions, so the video fills the holder and the holder fills the
     * decor view.
     */
    protected final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Every result is passed to UMShareAPI first. Any cancelled result answers a pending chooser
     * callback with null, whatever the request code. An OK result is then handled by request code,
     * and most branches reply to the page through commonCompletionHandler as JSON with code and
     * msg fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);

        //如果是取消操作
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelCallback();
        }

        //如果是确定操作
        if (resultCode == Activity.RESULT_OK) {

            //判断来自那个页面的请求码
            if (requestCode == 333) {
                // A missing or empty "result" extra is replaced by a fixed message, so the handler
                // always receives a non-empty string.
                if (data != null) {
                    String qrCodeResult = data.getStringExtra("result");
                    if (baseActivity.commonCompletionHandler != null) {
                        baseActivity.commonCompletionHandler.complete(TextUtils.isEmpty(qrCodeResult) ? "暂不支持扫描该二维码" : qrCodeResult);
                    }
                }
            } else if (requestCode == 1) {
                // Takes only the first picked image and prefers its real path over getPath(). It
                // decodes the image subsampled to about 768×768 bounds, Base64-encodes it, and
                // posts it as PostCardBody.image; the reply goes to the page as code/msg/info.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (!(selectList == null) && selectList.size() > 0) {
                    String imgStr = encodeImage(getSmallBitmap(selectList.get(0).getRealPath() != null
                            && !StringUtils.isEmpty(selectList.get(0).getRealPath()) ? selectList.get(0).getRealPath() : selectList.get(0).getPath(), 768, 768));

                    // An empty string means the bitmap could not be decoded; in that case the FAIL
                    // reply below is sent and no request is made.
                    if (!imgStr.isEmpty()) {
                        Interceptor interceptor = new TokenIntercepter();
                        Interceptor rspCheck = new RspCheckInterceptor();
                        // A new client is built for each request; the token and response-check
                        // interceptors run in the order they are added.
                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .addInterceptor(rspCheck)
                                .build();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(CommonConstants.BASE_URL)
                                .client(okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        //生成当前请求类
                        ApiService apiService = retrofit.create(ApiService.class);

                        //请求头
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        //请求体
                        PostCardBody body = new PostCardBody();
                        body.setImage(imgStr);
                        apiService.postCard(headers, body).enqueue(new RetrofitCallBack<RspModel<CardData>>() {
                            @Override
                            public void onFail(String error) {
                                Log.e("scan failed - ", error);
                                JsonObject jsonObject = new JsonObject();
                                // Codes are sent as strings, taken from JsonCode, in both the
                                // failure and success replies.
                                jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                jsonObject.addProperty("msg", String.valueOf(error));
                                baseActivity.commonCompletionHandler.complete
                                        (jsonObject);
                            }

                            @Override
                            public void onSuc(Response<RspModel<CardData>> response) {
                                CardData bean = response.body().getData();

                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                                // info carries bean.toString(), so the page receives whatever text
                                // CardData's toString produces, not a nested JSON object.
                                jsonObject.addProperty("info", bean.toString());
                                baseActivity.commonCompletionHandler.complete
                                        (jsonObject);
                            }

                            @Override
                            public void onAutoLogin() {
                            }
                        });
                    } else {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        jsonObject.addProperty("msg", "图片转码失败");
                        baseActivity.commonCompletionHandler.complete(jsonObject);
                    }
                }

            } else if (requestCode == 188) {
                // Collects every picked path, preferring the real path. The list is serialised to
                // a JSON string placed in the "list" property, so the page gets a string field
                // such as "[\"/a.jpg\",\"/b.jpg\"]".
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> images = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    if (localMedia.getRealPath() != null && !StringUtils.isEmpty(localMedia.getRealPath())) {
                        images.add(localMedia.getRealPath());
                    } else {
                        images.add(localMedia.getPath());
                    }
                }
                if (baseActivity.commonCompletionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                    jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                    jsonObject.addProperty("list", new Gson().toJson(images));
                    baseActivity.commonCompletionHandler.complete(jsonObject);
                }
            } else if (requestCode == REQUEST_CODE) {
                // Answers only the array-form callback, with the first picked file. If that file
                // does not exist on disk, the array holds a single null Uri.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (mUploadCallbackAboveL != null) {
                    Uri result = null;
                    if (!(selectList == null) && selectList.size() > 0) {
                        File file;
                        if (selectList.get(0).getRealPath() != null && !StringUtils.isEmpty(selectList.get(0).getRealPath())) {
                            file = new File(selectList.get(0).getRealPath());
                        } else {
                            file = new File(selectList.get(0).getPath());
                        }
                        if (file.exists()) {
                            result = Uri.fromFile(file);
                        }
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});   //这里uris是我的图片地址数组
                        // Cleared after answering, so a later cancel through cancelCallback does
                        // not answer the same callback a second time.
                        mUploadCallbackAboveL = null;
                    }

                }
            } else if (requestCode == 234) {
                // A missing SELECTED_DOCS extra becomes an empty list, so "list" is "[]" instead
                // of null.
                ArrayList<String> docs = data.getStringArrayListExtra("SELECTED_DOCS");
                if (docs == null) {
                    docs = new ArrayList<>();
                }
                if (baseActivity.commonCompletionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                    jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                    jsonObject.addProperty("list", new Gson().toJson(docs));
                    baseActivity.commonCompletionHandler.complete(jsonObject);
                }
            } else if (requestCode == 236) {
                // Same pattern as the previous branch, with the "extra_result_selection" extra; an
                // absent extra again gives "[]".
                ArrayList<String> docs = null;
                if (data.getStringArrayListExtra("extra_result_selection") != null) {
                    docs = data.getStringArrayListExtra("extra_result_selection");
                }
                if (docs == null) {
                    docs = new ArrayList<>();
                }
                if (baseActivity.commonCompletionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                    jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                    jsonObject.addProperty("list", new Gson().toJson(docs));
                    baseActivity.commonCompletionHandler.complete(jsonObject);
                }
            } else if (requestCode == 222) {
                // The "datas" extra is passed through unchanged; if it is missing, the property is
                // added with a null value.
                String dataStr = data.getStringExtra("datas");
                if (baseActivity.commonCompletionHandler != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                    jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                    jsonObject.addProperty("datas", dataStr);
                    baseActivity.commonCompletionHandler.complete(jsonObject);
                }
            } else if (requestCode == 9911) {
                // Reloads the current page, choosing between inline HTML and an address the same
                // way as the first load.
                ToastUtil.showCenterToastDist("刷新");
                if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
                    webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
                } else {
                    webView.loadUrl(baseActivity.url);
                }
            } else if (requestCode == 3333) {
                // The reply is wrapped under "success" or "fail" depending on whether "result" is
                // empty. Both forms carry the stored "scanqrcode" value as "data". For example, a
                // result "abc" gives {"success":{"errMsg":…,"code":…,"qr":"abc","data":…}}.
                if (data != null) {
                    String dataStr = data.getStringExtra("result");
                    if (baseActivity.commonCompletionHandler != null) {
                        String scanqrcode = AppDistSPManager.getValue(String.class, "scanqrcode");

                        if (TextUtils.isEmpty(dataStr)) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("errMsg", "处理异常");
                            jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                            jsonObject.addProperty("qr", "暂不支持扫描该二维码");
                            jsonObject.addProperty("data", scanqrcode);
                            JsonObject jsonObjectRes = new JsonObject();
                            jsonObjectRes.add("fail", jsonObject);
                            baseActivity.commonCompletionHandler.complete(jsonObjectRes);
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("errMsg", "处理成功");
                            jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                            jsonObject.addProperty("qr", dataStr);
                            jsonObject.addProperty("data", scanqrcode);
                            JsonObject jsonObjectRes = new JsonObject();
                            jsonObjectRes.add("success", jsonObject);
                            baseActivity.commonCompletionHandler.complete(jsonObjectRes);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every id looked up in onActivityCreated must exist in this layout; a missing one leaves
        // a null view and a NullPointerException when it is used.
        return inflater.inflate(R.layout.fragment_webview_act, container, false);
    }

    /**
     * Tints the back and close icons with the colours Palette extracted, on the activity's toolbar
     * that outlives this fragment. Only the back-icon step is inside a try, so a failure there
     * cannot stop the close icon from being tinted.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        try {
            Drawable drawable1 = DrawableCompat.wrap(baseActivity.toolbar.getNavigationIcon());
            DrawableCompat.setTint(drawable1, baseActivity.backColor);
            baseActivity.toolbar.setNavigationIcon(drawable1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
        DrawableCompat.setTint(drawable, baseActivity.closeColor);
        baseActivity.ivClose.setImageDrawable(drawable);
        super.onDestroy();
    }

    @Override
    public void onEventBus(Message message) {
        super.onEventBus(message);
        // message.what 1 is matched but causes no action; all other messages are handled only by
        // the superclass.
        switch (message.what) {
            case 1:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asked once this fragment has been added: baseActivity is set in onActivityCreated, and the
        // permission request adds a fragment, which the FragmentManager refuses while it adds this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                //请求定位权限
                PermissionMgr.checkLocationPermission(baseActivity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                    }
                });
                PermissionMgr.reqPermission(baseActivity, null, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {

                    }
                }, null,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );
            }
        });
    }

    /**
     * A non-null session key is removed from the application-wide refreshList; null is ignored.
     */
    @Override
    public void onValue(String webViewSession) {
        if (webViewSession != null) {
            BaseDistApplication.refreshList.remove(webViewSession);
        }
    }
}
