/*
 * Base for the script bridge classes: it holds the shared activity and builds the two response
 * objects, each with a numeric code written as a string and a message.
 */
package com.jaldevo.lib.container.jsapiDist;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

public class JsApi {

    protected ContainerActivity activity;

    public JsonObject createErrorJsonObject(String msg){
        JsonObject json = new JsonObject();
        // The code goes in as a string, so a failure reads "1" rather than the number 1.
        json.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
        json.addProperty("msg", msg);
        return json;
    }

    public JsonObject createJsonObject(){
        JsonObject json = new JsonObject();
        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
        return json;
    }

}
