/*
 * Feeds a RecyclerView with EnterpriseData rows, each showing the company name and a check mark
 * when it equals the name given at construction. A single flag, mEmptyType, switches the whole
 * adapter into one placeholder row whose text is chosen by mEmptyTvType. Tapping the placeholder's
 * image forwards to OnEmptyClickListener. The item list is the caller's own list object, mutated
 * in place by addList, resetList and setEmpty. Only setEmpty sends change notifications, so after
 * the other two the caller must notify.
 */
package com.jaldevo.common.company.framework.enterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.R;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;

public class EnterpriseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<EnterpriseData> items;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    private OnEmptyClickListener emptylistener;
    private String choosedInfo;

    /**
     * View type of the placeholder row; data rows keep the default type 0 from the superclass.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or EMPTY_VIEW, and it doubles as the number of extra rows added to the count.
     */
    private int mEmptyType = 0;
    /**
     * Values 0 and 1 each select a fixed hint string for the placeholder; other values keep the
     * layout's own text.
     */
    private int mEmptyTvType = 0;

    public EnterpriseListAdapter(Context context, List<EnterpriseData> data, String name) {
        this.items = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        choosedInfo = name;
    }

    public void addList(List<EnterpriseData> enterpriseDataList) {
        mEmptyType = 0;
        items.addAll(enterpriseDataList);
    }

    @Override
    public int getItemCount() {
        // Example: 4 items with no placeholder gives 4; after setEmpty the list is cleared and the
        // flag is 1, so the count is 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // While the flag is set, every position reports the placeholder type; setEmpty clears the
        // list at the same moment, so the single row is the only position.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            EnterpriseData enterpriseData = items.get(position);
            // Title and check mark are only updated when the company name is non-null.
            if (enterpriseData.getCompanyName() != null) {
                ((ItemViewHolder) holder).titleTv.setText(enterpriseData.getCompanyName());
                if (StringUtils.equals(enterpriseData.getCompanyName(), choosedInfo)) {
                    ((ItemViewHolder) holder).checkedIv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).checkedIv.setVisibility(View.GONE);
                }
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the row by the position captured at bind time and hands that
                    // EnterpriseData to the listener.
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });

            ((ItemViewHolder) holder).itemView.setTag(enterpriseData);
        } else {
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-state tap is wired to the image view, not the text.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards the view's tag, which bind sets to that row's EnterpriseData.
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Data rows inflate the picker row layout; the placeholder type inflates the no-data
        // layout.
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    /**
     * Replaces contents in place and clears the placeholder flag without notifying; the picker
     * follows it with notifyDataSetChanged.
     */
    public void resetList(List<EnterpriseData> enterpriseDataList) {
        mEmptyType = 0;
        items.clear();
        items.addAll(enterpriseDataList);
    }

    /**
     * The old rows' removal is notified first, then the flag is set and a single insert at 0
     * announced, so the view sees the size go from n to 0 to 1. A repeat call only changes the
     * hint type, because the flag is already set and no second insert happens.
     */
    public void setEmpty(int hintTV) {
        mEmptyTvType = hintTV;
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView mEmptyTv;
        private ImageView mEmptyTextView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private ImageView checkedIv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_picker_title);
            checkedIv = (ImageView) itemView.findViewById(R.id.item_picker_choosed);
        }
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
