/*
 * Bottom sheet dialog fragment with a configurable title bar over either a single-choice string
 * list or a caller-supplied view. The setters only store values in fields, and they push those
 * values to the views when the views exist. onCreateView builds the content and applies the stored
 * titles, and onStart sizes the window once the dialog exists. onDestroyView drops the view
 * references, so later setter calls skip the UI through their null checks. The list adapter reads
 * mOptions and mChecked directly, so a notifyDataSetChanged is all it takes to redraw the check
 * marks.
 */
package com.jaldevo.lib.base.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaldevo.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a title bar (left, centre and right texts; left defaults to 取消, right to 确定)
 * over either a single-choice option list (refreshData, setChecked) or a custom view
 * (setCustomView). Tapping an option checks it; the left and right texts hand the checked option
 * to Listeners (the listener closes the sheet; without a listener they just close it). An empty
 * left or right text is hidden. setDialogHeight fixes the sheet height in dp, otherwise it wraps its
 * content.
 */
public class CommonBottomDialogFragment extends DialogFragment {

    private final List<String> mOptions = new ArrayList<>();
    /**
     * Compared with equals when rows are drawn, and null means nothing is checked. refreshData
     * does not clear it, so a value that is not among the new options is still passed to the
     * listeners while no row shows a check.
     */
    private String mChecked;
    /**
     * Defaults to 0, which makes the window wrap its content.
     */
    private int mDialogHeightDp;
    private Listeners mListeners;
    private String mTitleLeft = "取消";
    private String mTitleCenter = "";
    private String mTitleRight = "确定";
    private boolean mShowTitle = true;
    /**
     * Read only in onCreateView, so it has to be set before the sheet is shown to replace the
     * list.
     */
    private View mCustomView;

    /**
     * These references are null before onCreateView and after onDestroyView; applyTitles tests
     * mTitleBar to tell which state it is in.
     */
    private OptionAdapter mAdapter;
    private TextView mTvLeft;
    private TextView mTvCenter;
    private TextView mTvRight;
    private View mTitleBar;
    private View mTitleLine;

    public CommonBottomDialogFragment() {
    }

    /**
     * Safe to call before the view exists: the value is stored and is picked up when the rows are
     * first drawn.
     */
    public void setChecked(String checked) {
        this.mChecked = checked;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Height of the whole sheet in dp; 0 or less wraps the content.
     */
    public void setDialogHeight(int heightDp) {
        this.mDialogHeightDp = heightDp;
        // Before the dialog exists this returns early; onStart applies the stored height again.
        applyWindowSize();
    }

    /**
     * The options of the list; the current checked option stays checked if it is among them.
     */
    public void refreshData(List<String> options) {
        mOptions.clear();
        if (options != null) {
            mOptions.addAll(options);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setListeners(Listeners listeners) {
        this.mListeners = listeners;
    }

    public void setTitleLeft(String title) {
        this.mTitleLeft = title;
        applyTitles();
    }

    public void setTitleCenter(String title) {
        this.mTitleCenter = title;
        applyTitles();
    }

    public void setTitleRight(String title) {
        this.mTitleRight = title;
        applyTitles();
    }

    /**
     * Shows or hides the whole title bar.
     */
    public CommonBottomDialogFragment setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
        applyTitles();
        return this;
    }

    /**
     * Shows this view in place of the option list.
     */
    public void setCustomView(View customView) {
        this.mCustomView = customView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate because the style is read when the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_dialog_common_bottom, container, false);
        mTitleBar = root.findViewById(R.id.base_bottom_title_bar);
        mTitleLine = root.findViewById(R.id.base_bottom_title_line);
        mTvLeft = root.findViewById(R.id.base_bottom_title_left);
        mTvCenter = root.findViewById(R.id.base_bottom_title_center);
        mTvRight = root.findViewById(R.id.base_bottom_title_right);
        FrameLayout content = root.findViewById(R.id.base_bottom_content);
        ListView listView = root.findViewById(R.id.base_bottom_options);

        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListeners != null) {
                    mListeners.onLeftClick(mChecked);
                } else {
                    // Unlike dismiss, this does not throw when the host's state has already been
                    // saved.
                    dismissAllowingStateLoss();
                }
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListeners != null) {
                    mListeners.onRightClick(mChecked);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        if (mCustomView != null) {
            listView.setVisibility(View.GONE);
            // A view can have only one parent, so a custom view left attached to an earlier
            // content frame (for example after the view was recreated) is detached before it is
            // added again.
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            content.addView(mCustomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The adapter exists only in list mode, so in custom-view mode setChecked and
            // refreshData only store their values.
            mAdapter = new OptionAdapter();
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mOptions directly, since the adapter's count is
                    // mOptions.size().
                    mChecked = mOptions.get(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        // Runs after the views are found, so titles set before the sheet was shown take effect
        // now.
        applyTitles();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the gravity, size and animation are applied here
        // on every start.
        applyWindowSize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes applyTitles and the adapter notifications no-ops after
        // the view is gone.
        mAdapter = null;
        mTvLeft = null;
        mTvCenter = null;
        mTvRight = null;
        mTitleBar = null;
        mTitleLine = null;
    }

    private void applyTitles() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        // The divider line follows the bar, so hiding the title leaves no stray line.
        mTitleLine.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        setTitleText(mTvLeft, mTitleLeft);
        setTitleText(mTvCenter, mTitleCenter);
        setTitleText(mTvRight, mTitleRight);
    }

    private static void setTitleText(TextView textView, String text) {
        textView.setText(text);
        // INVISIBLE rather than GONE keeps the text's space in the bar, and null or "" both count
        // as empty.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    private void applyWindowSize() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mDialogHeightDp > 0) {
            // The dp value is converted to pixels with the screen density; for example, 300 dp at
            // density 2.75 gives 825 px.
            height = Math.round(mDialogHeightDp * getResources().getDisplayMetrics().density);
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setWindowAnimations(R.style.searchDialogAnim);
    }

    /**
     * Taps on the left and right texts of the title bar, with the checked option (null when none).
     */
    public interface Listeners {
        void onLeftClick(String option);

        void onRightClick(String option);
    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public String getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Rows are recycled, and the text and check mark are always rewritten, so a reused row
            // never keeps the state of an older one.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.base_item_bottom_option, parent, false);
            }
            String option = mOptions.get(position);
            TextView text = row.findViewById(R.id.base_option_text);
            text.setText(option);
            row.findViewById(R.id.base_option_check)
                    .setVisibility(option.equals(mChecked) ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
