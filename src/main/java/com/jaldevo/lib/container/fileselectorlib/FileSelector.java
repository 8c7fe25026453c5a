/*
 * Fluent builder that collects picker options and starts FilePickerActivity for a result. Options
 * may be set in any order, but start must come last. The result arrives in the calling activity's
 * onActivityResult under the chosen request code.
 */
package com.jaldevo.lib.container.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

import com.jaldevo.lib.container.activity.file.FilePickerActivity;

/**
 * Opens the file browser for the caller's result: {@code from(activity).setMaxCount(n).setFileTypes(exts)
 * .setSortType(0).requestCode(code).start()}. The chosen paths come back in {@link #EXTRA_RESULT_SELECTION}
 * (ArrayList&lt;String&gt;).
 */
public class FileSelector {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /** Sort by name; any other sort type sorts the newest first. */
    public static final int SORT_BY_NAME = 0;

    private final Activity activity;
    /**
     * Defaults are one file, no type filter, sorting by name and request code 0.
     */
    private int maxCount = 1;
    private String[] fileTypes;
    private int sortType = SORT_BY_NAME;
    private int requestCode;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * File name extensions to offer, without the dot.
     */
    public FileSelector setFileTypes(String[] fileTypes) {
        // A null array is passed through unchanged in the Intent.
        this.fileTypes = fileTypes;
        return this;
    }

    public FileSelector setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    /**
     * This should be unique among the activity's requests so onActivityResult can tell this result
     * apart.
     */
    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Each option is copied into the Intent at this moment, so setter calls made afterwards affect
     * only a later start.
     */
    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_FILE_TYPES, fileTypes);
        intent.putExtra(FilePickerActivity.EXTRA_SORT_TYPE, sortType);
        activity.startActivityForResult(intent, requestCode);
    }
}
