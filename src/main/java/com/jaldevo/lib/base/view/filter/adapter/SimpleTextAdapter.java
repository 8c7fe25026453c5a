/*
 * A ListView adapter that turns items of type T into single-line checkable rows. getView reuses a
 * recycled FilterCheckedTextView or builds a new one with fixed padding. It then sets the text for
 * the row's item, so the row's checked colour is left to the ListView.
 */
package com.jaldevo.lib.base.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text rows for the filter lists: one FilterCheckedTextView per item showing provideText(item).
 * Subclasses may restyle each new row in initCheckedTextView. The list may be null (empty) and is
 * replaced through setList.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * This is never null after the constructor or setList. The caller's list is kept as is, so
     * changes made to it later show up only after the next notifyDataSetChanged.
     */
    protected List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.context = context;
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        // Attached lists redraw their rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView checkedTextView;
        // Only rows of this adapter's type are reused. A null convertView fails the instanceof
        // test and leads to a new row.
        if (convertView instanceof FilterCheckedTextView) {
            checkedTextView = (FilterCheckedTextView) convertView;
        } else {
            checkedTextView = new FilterCheckedTextView(context);
            checkedTextView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 15 dp on every side, for example 45 px at density 3.0.
            int padding = UIUtil.dp(context, 15);
            checkedTextView.setPadding(padding, padding, padding, padding);
            // The subclass hook runs for new rows only, so recycled rows keep their styling and
            // only the text below is reset.
            initCheckedTextView(checkedTextView);
        }
        checkedTextView.setText(provideText(list.get(position)));
        return checkedTextView;
    }

    public abstract String provideText(T item);

    /**
     * Called once for every new row view, after the default padding is set.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }
}
