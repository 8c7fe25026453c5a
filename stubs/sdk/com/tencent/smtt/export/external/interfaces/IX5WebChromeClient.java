/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): the chrome client's nested types the app
 * names. Over android.webkit (see com.tencent.smtt.sdk.WebView).
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Tells the page's full-screen view (a video) that it was hidden. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
