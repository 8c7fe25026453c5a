/*
 * Prepares a JSWebView for Dist container pages. Client setup is delegated unchanged to
 * WebViewUtil. The JS bridges are registered in two groups: a public set that any page may get,
 * and a private set that exposes device and user identity, contacts, files, media, scanning,
 * sharing, storage and app use. Callers choose which groups a page receives and should register
 * them before loading content. Some public bridges come from the x5jsapi package and are shared
 * with the non-Dist stack.
 */
package com.jaldevo.lib.container.util;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.container.jsapiDist.DeviceBaseConJsApi;
import com.jaldevo.lib.container.jsapiDist.DeviceBaseJsApi;
import com.jaldevo.lib.container.jsapiDist.DeviceNavigationJsApi;
import com.jaldevo.lib.container.jsapiDist.DeviceNotificationJsApi;
import com.jaldevo.lib.container.jsapiDist.DeviceUtilJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceContactJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceFileJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceMediaJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceSaoysaoJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceShareJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceStorageJsApi;
import com.jaldevo.lib.container.jsapiDist.ServiceUseJsApi;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.lib.container.x5jsapi.DeviceHardwareJsApi;
import com.jaldevo.lib.container.x5jsapi.DeviceStorageJsApi;
import com.jaldevo.lib.container.x5jsapi.NetworkJsApi;
import com.jaldevo.lib.container.x5jsapi.TaroDistJsApi;

/**
 * Sets up a container web view of the Dist stack: as {@link WebViewUtil}, with the Dist JS APIs.
 * <p>
 * Namespaces: public device.navigation, device.notification, device.util, Taro, device.hardware, device.storage,
 * network; private device.base, device.base.con (identity of the device and user), service.contact, service.file,
 * service.media, service.saoysao, service.share, service.storage, service.use.
 */
public class WebViewDistUtil {

    /**
     * Same page-load and progress handling as WebViewUtil, with no Dist-specific behaviour.
     */
    public static void initWebViewClient(JSWebView webView, ProgressBar progressBar, Activity activity) {
        WebViewUtil.initWebViewClient(webView, progressBar, activity);
    }

    /**
     * newWindows is passed on to WebViewUtil for hosting windows opened by the page.
     */
    public static void initWebChromeClient(JSWebView webView, ProgressBar progressBar, Activity activity,
                                           FrameLayout newWindows) {
        WebViewUtil.initWebChromeClient(webView, progressBar, activity, newWindows);
    }

    /**
     * Each call creates new bridge instances bound to this activity. Pages call them by the name
     * given here, so renaming a namespace breaks existing JS callers.
     */
    public static void initPublicJsApis(JSWebView webView, ContainerActivity activity) {
        webView.addJavascriptObject(new DeviceNavigationJsApi(activity), "device.navigation");
        webView.addJavascriptObject(new DeviceNotificationJsApi(activity), "device.notification");
        webView.addJavascriptObject(new DeviceUtilJsApi(activity), "device.util");
        // Taro is served by TaroDistJsApi, the Dist variant, while the hardware, storage and
        // network bridges come from x5jsapi.
        webView.addJavascriptObject(new TaroDistJsApi(activity), "Taro");
        webView.addJavascriptObject(new DeviceHardwareJsApi(activity), "device.hardware");
        webView.addJavascriptObject(new DeviceStorageJsApi(activity), "device.storage");
        webView.addJavascriptObject(new NetworkJsApi(activity), "network");
    }

    /**
     * This group reaches into user and device data, so register it only for pages that are allowed
     * that access.
     */
    public static void initPrivateJsApis(JSWebView webView, ContainerActivity activity) {
        webView.addJavascriptObject(new DeviceBaseJsApi(activity), "device.base");
        // device.base.con sits beside device.base as a separate namespace with its own object.
        webView.addJavascriptObject(new DeviceBaseConJsApi(activity), "device.base.con");
        webView.addJavascriptObject(new ServiceContactJsApi(activity), "service.contact");
        // The file bridge alone also receives the web view itself, alongside the activity.
        webView.addJavascriptObject(new ServiceFileJsApi(activity, webView), "service.file");
        webView.addJavascriptObject(new ServiceMediaJsApi(activity), "service.media");
        webView.addJavascriptObject(new ServiceSaoysaoJsApi(activity), "service.saoysao");
        webView.addJavascriptObject(new ServiceShareJsApi(activity), "service.share");
        webView.addJavascriptObject(new ServiceStorageJsApi(activity), "service.storage");
        webView.addJavascriptObject(new ServiceUseJsApi(activity), "service.use");
    }
}
