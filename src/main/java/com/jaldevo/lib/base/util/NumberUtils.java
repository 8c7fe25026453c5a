/*
 * Converts a string to int leniently and never throws: null, blank, digitless or out-of-range
 * input all give 0.
 */
package com.jaldevo.lib.base.util;

/**
 * 数字转换
 */
public class NumberUtils {

    /**
     * 宽松地把字符串转成 int：先按整数解析，失败时只取其中的数字（如 "V123" → 123），仍失败返回 0。
     */
    public static int stringToInt(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // 继续按数字字符解析
        }
        // The fallback keeps digits only and drops signs and separators. So "-12" parses directly
        // as -12, but "V-12" gives 12 and "1,234" gives 1234.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
