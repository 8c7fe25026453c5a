/*
 * Hosts an H5 page in a JSWebView and connects the host BaseActivity's toolbar, close buttons,
 * segmented control and right-side menu to named handlers on that page. Nearly all setup happens
 * in onActivityCreated. It requires the host to be a BaseActivity, writes the looked-up views into
 * that activity's public fields, resolves the URL (mapping "ZQT_" addresses to downloaded local
 * packages), installs the web clients and JS APIs, and loads the page. Results from the camera,
 * gallery, scanners and pickers return through onActivityResult. They go either to the page's
 * pending file-chooser callback or to the activity's commonCompletionHandler as JSON. On each
 * resume the page is sent BaseApplication.refreshList, and onValue removes each entry the page
 * replies with.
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
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.H5UpdateHelper;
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
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Implements OnReturnValue<String> so onResume can pass the fragment itself as the reply callback
 * for "checkToRefreshPage"; replies arrive in onValue.
 */
public class ContainerH5V1Fragment extends BaseFragment implements OnReturnValue<String> {

    /**
     * Host activity, assigned in onActivityCreated and null before it. It also serves as the
     * shared state holder: this fragment stores its views there and reads back the state the page
     * sets through the JS APIs, such as callbackName, isBindBackBtn, rightCallbackNames, isOneMenu
     * and commonCompletionHandler.
     */
    public  BaseActivity baseActivity;

    /**
     * Bridge view for the loaded page; callHandler(name, args) invokes a handler the page has
     * registered under that name.
     */
    public JSWebView webView;

    /**
     * Request code that takePhoto uses for both the camera and the gallery pick. onActivityResult
     * matches it to hand the chosen file to the pending file-chooser callback.
     */
    private static final int REQUEST_CODE = 9988;

