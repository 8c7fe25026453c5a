/*
 * Supplies the option labels for one filter grid (company status, registered capital or founding
 * age), chosen once by the constructor's type, and highlights the cell whose position matches the
 * selection stored in a StatusEntity. The entity's flag decides which of its three fields is
 * compared. The caller must set a non-null entity, through the constructor or setStatusEntity,
 * before the grid is drawn.
 */
package com.jaldevo.common.company.uicomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.common.company.R;
import com.jaldevo.common.company.uicomponent.entity.StatusEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridViewSimpleAdapter extends BaseAdapter {

    private Context context;
    private List<String> list = new ArrayList<>();

    private StatusEntity statusEntity;

    String[] statusList = {"不限", "在业", "开业经营异常", "吊销", "注销", "清算中", "迁入", "撤销",
            "停业", "筹建", "经营期限届满", "拟注销", "其他"};
    String[] capitalList = {"不限", "0万-100万", "100万-200万", "200万-500万", "500万-1000万", "1000万以上"};
    String[] yearList = {"不限", "成立1年内", "成立1-5年", "成立5-10年", "成立10-15年", "成立15年以上"};

    /**
     * @param type
     * 0位status列表 1为注册资本 2为年限
     */
    public GridViewSimpleAdapter(Context context, int type, StatusEntity statusEntity) {
        this.context = context;
        this.statusEntity = statusEntity;

        list.clear();
        switch (type) {
            case 0:
                Collections.addAll(list, statusList);
                break;
            case 1:
                Collections.addAll(list, capitalList);
                break;
            case 2:
                Collections.addAll(list, yearList);
                break;
            default:
                // Any type other than 0, 1 or 2 fails at construction, so an unknown type never
                // leaves list empty.
                throw new RuntimeException("index only ==> 0 1 2");
        }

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
        // Item ids are not distinct; every row reports 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (statusEntity == null) {
            throw new RuntimeException("statusEntity value can not null");
        }
        // A fresh view is inflated on every call and convertView is ignored, so no cell carries
        // highlight styling over from a previous position.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_new_grid_item, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(list.get(position));

        // Selections are stored as position strings: with flag 1 and company_status "3", the
        // fourth cell, 吊销, is highlighted.
        String index = position + "";
        //处理点击颜色改变  相对应的实体类
        if (statusEntity.flag == 1) {
            if (index.equals(statusEntity.company_status)) {
                text.setTextColor(Color.parseColor("#488DF9"));
                text.setBackgroundResource(R.drawable.grid_item_bg);
            }
        } else if (statusEntity.flag == 2) {
            if (index.equals(statusEntity.register_money)) {
                text.setTextColor(Color.parseColor("#488DF9"));
                text.setBackgroundResource(R.drawable.grid_item_bg);
            }
        } else {
            // Any flag other than 1 or 2, including the default 0, compares build_year.
            if (index.equals(statusEntity.build_year)) {
                text.setTextColor(Color.parseColor("#488DF9"));
                text.setBackgroundResource(R.drawable.grid_item_bg);
            }
        }
        return convertView;
    }

    public void setStatusEntity(StatusEntity statusEntity) {
        this.statusEntity = statusEntity;
    }
}
