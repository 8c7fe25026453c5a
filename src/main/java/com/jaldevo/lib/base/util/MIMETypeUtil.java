package com.jaldevo.lib.base.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据文件扩展名得到 MIME 类型，用于打开文件 / 安装 APK 的 Intent。
 */
public class MIMETypeUtil {

    private static final String DEFAULT_TYPE = "*/*";
    /**
     * Keys are lowercase extensions without the dot. getMIMEType lowercases before lookup, so any
     * new key must be lowercase too.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("apk", "application/vnd.android.package-archive");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("txt", "text/plain");
        TYPES.put("htm", "text/html");
        TYPES.put("html", "text/html");
        TYPES.put("xml", "text/xml");
        TYPES.put("zip", "application/zip");
        TYPES.put("rar", "application/x-rar-compressed");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("wav", "audio/x-wav");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("avi", "video/x-msvideo");
    }

    public static String getMIMEType(File file) {
        if (file == null) {
            return DEFAULT_TYPE;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Rejects names with no dot and names ending in a dot, such as README or file. A leading
        // dot, as in .bashrc, yields the extension bashrc.
        if (dot < 0 || dot == name.length() - 1) {
            return DEFAULT_TYPE;
        }
        // Only the text after the last dot counts, so archive.tar.gz gives gz. Locale.ROOT keeps
        // the lowercasing independent of the device language.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.get(ext);
        if (type == null) {
            // MimeTypeMap covers extensions missing from the table. It may return null, which
            // falls through to the default.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? DEFAULT_TYPE : type;
    }
}
