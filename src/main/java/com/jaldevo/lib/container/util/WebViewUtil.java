/*
 * Wires a JSWebView into a container screen: a web view client that drives the progress bar and
 * sends non-web links to other apps, chrome clients that report load progress and can stack
 * page-opened windows in a FrameLayout, and two sets of JS API objects registered by namespace.
 * Each init method sets its own part and replaces any client set before, so a screen calls the
 * ones it needs for each web view. Child windows built here get the same client and openOutside,
 * so their links follow the same rules.
 */
package com.jaldevo.lib.container.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.jsapi.DeviceNavigationJsApi;
import com.jaldevo.lib.container.jsapi.DeviceNotificationJsApi;
import com.jaldevo.lib.container.jsapi.DeviceUtilJsApi;
import com.jaldevo.lib.container.jsapi.ServiceContactJsApi;
import com.jaldevo.lib.container.jsapi.ServiceFileJsApi;
import com.jaldevo.lib.container.jsapi.ServiceMediaJsApi;
import com.jaldevo.lib.container.jsapi.ServiceSaoysaoJsApi;
import com.jaldevo.lib.container.jsapi.ServiceShareJsApi;
import com.jaldevo.lib.container.jsapi.ServiceStorageJsApi;
import com.jaldevo.lib.container.jsapi.ServiceUseJsApi;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.lib.container.x5jsapi.DeviceHardwareJsApi;
import com.jaldevo.lib.container.x5jsapi.DeviceStorageJsApi;
import com.jaldevo.lib.container.x5jsapi.NetworkJsApi;
import com.jaldevo.lib.container.x5jsapi.TaroJsApi;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Sets up a container web view (company/V1 stack): page loading, progress, new windows and the JS APIs.
 * <p>
 * Namespaces: public (any page) device.navigation, device.notification, device.util, Taro, device.hardware,
 * device.storage, network; private (in-house pages) service.contact, service.file, service.media,
 * service.saoysao, service.share, service.storage, service.use.
 */
public class WebViewUtil {

