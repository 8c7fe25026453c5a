/*
 * Enumerates response status codes, each paired with a display message, and looks a status up by
 * its number.
 */
package com.jaldevo.lib.container.jsapiDist;

public enum JsonCode {

    /**
     * 处理成功
     */
    SUCCESS(0, "处理成功"),
    /**
     * 处理失败
     */
    FAIL(1, "处理失败"),
    /**
     * 没有权限
     */
    UNAUTH(2, "没有权限"),
    /**
     * 系统错误
     */
    SYS_ERROR(9, "系统错误");

    private int code;
    private String name;

    JsonCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 根据CODE获取状态码类型
     */
    public static JsonCode getByCode(int code) {
        for (int i = 0; i < JsonCode.values().length; i++) {
            if (JsonCode.values()[i].code == code) {
                return JsonCode.values()[i];
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
