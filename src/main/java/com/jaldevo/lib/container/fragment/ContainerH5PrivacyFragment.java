/*
 * Hosts a web page in a WebView inside the current BaseDistActivity, which must also be a
 * ContainerActivity, and wires the toolbar, close buttons, top-right menu and fullscreen video
 * around it. onActivityCreated binds this fragment's layout views into the activity's fields,
 * resolves the target URL and loads it. WebView file-chooser requests park a ValueCallback in a
 * field and open a camera-or-gallery dialog. onActivityResult later fulfils or releases that
 * callback, and also answers other pending requests through the activity's
 * commonCompletionHandler. Toolbar icon colours are sampled with Palette when the fragment starts
 * and applied as tints in onDestroy.
 */
package com.jaldevo.lib.container.fragment;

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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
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
import com.jaldevo.lib.container.webview.OnReturnValue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding4.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
 * Implements OnReturnValue so that a string handed back through onValue removes a matching entry
 * from the application's refresh list.
 */
public class ContainerH5PrivacyFragment extends BaseFragment implements OnReturnValue<String>{

    /**
     * Set only in onActivityCreated, which throws if the host is not a BaseDistActivity; every
     * other method assumes it is non-null.
     */
    public BaseDistActivity baseActivity;


    /**
     * Points at the layout's WebView once onActivityCreated runs; onActivityResult reuses it when
     * reloading.
     */
    public WebView webView;

    /**
     * Callback from the single-Uri openFileChooser variants; it is held until cancelCallback
     * passes null to it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Callback from onShowFileChooser; onActivityResult fills it with the chosen image, and
     * cancelCallback empties it on a cancel.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that takePhoto gives the picture picker; onActivityResult matches on it to
     * route the result to the pending file-chooser callback.
     */
    private static final int REQUEST_CODE = 9988;

