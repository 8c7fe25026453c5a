/*
 * Gives the page a private key–value store backed by a single SharedPreferences file named by
 * SPName. get, put and remove work on one string key, removeAll clears the file, and
 * removeWhenDismiss deletes a list of keys in one batch. Every write is committed synchronously
 * before the handler completes, so a get issued after a put's reply sees the new value. Missing
 * arguments complete with an error object instead of throwing.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStorageJsApi extends JsApi {
    /**
     * All methods share this one file, so keys from different pages can collide, and removeAll
     * wipes all of them.
     */
    private static String SPName = "sp_zqtong";

    public ServiceStorageJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void get(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jo = (JSONObject)arg;
        if(jo.has("key")) {
            String key = jo.getString("key");
            SharedPreferences sp = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            JsonObject jsonObject = createJsonObject();
            // Absent keys read back as "", so the page cannot tell a missing key from one stored
            // as "".
            jsonObject.addProperty("value", sp.getString(key, ""));
            completionHandler.complete(jsonObject);
        } else {
            JsonObject error = createErrorJsonObject("缺少key参数");
            completionHandler.complete(error);
        }
    }

    @JavascriptInterface
    public void put(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jo = (JSONObject)arg;
        if(jo.has("key") && jo.has("value")) {
            String key = jo.getString("key");
            // getString turns non-string values into text, e.g. a value of 5 is stored as "5", so
            // only strings are ever written.
            String value = jo.getString("value");
            SharedPreferences sp = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            completionHandler.complete(jsonObject);
        } else {
            JsonObject error = createErrorJsonObject("缺少key,value参数");
            completionHandler.complete(error);
        }
    }

    @JavascriptInterface
    public void remove(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jo = (JSONObject)arg;
        if(jo.has("key")) {
            String key = jo.getString("key");
            SharedPreferences sp = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            completionHandler.complete(jsonObject);
        } else {
            JsonObject error = createErrorJsonObject("缺少key参数");
            completionHandler.complete(error);
        }
    }

    @JavascriptInterface
    public void removeAll(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jo = (JSONObject)arg;
        // The argument is not inspected: every key in the file is cleared.
        SharedPreferences sp = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        JsonObject jsonObject = createJsonObject();
        completionHandler.complete(jsonObject);
    }

    @JavascriptInterface
    public void removeWhenDismiss(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jo = (JSONObject)arg;
        if(jo.has("keys")) {
            JSONArray keys = jo.getJSONArray("keys");
            SharedPreferences sp = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            // All removals share one editor and land in a single commit. An empty keys array still
            // commits and reports success, and keys not in the file leave it unchanged.
            for(int i = 0; i < keys.length(); i++) {
                editor.remove(keys.getString(i));
            }
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            completionHandler.complete(jsonObject);
        } else {
            JsonObject error = createErrorJsonObject("缺少keys参数");
            completionHandler.complete(error);
        }
    }
}
