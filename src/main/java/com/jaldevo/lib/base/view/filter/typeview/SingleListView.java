/*
 * A white single-choice ListView that serves as its own item click listener. The chain starts with
 * adapter, which fixes the item type and stores the adapter. onItemClick then passes the item in.
 * setList swaps the data and sets the checked row; both do nothing until an adapter is set.
 */
package com.jaldevo.lib.base.view.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * Single-choice filter list: a tapped row becomes the checked one and is handed to the
 * onItemClick listener.
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Stored apart from setAdapter so clicks and setList can use the typed SimpleTextAdapter
     * methods.
     */
    private SimpleTextAdapter<T> mAdapter;
    private OnFilterItemClickListener<T> mOnItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundColor(Color.WHITE);
        // Row taps come back to onItemClick below.
        setOnItemClickListener(this);
    }

    /**
     * Sets the row adapter. The list takes the adapter's item type, so a chain started with
     * {@code new SingleListView<>(context)} gets its type here.
     */
    @SuppressWarnings("unchecked")
    public <S> SingleListView<S> adapter(SimpleTextAdapter<S> adapter) {
        // The cast goes through a wildcard to change the type parameter. Generic types are erased,
        // so this is the same object and nothing is checked at runtime.
        SingleListView<S> self = (SingleListView<S>) (SingleListView<?>) this;
        self.mAdapter = adapter;
        setAdapter(adapter);
        return self;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    /**
     * Shows the list with row checkedPosition checked; -1 checks none.
     */
    public void setList(List<T> list, int checkedPosition) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setList(list);
        // Clearing first keeps a check from the previous list off the new one.
        clearChoices();
        if (checkedPosition >= 0 && checkedPosition < mAdapter.getCount()) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null) {
            return;
        }
        // The ListView has already checked this row when the listener runs.
        T item = mAdapter.getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item);
        }
    }
}
