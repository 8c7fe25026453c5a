/*
 * Bottom dialog that lets the user pick one entry from a list of BaseWheelViewBean. The items are
 * copied into mItems, and mPicked holds the index of the highlighted row. The adapter reads both
 * fields, and a tap only updates mPicked and redraws the list. The constructor wires the cancel
 * and sure texts, sets a default of five visible rows and docks the window at the bottom. The
 * chained setters may be called before or after show.
 */
package com.jaldevo.lib.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.wheelview.BaseWheelViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker of one item out of a list of BaseWheelViewBean, each shown by its title. The
 * first item starts picked; tapping a row picks it. The right text (setTitleRight, default 确定)
 * hands the picked item's bean to OnSureLisener and closes; 取消 closes without a pick.
 * setItemNum sets how many rows are visible at once, setLineVisible the lines between rows.
 */
public class StringPickDialog extends Dialog {

    /**
     * Height of one row in dp, used only by setItemNum to turn a row count into a list height.
     */
    private static final int ROW_HEIGHT_DP = 44;

    private final List<BaseWheelViewBean> mItems = new ArrayList<>();
    private final TextView mTvSure;
    private final ListView mListView;
    private final PickAdapter mAdapter = new PickAdapter();
    /**
     * Index into mItems. setTypeData resets it to 0, and it is checked against the list size
     * before use.
     */
    private int mPicked = 0;
    private OnSureLisener mOnSureLisener;

    public StringPickDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.base_dialog_string_pick);
        // A touch outside closes the dialog like 取消 does, with no callback.
        setCanceledOnTouchOutside(true);
        mTvSure = findViewById(R.id.base_pick_sure);
        mListView = findViewById(R.id.base_pick_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPicked = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.base_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The range check means an empty list (where mPicked 0 is
                // out of range) closes without calling onSure.
                dismiss();
                if (mOnSureLisener != null && mPicked >= 0 && mPicked < mItems.size()) {
                    // The listener receives the item's bean field, not the BaseWheelViewBean
                    // wrapper.
                    mOnSureLisener.onSure(mItems.get(mPicked).bean);
                }
            }
        });
        // Sets the default height of five rows; callers can change it later with setItemNum.
        setItemNum(5);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.searchDialogAnim);
        }
    }

    public StringPickDialog setTitleRight(String title) {
        mTvSure.setText(title);
        return this;
    }

    /**
     * Number of rows visible at once (the list scrolls for more).
     */
    public StringPickDialog setItemNum(int itemNum) {
        // Values of 0 or less are raised to 1, so the list always shows at least one row.
        int rows = Math.max(1, itemNum);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // For example, 5 rows × 44 dp at density 3.0 gives a list height of 660 px.
        params.height = Math.round(rows * ROW_HEIGHT_DP * getContext().getResources().getDisplayMetrics().density);
        mListView.setLayoutParams(params);
        return this;
    }

    /**
     * Shows or hides the lines between rows.
     */
    public StringPickDialog setLineVisible(boolean visible) {
        if (visible) {
            mListView.setDivider(new ColorDrawable(Color.parseColor("#F2F3F5")));
            // A 1 px line is drawn between rows.
            mListView.setDividerHeight(1);
        } else {
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
        return this;
    }

    /**
     * The items to pick from; the first one starts picked.
     */
    public StringPickDialog setTypeData(List<? extends BaseWheelViewBean> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Resets the pick to the first item, even when the new list has the same contents.
        mPicked = 0;
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top, so the first item (the pick) is visible.
        mListView.setSelection(0);
        return this;
    }

    public StringPickDialog setOnSureLisener(OnSureLisener onSureLisener) {
        this.mOnSureLisener = onSureLisener;
        return this;
    }

    /**
     * The picked item's bean, on the right text.
     */
    public interface OnSureLisener {
        void onSure(Object selectedBean);
    }

    private class PickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public BaseWheelViewBean getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast requires the root of the item layout to be a TextView.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.base_item_string_pick, parent, false);
            }
            String title = mItems.get(position).title;
            // A null title shows as an empty row instead of the text "null".
            row.setText(title == null ? "" : title);
            boolean picked = position == mPicked;
            // The picked row gets the accent text colour and a grey background, and every other
            // row is reset to the default colour and a transparent background.
            row.setTextColor(picked ? Color.parseColor("#488DF9") : Color.parseColor("#333333"));
            row.setBackgroundColor(picked ? Color.parseColor("#F5F6F8") : Color.TRANSPARENT);
            return row;
        }
    }
}
