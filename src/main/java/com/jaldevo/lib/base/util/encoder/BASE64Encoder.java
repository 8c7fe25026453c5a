/*
 * Encodes bytes as single-line Base64 text; null input gives an empty string instead of failing.
 */
package com.jaldevo.lib.base.util.encoder;

import android.util.Base64;

/**
 * 标准 Base64 编码（不换行，与 java.util.Base64.getEncoder() 的结果相同）。
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
