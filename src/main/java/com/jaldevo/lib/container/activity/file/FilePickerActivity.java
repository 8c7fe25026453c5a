/*
 * Lets the user walk the device's external storage from its root and pick one or more files whose
 * extension is in an allowed set, then returns their absolute paths. onCreate reads the extras
 * first, because showDirectory uses the filter, sort order and limit they set when it lists a
 * folder into FileAdapter. Clicking a folder opens it and clicking a file toggles its path in
 * selected. Back or the toolbar arrow climbs one level until the root, where the picker cancels.
 * selected is kept while moving between folders, so picks from several folders are returned
 * together.
 */
package com.jaldevo.lib.container.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.fileselectorlib.FileSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Browses the device's storage and picks files (documents by default).
 * Extras: "CUSTOM_MAX_COUNT" (String) or {@link #EXTRA_MAX_COUNT} (int), {@link #EXTRA_FILE_TYPES} (extensions),
 * {@link #EXTRA_SORT_TYPE}. Result (RESULT_OK): the chosen paths in "SELECTED_DOCS" and
 * {@link FileSelector#EXTRA_RESULT_SELECTION}.
 */
public class FilePickerActivity extends BaseActivity {

    public static final String EXTRA_CUSTOM_MAX_COUNT = "CUSTOM_MAX_COUNT";
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    /**
     * Extensions are given without the dot and compared case-insensitively; a missing or empty
     * array falls back to DOCUMENT_TYPES.
     */
    public static final String EXTRA_FILE_TYPES = "extra_file_types";
    /**
     * Compared with FileSelector.SORT_BY_NAME; any other value sorts by newest modification first.
     */
    public static final String EXTRA_SORT_TYPE = "extra_sort_type";
    public static final String RESULT_SELECTED_DOCS = "SELECTED_DOCS";

    private static final String[] DOCUMENT_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
            "wps", "rtf", "csv"};

    private TextView titleView;
    private TextView confirmView;
    private TextView pathView;
    private TextView emptyView;
    private ListView listView;
    private FileAdapter adapter;

    /**
     * root bounds upward navigation, so goUp never shows a folder above it; current is the folder
     * on screen.
     */
    private File root;
    private File current;
    private int maxCount = 1;
    private Set<String> fileTypes;
    private int sortType = FileSelector.SORT_BY_NAME;
    /**
     * Absolute paths of picked files in click order; this list never holds more than maxCount
     * entries and holds exactly one when maxCount is 1.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("选择文件");
        confirmView = findViewById(R.id.common_toolbar_finish);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        pathView = findViewById(R.id.tv_file_path);
        emptyView = findViewById(R.id.tv_file_empty);
        listView = findViewById(R.id.lv_files);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClicked(adapter.getItem(position));
            }
        });
        // Listing starts at external storage; the adapter must already exist here because
        // showDirectory hands it the list.
        root = Environment.getExternalStorageDirectory();
        showDirectory(root);
        updateConfirm();
    }

    private void readExtras(Intent intent) {
        // The string limit wins over the int one: for example " 5" trims to 5, while "abc" falls
        // back to 1.
        String customMax = intent.getStringExtra(EXTRA_CUSTOM_MAX_COUNT);
        if (!TextUtils.isEmpty(customMax)) {
            try {
                maxCount = Integer.parseInt(customMax.trim());
            } catch (NumberFormatException ignored) {
                maxCount = 1;
            }
        } else {
            maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
        }
        // Zero or negative limits from either extra become 1, so at least one file can always be
        // picked.
        if (maxCount < 1) {
            maxCount = 1;
        }
        String[] types = intent.getStringArrayExtra(EXTRA_FILE_TYPES);
        fileTypes = new HashSet<>();
        for (String type : (types == null || types.length == 0 ? DOCUMENT_TYPES : types)) {
            // Lowercased because extension() also lowercases, so a caller's "PDF" matches
            // "report.pdf".
            fileTypes.add(type.toLowerCase(Locale.ROOT));
        }
        sortType = intent.getIntExtra(EXTRA_SORT_TYPE, FileSelector.SORT_BY_NAME);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_file_picker;
    }

    @Override
    public void onBackPressed() {
        goUp();
    }

    private void goUp() {
        // Climbs only while below root and a parent exists; at root the picker closes with
        // RESULT_CANCELED and no data.
        if (current != null && root != null && !current.equals(root) && current.getParentFile() != null) {
            showDirectory(current.getParentFile());
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void onFileClicked(File file) {
        if (file.isDirectory()) {
            showDirectory(file);
            return;
        }
        String path = file.getAbsolutePath();
        // Checking contains first lets a picked file be unpicked even when the limit is reached.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxCount == 1) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= maxCount) {
            ToastUtil.showCenterToast("最多只能选择" + maxCount + "个文件");
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void confirm() {
        // An empty selection keeps the picker open and shows a toast.
        if (selected.isEmpty()) {
            ToastUtil.showCenterToast("请选择文件");
            return;
        }
        Intent data = new Intent();
        // The same paths go under both result keys, each in its own copied list.
        data.putStringArrayListExtra(RESULT_SELECTED_DOCS, new ArrayList<>(selected));
        data.putStringArrayListExtra(FileSelector.EXTRA_RESULT_SELECTION, new ArrayList<>(selected));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void updateConfirm() {
        confirmView.setVisibility(View.VISIBLE);
        // Once something is picked, the label adds the count over the limit; two of five shows
        // "(2/5)".
        confirmView.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + "/" + maxCount + ")");
    }

    private void showDirectory(File directory) {
        current = directory;
        pathView.setText(directory.getAbsolutePath());
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder can't be read, which leaves the list empty and
        // shows the empty view.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                // Folders always stay so the user can open them; files stay only if their
                // extension is allowed. Hidden entries were already skipped above.
                if (child.isDirectory() || fileTypes.contains(extension(child.getName()))) {
                    files.add(child);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files whatever the sort type. Within each group, names
                // compare ignoring case ("A.pdf" before "b.txt"), or the newest lastModified comes
                // first.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                if (sortType == FileSelector.SORT_BY_NAME) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter.setFiles(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Text after the last dot, lowercased: "Report.Final.PDF" gives "pdf".
     */
    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private class FileAdapter extends BaseAdapter {
        private List<File> files = new ArrayList<>();

        void setFiles(List<File> files) {
            // Replaces the list as a whole; showDirectory passes a new list each time.
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public File getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one, so every view field is set on
            // both branches below.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_picker, parent, false);
            File file = getItem(position);
            TextView name = row.findViewById(R.id.tv_file_name);
            TextView info = row.findViewById(R.id.tv_file_info);
            CheckBox check = row.findViewById(R.id.cb_file);
            name.setText(file.getName());
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // Folders show their child count, or 0 if they can't be read, and have no check
                // box because they can't be picked.
                info.setText("文件夹 · " + (children == null ? 0 : children.length) + "项");
                check.setVisibility(View.GONE);
            } else {
                info.setText(Formatter.formatFileSize(FilePickerActivity.this, file.length()) + " · "
                        + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
                check.setVisibility(View.VISIBLE);
                // The check state comes from selected by absolute path, so it stays correct after
                // leaving a folder and coming back.
                check.setChecked(selected.contains(file.getAbsolutePath()));
            }
            return row;
        }
    }
}
