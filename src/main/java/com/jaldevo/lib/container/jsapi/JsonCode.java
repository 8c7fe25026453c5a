/*
 * Two fixed outcomes, each pairing the numeric code sent in replies with its message text.
 */
package com.jaldevo.lib.container.jsapi;

/**
 * Result codes of the JS API replies ("code" field), with their texts ("msg").
 */
public enum JsonCode {

    /**
     * 处理成功
     */
    SUCCESS(0, "处理成功"),
    /**
     * 处理失败
     */
    FAIL(1, "处理失败");

    private final int code;
    private final String name;

    JsonCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Replies send this through String.valueOf, so 0 and 1 travel as strings.
     */
    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
