/*
 * Gives web pages a string key-value store backed by one private SharedPreferences file. The file
 * is shared by every instance of this class and persists across launches. Each method reads its
 * arguments from a JSONObject and applies changes with a synchronous commit. It then answers
 * through the CompletionHandler with either a success object or an error object naming the missing
 * argument.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStorageJsApi extends JsApi {

    /**
     * All five methods use this one file, so keys written by put are visible to get, remove,
     * removeAll and removeWhenDismiss.
     */
    private static String SPName = "sp_zqtong";

    public ServiceStorageJsApi(ContainerActivity context) {
        this.activity = context;
    }

    //put键值对
    @JavascriptInterface
    public void put(final Object arg, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject argObject = (JSONObject) arg;
        if (argObject.has("key") && argObject.has("value")) {
            String key = argObject.getString("key");
            // getString turns non-string JSON values into text, so a value of 5 is stored as "5".
            String value = argObject.getString("value");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit blocks until the change is written, so the value is persisted before the page
            // hears success.
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            commonCompletionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少key,value参数");
            commonCompletionHandler.complete(jsonObject);
        }

    }
    //get键值对
    @JavascriptInterface
    public void get(final Object arg, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject argObject = (JSONObject) arg;
        if (argObject.has("key")) {

            String key = argObject.getString("key");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            JsonObject jsonObject = createJsonObject();
            // A missing key yields an empty string rather than an error, so the page cannot tell
            // an absent key from a stored "".
            jsonObject.addProperty("value", sharedPreferences.getString(key, ""));
            commonCompletionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少key参数");
            commonCompletionHandler.complete(jsonObject);
        }
    }
    //remove键值对
    @JavascriptInterface
    public void remove(final Object arg, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject argObject = (JSONObject) arg;
        if (argObject.has("key")) {
            String key = argObject.getString("key");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removing a key that is not stored is not an error; success is still reported.
            editor.remove(key);
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            commonCompletionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少key参数");
            commonCompletionHandler.complete(jsonObject);
        }
    }
    //removeAll键值对
    @JavascriptInterface
    public void removeAll(final Object arg, final CompletionHandler commonCompletionHandler) throws JSONException {
        // Takes no arguments; arg is cast but never read.
        JSONObject argObject = (JSONObject) arg;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears every key in the file, not only the ones the current page wrote.
        editor.clear();
        editor.commit();
        JsonObject jsonObject = createJsonObject();
        commonCompletionHandler.complete(jsonObject);
    }
    //removeWhenDismiss键值对
    @JavascriptInterface
    public void removeWhenDismiss(final Object arg, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject argObject = (JSONObject) arg;
        if (argObject.has("keys")) {
            // keys must be a JSON array; getJSONArray throws JSONException otherwise, and the
            // exception propagates to the caller.
            JSONArray jsonArray = argObject.getJSONArray("keys");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // All removals go into one editor and one commit; for example, keys ["a","b"] removes
            // both in a single write, and a repeated key is just a second no-op removal.
            for (int i = 0; i < jsonArray.length(); i++) {
                editor.remove(jsonArray.getString(i));
            }
            editor.commit();
            JsonObject jsonObject = createJsonObject();
            commonCompletionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = createErrorJsonObject("缺少keys参数");
            commonCompletionHandler.complete(jsonObject);
        }
    }
}
