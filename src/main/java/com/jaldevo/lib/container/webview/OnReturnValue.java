/*
 * Callback type that the bridge stores per call id and invokes with the page's reply.
 */
package com.jaldevo.lib.container.webview;

/**
 * Receives the page's answer to a {@link JSWebView#callHandler(String, Object[], OnReturnValue)} call.
 * Called on the main thread.
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
