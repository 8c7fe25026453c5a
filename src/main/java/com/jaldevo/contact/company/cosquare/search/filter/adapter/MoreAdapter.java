/*
 * Shows one list row per MultiData group, a title plus a flow of check boxes for its children, and
 * keeps the selection in the Children objects rather than in the views. getView binds a row
 * through a ViewHolder and calls setFlowLayoutData, which rebuilds every check box from the model.
 * A tap then goes to refreshCheckBox, which leaves exactly one box of that group checked and
 * writes the same state back to the model. Because the model holds the state, a recycled row or a
 * notifyDataSetChanged redraws the same choices.
 */
package com.jaldevo.contact.company.cosquare.search.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.data.MultiData;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;

import java.util.List;

public class MoreAdapter extends BaseAdapter {
    private Context context;
    private List<MultiData> dictList;

    public MoreAdapter(Context context, List<MultiData> list) {
        this.context = context;
        this.dictList = list;
    }

    /**
     * Makes the group single-select: every box and child is cleared, then the one at index i is
     * set again. Tapping index 2 of four leaves only box 2 checked, and tapping a box that is
     * already checked keeps it checked. Index j is used on both the view and the list, which works
     * because setFlowLayoutData adds one box per child in list order.
     */
    private void refreshCheckBox(SkuFlowLayout flowLayout, int i, List<MultiData.Children> children) {
        for (int j = 0; j < flowLayout.getChildCount(); j++) {
            CheckBox checkBox = (CheckBox) flowLayout.getChildAt(j);
            checkBox.setChecked(false);
            children.get(j).setSelected(false);

            if (i == j) {
                checkBox.setChecked(true);
                children.get(j).setSelected(true);
            }
        }
    }


    private void setFlowLayoutData(final List<MultiData.Children> children, final SkuFlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (int i = 0; i < children.size(); i++) {
            CheckBox checkBox = (CheckBox) View.inflate(context, R.layout.item_flowlayout_content, null);
            checkBox.setText(children.get(i).getValue());
            if (children.get(i).isSelected()) {
                checkBox.setChecked(true);
                children.get(i).setSelected(true);
            } else {
                checkBox.setChecked(false);
                children.get(i).setSelected(false);
            }
            // The loop index is copied into a final local so the click listener can capture it.
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshCheckBox(flowLayout, finalI, children);
                }
            });
            flowLayout.addView(checkBox);
        }
    }

    @Override
    public int getCount() {
        return dictList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_popup_more, null);
            holder = new ViewHolder();
            holder.tvTypeName = view.findViewById(R.id.item_popup_more_name);
            holder.layoutProperty = view.findViewById(R.id.item_popup_more_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MultiData dictMapBean = dictList.get(i);
        holder.tvTypeName.setText(dictMapBean.getTypeName());
        setFlowLayoutData(dictMapBean.getChildren(), holder.layoutProperty);

        return view;
    }

    class ViewHolder {
        private TextView tvTypeName;                //属性名
        private SkuFlowLayout layoutProperty;      //属性值
    }

}
