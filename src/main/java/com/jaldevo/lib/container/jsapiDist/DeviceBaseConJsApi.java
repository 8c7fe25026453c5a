/*
 * Exposes one bridge call that reports details of the hosting container activity to JavaScript.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

public class DeviceBaseConJsApi extends JsApi {

    public DeviceBaseConJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns its result synchronously as a JSON string instead of using a completion handler, and
     * ignores paramsObj. The type, level and env values are sent as codes, and the result is also
     * logged.
     */
    @JavascriptInterface
    public String version(Object paramsObj) {
        JsonObject result = createJsonObject();
        result.addProperty("version", activity.version());
        result.addProperty("type", activity.type().getCode());
        result.addProperty("level", activity.level().getCode());
        result.addProperty("env", activity.env().getCode());
        Log.i("device.base.con.version", result.toString());
        return result.toString();
    }

}
