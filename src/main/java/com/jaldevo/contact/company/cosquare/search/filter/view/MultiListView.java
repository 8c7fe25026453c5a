/*
 * Hosts a filter panel made of a list of option groups shown through MoreAdapter, a reset button
 * and a confirm button. Callers chain setmTopGridData and setOnFilterDoneListener, then call
 * build, which wires the adapter and both buttons to the same MultiData list. Reset clears every
 * selected flag in that list and asks the adapter to redraw; confirm reads the selected flags back
 * and reports them to the listener. The list is shared with the adapter, so selections made by
 * tapping reach confirm without any copying.
 */
package com.jaldevo.contact.company.cosquare.search.filter.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.adapter.MoreAdapter;
import com.jaldevo.contact.company.cosquare.search.filter.data.MultiData;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;

import java.util.List;

public class MultiListView extends LinearLayout {
    private OnFilterDoneListener mOnFilterDoneListener;
    private List<MultiData> mTopGridData;
    ListView recyclerView;

    Button resetBtn;
    Button sureBtn;

    public MultiListView(Context context) {
        this(context, null);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public MultiListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated into this view and the three child
     * views are looked up once, before build uses them.
     */
    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.popup_more, this);
        recyclerView = findViewById(R.id.popup_more_listview);
        resetBtn = findViewById(R.id.popup_more_reset);
        sureBtn = findViewById(R.id.popup_more_sure);
    }


    /**
     * Must run after setmTopGridData, since the adapter and both click handlers read mTopGridData;
     * calling it earlier hands the adapter a null list.
     */
    public MultiListView build() {
        final MoreAdapter adapter = new MoreAdapter(getContext(), mTopGridData);
        recyclerView.setAdapter(adapter);
        resetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mTopGridData.size(); i++) {
                    List<MultiData.Children> childrenList = mTopGridData.get(i).getChildren();
                    for (int j = 0; j < childrenList.size(); j++) {
                        if (childrenList.get(j).isSelected()) {
                            childrenList.get(j).setSelected(false);
                        }
                    }
                }
                // Redrawing rebinds each row, and setFlowLayoutData rebuilds the boxes unchecked
                // from the cleared flags.
                adapter.notifyDataSetChanged();
            }
        });

        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each id stays "0" unless a selected child is found in a group whose type name
                // contains the matching label. For example, if only the group matched for
                // enrolledCapitalId has a selected child, with id "3", the listener gets "0", "3",
                // "0", "0". Groups whose name matches no label are skipped.
                String companyStatusId = "0";
                String enrolledCapitalId = "0";
                String buildYearId = "0";
                String sortTypeId = "0";

                for (MultiData multiData : mTopGridData) {
                    List<MultiData.Children> childrenList = multiData.getChildren();
                    for (int j = 0; j < childrenList.size(); j++) {
                        MultiData.Children children = childrenList.get(j);
                        if (children.isSelected()) {
                            if (multiData.getTypeName().contains("企业状态")) {
                                companyStatusId = children.getId();
                            } else if (multiData.getTypeName().contains("注册资本")) {
                                enrolledCapitalId = children.getId();
                            } else if (multiData.getTypeName().contains("成立日期")) {
                                buildYearId = children.getId();
                            } else if (multiData.getTypeName().contains("排序")) {
                                sortTypeId = children.getId();
                            }
                        }
                    }
                }
                // Without a listener a confirm tap has no effect; the first argument and the three
                // empty strings are passed as fixed values.
                if (mOnFilterDoneListener != null) {
                    mOnFilterDoneListener.onFilterDone(2, "", "", "", companyStatusId, enrolledCapitalId, buildYearId, sortTypeId);
                }

            }
        });
        return this;
    }

    public MultiListView setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        mOnFilterDoneListener = onFilterDoneListener;
        return this;
    }

    public MultiListView setmTopGridData(List<MultiData> topGridData) {
        mTopGridData = topGridData;
        return this;
    }
}
