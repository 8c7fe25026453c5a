/*
 * Lists companies with a name and a styled status label, or shows a single placeholder row when
 * set to empty. mEmptyType is either 0 or EMPTY_VIEW (1) and is added to the item count, so empty
 * mode adds exactly one row and makes every position report the placeholder view type. setEmpty
 * enters that mode with change notifications. addList and resetList leave it and edit the shared
 * list without notifying. Item taps pass the bound CompanyData to an
 * OnRecyclerViewItemClickListener, and taps on the placeholder image go to OnEmptyClickListener.
 */
package com.jaldevo.contact.company.cosquare;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.data.CompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;

public class CoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Held by reference from the constructor; addList, resetList and setEmpty change this same
     * list object, so it must not be null when they are called.
     */
    private List<CompanyData> items;
    private OnEmptyClickListener emptylistener;
    private onItemBtnListener onItemBtnListener;
    private final int EMPTY_VIEW = 1;
    /**
     * 0 for normal rows and EMPTY_VIEW while the placeholder row is shown; getItemCount adds this
     * value to the list size.
     */
    private int mEmptyType = 0;

    private int randomColor() {
        Random random = new Random();
        String[] colors = {
                "#eb4949","#499deb", "#eba849", "#26b3e3"
        };

        return Color.parseColor(colors[random.nextInt(colors.length)]);
    }

    public CoListAdapter(Context context, List<CompanyData> items) {
        this.items = items;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves empty mode and appends to the list; nothing is notified, so the caller has to refresh
     * the view.
     */
    public void addList(List<CompanyData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: 3 companies in normal mode give 3; after setEmpty the list is cleared and the
        // count is 0 + 1 = 1. A null list counts only the placeholder value.
        return items == null ? mEmptyType : items.size() + mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // In empty mode every position is the placeholder type; otherwise every company row gets
        // the default type 0.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            CompanyData mData = items.get(position);
            if (mData.getCompany_name_s() != null){
                ((ItemViewHolder) holder).companyNameTv.setText(mData.getCompany_name_s());
            }
            // The label gets one background and text color when the status equals the fixed status
            // text, and a different background and text color for any other status.
            if (mData.getCompany_status_s() != null){
                if(TextUtils.equals(mData.getCompany_status_s(),"注销")){
                    ((ItemViewHolder) holder).statusTv.setBackgroundResource(R.drawable.new_tv_shape1);
                    ((ItemViewHolder) holder).statusTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                }else {
                    ((ItemViewHolder) holder).statusTv.setBackgroundResource(R.drawable.new_tv_shape);
                    ((ItemViewHolder) holder).statusTv.setTextColor(context.getResources().getColor(R.color.color_0FC590));
                }
                ((ItemViewHolder) holder).statusTv.setText(mData.getCompany_status_s());
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time and receives the item at the position
                    // captured during binding.
                    if (listener != null) {
                        CompanyData object = items.get(position);
                        listener.onItemClick(v, object);
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(mData);
        } else {
            EmptyViewHolder mEmptyHolder = (EmptyViewHolder) holder;
            mEmptyHolder.mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) emptylistener.onEmptyClick();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards the tag of the clicked view; for company rows that tag is the CompanyData set
        // during binding.
        if (listener != null) listener.onItemClick(v, v.getTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder holder;
        // The parameter carries the view type from getItemViewType, not a position, and chooses
        // between the company row layout and the no-data layout.
        if (EMPTY_VIEW != position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_co_list, viewGroup, false);
            holder = new ItemViewHolder(view);
        } else {
            View mEmptyFragment = LayoutInflater.from(context).inflate(R.layout.layout_no_data, viewGroup, false);
            holder = new EmptyViewHolder(mEmptyFragment);
        }

        return holder;
    }

    /**
     * Replaces the contents in place and leaves empty mode without notifying, so the caller has to
     * refresh the view.
     */
    public void resetList(List<CompanyData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    public void setEmpty() {
        // Removal is notified before the placeholder insertion, so the item count matches each
        // notification. For example, with 3 items, 3 rows are removed, then the count goes from 0
        // to 1 with one row inserted at 0. Calling it again changes nothing.
        if (!items.isEmpty()) {
            final int listSize = items.size();
            items.clear();
            notifyItemRangeRemoved(0, listSize);
        }
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView companyNameTv;
        private TextView statusTv;


        public ItemViewHolder(View view) {
            super(view);
            companyNameTv = (TextView) view.findViewById(R.id.contact_frg_company_name);
            statusTv = (TextView) view.findViewById(R.id.contact_frg_company_type);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;

        public EmptyViewHolder(View view) {
            super(view);
            mEmptyTextView = (ImageView) view.findViewById(R.id.empty_iv);
        }
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
    public void setOnItemBtnClickListener(onItemBtnListener onItemBtnListener) {
        this.onItemBtnListener= onItemBtnListener;
    }

    public interface onItemBtnListener {
        void onBtnClick(Object o);
    }
}
