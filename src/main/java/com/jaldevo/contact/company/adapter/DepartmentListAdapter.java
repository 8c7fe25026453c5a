/*
 * Binds a list of DepartmentsData to RecyclerView rows inflated from item_department and reports
 * row clicks. setItems swaps the backing list, and getItemCount and onBindViewHolder read from it.
 * Each bound row passes taps to the OnItemClickListener with the row view and its current
 * position.
 */
package com.jaldevo.contact.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.data.DepartmentsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-departments of one level of the organisation tree, one row each with the department's name.
 */
public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.ViewHolder> {

    private List<DepartmentsData> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public DepartmentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, so row positions match it. No change is notified; the caller
     * refreshes the view.
     */
    public void setItems(List<DepartmentsData> items) {
        // Null becomes an empty list, so getItemCount and binding never see null.
        this.items = items == null ? new ArrayList<DepartmentsData>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false, RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_department, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        DepartmentsData data = items.get(position);
        viewHolder.name.setText(data.getName());
        // The click listener is set again on every bind, so a recycled view never keeps the
        // handler of its previous row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps do nothing.
                if (mOnItemClickListener != null) {
                    // The position is read from the holder at tap time instead of being captured
                    // at bind, so it matches where the row is now.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_department_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
