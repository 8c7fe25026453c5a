/*
 * Appends one UTF-8 line per call to a file, creating missing parent folders first. The method is
 * synchronized on the class, so lines written from different threads don't mix.
 */
package com.jaldevo.lib.container.x5jsapi.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends the pages' log lines to the log file.
 */
public class FileSaveUtil {

    /**
     * Appends line (and a line break) to the file at path; nothing happens when no log file is set.
     */
    public static synchronized void writeFile(String path, String line) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // If the folders can't be made, opening the file below fails and the line is only logged.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            // true opens the file in append mode, so each call adds to the end, e.g. calls with
            // "a" then "b" leave "a\nb\n".
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            Log.e("FileSaveUtil", "write " + path, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
