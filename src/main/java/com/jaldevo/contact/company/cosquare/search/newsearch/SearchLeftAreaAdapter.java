/*
 * Shows the left province column: each row holds a province name, and a highlighted row gets a
 * white background. When leftIndex is set, the highlight goes only to that position. While it is
 * -1, it goes to rows whose name equals index.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.data.ProvinceData;

import java.util.List;

public class SearchLeftAreaAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceData> list;
    /**
     * Public and cleared on every notifyDataSetChanged; nothing in this class reads it.
     */
    public boolean flag = false;
    String index;
    /**
     * -1 means no position was chosen, so getView falls back to matching names against index.
     */
    public int leftIndex = -1;

    public SearchLeftAreaAdapter(Context context, List<ProvinceData> list, String index) {
        this.context = context;
        this.list = list;
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated fresh each time, so rows that are not highlighted keep the layout's own
        // background.
        convertView = LayoutInflater.from(context).inflate(R.layout.search_left_area_item, parent, false);
        TextView btn = (TextView) convertView.findViewById(R.id.left_btn_area) ;
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.left_top);

        btn.setText(list.get(position).getName());
        // With leftIndex -1 and index naming the third province, only position 2 turns white. With
        // leftIndex 0, only row 0 does, whatever index is.
        if (position == leftIndex){
            btn.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if(list.get(position).getName().equals(index) && leftIndex == -1){
            btn.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        flag = false;
        super.notifyDataSetChanged();
    }
}
