/*
 * Base for the bridge API classes: it holds the owning activity and builds the JSON reply shapes
 * they pass to CompletionHandler.
 */
package com.jaldevo.lib.container.x5jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.google.gson.JsonObject;

/**
 * 所有类别Api基类
 *
 */
public class JsApi {

    /**
     * Set by each subclass constructor; methods that use it assume it is non-null.
     */
    protected ContainerActivity               activity;

    /**
     * code is the FAIL code as a string, and msg is the caller's text.
     */
    public JsonObject createErrorJsonObject(String message){
        JsonObject json = new JsonObject();
        json.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
        json.addProperty("msg", message);
        return json;
    }

    /**
     * Success replies carry the SUCCESS code and its name as msg.
     */
    public JsonObject createJsonObject(){
        JsonObject json = new JsonObject();
        json.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
        json.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
        return json;
    }

    public JsonObject createTaroErrMsgJsonObject(String errMsg){
        JsonObject json = new JsonObject();
        json.addProperty("errMsg", errMsg);
        return json;
    }

    public JsonObject createTaroErrMsgJsonObject(String errMsg, String code){
        JsonObject json = new JsonObject();
        json.addProperty("errMsg", errMsg);
        json.addProperty("code", code);
        return json;
    }

    /**
     * Nests a reply under one key: createTaroFailJsonObject(createTaroErrMsgJsonObject("x")) gives
     * {"fail":{"errMsg":"x"}}, and the success variant uses "success".
     */
    public JsonObject createTaroFailJsonObject(JsonObject jsonObject){
        JsonObject json = new JsonObject();
        json.add("fail", jsonObject);
        return json;
    }

    public JsonObject createTaroSuccessJsonObject(JsonObject jsonObject){
        JsonObject json = new JsonObject();
        json.add("success", jsonObject);
        return json;
    }

}
