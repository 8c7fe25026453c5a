/*
 * Maps a container code string (RN, LH5 or RH5) to its constant, each of which is paired with a
 * display name.
 */
package com.jaldevo.lib.base.basecontainer;

public enum ContainerType {
    REACT_NATIVE("RN", "REACT_NATIVE容器"), LOCAL_H5("LH5", "本地HTML5"), REMOTE_H5("RH5", "远程HTML5");
    private String name;
    private String code;

    ContainerType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static ContainerType getByCode(String code) {
        // Null, blank or unmatched codes return null. Matching is exact and case-sensitive, so
        // "RH5" gives REMOTE_H5 but "rh5" gives null.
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
