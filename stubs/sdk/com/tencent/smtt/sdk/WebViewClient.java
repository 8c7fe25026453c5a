/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): told of a page's loading, as
 * android.webkit.WebViewClient (com.tencent.smtt.sdk.WebView passes the system view's calls on).
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** @return true when the web view must not load the url itself */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
