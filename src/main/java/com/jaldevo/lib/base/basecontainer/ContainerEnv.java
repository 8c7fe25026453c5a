/*
 * Maps an environment code string to one of two constants, each of which also carries a display
 * name.
 */
package com.jaldevo.lib.base.basecontainer;

public enum ContainerEnv {
    DEV("DEV", "开发"), PROD("PROD", "生产环境");

    private String name;
    private String code;
    ContainerEnv(String code,String name) {
        this.code = code;
        this.name = name;
    }
    public static ContainerEnv getByCode(String code) {
        // Null or blank input returns null. Any other input is compared exactly and untrimmed, so
        // " DEV" gives null.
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
    public String getName() {
        return name;
    }
}
