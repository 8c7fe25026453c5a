/*
 * Shows the page log in a scrollable, selectable text dialog. show builds a padded 12sp TextView
 * inside a ScrollView, fills it from readLog and opens an AlertDialog whose close button only
 * dismisses it. readLog looks up the log path in the saved settings on every call, so the dialog
 * shows the file as it is at that moment.
 */
package com.jaldevo.lib.container.x5jsapi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldevo.lib.base.util.AppSPManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Shows the pages' log (the file at the "fileLog" setting, written by the log API).
 */
public class LogInfoDialog {

    private final Context context;

    public LogInfoDialog(Context context) {
        this.context = context;
    }

    public void show() {
        TextView text = new TextView(context);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(12);
        text.setTextIsSelectable(true);
        text.setText(readLog());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        new AlertDialog.Builder(context)
                .setTitle("日志")
                .setView(scroll)
                .setPositiveButton("关闭", null)
                .show();
    }

    private String readLog() {
        // An unset path and a path to a missing file both show the empty-log text.
        String path = AppSPManager.getValue(String.class, "fileLog");
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "暂无日志";
        }
        StringBuilder log = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so each one is put back as '\n', and the text always
                // ends with one.
                log.append(line).append('\n');
            }
        } catch (IOException e) {
            return "日志读取失败";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A file with no lines leaves the builder empty and shows the same empty-log text as a
        // missing file.
        return log.length() == 0 ? "暂无日志" : log.toString();
    }
}