    /**
     * Shows the progress bar while a page loads; links with other schemes (tel:, mailto:, sms:, app links)
     * open the matching app.
     */
    public static void initWebViewClient(JSWebView webView, final ProgressBar progressBar, final Activity activity) {
        // On a JSWebView this client is wrapped, so each page start also makes native-to-page
        // calls wait until the page reports it is ready; only the three callbacks overridden here
        // reach it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the url; openOutside returns
                // false for the schemes a page can show, so those still load in place.
                return openOutside(activity, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is optional; with null only the link handling takes effect.
                if (progressBar != null) {
                    // Reset to zero so a new page does not start from the previous page's value.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    // Hidden here as well as at full progress in the chrome client, so the bar
                    // also goes away on screens that set no progress chrome client.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Progress of the page in the progress bar.
     */
    public static void initWebChromeClient(JSWebView webView, ProgressBar progressBar, Activity activity) {
        // Only load progress is handled: for example 40 shows the bar at 40, and 100 hides it.
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
    }

    /**
     * Progress of the page in the progress bar; windows the page opens (window.open, target=_blank) go on top of it
     * in newWindows, the container's back button closes them one by one.
     */
    public static void initWebChromeClient(JSWebView webView, ProgressBar progressBar, final Activity activity,
                                           final FrameLayout newWindows) {
        // Multiple windows are enabled only when a container is given; without it the engine does
        // not call onCreateWindow and such links open in the same view.
        webView.getSettings().setSupportMultipleWindows(newWindows != null);
        // Lets script open windows without a user gesture, so window.open calls also reach
        // onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The same client class goes to every child window, so windows opened from a child stack
        // in the same container.
        webView.setWebChromeClient(new NewWindowChromeClient(progressBar, activity, newWindows));
    }

    /**
     * JS APIs any page may use.
     */
    public static void initPublicJsApis(JSWebView webView, ContainerActivity activity) {
        // Dotted names work as namespaces because the bridge splits the called name at its last
        // dot: "device.util.m" reaches the object under "device.util", method m. Registering a
        // namespace again replaces the earlier object.
        webView.addJavascriptObject(new DeviceNavigationJsApi(activity), "device.navigation");
        webView.addJavascriptObject(new DeviceNotificationJsApi(activity), "device.notification");
        webView.addJavascriptObject(new DeviceUtilJsApi(activity), "device.util");
        webView.addJavascriptObject(new TaroJsApi(activity), "Taro");
        webView.addJavascriptObject(new DeviceHardwareJsApi(activity), "device.hardware");
        webView.addJavascriptObject(new DeviceStorageJsApi(activity), "device.storage");
        webView.addJavascriptObject(new NetworkJsApi(activity), "network");
    }

    /**
     * JS APIs for the in-house pages (contacts, files, media, scanning, sharing, storage, location, live).
     */
    public static void initPrivateJsApis(JSWebView webView, ContainerActivity activity) {
        // Kept apart from the public set so a screen adds these only for in-house pages; pages
        // call them the same way.
        webView.addJavascriptObject(new ServiceContactJsApi(activity), "service.contact");
        // Unlike the other objects, the file API also gets the web view itself.
        webView.addJavascriptObject(new ServiceFileJsApi(activity, webView), "service.file");
        webView.addJavascriptObject(new ServiceMediaJsApi(activity), "service.media");
        webView.addJavascriptObject(new ServiceSaoysaoJsApi(activity), "service.saoysao");
        webView.addJavascriptObject(new ServiceShareJsApi(activity), "service.share");
        webView.addJavascriptObject(new ServiceStorageJsApi(activity), "service.storage");
        webView.addJavascriptObject(new ServiceUseJsApi(activity), "service.use");
    }

    /**
     * Opens a link whose scheme a web page can't show in the app that handles it.
     *
     * @return true when the web view must not load the url itself
     */
    static boolean openOutside(Activity activity, String url) {
        // Without a url or an activity nothing can be started, so the web view loads the url as
        // usual.
        if (url == null || activity == null) {
            return false;
        }
        String lower = url.toLowerCase();
        // Schemes a page can show stay inside; anything else, such as tel:123, falls through to an
        // intent.
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:")) {
            return false;
        }
        try {
            // ACTION_VIEW with the raw url lets the system pick the app for its scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the scheme, a centred toast tells the user no app can open the link.
            ToastUtil.showCenterToast("未找到可以打开该链接的应用");
        }
        // True even when the start failed, so the web view never tries to load an unknown scheme
        // itself.
        return true;
    }

    /**
     * Shows load progress in the optional bar; the window-stacking client extends it, so both
     * chrome clients built here share the same progress behaviour.
     */
    static class ProgressChromeClient extends WebChromeClient {
        private final ProgressBar progressBar;

        ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar == null) {
                return;
            }
            // At 100 the load is done and the bar is hidden; below that, for example 40, the bar
            // is shown and set to 40.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Adds new-window handling: each window a page opens becomes a full-size child web view on top
     * in newWindows, and is removed again when its page calls window.close.
     */
    public static class NewWindowChromeClient extends ProgressChromeClient {
        /**
         * Own reference to the bar, because the base class keeps its field private and the child
         * windows built here need it.
         */
        private final ProgressBar progressBar;
        private final Activity activity;
        private final FrameLayout newWindows;

        public NewWindowChromeClient(ProgressBar progressBar, Activity activity, FrameLayout newWindows) {
            super(progressBar);
            this.progressBar = progressBar;
            this.activity = activity;
            this.newWindows = newWindows;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning false tells the engine no window was made, so nothing opens when there is
            // no container or activity.
            if (newWindows == null || activity == null) {
                return false;
            }
            // The child starts with only the bridge's internal namespace; no objects from
            // initPublicJsApis or initPrivateJsApis are added to it.
            JSWebView child = new JSWebView(activity);
            // Same link handling and progress bar as the parent page.
            initWebViewClient(child, progressBar, activity);
            child.setWebChromeClient(new NewWindowChromeClient(progressBar, activity, newWindows));
            // Added last, so it covers the parent page and any earlier window.
            newWindows.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The container may have been hidden when its last window closed, so it is shown
            // again.
            newWindows.setVisibility(View.VISIBLE);
            // The engine passes a transport in the message; the child must be set on it before the
            // message is sent, so that the new window's page loads in the child.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(child);
            resultMsg.sendToTarget();
            // True tells the engine the child now holds the new window.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Without a container there is nothing to remove.
            if (newWindows == null) {
                return;
            }
            // The closing window is a child added in onCreateWindow; removing it uncovers whatever
            // lies below.
            newWindows.removeView(window);
            // Once the last child is gone the container is hidden, so the original page shows
            // again.
            if (newWindows.getChildCount() == 0) {
                newWindows.setVisibility(View.GONE);
            }
        }
    }
}
