/*
 * Wraps android.util.Log under one fixed tag and stays silent until init(true) is called. Every
 * level funnels into print, which splits long text into chunks. json pretty-prints objects and
 * arrays with four-space indentation and logs them at debug level.
 */
package com.jaldevo.lib.base.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，init(true) 后才输出。过长的内容分段打印。
 */
public class LogUtils {

    private static final String TAG = "ZQT";
    /** logcat 单条日志的安全长度 */
    private static final int MAX_LENGTH = 3000;

    /**
     * Shared by all callers; false until init(true), so logging is off by default.
     */
    private static boolean enabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void v(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    /**
     * 格式化输出 JSON 字符串，不是 JSON 时原样输出。
     */
    public static void json(String json) {
        if (!enabled) {
            return;
        }
        // A null argument logs the literal text null rather than throwing.
        if (json == null) {
            print(Log.DEBUG, null);
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // 非法 JSON，原样输出
        }
        print(Log.DEBUG, text);
    }

    private static void print(int priority, String msg) {
        if (!enabled) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (text.length() <= MAX_LENGTH) {
            Log.println(priority, TAG, text);
            return;
        }
        // Example: 7000 characters print as chunks of 3000, 3000 and 1000. Math.min keeps the last
        // end index inside the string.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.println(priority, TAG, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