    /**
     * Pending callback from either onShowFileChooser override. It should receive one value (a Uri
     * array, or null on cancel) and then be cleared, so the WebView can open another chooser
     * later.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending single-Uri callback from the openFileChooser signatures. It is answered and cleared
     * only by cancelCallback or by a cancelled activity result.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;

    //全屏容器界面
    private FrameLayout fullscreenContainer;
    //全屏布局参数
    protected final android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    //自定义的view
    private View customView;
    //全屏時視頻的回調
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 采样率压缩
     */
    public static Bitmap getSmallBitmap(String pathName, int reqWidth, int reqHeight) {
        // Decodes in two passes so a large photo is never fully loaded. The first pass reads only
        // the dimensions, calculateInSampleSize turns them and the requested size into a
        // power-of-two sample size, and the second pass decodes at that scale. For example, if the
        // sample size is 4 for a 3072x3072 file, the result is about 768x768. Returns null when
        // the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If set to true, the decoder will return null (no bitmap), but the out...
        // fields will still be set, allowing the caller to query the bitmap without having to allocate the memory for its pixels.
        options.inJustDecodeBounds = true; // 为true只读取图片边框尺寸 ,为false则会占内存
        // With inJustDecodeBounds set, this call returns null by design; only outWidth and
        // outHeight in options are filled.
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared before the second decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Every id looked up in onActivityCreated (toolbar, wv_webview, fl_new_webview and so on)
     * comes from this layout. attachToRoot is false because the FragmentManager attaches the
     * returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_act,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asked once this fragment has been added: baseActivity is set in onActivityCreated, and the
        // permission request adds a fragment, which the FragmentManager refuses while it adds this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The grant listeners are empty, so these calls only prompt the user; nothing here
                // waits on the outcome.
                PermissionMgr.checkLocationPermission(baseActivity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                    }
                });
                // Requests camera, external storage and fine location together, ahead of the
                // camera and gallery picker that takePhoto opens later.
                PermissionMgr.reqPermission(baseActivity, null, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        //相机权限
                    }
                }, null, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is non-null from here on because this callback runs after onViewCreated, so
        // every findViewById below depends on that order.
        super.onActivityCreated(savedInstanceState);
        // A host that is not a BaseActivity throws IllegalArgumentException, since the rest of the
        // fragment reads and writes that activity's fields.
        if(getActivity() instanceof BaseActivity){
            baseActivity = (BaseActivity) getActivity();
        }else{
            throw new IllegalArgumentException("请继承BaseActivity。。。");
        }
        // Resets page-controlled state so a new page starts with no bound back handler and no
        // right-menu entries. dealBack calls the page's back handler only after the page sets
        // isBindBackBtn and callbackName again.
        baseActivity.isBindBackBtn = false;
        baseActivity.callbackName = "";
        baseActivity.rightCallbackNames = new ArrayList<>();

        baseActivity.toolbar = getView().findViewById(R.id.common_toolbar);
        baseActivity.toolbar.setBackgroundColor(getResources().getColor(com.jaldevo.lib.base.R.color.color_base_tab_nav));
        baseActivity.toolbarTitleTextView = getView().findViewById(R.id.common_toolbar_title);
        baseActivity.rightImageView = getView().findViewById(R.id.toolbar_right_btn_add);
        // The right icon is cleared until the page supplies one, while the view stays visible so
        // it can show that icon later.
        baseActivity.rightImageView.setImageDrawable(null);//加载之前不要显示右侧图标
        baseActivity.rightImageView.setVisibility(View.VISIBLE);//创建的时候显示右侧
        baseActivity.flOther = getView().findViewById(R.id.fl_other);
        // The back icon is set before the Palette pass below, which reads its bitmap.
        baseActivity.toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        baseActivity.ivClose = getView().findViewById(R.id.iv_close);
        //设置ToolBar
        baseActivity.setSupportActionBar(baseActivity.toolbar);
        // The action bar title is hidden because toolbarTitleTextView shows the page name instead.
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Extracts a colour from the back icon asynchronously. It prefers the vibrant swatch,
        // otherwise takes the first non-null swatch, and stores its RGB in backColor, which
        // onDestroy uses to retint the back icon. The cast requires the navigation icon to be a
        // BitmapDrawable.
        Palette.from(((BitmapDrawable) baseActivity.toolbar.getNavigationIcon()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if(null == palette) return;
                Palette.Swatch swatchForTextView = palette.getVibrantSwatch();
                if(null == swatchForTextView){
                    for (Palette.Swatch s : palette.getSwatches()) {
                        if(null != s){
                            swatchForTextView = s;
                            break;
                        }
                    }
                }
                // When no swatch is found, backColor keeps whatever value the activity already
                // held.
                if(null != swatchForTextView){
                    baseActivity.backColor = swatchForTextView.getRgb();
                }
            }
        });
        // Same extraction for the close icon, filling closeColor. That colour is used by the close
        // button and by onDestroy; a click before generation finishes uses the previous value.
        Palette.from(((BitmapDrawable)baseActivity.ivClose.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if(null == palette) return;
                Palette.Swatch swatchForTextView = palette.getVibrantSwatch();
                if(null == swatchForTextView){
                    for (Palette.Swatch s : palette.getSwatches()) {
                        if(null != s){
                            swatchForTextView = s;
                            break;
                        }
                    }
                }
                if(null != swatchForTextView){
                    baseActivity.closeColor = swatchForTextView.getRgb();
                }
            }
        });


        baseActivity.flWebview = getView().findViewById(R.id.fl_webview);
        webView = getView().findViewById(R.id.wv_webview);
        baseActivity.progressBar = getView().findViewById(R.id.pb_webview);
        baseActivity.common_single_line = getView().findViewById(R.id.common_single_line);
        // The divider under the toolbar starts hidden.
        baseActivity.common_single_line.setVisibility(View.GONE);
        baseActivity.tvClose = getView().findViewById(R.id.tv_close);
        // The text close button finishes the activity at once, bypassing dealBack and any back
        // handler bound by the page.
        baseActivity.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        baseActivity.ivClose.setVisibility(View.VISIBLE);
        // Tints the close icon with closeColor before finishing, so the icon shown during the exit
        // transition already carries that colour.
        baseActivity.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable unwrappedDrawable = baseActivity.ivClose.getDrawable();
                Drawable utilDrawable = DrawableCompat.wrap(unwrappedDrawable);
                utilDrawable.setTint(baseActivity.closeColor);
                baseActivity.ivClose.setImageDrawable(utilDrawable);
                baseActivity.finish();
            }
        });
        baseActivity.flNewWebview = getView().findViewById(R.id.fl_new_webview);
        baseActivity.tvRight = getView().findViewById(R.id.common_toolbar_finish);
        baseActivity.tvNum = getView().findViewById(R.id.tv_num);
        baseActivity.llSelecttext = getView().findViewById(R.id.ll_selecttext);
        baseActivity.tvThreeApptypel = getView().findViewById(R.id.tv_selectT0);
        baseActivity.tvThreeApptyper = getView().findViewById(R.id.tv_selectT1);
        // Left segment of a two-way control. It swaps the blue and white backgrounds and text
        // colours with the right segment and sends "0" (the right segment sends "1") to the page's
        // setSegmentedControl handler.
        baseActivity.tvThreeApptypel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));
                String type = "0";
                webView.callHandler("setSegmentedControl", new Object[]{type});
            }
        });
        // Mirror of the left segment: it highlights itself, restores the left segment to white and
        // sends index "1".
        baseActivity.tvThreeApptyper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));
                String type = "1";
                webView.callHandler("setSegmentedControl", new Object[]{type});
            }
        });
        // StringUtils.isSpace is true for null, empty or whitespace-only text, so a blank name
        // leaves the layout's title unchanged.
        if(!StringUtils.isSpace(baseActivity.name)){
            baseActivity.toolbarTitleTextView.setText(baseActivity.name);
        }

        // The H5_URL extra overrides url only when it is not blank; otherwise the value already in
        // baseActivity.url is kept.
        String url = baseActivity.getIntent().getStringExtra("H5_URL");
        if(!StringUtils.isSpace(url)){
            baseActivity.url = url;
        }

        // An empty url becomes about:blank so the prefix and contains checks below never see null.
        if (TextUtils.isEmpty(baseActivity.url)) {
            baseActivity.url = "about:blank";
        }

        if(baseActivity.url.startsWith("http://ZQT_")|| baseActivity.url.startsWith("https://ZQT_")){
            String baseUrl = baseActivity.url.substring(baseActivity.url.indexOf("ZQT_"));
            baseActivity.url="file://"+ H5UpdateHelper.DOWNLOAD_H5_FILE_PATH+"/"+baseUrl+"/"+baseUrl+"/index.html";
        }
        // A bare package address is split at its first "/". For example, "ZQT_abc/#/home" gives
        // folder "ZQT_abc" and rest "#/home", producing .../ZQT_abc/ZQT_abc/index.html#/home. The
        // slash itself is dropped and the rest is appended directly after index.html. Without a
        // "/", the rest is empty.
        if(baseActivity.url.startsWith("ZQT_")){
            String baseUrl1 = "";
            String baseUrl2 = "";
            if(!baseActivity.url.contains("/")){
                baseUrl1 = baseActivity.url;
            }else{
                baseUrl1 = baseActivity.url.substring(0,baseActivity.url.indexOf("/"));
                baseUrl2 = baseActivity.url.substring(baseActivity.url.indexOf("/")+1);
            }
            baseActivity.url="file://"+ H5UpdateHelper.DOWNLOAD_H5_FILE_PATH+"/"+baseUrl1+"/"+baseUrl1+"/index.html"+baseUrl2;
        }
        //WebViewUtil进行配置
        WebViewUtil.initWebViewClient(webView,baseActivity.progressBar,baseActivity);
        // Clients and JS APIs are installed before any page load, so their handlers exist when the
        // page's scripts first run. The chrome client set here is then replaced by the
        // NewWindowChromeClient subclass below, which adds fullscreen video and file-chooser
        // handling.
        WebViewUtil.initWebChromeClient(webView,baseActivity.progressBar,baseActivity,baseActivity.flNewWebview);
        WebViewUtil.initPublicJsApis(webView,baseActivity);
        WebViewUtil.initPrivateJsApis(webView,baseActivity);

        //文件权限处理start
        // 开启File域可访问
        webView.getSettings().setAllowFileAccess(true);
        // 开启Content域可访问
        webView.getSettings().setAllowContentAccess(true);
        //文件权限处理end


        //WebView的拓展功能,定制webchromeClinet
        webView.setWebChromeClient(new WebViewUtil.NewWindowChromeClient(baseActivity.progressBar, baseActivity, baseActivity.flNewWebview) {

            // Fullscreen video: the video view is laid over the whole window and the screen is
            // forced to landscape; onHideCustomView reverses both.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view,callback);
                //设置横屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // Same handling as the override below, for the platform ValueCallback type: it stores
            // the callback and opens the camera/gallery dialog.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }

            // Returning true tells the WebView that this code will answer the chooser.
            // mUploadCallbackAboveL must later receive a value from the REQUEST_CODE result or
            // from cancelCallback.
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = valueCallback;
                takePhoto();
                return true;
            }

            // Older chooser signatures with accept type and capture flags; all of them funnel into
            // the single-argument version, ignoring those flags.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("WangJ", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("WangJ", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            // Stores the single-Uri callback in mUploadCallbackBelow and opens the same picker
            // dialog as the newer path.
            private void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("WangJ", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            //视频播放相关的方法
            private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback){
                //如果view已经存在，则通知回调已隐藏
                if(customView!=null){
                    // Only one custom view is shown at a time; a second request is refused by
                    // reporting it hidden straight away.
                    callback.onCustomViewHidden();
                    return;
                }
                // The holder is added to the window's decor view, which is cast to FrameLayout, so
                // it covers the toolbar and page. The view and callback are stored for
                // hideCustomView.
                FrameLayout deorview =(FrameLayout) getActivity().getWindow().getDecorView();
                fullscreenContainer = new FullscreenHolder(getActivity());
                fullscreenContainer.addView(view,COVER_SCREEN_PARAMS);
                deorview.addView(fullscreenContainer,COVER_SCREEN_PARAMS);
                customView =view;
                setStatusBarVisibility(false);
                customViewCallback = callback;
            }
            //隱藏視頻全屏
            private void hideCustomView() {
                // Does nothing when no video is fullscreen. Otherwise it restores the status bar,
                // removes the holder and clears both fields before notifying the callback, then
                // resets the status bar style and returns the screen to portrait.
                if (customView == null) {
                    return;
                }
                setStatusBarVisibility(true);
                FrameLayout deorview =(FrameLayout) getActivity().getWindow().getDecorView();
                deorview.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
                //显示webView
                webView.setVisibility(View.VISIBLE);
                Eyes.setStatusBarLightMode(getActivity(), getActivity().getResources().getColor(R.color.home_color));
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            private void setStatusBarVisibility(boolean visible) {
                // setFlags(flags, mask) changes only the bits in the mask: visible=true passes 0
                // and clears FLAG_FULLSCREEN, while visible=false sets it.
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            //处理了视频全屏的逻辑
            class FullscreenHolder extends FrameLayout {
                /**
                 * Black backdrop behind the video view so letterboxed areas are not transparent
                 * over the page.
                 */
                public FullscreenHolder(Context ctx) {
                    super(ctx);
                    setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
                }
                @Override
                public boolean onTouchEvent(MotionEvent evt) {
                    // Consumes every touch the video view leaves unhandled so it never reaches the
                    // page underneath.
                    return true;
                }
                }
            });
        // For this one hard-coded package name, a debug flag is added to the query. Example:
        // "a?x=1" becomes "a?x=1&isDebug=true", and "a" becomes "a?isDebug=true".
        if(baseActivity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")){
            if(baseActivity.url.contains("?")){
                baseActivity.url=baseActivity.url+"&isDebug=true";
            }else{
                baseActivity.url=baseActivity.url+"?isDebug=true";
            }
        }

        // A url containing "/>" or "</" is treated as raw HTML markup and loaded as data with no
        // base URL; anything else is loaded as an address. The 9911 reload in onActivityResult
        // applies the same test.
        if(baseActivity.url.contains("/>")||baseActivity.url.contains("</")){
            webView.loadDataWithBaseURL(null,baseActivity.url,"text/html","utf-8",null);
        }else{
            webView.loadUrl(baseActivity.url);
        }

        // The toolbar back arrow goes through dealBack, so new-window views and the page's back
        // handler get the first chance to handle it.
        baseActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }

        });
        // The right text button invokes the page handler named in callbackNameRight with no
        // arguments, and does nothing until the page sets that name.
        baseActivity.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(baseActivity.callbackNameRight)){
                    webView.callHandler(baseActivity.callbackNameRight,new Object[] {});
                }
            }
        });
        // throttleFirst ignores further taps within one second of the first, so rapid taps do not
        // start several menu builds at once.
        RxView.clicks(baseActivity.rightImageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Throwable {
                // Menu mode. Items are built on a worker thread because sendImage may read an icon
                // over the network, and only entries with a non-empty "callback" are listed.
                if(baseActivity.isOneMenu){
                    new Thread(){
                        @Override
                        public void run() {
                            baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                            List<MenuItem> menuItemsFinal = new ArrayList<>();
                            List<JSONObject> shownItemsFinal = new ArrayList<>();
                            // When an entry has both keys, "icon" wins over "androidIcon" because
                            // it is read second.
                            for (JSONObject rightCallbackName : baseActivity.rightCallbackNames) {
                                try {
                                    String icon = "";
                                    if(rightCallbackName.has("androidIcon")){
                                        icon = rightCallbackName.getString("androidIcon");
                                    }
                                    if(rightCallbackName.has("icon")){
                                        icon = rightCallbackName.getString("icon");
                                    }
                                    // An entry without "callback", or whose "title" is missing
                                    // (JSONException), is skipped and is not added to either list.
                                    if(rightCallbackName.has("callback")
                                            &&!StringUtils.isEmpty(String.valueOf(rightCallbackName.getString("callback")))
                                    ){
                                        Drawable drawable = sendImage(icon);
                                        MenuItem menuItem = new MenuItem(drawable, rightCallbackName.getString("title"));
                                        menuItemsFinal.add(menuItem);
                                        // shownItemsFinal is kept parallel to menuItemsFinal, so a
                                        // click position indexes the same JSON entry that produced
                                        // the item.
                                        shownItemsFinal.add(rightCallbackName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The popup is shown on the UI thread. Its height is the count of all
                            // rightCallbackNames times 48.5dp, so three entries give 145.5dp,
                            // converted to pixels and truncated to int.
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseActivity.mTopRightMenu
                                            .setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                            .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                            .dimBackground(true)        //背景变暗
                                            .needAnimationStyle(true)   //显示动画
                                            .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                            .addMenuList(menuItemsFinal)
                                            .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                @Override
                                                public void onMenuItemClick(int position) {
                                                    try {
                                                        webView.callHandler(shownItemsFinal.get(position).getString("callback"),new Object[] {});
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
                }else{
                    // Outside menu mode, a single entry runs its callback immediately with no
                    // menu. Zero or several entries go to the menu branch; with zero, the menu is
                    // built with no items.
                    if (baseActivity.rightCallbackNames.size() == 1) {
                        try {
                            webView.callHandler(baseActivity.rightCallbackNames.get(0).getString("callback"), new Object[]{});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                List<MenuItem> menuItemsFinal = new ArrayList<>();
                                List<JSONObject> shownItemsFinal = new ArrayList<>();
                                // Unlike menu mode, entries are listed even without "callback".
                                // Clicking such an item throws JSONException inside
                                // onMenuItemClick, which is caught and printed.
                                for (JSONObject rightCallbackName : baseActivity.rightCallbackNames) {
                                    try {
                                        String icon = "";
                                        if(rightCallbackName.has("androidIcon")){
                                            icon = rightCallbackName.getString("androidIcon");
                                        }
                                        if(rightCallbackName.has("icon")){
                                            icon = rightCallbackName.getString("icon");
                                        }
                                        Drawable drawable = sendImage(icon);
                                        MenuItem menuItem = new MenuItem(drawable, rightCallbackName.getString("title"));
                                        menuItemsFinal.add(menuItem);
                                        shownItemsFinal.add(rightCallbackName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseActivity.mTopRightMenu
                                                .setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                                .dimBackground(true)        //背景变暗
                                                .needAnimationStyle(true)   //显示动画
                                                .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                .addMenuList(menuItemsFinal)
                                                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                    @Override
                                                    public void onMenuItemClick(int position) {
                                                        try {
                                                            webView.callHandler(shownItemsFinal.get(position).getString("callback"), new Object[]{});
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
    public void onResume() {
        super.onResume();
        // Sends the pending refresh keys as a String array on every resume. The page answers
        // through onValue, which removes each answered key so it is not sent again.
        webView.callHandler("checkToRefreshPage",
                BaseApplication.refreshList.toArray(new String[BaseApplication.refreshList.size()]), this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        // A failure while tinting the back icon is printed and does not stop the close-icon tint
        // or super.onDestroy.
        try {
            Drawable unwrappedDrawable = baseActivity.toolbar.getNavigationIcon();
            Drawable utilDrawable = DrawableCompat.wrap(unwrappedDrawable);
            utilDrawable.setTint(baseActivity.backColor);
            baseActivity.toolbar.setNavigationIcon(utilDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the Palette-derived closeColor to the close icon before the fragment goes away.
        Drawable closeDrawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
        closeDrawable.setTint(baseActivity.closeColor);
        baseActivity.ivClose.setImageDrawable(closeDrawable);
        super.onDestroy();
    }

    /**
     * Every result is first passed to the share SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);
        // A cancel with any request code answers both pending file-chooser callbacks with null and
        // clears them, so the WebView is not left waiting.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            if (mUploadCallbackBelow != null) {
                mUploadCallbackBelow.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
            mUploadCallbackBelow = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Scan result: the scanned text, or a fixed fallback message when it is empty, is
                // passed as a plain string to the completion handler.
                case 333:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        CompletionHandler completionHandler = baseActivity.commonCompletionHandler;
                        if (completionHandler != null) {
                            completionHandler.complete(TextUtils.isEmpty(result) ? "暂不支持扫描该二维码" : result);
                        }
                    }
                    break;
                // Image recognition: the first pick (real path preferred, else path) is
                // downsampled toward 768x768, JPEG-encoded and Base64-encoded, then posted to
                // postCard. The page receives {code, msg, info}, where info is CardData.toString()
                // on success and the error text on failure.
                case 1:
                    List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);
                    if (null != selectListPic && selectListPic.size() > 0) {
                        String imageBase64;
                        String currentImagePath = "";
                        if (null != selectListPic.get(0).getRealPath() && !StringUtils.isEmpty(selectListPic.get(0).getRealPath())) {
                            currentImagePath = selectListPic.get(0).getRealPath();
                        } else {
                            currentImagePath = selectListPic.get(0).getPath();
                        }
                        Bitmap bitmap = getSmallBitmap(currentImagePath, 768, 768);
                        imageBase64 = encodeImage(bitmap);
                        // An empty string means getSmallBitmap could not decode the file; the page
                        // gets a FAIL code without any request being made.
                        if (imageBase64.isEmpty()) {
                            JsonObject res1 = new JsonObject();
                            res1.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                            res1.addProperty("msg", "图片转码失败");
                            baseActivity.commonCompletionHandler.complete(res1);
                            return;
                        }
                        // A new client and Retrofit instance are built for each request, carrying
                        // the token and response-check interceptors.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(new TokenIntercepter())
                                .addInterceptor(new RspCheckInterceptor())
                                .build();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(CommonConstants.BASE_URL)
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        ApiService api = retrofit.create(ApiService.class);
                        Map<String, String> headparam = new HashMap<>();
                        headparam.put("Content-Type", "application/json; charset=utf-8");
                        PostCardBody postCardBody = new PostCardBody();
                        postCardBody.setImage(imageBase64);
                        api.postCard(headparam, postCardBody).enqueue(new RetrofitCallBack<RspModel<CardData>>() {

                            @Override
                            public void onAutoLogin() {

                            }

                            @Override
                            public void onFail(String error) {
                                Log.e("scan failed - ", error);
                                JsonObject res1 = new JsonObject();
                                res1.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                res1.addProperty("msg", String.valueOf(error));
                                baseActivity.commonCompletionHandler.complete(res1);
                            }

                            @Override
                            public void onSuc(Response<RspModel<CardData>> response) {
                                CardData cardData = response.body().getData();
                                JsonObject res1 = new JsonObject();
                                res1.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                res1.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                                res1.addProperty("info", cardData.toString());
                                baseActivity.commonCompletionHandler.complete(res1);

                            }
                        });

                    }

                    break;
                // Passes the "datas" extra through unchanged as a SUCCESS response.
                case 222:
                    String data1 = data.getStringExtra("datas");
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject res = new JsonObject();
                        res.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        res.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        res.addProperty("datas", data1);
                        baseActivity.commonCompletionHandler.complete(res);
                    }
                    break;
                // The document list is serialised with Gson into a JSON string under "list", so
                // the page receives a string, not an array; a missing extra becomes "[]".
                case 234:
                    ArrayList<String> docMediaSelectionList = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (null == docMediaSelectionList) {
                        docMediaSelectionList = new ArrayList<>();
                    }
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject res2 = new JsonObject();
                        res2.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        res2.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        res2.addProperty("list", new Gson().toJson(docMediaSelectionList));
                        baseActivity.commonCompletionHandler.complete(res2);
                    }
                    break;
                // Same shape as the document case, using the image list from
                // "extra_result_selection".
                case 236:
                    ArrayList<String> mImageSelectionList = null;
                    mImageSelectionList = data.getStringArrayListExtra("extra_result_selection");
                    if (null == mImageSelectionList) {
                        mImageSelectionList = new ArrayList<>();
                    }
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject res3 = new JsonObject();
                        res3.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        res3.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        res3.addProperty("list", new Gson().toJson(mImageSelectionList));
                        baseActivity.commonCompletionHandler.complete(res3);
                    }
                    break;
                // QR scan wrapped for the page as {"success": {...}} or {"fail": {...}}. Both
                // carry the value stored under "scanqrcode" as "data", and the fail form uses a
                // fixed message as "qr".
                case 3333:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (baseActivity.commonCompletionHandler != null) {
                            String value = AppSPManager.getValue(String.class, "scanqrcode");
                            if (TextUtils.isEmpty(result)) {
                                JsonObject errorJson = new JsonObject();
                                errorJson.addProperty("errMsg", "处理异常");
                                errorJson.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                errorJson.addProperty("qr", "暂不支持扫描该二维码");
                                errorJson.addProperty("data", value);
                                JsonObject finalErrorJson = new JsonObject();
                                finalErrorJson.add("fail", errorJson);
                                baseActivity.commonCompletionHandler.complete(finalErrorJson);
                            } else {
                                JsonObject successJson = new JsonObject();
                                successJson.addProperty("errMsg", "处理成功");
                                successJson.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                successJson.addProperty("qr", result);
                                successJson.addProperty("data", value);
                                JsonObject finalSuccessJson = new JsonObject();
                                finalSuccessJson.add("success", successJson);
                                baseActivity.commonCompletionHandler.complete(finalSuccessJson);
                            }
                        }
                    }
                    break;
                // Reloads the current url with the same markup test used at first load.
                case 9911:
                    ToastUtil.showCenterToast("刷新");
                    if (!baseActivity.url.contains("/>")&&!baseActivity.url.contains("</")) {
                        webView.loadUrl(baseActivity.url);
                    } else {
                        webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
                    }
                    break;
                // Multiple picks: each item contributes its real path, or its path when the real
                // path is empty, and the list is returned as a JSON string under "list".
                case 188:
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    List<String> imageList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList1) {
                        if (null != localMedia.getRealPath() && !StringUtils.isEmpty(localMedia.getRealPath())) {
                            imageList.add(localMedia.getRealPath());
                        } else {
                            imageList.add(localMedia.getPath());
                        }
                    }
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject res4 = new JsonObject();
                        res4.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        res4.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        res4.addProperty("list", new Gson().toJson(imageList));
                        baseActivity.commonCompletionHandler.complete(res4);
                    }
                    break;
                // File-chooser result: only mUploadCallbackAboveL is answered here. If the chosen
                // file does not exist, the array holds a single null, as in {null}. An empty
                // selection delivers nothing, so the callback stays pending.
                case REQUEST_CODE: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList && selectList.size() > 0) {
                        Uri result = null;
                        File currentImgFile;
                        if (null != selectList.get(0).getRealPath() && !StringUtils.isEmpty(selectList.get(0).getRealPath())) {
                            currentImgFile = new File(selectList.get(0).getRealPath());
                        } else {
                            currentImgFile = new File(selectList.get(0).getPath());
                        }
                        if (currentImgFile.exists()) {
                            result = Uri.fromFile(currentImgFile);
                        }
                        Uri[] s = new Uri[]{result};
                        mUploadCallbackAboveL.onReceiveValue(s);
                        mUploadCallbackAboveL = null;
                    }
                    break;
                }
            }
        }
    }

    /**
     * 处理打开应用页面的消息
     */
    @Override
    public void onEventBus(Message msgObj) {
        // Two event codes each open a deep link stored in AppSPManager once. The "isopen" flag is
        // set and the stored URI cleared before openPageUrl is called, so a repeated event with
        // the same code does nothing.
        super.onEventBus(msgObj);
        // Always true; it is the value saved to mark each link as already opened.
        Boolean isOpen = true;
        switch (msgObj.what) {
            case 100100:
                String openAppUri=AppSPManager.getValue(String.class, "openAppUri");
                Boolean openAppUriIsopen=AppSPManager.getValue(Boolean.class, "openAppUriIsopen");
                if(!TextUtils.isEmpty(openAppUri)&&!openAppUriIsopen){
                    AppSPManager.saveValue("openAppUriIsopen",isOpen);
                    AppSPManager.saveValue("openAppUri","");
                    webView.callHandler("openPageUrl",new Object[]{openAppUri});
                }
                break;
            case 100101:
                String openjcAppUri=AppSPManager.getValue(String.class, "openjcAppUri");
                Boolean openjcAppUriIsopen=AppSPManager.getValue(Boolean.class, "openjcAppUriIsopen");
                if(!TextUtils.isEmpty(openjcAppUri)&&!openjcAppUriIsopen){
                    AppSPManager.saveValue("openjcAppUriIsopen",isOpen);
                    AppSPManager.saveValue("openjcAppUri","");
                    webView.callHandler("openPageUrl",new Object[]{openjcAppUri});
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回处理
     */
    public void dealBack() {
        // Back order: the newest child in flNewWebview (the last one added) is removed first, and
        // the container is hidden once it is empty. Only then does the page's bound back handler
        // run, or the activity finishes with isClickBack set. A handler call that throws also
        // finishes the activity.
        if (baseActivity.flNewWebview.getChildCount() > 0) {
            baseActivity.flNewWebview.removeViewAt(baseActivity.flNewWebview.getChildCount() - 1);
            if (baseActivity.flNewWebview.getChildCount() == 0) {
                baseActivity.flNewWebview.setVisibility(View.GONE);
            }
        } else {
            if (baseActivity.isBindBackBtn && !StringUtils.isSpace(baseActivity.callbackName)) {
                try {
                    webView.callHandler(baseActivity.callbackName, new Object[] {});
                } catch (Exception e) {
                    baseActivity.isClickBack = true;
                    baseActivity.finish();
                }
            } else {
                baseActivity.isClickBack = true;
                baseActivity.finish();
            }
        }
    }

    /**
     * 文件选择取消时回调空值
     */
    public void cancelCallback() {
        // Answers both pending chooser callbacks with null and clears them, so the WebView treats
        // the pick as cancelled and can open a new chooser.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
        mUploadCallbackBelow = null;
    }

    /**
     * 选择拍照或相册获取图片
     */
    private void takePhoto() {
        // The dialog cannot be dismissed by tapping outside, so it closes only through the
        // negative button, which calls cancelCallback, or through a choice. Position 0 opens the
        // camera; any other position opens the gallery limited to exactly one image. Both use
        // REQUEST_CODE.
        ArrayList<String> listItem = new ArrayList<>();
        listItem.add("拍摄");
        listItem.add("相册");
        new PanterDialog(getActivity()).setPositiveNull("确定")
            .setNegative("取消", new OnDialogClickListener() {
                @Override
                public void onDialogButtonClicked(PanterDialog dialog) {
                    cancelCallback();
                }
            }).setNegativeColor(Color.parseColor("#1890ff"))
            .setPositiveColor(Color.parseColor("#1890ff"))
            .setTitle("", 18).setTitleColor(Color.parseColor("#333333"))
            .setDialogType(DialogType.CENTERSINGLECHOICE).setBottomGravity().setRadius(10f)
            .withAnimation(Animation.SLIDE).isCancelable(false)
            .centeritems(listItem, new OnSingleCallbackConfirmListener() {
                @Override
                public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text) {
                    if (position == 0) {
                        PictureSelector.create(getActivity())
                            .openCamera(PictureMimeType.ofImage()).theme(R.style.picture_default_style)
                            .isCamera(true).forResult(REQUEST_CODE);
                    } else {
                        PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(1).
                            minSelectNum(1).
                            imageSpanCount(4).
                            isCamera(false).
                            isZoomAnim(true).
                            isGif(false).
                            forResult(REQUEST_CODE);
                    }
                }
            }).show();
    }

    /**
     * Returns "" for a null bitmap, which callers treat as an encoding failure. Base64.DEFAULT
     * inserts line breaks into the output, so the string is multi-line.
     */
    public String encodeImage(Bitmap bm) {
        if(bm==null){
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    /**
     * Builds a menu icon from either a data URI or a URL. A string containing "base64" and a comma
     * is decoded from the part after the first comma; for example, "data:image/png;base64,AAAA"
     * decodes "AAAA". Anything else is opened as a URL, synchronously, so callers run this off the
     * UI thread. Empty input, bad Base64 or an IOException (including a malformed URL) yields
     * null.
     */
    public Drawable sendImage(String str1){
        Drawable d = null;
        if(!StringUtils.isEmpty(str1)){
            d = null;
            if(str1.contains("base64")&&str1.contains(",")&&str1.split(",").length>1){
                byte[] decodedString=null;
                try {
                    decodedString = Base64.decode(str1.split(",")[1], Base64.DEFAULT);
                }catch (Exception e){
                    return d;
                }
                // decodeByteArray returns null for bytes that are not an image, in which case the
                // drawable wraps no bitmap.
                Bitmap bitmap=BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                d=new  BitmapDrawable(bitmap);
            }else {
                URL url = null;
                try {
                    url = new  URL(str1);
                    InputStream in = url.openStream();
                    d=Drawable.createFromResourceStream(getResources(), null, in, "image", null);
                } catch (IOException e) {
                    return d;
                }
            }
        }
        return d;
    }

    @Override
    public void onValue(String msg) {
        // Each key the page reports as refreshed is removed from BaseApplication.refreshList so
        // the next onResume does not send it again; a null reply is ignored.
        if(null!=msg){
            BaseApplication.refreshList.remove(msg);
        }
    }
}
