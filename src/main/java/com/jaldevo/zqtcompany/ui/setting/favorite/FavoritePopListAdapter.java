/*
 * Adapts a list of names for an AdapterView, inflating one row layout and caching its views in
 * ViewHolder. Besides the names, the only state is select, the position of the row drawn blue with
 * a check mark; setSelect changes it and redraws the list.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaldevo.zqtcompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表（收藏的来源/类型筛选、切换企业）：每行一个名称，选中行文字变蓝并显示对勾。
 * setSelect(-1) 表示没有选中行。
 */
public class FavoritePopListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private int select = -1;

    public FavoritePopListAdapter(Context context, List<String> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null. A non-null
        // list is kept as passed, not copied.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    /**
     * 设置选中行并刷新列表。
     */
    public void setSelect(int select) {
        // Any value that matches no position, such as -1 or one past the end, leaves every row
        // unselected.
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_pop_list, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_favorite_pop_tv);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.item_favorite_pop_img);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the ViewHolder stored in its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        String name = items.get(position);
        holder.nameTv.setText(name == null ? "" : name);
        // Both branches set the colour and the check visibility, because a recycled row keeps the
        // look of the row it last showed.
        if (position == select) {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_488df9));
            holder.checkImg.setVisibility(View.VISIBLE);
        } else {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.color_66696f));
            holder.checkImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        ImageView checkImg;
    }
}
