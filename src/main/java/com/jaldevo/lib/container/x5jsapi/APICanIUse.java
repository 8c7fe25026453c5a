/*
 * Answers whether a named bridge API is supported by checking the name against a fixed set of
 * keys, returning 1 when the name is present and 0 otherwise. The set is built fresh inside the
 * single static method on every call, so there is no shared state and no call order to keep.
 */
package com.jaldevo.lib.container.x5jsapi;

import com.google.gson.JsonObject;

public class APICanIUse {
    /**
     * The lookup is an exact, case-sensitive key match: "Taro.showToast" returns 1, while
     * "showToast" or "taro.showToast" return 0. Supporting a new API means adding its full
     * prefixed name below.
     */
    public static int getApiStatus(String schemaAPIName){
        JsonObject allApiJson = new JsonObject();
        // Only the keys matter; the "1" values are never read, and adding the same name twice just
        // overwrites one key.
        allApiJson.addProperty("Taro.getSystemInfo", "1");
        allApiJson.addProperty("Taro.getSystemInfoSync", "1");
        allApiJson.addProperty("Taro.netRequest", "1");
        allApiJson.addProperty("Taro.netDownloadFile", "1");
        allApiJson.addProperty("Taro.netUploadFile", "1");
        allApiJson.addProperty("Taro.vibrateShort", "1");
        allApiJson.addProperty("Taro.vibrateLong", "1");
        allApiJson.addProperty("Taro.setStorageSync", "1");
        allApiJson.addProperty("Taro.setStorage", "1");
        allApiJson.addProperty("Taro.removeStorageSync", "1");
        allApiJson.addProperty("Taro.removeStorage", "1");
        allApiJson.addProperty("Taro.getStorageSync", "1");
        allApiJson.addProperty("Taro.getStorage", "1");
        allApiJson.addProperty("Taro.clearStorageSync", "1");
        allApiJson.addProperty("Taro.clearStorage", "1");
        allApiJson.addProperty("Taro.showNavigationBarLoading", "1");
        allApiJson.addProperty("Taro.setNavigationBarTitle", "1");
        allApiJson.addProperty("Taro.hideNavigationBarLoading", "1");
        allApiJson.addProperty("Taro.hideHomeButton", "1");
        allApiJson.addProperty("Taro.hideKeyboard", "1");
        allApiJson.addProperty("Taro.switchTab", "1");
        allApiJson.addProperty("Taro.reLaunch", "1");
        allApiJson.addProperty("Taro.redirectTo", "1");
        allApiJson.addProperty("Taro.navigateTo", "1");
        allApiJson.addProperty("Taro.navigateBack", "1");
        allApiJson.addProperty("Taro.showToast", "1");
        allApiJson.addProperty("Taro.showModal", "1");
        allApiJson.addProperty("Taro.showLoading", "1");
        allApiJson.addProperty("Taro.showActionSheet", "1");
        allApiJson.addProperty("Taro.hideToast", "1");
        allApiJson.addProperty("Taro.hideLoading", "1");
        allApiJson.addProperty("Taro.onNetworkStatusChange", "1");
        allApiJson.addProperty("Taro.offNetworkStatusChange", "1");
        allApiJson.addProperty("Taro.getNetworkType", "1");
        allApiJson.addProperty("Taro.makePhoneCall", "1");
        allApiJson.addProperty("Taro.checkVersion", "1");
        allApiJson.addProperty("Taro.updataApp", "1");
        allApiJson.addProperty("Taro.appPay", "1");
        allApiJson.addProperty("Taro.jumpVC", "1");
        allApiJson.addProperty("Taro.getDeviceToken", "1");

        // has() tests key presence, so the int result is decided by membership alone.
        if(allApiJson.has(schemaAPIName)){
            return 1;
        }else{
            return 0;
        }
    }

}
