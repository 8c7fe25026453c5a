/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): the pages' web storage, over
 * android.webkit.WebStorage.
 */
package com.tencent.smtt.sdk;

public class WebStorage {

    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
