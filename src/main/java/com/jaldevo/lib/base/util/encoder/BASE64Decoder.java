/*
 * Decodes Base64 text with Android's Base64 in default mode. Null or malformed input becomes an
 * IOException, so callers handle a single checked exception.
 */
package com.jaldevo.lib.base.util.encoder;

import android.util.Base64;

import java.io.IOException;

/**
 * 标准 Base64 解码，忽略空白和换行。
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        if (text == null) {
            throw new IOException("Base64 内容为空");
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Base64 内容不合法", e);
        }
    }
}
