package com.jaldevo.lib.base.basecontainer;

/**
 * 容器级别：HOUSE 自有应用，THIRDPART 第三方应用。
 */
public enum ContainerLevel {
    HOUSE("HOUSE"), THIRDPART("THIRDPART");

    /**
     * 放进 Intent（"LEVEL"）的编码
     */
    private String code;

    ContainerLevel(String code) {
        this.code = code;
    }

    /**
     * 编码须完全一致；null、空白或未知编码返回 null。
     */
    public static ContainerLevel getByCode(String code) {
        if (code != null && code.trim().length() > 0) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].code.equals(code)) {
                    return values()[i];
                }
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
