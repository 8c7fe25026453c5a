/*
 * Shared base for the bridge classes. It holds the activity that each subclass sets in its
 * constructor and builds the two reply shapes, each a Gson object with string fields "code" and
 * "msg".
 */
package com.jaldevo.lib.container.jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

/**
 * JS 接口公共基类
 */
public class JsApi {

	protected ContainerActivity activity;

	/**
	 * 公共创建jsonObject方法
	 */
	public JsonObject createJsonObject() {
		JsonObject retJson = new JsonObject();
		// Both fields come from JsonCode.SUCCESS and are converted to strings, so the page always
		// receives string values.
		retJson.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
		retJson.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
		return retJson;
	}

	/**
	 * 公共创建jsonObject方法(error)
	 */
	public JsonObject createErrorJsonObject(String errorMsg) {
		JsonObject retJson = new JsonObject();
		retJson.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
		retJson.addProperty("msg", errorMsg);
		return retJson;
	}
}
