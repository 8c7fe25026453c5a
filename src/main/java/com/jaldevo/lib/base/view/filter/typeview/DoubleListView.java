/*
 * A horizontal pair of equal-width single-choice lists where the left pick decides the contents of
 * the right list. The list views are built once in the constructor. The adapters and listeners are
 * added afterwards through chained setters, and each click handler does nothing until its adapter
 * is set. The left click loads a new right list with nothing checked. The right click pairs its
 * item with whichever left row the ListView currently reports as checked.
 */
package com.jaldevo.lib.base.view.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;

import java.util.List;

/**
 * Two linked single-choice lists side by side. Tapping a left row checks it and asks
 * OnLeftItemClickListener for the right list of that row (an empty or null answer leaves the right
 * list empty); tapping a right row checks it and reports the pair to OnRightItemClickListener.
 */
public class DoubleListView<L, R> extends LinearLayout {

    private final ListView mLeftListView;
    private final ListView mRightListView;
    /**
     * All of these stay null until the chained setters are called; the click handlers and the list
     * setters check for null before use.
     */
    private SimpleTextAdapter<L> mLeftAdapter;
    private SimpleTextAdapter<R> mRightAdapter;
    private OnLeftItemClickListener<L, R> mOnLeftItemClickListener;
    private OnRightItemClickListener<L, R> mOnRightItemClickListener;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        mLeftListView = newListView(context);
        mRightListView = newListView(context);
        addView(mLeftListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mRightListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLeftAdapter == null) {
                    return;
                }
                // By the time this listener runs, single-choice mode has already checked the
                // tapped left row.
                L leftItem = mLeftAdapter.getItem(position);
                List<R> rightList = null;
                if (mOnLeftItemClickListener != null) {
                    rightList = mOnLeftItemClickListener.provideRightList(leftItem, position);
                }
                // Passing -1 leaves the new right list with no row checked and scrolls it to the
                // top.
                setRightList(rightList, -1);
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLeftAdapter == null || mRightAdapter == null) {
                    return;
                }
                // The checked state of the left list, not the last tap, decides the pair, so a
                // left list set with -1 reports a null leftItem.
                int leftPosition = mLeftListView.getCheckedItemPosition();
                L leftItem = leftPosition >= 0 && leftPosition < mLeftAdapter.getCount()
                        ? mLeftAdapter.getItem(leftPosition) : null;
                R rightItem = mRightAdapter.getItem(position);
                if (mOnRightItemClickListener != null) {
                    mOnRightItemClickListener.onRightItemClick(leftItem, rightItem);
                }
            }
        });
    }

    private static ListView newListView(Context context) {
        ListView listView = new ListView(context);
        // The single-choice checked state is what turns a FilterCheckedTextView row blue.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        // A transparent selector leaves the text colour as the only mark of the chosen row.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return listView;
    }

    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> adapter) {
        this.mLeftAdapter = adapter;
        mLeftListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        this.mRightAdapter = adapter;
        mRightListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        this.mOnLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        this.mOnRightItemClickListener = listener;
        return this;
    }

    /**
     * Shows the left list with row checkedPosition checked; -1 checks none.
     */
    public void setLeftList(List<L> list, int checkedPosition) {
        if (mLeftAdapter == null) {
            return;
        }
        mLeftAdapter.setList(list);
        // Old checks are cleared first, so a check from the previous list can't stay on a row of
        // the new one.
        mLeftListView.clearChoices();
        if (checkedPosition >= 0 && checkedPosition < mLeftAdapter.getCount()) {
            mLeftListView.setItemChecked(checkedPosition, true);
            // The left list scrolls to the checked row.
            mLeftListView.setSelection(checkedPosition);
        }
    }

    /**
     * Shows the right list with row checkedPosition checked; -1 checks none. A null list empties
     * it.
     */
    public void setRightList(List<R> list, int checkedPosition) {
        if (mRightAdapter == null) {
            return;
        }
        mRightAdapter.setList(list);
        mRightListView.clearChoices();
        if (checkedPosition >= 0 && checkedPosition < mRightAdapter.getCount()) {
            mRightListView.setItemChecked(checkedPosition, true);
        }
        // The right list always returns to its top, whatever row is checked.
        mRightListView.setSelection(0);
    }

    public ListView getLeftListView() {
        return mLeftListView;
    }

    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L leftItem, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L leftItem, R rightItem);
    }
}
