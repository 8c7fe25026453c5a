/*
 * Exposes key/value storage to page script, backed by one private SharedPreferences file in the
 * container activity. Each call casts its argument to JSONObject and checks the required fields.
 * It then either touches the preference file and replies with the base success object, or replies
 * with an error object without touching storage. The Sync and non-Sync variants of get, set and
 * remove behave identically on the Java side.
 */
package com.jaldevo.lib.container.x5jsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备存储类 JsApi
 */
public class DeviceStorageJsApi extends JsApi {

    /**
     * The activity must be set here before any storage call, since every method opens preferences
     * through it.
     */
    public DeviceStorageJsApi(ContainerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * All storage methods open this same file, so a value written by setStorage is read back by
     * getStorageSync and deleted by either remove call.
     */
    private static String   SPName              = "sp_zqtong";

    @JavascriptInterface
    public void clearStorage(Object data, CompletionHandler handler) throws JSONException {
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.clearStorage", json.toString());
        handler.complete(json);
    }

    @JavascriptInterface
    public void clearStorageSync(Object data, CompletionHandler handler) throws JSONException {
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.clearStorageSync", json.toString());
        handler.complete(json);
    }

    @JavascriptInterface
    public void getStorage(Object data, CompletionHandler handler) throws JSONException {
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.getStorage", json.toString());
        handler.complete(json);
    }

    @JavascriptInterface
    public void getStorageInfo(Object data, CompletionHandler handler) throws JSONException {
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.getStorageInfo", json.toString());
        handler.complete(json);
    }

    @JavascriptInterface
    public void getStorageInfoSync(Object data, CompletionHandler handler) throws JSONException {
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.getStorageInfoSync", json.toString());
        handler.complete(json);
    }

    @JavascriptInterface
    public void getStorageSync(Object data, CompletionHandler handler) throws JSONException {
        // data is cast directly, so callers must pass a JSONObject; any other type fails with
        // ClassCastException before a reply is sent.
        JSONObject dataObj = (JSONObject)data;
        if (dataObj.has("key")) {
            String key = dataObj.optString("key");

            // Preferences are opened on each call with MODE_PRIVATE, so the file is readable only
            // by this app.
            SharedPreferences sharedPreference = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            JsonObject json = createJsonObject();
            // A key that is not stored reads back as the empty-string default, so an absent key
            // and a stored "" give the same "value" field.
            json.addProperty("value", sharedPreference.getString(key, ""));
            handler.complete(json);
        }else{
            // Without a key field nothing is read, and the reply carries the FAIL code from
            // createErrorJsonObject.
            handler.complete(createErrorJsonObject("缺少key参数"));
        }
    }

    @JavascriptInterface
    public void removeStorage(Object data, CompletionHandler handler) throws JSONException {
        JSONObject dataObj = (JSONObject)data;
        // The key field must be present; a key that isn't stored is still removed without error
        // and reported as success.
        if (dataObj.has("key")) {
            String key = dataObj.optString("key");

            // 实例化SharedPreferences对象
            SharedPreferences mySharePreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharePreferences.edit();
            // 使用remove的方法删除数据
            editor.remove(key);
            // 使用commit方法提交数据
            editor.commit();


            // commit() writes synchronously, so the removal is on disk before the success reply
            // reaches script.
            handler.complete(createJsonObject());
        }else{
            handler.complete(createErrorJsonObject("缺少key参数"));
        }
    }

    @JavascriptInterface
    public void removeStorageSync(Object data, CompletionHandler handler) throws JSONException {
        JSONObject dataObj = (JSONObject)data;
        // Same check and removal as removeStorage.
        if (dataObj.has("key")) {
            String key = dataObj.optString("key");

            // 实例化SharedPreferences对象
            SharedPreferences mySharePreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharePreferences.edit();
            // 使用remove的方法删除数据
            editor.remove(key);
            // 使用commit方法提交数据
            editor.commit();

            handler.complete(createJsonObject());
        } else {
            handler.complete(createErrorJsonObject("缺少key参数"));
        }
    }

    @JavascriptInterface
    public void setStorage(Object data, CompletionHandler handler) throws JSONException {
        JSONObject dataObj = (JSONObject)data;
        // Both fields are required; if either is missing, nothing is written.
        if (dataObj.has("key") && dataObj.has("value")) {
            String key = dataObj.optString("key");
            // optString turns non-string values into text, so a value of 5 is stored as "5" and
            // getStorageSync returns it as a string.
            String value = dataObj.optString("value");

            // 实例化SharedPreferences对象
            SharedPreferences mySharePreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharePreferences.edit();
            // 使用putString的方法保存数据
            editor.putString(key, value);
            // 使用commit方法提交数据
            editor.commit();

            // The reply comes after the synchronous commit, so a getStorageSync issued after it
            // sees the new value.
            handler.complete(createJsonObject());
        } else {
            handler.complete(createErrorJsonObject("缺少key,value参数"));
        }
    }

    @JavascriptInterface
    public void setStorageSync(Object data, CompletionHandler handler) throws JSONException {
        JSONObject dataObj = (JSONObject)data;
        // Same check and write as setStorage; only the bridge method name differs.
        if (dataObj.has("key") && dataObj.has("value")) {
            String key = dataObj.optString("key");
            String value = dataObj.optString("value");

            // 实例化SharedPreferences对象
            SharedPreferences mySharePreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharePreferences.edit();
            // 使用putString的方法保存数据
            editor.putString(key, value);
            // 使用commit方法提交数据
            editor.commit();

            handler.complete(createJsonObject());
        } else {
            handler.complete(createErrorJsonObject("缺少key,value参数"));
        }
    }
}