    /** Common members **/
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a fullscreen video view is showing; showCustomView and hideCustomView
     * both test it to avoid stacking or double removal.
     */
    private View customView;
    /**
     * Black holder added to the window's decor view while a video is fullscreen, and removed again
     * in hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Match-parent params shared by both the holder's child and the holder itself, so the video
     * fills the whole window.
     */
    protected final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Decodes an image file in two passes, so the full-size bitmap is never loaded. The first pass
     * reads only the dimensions, and the second decodes at a reduced sample size. As an example, a
     * sample size of 4 turns a 3072x3072 file into a 768x768 bitmap.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
        // outHeight, which the sample-size calculation needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded, and encodeImage maps that to an empty
        // string.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Shows a bottom single-choice dialog offering the camera or the gallery. Both options start
     * the picture picker with REQUEST_CODE, so the chosen image comes back through
     * onActivityResult. Negative is the dialog's only dismissal route, since it is not cancelable.
     */
    private void takePhoto() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("拍摄");
        strings.add("相册");
        new PanterDialog(getActivity())
                .setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                        // Cancelling must release the WebView's pending file-chooser callback, or
                        // the page's file input stays waiting.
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
                .centeritems(strings, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text) {
                        // Index 0 is the first entry added above, the camera option.
                        if (position == 0){//拍照
                            PictureSelector.create(getActivity())
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)//样式
                                    .isCamera(true)
                                    .forResult(REQUEST_CODE);
                        }else {
                            // Any other index opens the gallery, limited to exactly one image,
                            // without the in-grid camera tile.
                            PictureSelector.create(getActivity())
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .theme(R.style.picture_default_style)//样式
                                    .maxSelectNum(1) // 最大图片选择数量
                                    .minSelectNum(1) // 最小选择数量
                                    .imageSpanCount(4) // 每行显示个数
                                    .isCamera(false)
                                    .isZoomAnim(true)
                                    .isGif(false)
                                    .forResult(REQUEST_CODE);
                        }
                    }
                })
                .show();

    }

    /**
     * Passes null to whichever file-chooser callback is pending and then drops it. A WebView
     * treats null as "nothing chosen" and can open a new chooser afterwards. Calling it with no
     * callback pending does nothing.
     */
    public void cancelCallback(){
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
     * Handles toolbar back. When extra web views are stacked in flNewWebview, only the top one is
     * removed; for example, with two children the second goes and the container stays visible with
     * one. When the stack is empty, the activity finishes, unless back has been bound to a page
     * callback.
     */
    public void dealBack() {
        if (baseActivity.flNewWebview.getChildCount() > 0) {
            // Removes the last child, which is the most recently added web view.
            baseActivity.flNewWebview.removeViewAt(baseActivity.flNewWebview.getChildCount() - 1);
            if (baseActivity.flNewWebview.getChildCount() == 0) {
                baseActivity.flNewWebview.setVisibility(View.GONE);
            }
        } else {
            // Finishes unless both isBindBackBtn is true and callbackName is non-blank. With a
            // blank name, a bound back button still closes the page.
            if (!baseActivity.isBindBackBtn || StringUtils.isSpace(baseActivity.callbackName)) {
                this.baseActivity.isClickBack = true;
                baseActivity.finish();
            }
        }
    }

    /**
     * Returns the bitmap as JPEG at quality 100, Base64-encoded. A null bitmap yields an empty
     * string, and the image-upload branch of onActivityResult treats that as failure.
     */
    public String encodeImage(Bitmap bm) {
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, so the Base64 text is the largest JPEG form of the
        // bitmap.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines, so the string contains newline characters.
        String s = Base64.encodeToString(b, Base64.DEFAULT);
        return s;
    }

    /**
     * Main setup, run once the host activity exists. It rejects hosts that are not
     * BaseDistActivity, binds this layout's views into the activity's fields and samples icon
     * colours. It then resolves and loads the URL and wires toolbar, close and right-menu clicks.
     * Later methods depend on the fields set here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later cast to ContainerActivity assumes the host is also a ContainerActivity; only
        // the BaseDistActivity check is made here.
        if (getActivity() instanceof BaseDistActivity) {
            baseActivity = (BaseDistActivity) getActivity();
        } else {
            throw new IllegalArgumentException("请继承BaseActivity。。。");
        }

        // Resets back-button binding and right-menu entries on the shared activity, so dealBack
        // and the menu start unbound for this page.
        baseActivity.isBindBackBtn = false;
        baseActivity.callbackName = "";
        baseActivity.rightCallbackNames = new ArrayList<>();
        ((ContainerActivity) baseActivity).toolbar = getView().findViewById(R.id.common_toolbar);
        ((ContainerActivity) baseActivity).toolbar.setBackgroundColor(getResources().getColor(com.jaldevo.lib.base.R.color.color_base_tab_nav));
        ((ContainerActivity) baseActivity).toolbarTitleTextView = getView().findViewById(R.id.common_toolbar_title);
        ((ContainerActivity) baseActivity).rightImageView = getView().findViewById(R.id.toolbar_right_btn_add);
        ((ContainerActivity) baseActivity).rightImageView.setImageDrawable(null);
        ((ContainerActivity) baseActivity).rightImageView.setVisibility(View.VISIBLE);
        baseActivity.flOther = getView().findViewById(R.id.fl_other);

        ((ContainerActivity) baseActivity).toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        baseActivity.ivClose = getView().findViewById(R.id.iv_close);
        baseActivity.setSupportActionBar(baseActivity.toolbar);
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Samples the navigation icon's bitmap off the main thread; the listener runs later, so
        // backColor stays unchanged until it does. onDestroy tints the icon with the result.
        Palette.from(((BitmapDrawable)((ContainerActivity) baseActivity).toolbar.getNavigationIcon()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if (palette == null) return;
                // Uses the vibrant swatch if there is one; otherwise the loop takes the first
                // swatch and breaks. If the palette has no swatches, the colour is left as it was.
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                if (vibrant == null) {
                    //如果没有获取到可以详细了解下Paelette这个类它提供了多种种风格颜色值
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        vibrant = swatch;
                        break;
                    }
                }
                if (vibrant != null) {
                    baseActivity.backColor = vibrant.getRgb();
                }
            }
        });

        // Same sampling for the close icon, stored in closeColor, which both the close click and
        // onDestroy use as a tint.
        Palette.from(((BitmapDrawable)baseActivity.ivClose.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if (palette == null) return;
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                if (vibrant == null) {
                    //如果没有获取到可以详细了解下Paelette这个类它提供了多种种风格颜色值
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        vibrant = swatch;
                        break;
                    }
                }
                if (vibrant != null) {
                    baseActivity.closeColor = vibrant.getRgb();
                }
            }
        });

        // These lookups bind the activity's shared fields to this fragment's views, so dealBack
        // and the menu code act on this layout.
        baseActivity.flWebview = getView().findViewById(R.id.fl_webview);
        webView = getView().findViewById(R.id.wv_webview);
        baseActivity.progressBar = getView().findViewById(R.id.pb_webview);
        baseActivity.common_single_line = getView().findViewById(R.id.common_single_line);
        baseActivity.common_single_line.setVisibility(View.GONE);
        ((ContainerActivity) baseActivity).tvClose = getView().findViewById(R.id.tv_close);
        ((ContainerActivity) baseActivity).tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.finish();
            }
        });
        // The icon close button starts hidden; the text close button set up above is the visible
        // way to finish.
        baseActivity.ivClose.setVisibility(View.GONE);
        baseActivity.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tints the close icon with the sampled colour before finishing the activity.
                Drawable wrapDrawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
                DrawableCompat.setTint(wrapDrawable, baseActivity.closeColor);
                baseActivity.ivClose.setImageDrawable(wrapDrawable);
                baseActivity.finish();
            }
        });
        baseActivity.flNewWebview = getView().findViewById(R.id.fl_new_webview);
        ((ContainerActivity) baseActivity).tvRight = getView().findViewById(R.id.common_toolbar_finish);
        baseActivity.tvNum = getView().findViewById(R.id.tv_num);
        baseActivity.llSelecttext = getView().findViewById(R.id.ll_selecttext);
        baseActivity.tvThreeApptypel = getView().findViewById(R.id.tv_selectT0);
        baseActivity.tvThreeApptyper = getView().findViewById(R.id.tv_selectT1);

        // The two selector buttons swap highlighted and plain styles, so exactly one looks
        // selected after a tap.
        baseActivity.tvThreeApptypel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));
                String[] strings = {"0"};
            }
        });

        baseActivity.tvThreeApptyper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.tvThreeApptyper.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_blue_gradient1_onpress));
                baseActivity.tvThreeApptyper.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                baseActivity.tvThreeApptypel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_5a626d));
                baseActivity.tvThreeApptypel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_white_gradient1_onpress));

                String[] strings = {"1"};
            }
        });

        // A non-blank name on the activity becomes the toolbar title; otherwise the layout's title
        // is kept.
        if (!StringUtils.isSpace(((ContainerActivity) baseActivity).name)) {
            baseActivity.toolbarTitleTextView.setText(baseActivity.name);
        }
        // An H5_URL intent extra overrides any URL already on the activity; blank or missing
        // extras are ignored.
        String urlappcompat = getActivity().getIntent().getStringExtra("H5_URL");
        if (!StringUtils.isSpace(urlappcompat)) {
            baseActivity.url = urlappcompat;
        }
        // With no URL at all, the blank page is loaded instead of passing an empty string to the
        // WebView.
        if (TextUtils.isEmpty(baseActivity.url)) {
            baseActivity.url = "about:blank";
        }
        // An http or https URL whose host part starts with ZQT_ names a locally downloaded H5
        // bundle, not a web address, and is rewritten to a file URL.
        if ((baseActivity.url.startsWith("http://ZQT_")) || (baseActivity.url.startsWith("https://ZQT_"))) {
            String appName = baseActivity.url.substring(baseActivity.url.indexOf("ZQT_"));
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" +
                    appName + "/" + appName + "/index.html";
        }
        // A bare ZQT_ URL may carry a suffix after its first slash, and that suffix is kept.
        if (baseActivity.url.startsWith("ZQT_")) {
            String appName = "";
            String extra = "";
            if (!baseActivity.url.contains("/")) {
                appName = baseActivity.url;
            } else {
                // Splits at the first slash. For "ZQT_demo/#/home", appName is "ZQT_demo" and
                // extra is "#/home".
                appName = baseActivity.url.substring(0, baseActivity.url.indexOf("/"));
                extra = baseActivity.url.substring(baseActivity.url.indexOf("/") + 1);
            }
            // The extra is appended right after index.html with no separator, so the example gives
            // .../ZQT_demo/index.html#/home.
            baseActivity.url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" +
                    appName + "/" + appName + "/index.html" + extra;
        }

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Handles both file-upload requests from the page and fullscreen video for the same
        // WebView.
        webView.setWebChromeClient(new WebChromeClient() {

            /** File Chooser 系列 **/
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("LiuK", "运行方法 onShowFileChooser");
                // Stores the callback; it is answered in onActivityResult, or with null through
                // cancelCallback.
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                // Returning true tells the WebView the app owns the callback and will call it
                // later.
                return true;
            }

            // These openFileChooser overloads carry no @Override; all three end in the
            // one-argument form, which stores the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("LiuK", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("LiuK", "运行方法 openFileChooser-1");
                // Stored in the field that cancelCallback releases on cancel.
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("LiuK", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            /** Video view 系列 **/
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Shows the video view fullscreen and then forces landscape; hideCustomView
                // restores portrait.
                showCustomView(view,  callback);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            private void showCustomView(View view, CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                // The holder is added to the window's decor view, above the whole activity
                // content, not inside the fragment.
                fullscreenContainer = new FullscreenHolder(getActivity());
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                // Hides the status bar so the video covers the full screen.
                setStatusBarVisibility(false);
                customViewCallback = callback;
            }
            /**
             * 设置状态栏可见性
             * @param visible 为false表示隐藏状态栏，同时Activity全屏
             */
            private void setStatusBarVisibility(boolean visible) {
                // setFlags only touches the bits in the mask; passing 0 with FLAG_FULLSCREEN as
                // the mask clears fullscreen, and passing the flag sets it.
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Reverses showCustomView: restores the status bar, removes the holder and tells the
            // WebView the view is gone. It also resets status-bar colour and orientation, and does
            // nothing if no view is showing.
            private void hideCustomView() {
                if (customView == null) {
                    return;
                }

                setStatusBarVisibility(true);
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                // The WebView must be told the custom view is hidden, or it keeps treating the
                // video as fullscreen.
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                Eyes.setStatusBarLightMode(getActivity(), getActivity().getResources().getColor(R.color.home_color));
                // Forces portrait, undoing the landscape set in onShowCustomView.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Black full-window frame that holds the video view.
            class FullscreenHolder extends FrameLayout {

                public FullscreenHolder(Context ctx) {
                    super(ctx);
                    setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
                }

                @Override
                public boolean onTouchEvent(MotionEvent evt) {
                    // Consumes every touch not handled by the video, so taps never fall through to
                    // the page underneath.
                    return true;
                }
            }
        });

        // For one specific test package name, isDebug=true is appended, using & when a query
        // already exists and ? otherwise. This runs after the file-URL rewrite.
        if (baseActivity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            if (baseActivity.url.contains("?")) {
                baseActivity.url = baseActivity.url + "&isDebug=true";
            } else {
                baseActivity.url = baseActivity.url + "?isDebug=true";
            }
        }
        // A URL containing "/>" or "</" is treated as inline HTML markup and loaded as data with a
        // null base URL; anything else is loaded as an address.
        if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
            webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(baseActivity.url);

        }
        ((ContainerActivity) baseActivity).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first pops stacked web views before it finishes the activity.
                dealBack();
            }
        });

        ((ContainerActivity) baseActivity).tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(baseActivity.callbackNameRight)) return;
            }
        });

        // throttleFirst drops any further taps within one second of the first one, so a single
        // menu is built per tap burst.
        RxView.clicks(((ContainerActivity) baseActivity).rightImageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new io.reactivex.rxjava3.functions.Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Throwable {
                        // Builds the menu on a background thread because sendImage may fetch icons
                        // over the network; showing it happens back on the UI thread.
                        if (baseActivity.isOneMenu) {
                            new Thread() {
                                public void run() {
                                    baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                    List<MenuItem> menuItemsFinal = new ArrayList<>();
                                    for (JSONObject object : baseActivity.rightCallbackNames) {
                                        try {
                                            Drawable drawable = null;
                                            String imgPath = "";
                                            if (object.has("androidIcon")) imgPath = object.getString("androidIcon");
                                            // "icon" is read after "androidIcon", so when both are
                                            // present "icon" wins.
                                            if (object.has("icon")) imgPath = object.getString("icon");
                                            // In one-menu mode, only entries with a non-empty
                                            // callback get an item.
                                            if (object.has("callback") && !StringUtils.isEmpty(String.valueOf(object.getString("callback")))) {
                                                // Decodes or downloads the icon; a null drawable
                                                // still produces an item, just without an image.
                                                drawable = sendImage(imgPath);
                                                menuItemsFinal.add(new MenuItem(drawable, object.getString("title")));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Views may only be touched on the main thread, so the built
                                    // menu is shown from runOnUiThread.
                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Height is the entry count times 48.5dp, counting all
                                            // entries, not only those added as items; three
                                            // entries give 145.5dp, converted to pixels.
                                            baseActivity.mTopRightMenu
                                                    .setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                    .showIcon(baseActivity.isCancelSonIcon ? false : true)     //显示菜单图标，默认为true
                                                    .dimBackground(true)           //背景变暗，默认为true
                                                    .needAnimationStyle(true)   //显示动画，默认为true
                                                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                    .addMenuList(menuItemsFinal)
                                                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                        @Override
                                                        public void onMenuItemClick(int position) {
                                                        }
                                                    })
                                                    .showAsDropDown(((ContainerActivity) baseActivity).rightImageView, -210, 0);
                                        }
                                    });
                                }
                            }.start();
                        } else if (baseActivity.rightCallbackNames.size() != 1) {
                            // Reached only outside one-menu mode, when the entry count is not
                            // exactly one; here every entry gets an item, including an empty list
                            // when there are no entries.
                            new Thread() {
                                public void run() {
                                    baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                    List<MenuItem> menuItemsFinal = new ArrayList<>();
                                    for (JSONObject object : baseActivity.rightCallbackNames) {
                                        try {
                                            Drawable drawable = null;
                                            String imgPath = "";
                                            if (object.has("androidIcon")) imgPath = object.getString("androidIcon");
                                            // Same icon precedence as above; an entry without a
                                            // title throws JSONException and is skipped.
                                            if (object.has("icon")) imgPath = object.getString("icon");
                                            drawable = sendImage(imgPath);
                                            menuItemsFinal.add(new MenuItem(drawable, object.getString("title")));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseActivity.mTopRightMenu
                                                    .setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                    .showIcon(baseActivity.isCancelSonIcon ? false : true)     //显示菜单图标，默认为true
                                                    .dimBackground(true)           //背景变暗，默认为true
                                                    .needAnimationStyle(true)   //显示动画，默认为true
                                                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                                    .addMenuList(menuItemsFinal)
                                                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                        @Override
                                                        public void onMenuItemClick(int position) {
                                                        }
                                                    })
                                                    .showAsDropDown(((ContainerActivity) baseActivity).rightImageView, -210, 0);
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                });

    }
    /**
     * Routes results from activities started by this page. Umeng sharing sees every result first,
     * and a cancel releases any pending file chooser. Only RESULT_OK results go on to the
     * request-code branches, which answer the activity's commonCompletionHandler or the WebView's
     * file callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before any filtering, so share results reach the sharing library whatever the
        // result code.
        UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);
        // A cancelled picker must pass null to the pending file callback, or the page's next file
        // input will not open.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelCallback();
        }

        // Every branch below handles successful results only.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        // Returns the raw result string, or a fixed message when it is empty.
        if (requestCode == 333) {
            if (data == null) return;
            String scanResult = data.getStringExtra("result");
            CompletionHandler completionHandler = baseActivity.commonCompletionHandler;
            if (completionHandler != null) {
                completionHandler.complete(TextUtils.isEmpty(scanResult) ? "暂不支持扫描该二维码" : scanResult);
            }
            return;
        }

        // Wraps the result as {"success": {...}} or {"fail": {...}}. Each carries errMsg, code,
        // the text in qr and the stored "scanqrcode" preference in data.
        if (requestCode == 3333) {
            if (data == null) {
                return;
            }

            //处理扫描结果
            String scanResult = data.getStringExtra("result");
            if (baseActivity.commonCompletionHandler != null) {
                // The preference is read only when a handler is waiting, and is sent in both the
                // success and the fail shapes.
                String companyData = AppDistSPManager.getValue(String.class, "scanqrcode");
                if (TextUtils.isEmpty(scanResult)) {
                    JsonObject object = new JsonObject();
                    object.addProperty("errMsg", "处理异常");
                    object.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    object.addProperty("qr", "暂不支持扫描该二维码");
                    object.addProperty("data", companyData);

                    JsonObject object1 = new JsonObject();
                    object1.add("fail", object);

                    baseActivity.commonCompletionHandler.complete(object1);
                } else {
                    JsonObject object = new JsonObject();
                    object.addProperty("errMsg", "处理成功");
                    object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                    object.addProperty("qr", scanResult);
                    object.addProperty("data", companyData);

                    JsonObject object1 = new JsonObject();
                    object1.add("success", object);

                    baseActivity.commonCompletionHandler.complete(object1);
                }
            }
            return;
        }

        // Sends back the path list from the "extra_result_selection" extra, or an empty list when
        // it is missing.
        if (requestCode == 236) {
            List<String> paths = data.getStringArrayListExtra("extra_result_selection");
            if (paths == null) paths = new ArrayList<>();
            if (baseActivity.commonCompletionHandler != null) {
                JsonObject object = new JsonObject();
                object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                object.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                // "list" holds a JSON string of the array, not a nested array, so the page has to
                // parse it a second time; for example ["a.jpg"] arrives as "[\"a.jpg\"]".
                object.addProperty("list", new Gson().toJson(paths));

                baseActivity.commonCompletionHandler.complete(object);
            }
        }

        // Same reply shape as above, filled from the "SELECTED_DOCS" extra.
        if (requestCode == 234) {
            List<String> paths = data.getStringArrayListExtra("SELECTED_DOCS");
            if (paths == null) paths = new ArrayList<>();
            if (baseActivity.commonCompletionHandler != null) {
                JsonObject object = new JsonObject();
                object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                object.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                object.addProperty("list", new Gson().toJson(paths));

                baseActivity.commonCompletionHandler.complete(object);
            }
        }

        // Collects one path per picked media item from the picture picker's result.
        if (requestCode == 188) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            List<String> paths = new ArrayList<>();
            for (LocalMedia localMedia : result) {
                // The real path is preferred; the item's path is the fallback when the real path
                // is null or empty.
                if (localMedia.getRealPath() != null && !StringUtils.isEmpty(localMedia.getRealPath())) {
                    paths.add(localMedia.getRealPath());
                } else {
                    paths.add(localMedia.getPath());
                }
            }

            if (baseActivity.commonCompletionHandler != null) {
                JsonObject object = new JsonObject();
                object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                object.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                object.addProperty("list", new Gson().toJson(paths));

                baseActivity.commonCompletionHandler.complete(object);
            }
        }

        // Passes the "datas" extra through unchanged, and null when it is absent.
        if (requestCode == 222) {
            String getDatas = data.getStringExtra("datas");

            if (baseActivity.commonCompletionHandler != null) {
                JsonObject object = new JsonObject();
                object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                object.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                object.addProperty("datas", getDatas);
                baseActivity.commonCompletionHandler.complete(object);
            }
        }

        //相册或者拍照回来的数据
        if (requestCode == REQUEST_CODE) {
            // Result of takePhoto; only the first picked item is used.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && result.size() > 0) {
                File file = null;
                if (result.get(0).getRealPath() != null && !StringUtils.isEmpty(result.get(0).getRealPath())) {
                    file = new File(result.get(0).getRealPath());
                } else {
                    file = new File(result.get(0).getPath());
                }

                // The Uri stays null if the file does not exist, so the page then receives an
                // array holding a single null.
                Uri realUri = null;
                if (file.exists()) {
                    realUri = Uri.fromFile(file);
                }
                // Answers the Lollipop-style callback and clears it, so the next file input opens
                // a fresh chooser.
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{realUri});//将照相的照片返回
                mUploadCallbackAboveL = null;
            }
        }

        //图片压缩
        if (requestCode == 1) {
            // Downscales the first picked image, sends it as Base64 to the card endpoint and
            // replies with the parsed data.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                String filePath = null;
                if (selectList.get(0).getRealPath() != null && !StringUtils.isEmpty(selectList.get(0).getRealPath())) {
                    filePath = selectList.get(0).getRealPath();
                } else {
                    filePath = selectList.get(0).getPath();
                }
                // The first image is decoded down toward 768x768 before encoding, which keeps the
                // upload body small.
                Bitmap smallBitmap = getSmallBitmap(filePath, 768, 768);
                String encodeImage = encodeImage(smallBitmap);
                // An empty string means decoding failed, so a FAIL reply is sent and no request is
                // made.
                if (encodeImage.isEmpty()) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                    object.addProperty("msg", "图片转码失败");
                    baseActivity.commonCompletionHandler.complete(object);
                    return;
                }

                // A client and Retrofit service are built for this single call, with token and
                // response-check interceptors on the base URL from CommonConstants.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(new TokenIntercepter())
                        .addInterceptor(new RspCheckInterceptor())
                        .build();
                ApiService apiService = new Retrofit.Builder()
                        .baseUrl(CommonConstants.BASE_URL)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ApiService.class);

                Map<String,String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                // The request body carries only the Base64 image.
                PostCardBody body = new PostCardBody();body.setImage(encodeImage);
                apiService.postCard(header, body).enqueue(new RetrofitCallBack<RspModel<CardData>>() {
                    @Override
                    public void onFail(String msg) {
                        Log.e("scan failed - ", msg);
                        JsonObject object = new JsonObject();
                        object.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                        object.addProperty("msg", String.valueOf(msg));
                        baseActivity.commonCompletionHandler.complete(object);
                    }

                    @Override
                    public void onSuc(Response<RspModel<CardData>> response) {
                        // The body's data is read straight from the response, and its toString
                        // form is sent in "info".
                        CardData cardData = response.body().getData();
                        JsonObject object = new JsonObject();
                        object.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        object.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        object.addProperty("info", cardData.toString());
                        baseActivity.commonCompletionHandler.complete(object);
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
            }
        }

        // Reloads the current URL using the same HTML-versus-address test as the first load, and
        // shows a toast.
        if (requestCode == 9911) {
            ToastUtil.showCenterToastDist("刷新");
            if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
                webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(baseActivity.url);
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
        // Inflates the privacy layout; the views onActivityCreated looks up must exist in it.
        return inflater.inflate(R.layout.fragment_webview_actpricacy, container, false);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        // Tints the navigation icon with the sampled colour; any exception is printed and
        // swallowed, so the close-icon tint below still runs.
        try {
            Drawable wrapDrawable = DrawableCompat.wrap(((ContainerActivity) baseActivity).toolbar.getNavigationIcon());
            DrawableCompat.setTint(wrapDrawable, baseActivity.backColor);
            ((ContainerActivity) baseActivity).toolbar.setNavigationIcon(wrapDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tints the close icon with closeColor before the fragment is destroyed; unlike the block
        // above, this step is not guarded.
        Drawable wrapDrawable = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
        DrawableCompat.setTint(wrapDrawable, baseActivity.closeColor);
        baseActivity.ivClose.setImageDrawable(wrapDrawable);
        super.onDestroy();
    }

    @Override
    public void onEventBus(Message event) {
        super.onEventBus(event);
        int eventCode = event.what;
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
                // Checks location permission first, then requests camera, storage and fine
                // location together; both grant listeners do nothing.
                PermissionMgr.checkLocationPermission(baseActivity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {

                    }
                });
                PermissionMgr.reqPermission(baseActivity, null, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {

                    }
                }, null, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION");
            }
        });
    }

    /**
     * Turns a data-URI or URL string into a Drawable. A value containing "base64" and a comma is
     * decoded from the text after its first comma; anything else is fetched as a URL. Empty input
     * or a failure returns null, and the network branch blocks, so callers run it off the main
     * thread.
     */
    public Drawable sendImage(String base64String) {
        if (StringUtils.isEmpty(base64String)) {
            return null;
        }

        Drawable drawable = null;
        // Needs at least two comma-separated parts; "data:image/png;base64,AAAA" gives "AAAA", and
        // any text after a second comma is ignored.
        if (base64String.contains("base64") && base64String.contains(",") && base64String.split(",").length > 1) {
            try {
                // Bad Base64 throws and returns null; bytes that do not decode to an image give a
                // null bitmap inside the drawable.
                byte[] decodedString = Base64.decode(base64String.split(",")[1], Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                drawable = new BitmapDrawable(decodedByte);
            } catch (Exception e) {
                return null;
            }
        } else {
            // 这里是网络图片
            try {
                URL url = new URL(base64String);
                // Opens the stream over the network, and an IOException, including a malformed
                // URL, returns null.
                drawable = Drawable.createFromResourceStream(this.getResources(), null, url.openStream(), "image", null);
            } catch (IOException e) {
                return null;
            }
        }
        return drawable;
    }

    /**
     * Removes a non-null returned value from the application-wide refresh list; null is ignored.
     */
    @Override
    public void onValue(String value) {
        if (value != null) {
            BaseDistApplication.refreshList.remove(value);
        }
    }
}
