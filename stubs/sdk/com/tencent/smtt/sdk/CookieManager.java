/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): the pages' cookies, over
 * android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

/**
 * X5 also offers setCookie and getCookie.
 */
public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
