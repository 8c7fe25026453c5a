/*
 * Backs a list widget with its own internal list of items, and each getView call binds one item
 * into a row through the subclass's convert hook. The constructor and both setDatas overloads copy
 * the given elements into that list, treating a null list as empty. The methods that change the
 * list notify observers so the widget redraws.
 */
package com.jaldevo.lib.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonLvAdapter<T> extends BaseAdapter {

    protected List<T> mDatas = new ArrayList<>();
    protected int mLayoutId;

    public CommonLvAdapter(List<T> mDatas, int mLayoutId) {
        this.mDatas.addAll(mDatas == null ? new ArrayList<T>() : mDatas);
        this.mLayoutId = mLayoutId;
    }

    /**
     * Appends to the existing items instead of replacing them; use the two-argument overload with
     * true to clear first.
     */
    public void setDatas(List<T> mDatas) {
        this.mDatas.addAll(mDatas == null ? new ArrayList<T>() : mDatas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> mDatas, boolean isRefreshFromNetwork) {
        if(isRefreshFromNetwork){
            this.mDatas.clear();
        }
        this.mDatas.addAll(mDatas == null ? new ArrayList<T>() : mDatas);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void clearDatas() {
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private T item;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommonLvViewHolder holder = CommonLvViewHolder.get(convertView, parent, mLayoutId);
        try {
            // A position past the end throws, and the exception is caught so convert still runs,
            // with a null item; an empty list also gives convert a null item.
            item = mDatas.size() > 0 ? mDatas.get(position) : null;
        } catch (Exception e) {
            item = null;
            e.printStackTrace();
        }
        convert(holder, position, item);
        return holder.getConvertView();
    }

    public abstract void convert(CommonLvViewHolder holder, int position, T item);

}
