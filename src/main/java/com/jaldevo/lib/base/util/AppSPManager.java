/*
 * Wraps one private SharedPreferences file as a typed key-value store. The public getValue,
 * saveValue and remove methods resolve a context and then go through readValue and writeValue,
 * which AppDistSPManager also calls with its own context. Reads take the raw stored object and
 * convert it to the requested type, so a key written once as a String and later as a Boolean still
 * reads back sensibly. Writes pick the typed putter from the value's runtime class and commit with
 * apply.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseDistApplication;

import java.util.Map;

/**
 * 应用配置存储（SharedPreferences），上下文取自 BaseApplication.application。
 * getValue 对缺失的键返回类型默认值：String → ""，Boolean → false，Integer → 0，Long → 0，Float → 0。
 * 与 AppDistSPManager 共用同一个文件 {@link #SP_NAME}。
 */
public class AppSPManager {

    /** 两个 SP 管理类共用的文件名 */
    static final String SP_NAME = "zqt_app_sp";

    /**
     * The base application comes first here, the reverse order of AppDistSPManager; both open the
     * same file, so the order only decides which context is used.
     */
    private static SharedPreferences getSp() {
        Context context = BaseApplication.application;
        if (context == null) {
            context = BaseDistApplication.application;
        }
        return prefs(context);
    }

    /**
     * Package-private so that AppDistSPManager opens the same SP_NAME file; a null context throws
     * rather than yielding an empty store.
     */
    static SharedPreferences prefs(Context context) {
        if (context == null) {
            throw new IllegalStateException("Application 尚未创建，无法读写配置");
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取配置，键不存在时返回该类型的默认值。
     */
    public static <T> T getValue(Class<T> type, String key) {
        return readValue(getSp(), type, key);
    }

    /**
     * 保存配置；value 为 null 时删除该键。
     */
    public static void saveValue(String key, Object value) {
        writeValue(getSp(), key, value);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    static <T> T readValue(SharedPreferences sp, Class<T> type, String key) {
        // Reading through getAll instead of a typed getter means a value stored under another type
        // is converted rather than throwing ClassCastException.
        Map<String, ?> all = sp.getAll();
        Object stored = all.get(key);
        return type.cast(convert(stored, type));
    }

    static void writeValue(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its String.valueOf text, so it reads back as a String,
            // or as a number or Boolean only through convert's parsing.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 按请求的类型转换已保存的值（同一个键可能先后以不同类型保存，例如 hasLogin）。
     */
    private static Object convert(Object stored, Class<?> type) {
        if (type == String.class) {
            return stored == null ? "" : String.valueOf(stored);
        }
        if (type == Boolean.class) {
            if (stored instanceof Boolean) {
                return stored;
            }
            if (stored instanceof String) {
                // Only the text "true", in any case and after trimming, yields true; "1" or "yes"
                // stored as text yield false.
                return Boolean.valueOf("true".equalsIgnoreCase(((String) stored).trim()));
            }
            if (stored instanceof Number) {
                // A number counts as true when its int value is non-zero, so 0.5 truncates to 0
                // and yields false.
                return Boolean.valueOf(((Number) stored).intValue() != 0);
            }
            return Boolean.FALSE;
        }
        if (type == Integer.class) {
            Number n = toNumber(stored);
            return Integer.valueOf(n == null ? 0 : n.intValue());
        }
        if (type == Long.class) {
            Number n = toNumber(stored);
            return Long.valueOf(n == null ? 0L : n.longValue());
        }
        if (type == Float.class) {
            Number n = toNumber(stored);
            return Float.valueOf(n == null ? 0f : n.floatValue());
        }
        if (type == Double.class) {
            Number n = toNumber(stored);
            return Double.valueOf(n == null ? 0d : n.doubleValue());
        }
        return type.isInstance(stored) ? stored : null;
    }

    /**
     * Text is parsed as Double, so "42" becomes 42.0 and an Integer request returns 42; unparsable
     * text gives null, which the callers turn into 0, and a Boolean counts as 1 or 0.
     */
    private static Number toNumber(Object stored) {
        if (stored instanceof Number) {
            return (Number) stored;
        }
        if (stored instanceof Boolean) {
            return ((Boolean) stored) ? 1 : 0;
        }
        if (stored instanceof String) {
            try {
                return Double.valueOf(((String) stored).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
