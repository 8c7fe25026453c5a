/*
 * Supplies rows for a simple choice list: each row shows either a String item as is or an
 * IndustryData item's name, and the row whose position equals dropDownIndex gets a check image and
 * blue text. The list can be swapped with setData, but nothing here calls notifyDataSetChanged, so
 * the caller must refresh the list view afterwards.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.data.IndustryData;

import java.util.List;

public class MyAdapter<T> extends BaseAdapter {
    private List<T> mData;          //声明列表
    private Context context;       //声明上下文
    /**
     * Position of the selected row, compared with each row's position in getView; a value no row
     * has, such as -1, leaves every row unmarked.
     */
    private int dropDownIndex;

    //构造函数
    public MyAdapter(List<T> mData, Context context, int dropDownIndex){
        this.mData = mData;
        this.context = context;
        this.dropDownIndex = dropDownIndex;
    }

    //决定行数
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    //决定每一行的视图
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the passed view, so a highlight
        // set on one row can never carry over to another and never needs clearing.
        view = LayoutInflater.from(context).inflate(R.layout.search_item_view, viewGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.select_item);
        // Items of any other type keep the layout's default text.
        if(mData.get(i) instanceof String)
        {
            textView.setText(mData.get(i).toString());
        }
        else if(mData.get(i) instanceof IndustryData)
        {
            textView.setText(((IndustryData)mData.get(i)).getName());
        }

        if(i < 0){
            return view;
        }
        // With dropDownIndex 2, only the third row gets the check image and blue text.
        if (i == this.dropDownIndex) {
            imageView.setImageResource(R.mipmap.i_correct);
            textView.setTextColor(Color.parseColor("#488DF9"));
        }
        return view;
    }

    /**
     * Only the reference changes; getCount and getView read the new list on the next redraw.
     */
    public void setData(List<T> mData) {
        this.mData = mData;
    }

    public static class ViewHolder{
        public TextView mTextView;
        public ImageView imageView;
    }
}
