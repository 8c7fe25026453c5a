/*
 * Shows the right city column: each row holds a city name, and a row whose name equals index gets
 * blue text and a check image. SearchAllAreaAdapter passes "不限" when a whole province was chosen,
 * which marks only a city with exactly that name.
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
import com.jaldevo.contact.company.cosquare.search.filter.data.CityData;

import java.util.List;

public class SearchRightAreaAdapter extends BaseAdapter {
    private Context context;
    private List<CityData> list;
    String index;
    /**
     * Public and never read or changed here.
     */
    public boolean flag = false;

    public SearchRightAreaAdapter(Context context,List<CityData> list, String index) {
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
        // Inflated fresh each time, so unmarked rows always show the layout's default text color
        // and image.
        convertView = LayoutInflater.from(context).inflate(R.layout.search_right_area_item, parent, false);

        TextView btn = (TextView) convertView.findViewById(R.id.right_btn_city) ;
        ImageView imageView = (ImageView) convertView.findViewById(R.id.select_image);
        btn.setText(list.get(position).getName());
        // Matching is by name, so every city equal to index is marked; a null index marks none,
        // because equals(null) is false.
        if(list.get(position).getName().equals(index)){
            btn.setTextColor(Color.parseColor("#488DF9"));
            imageView.setImageResource(R.mipmap.i_correct);
        }
        return convertView;
    }
}
