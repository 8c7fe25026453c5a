package com.jaldevo.lib.container.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The container's web view (an X5 web view) with the JS bridge the H5 pages talk through.
 * <p>
 * Page to native: the page calls {@code window._dsbridge.call("namespace.method", argJson)} where argJson is
 * {@code {"data": <argument>, "_dscbstub": "<name of a page function>"}}. The object registered under the namespace
 * with {@link #addJavascriptObject(Object, String)} answers with its {@link JavascriptInterface} method:
 * <ul>
 * <li>{@code m(Object arg, CompletionHandler handler)}: asynchronous; every {@code handler.complete(value)} (and
 * {@code setProgressData(value)}) calls the page function with the value;</li>
 * <li>{@code m(Object arg)}: synchronous; the call returns {@code {"code":0,"data":<answer>}}.</li>
 * </ul>
 * A JSON object argument arrives as {@link JSONObject} (an empty one when the page sends none). The methods run on
 * the main thread. A Gson JsonObject answer reaches the page as its JSON text, an org.json object as an object.
 * An unknown namespace or method answers {@code {"code":-1}}.
 * <p>
 * Native to page: {@link #callHandler(String, Object[], OnReturnValue)} calls
 * {@code window._handleMessageFromNative({"method", "callbackId", "data": "<JSON array of args>"})}; the page answers
 * through the internal namespace "_dsb" ({@code returnValue {id, data, complete}}). Calls made before the page has
 * registered its handlers (it then calls "_dsb.dsinit") wait and go out at that moment, also when the page opens
 * another page itself (a link, a redirect, going back).
 */
public class JSWebView extends WebView {

    private static final String TAG = "JSWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INNER_NAMESPACE = "_dsb";
    private static final long SYNC_CALL_TIMEOUT_SECONDS = 15;

    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Native-to-page calls waiting for the page to be ready; null once it is. */
    private List<String> pendingCalls = new ArrayList<>();
    private int nextCallId = 0;

    public JSWebView(Context context) {
        super(context);
        init();
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        javascriptObjects.put(INNER_NAMESPACE, new InnerJavascriptObject());
        super.addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
    }

    /**
     * Registers the JS API object under the namespace ("" for the default namespace).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        synchronized (javascriptObjects) {
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /**
     * Calls the page's handler with the arguments and ignores its answer.
     */
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * Calls the page's handler with the arguments; its answer goes to handler (may be null).
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONObject info = new JSONObject();
        int callId;
        synchronized (returnHandlers) {
            callId = ++nextCallId;
            if (handler != null) {
                returnHandlers.put(callId, handler);
            }
        }
        try {
            info.put("method", method);
            info.put("callbackId", callId);
            info.put("data", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        String script = "window._handleMessageFromNative(" + info.toString() + ")";
        synchronized (this) {
            if (pendingCalls != null) {
                pendingCalls.add(script);
                return;
            }
        }
        runJavascript(script);
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            resetPendingCalls();
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && !url.startsWith("javascript:")) {
            resetPendingCalls();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        resetPendingCalls();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        resetPendingCalls();
        super.reload();
    }

    /**
     * The client; when a page starts, native calls wait for it to register its handlers.
     */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(client == null ? null : new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                synchronized (JSWebView.this) {
                    if (pendingCalls == null) {
                        pendingCalls = new ArrayList<>();
                    }
                }
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }
        });
    }

    /**
     * The print adapter of the page (the X5 view declares it as Object).
     */
    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        Object adapter = super.createPrintDocumentAdapter(documentName);
        if (adapter instanceof PrintDocumentAdapter) {
            return (PrintDocumentAdapter) adapter;
        }
        if (getView() instanceof android.webkit.WebView) {
            return ((android.webkit.WebView) getView()).createPrintDocumentAdapter(documentName);
        }
        return null;
    }

    private synchronized void resetPendingCalls() {
        pendingCalls = new ArrayList<>();
    }

    private void flushPendingCalls() {
        List<String> calls;
        synchronized (this) {
            calls = pendingCalls;
            pendingCalls = null;
        }
        if (calls != null) {
            for (String script : calls) {
                runJavascript(script);
            }
        }
    }

    private void runJavascript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Answers a page call "namespace.method" with argJson {"data": arg, "_dscbstub": callback}.
     */
    String dispatch(String fullName, String argJson) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            result.put("data", "");
        } catch (JSONException ignored) {
        }
        if (fullName == null) {
            return result.toString();
        }
        int dot = fullName.lastIndexOf('.');
        String namespace = dot < 0 ? "" : fullName.substring(0, dot);
        String methodName = fullName.substring(dot + 1);
        final Object target;
        synchronized (javascriptObjects) {
            target = javascriptObjects.get(namespace);
        }
        if (target == null) {
            Log.w(TAG, "No JS API registered for namespace \"" + namespace + "\" (" + fullName + ")");
            return result.toString();
        }
        Object arg = null;
        String callback = null;
        if (argJson != null && !argJson.isEmpty()) {
            try {
                JSONObject args = new JSONObject(argJson);
                arg = args.opt("data");
                if (args.has("_dscbstub")) {
                    callback = args.optString("_dscbstub", null);
                }
            } catch (JSONException e) {
                Log.w(TAG, "Bad arguments for " + fullName + ": " + argJson);
            }
        }
        if (arg == null || arg == JSONObject.NULL) {
            arg = new JSONObject();
        }
        Method asyncMethod = findMethod(target, methodName, true);
        final Object finalArg = arg;
        if (asyncMethod != null) {
            final Method method = asyncMethod;
            final PageCallback handler = new PageCallback(callback, fullName);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, finalArg, handler);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, fullName + " failed", e.getCause());
                        handler.fail(e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, fullName + " not callable", e);
                    }
                }
            });
            try {
                result.put("code", 0);
            } catch (JSONException ignored) {
            }
            return result.toString();
        }
        final Method syncMethod = findMethod(target, methodName, false);
        if (syncMethod == null) {
            Log.w(TAG, "No JS API method " + fullName);
            return result.toString();
        }
        final Object[] answer = new Object[1];
        final Throwable[] error = new Throwable[1];
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    answer[0] = syncMethod.invoke(target, finalArg);
                } catch (InvocationTargetException e) {
                    error[0] = e.getCause();
                } catch (IllegalAccessException e) {
                    error[0] = e;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            final CountDownLatch done = new CountDownLatch(1);
            final Runnable inner = call;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        inner.run();
                    } finally {
                        done.countDown();
                    }
                }
            });
            try {
                if (!done.await(SYNC_CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    Log.w(TAG, fullName + " timed out");
                    return result.toString();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return result.toString();
            }
        }
        if (error[0] != null) {
            Log.e(TAG, fullName + " failed", error[0]);
            return result.toString();
        }
        try {
            result.put("code", 0);
            result.put("data", answer[0] == null ? JSONObject.NULL : answer[0]);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    private static Method findMethod(Object target, String name, boolean async) {
        try {
            Method method = async
                    ? target.getClass().getMethod(name, Object.class, CompletionHandler.class)
                    : target.getClass().getMethod(name, Object.class);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The object the page reaches as window._dsbridge.
     */
    private class BridgeEntry {

        @JavascriptInterface
        public String call(String methodName, String argJson) {
            return dispatch(methodName, argJson);
        }
    }

    /**
     * Completion handler of one asynchronous page call: each answer calls the page's callback function.
     */
    private class PageCallback implements CompletionHandler<Object> {
        private final String callbackName;
        private final String apiName;

        PageCallback(String callbackName, String apiName) {
            this.callbackName = callbackName;
            this.apiName = apiName;
        }

        @Override
        public void complete(Object value) {
            deliver(value);
        }

        @Override
        public void complete() {
            deliver(null);
        }

        @Override
        public void setProgressData(Object value) {
            deliver(value);
        }

        void fail(Throwable cause) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", "1");
                error.put("msg", cause == null ? "处理失败" : String.valueOf(cause.getMessage()));
            } catch (JSONException ignored) {
            }
            deliver(error.toString());
        }

        private void deliver(Object value) {
            if (callbackName == null || callbackName.isEmpty()) {
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", 0);
                answer.put("data", value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                Log.e(TAG, apiName + " answer", e);
                return;
            }
            runJavascript("try{window." + callbackName + "&&window." + callbackName + "("
                    + answer.toString() + ".data);}catch(e){console.error(e);}");
        }
    }

    /**
     * Internal namespace "_dsb": the page's answers to callHandler and its readiness.
     */
    public class InnerJavascriptObject {

        @JavascriptInterface
        public void returnValue(Object arg) {
            if (!(arg instanceof JSONObject)) {
                return;
            }
            JSONObject answer = (JSONObject) arg;
            int id = answer.optInt("id", -1);
            boolean complete = answer.optBoolean("complete", true);
            OnReturnValue handler;
            synchronized (returnHandlers) {
                handler = complete ? returnHandlers.remove(id) : returnHandlers.get(id);
            }
            if (handler != null) {
                Object data = answer.opt("data");
                handler.onValue(data == JSONObject.NULL ? null : data);
            }
        }

        @JavascriptInterface
        public void dsinit(Object arg) {
            flushPendingCalls();
        }

        @JavascriptInterface
        public boolean hasNativeMethod(Object arg) {
            if (!(arg instanceof JSONObject)) {
                return false;
            }
            String name = ((JSONObject) arg).optString("name");
            String type = ((JSONObject) arg).optString("type", "all");
            int dot = name.lastIndexOf('.');
            Object target;
            synchronized (javascriptObjects) {
                target = javascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
            }
            if (target == null) {
                return false;
            }
            String method = name.substring(dot + 1);
            boolean async = findMethod(target, method, true) != null;
            boolean sync = findMethod(target, method, false) != null;
            if ("asyn".equals(type)) {
                return async;
            }
            if ("syn".equals(type)) {
                return sync;
            }
            return async || sync;
        }

        @JavascriptInterface
        public void closePage(Object arg) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
