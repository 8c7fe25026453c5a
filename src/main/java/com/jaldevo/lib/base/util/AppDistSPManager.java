/*
 * Reads and writes the same private settings file as AppSPManager, but opens it through a context
 * that prefers the dist application object and falls back to the base one. All typed conversion
 * goes through AppSPManager's package-private helpers, so both managers store and read values
 * identically.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseDistApplication;

/**
 * Dist 版本的配置存储，上下文取自 BaseDistApplication.application（未创建时用 BaseApplication.application）。
 * 与 AppSPManager 使用同一个文件：Dist 侧代码会读取普通侧写入的键（如 auditId、auditStatus、scanqrcode）。
 */
public class AppDistSPManager {

    private static SharedPreferences getSp() {
        Context context = BaseDistApplication.application;
        if (context == null) {
            context = BaseApplication.application;
        }
        // prefs throws IllegalStateException when neither application object is set, so a call
        // made before either exists fails instead of returning defaults.
        return AppSPManager.prefs(context);
    }

    /**
     * 读取配置，键不存在时返回该类型的默认值（String → ""，Boolean → false，Integer → 0）。
     */
    public static <T> T getValue(Class<T> type, String key) {
        return AppSPManager.readValue(getSp(), type, key);
    }

    /**
     * 保存配置；value 为 null 时删除该键。
     */
    public static void saveValue(String key, Object value) {
        AppSPManager.writeValue(getSp(), key, value);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
