/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): a value handed back by the web view, as
 * android.webkit.ValueCallback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
