/*
 * Shows a list of Gov rows in a RecyclerView, marks the row whose label id equals choosedInfo with
 * a check icon, and forwards row taps to an OnRecyclerViewItemClickListener. Instead of rows it
 * can show a single empty-state row: setEmpty clears the list and sets mEmptyType, which
 * getItemCount adds as one extra item and getItemViewType reports for every position. addList and
 * resetList return to normal rows but send no change notification, so the caller must notify
 * afterwards.
 */
package com.jaldevo.common.company.framework.govern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.R;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;

public class GovernListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Gov> items;
    private String choosedInfo;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener listener;
    private OnEmptyClickListener emptylistener;
    /**
     * View type of the empty-state row, and also the value mEmptyType holds while that row is
     * shown, so it doubles as the row count added in getItemCount.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or EMPTY_VIEW; only setEmpty sets it, and addList and resetList clear it.
     */
    private int mEmptyType = 0;
    /**
     * Picks the empty-row text in onBindViewHolder: 0 and 1 each set their own message, and any
     * other value leaves the text as inflated.
     */
    private int mEmptyTvType = 0;
    public GovernListAdapter(Context context, List<Gov> items, String choosedInfo) {
        this.items = items;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.choosedInfo = choosedInfo;
    }

    public void addList(List<Gov> items) {
        mEmptyType = 0;
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        // Example: three items and no empty row give 3; after setEmpty the list is empty and the
        // count is 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // While the empty row is active the list has been cleared, so every position is the empty
        // row; otherwise the base adapter's type, 0, selects item_picker.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker,parent,false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title and check state are set only when the name is non-null, and the check icon only
        // when the label id is also non-null; e.g. with choosedInfo "12" the icon is visible only
        // on the Gov whose label id is "12".
        if(EMPTY_VIEW != getItemViewType(position)){
            Gov item = items.get(position);
            if (item.getName() != null) {
                ((ItemViewHolder)holder).titleTv.setText(item.getName());
                if(item.getLabelId() != null) {
                    if(StringUtils.equals(item.getLabelId(),choosedInfo))
                        ((ItemViewHolder)holder).checkedIv.setVisibility(View.VISIBLE);
                    else
                        ((ItemViewHolder)holder).checkedIv.setVisibility(View.GONE);
                }
            }
            ((ItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                // The listener receives the Gov at the position captured when this row was bound.
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemClick(view,items.get(position));
                }
            });
            ((ItemViewHolder)holder).itemView.setTag(item);
        } else {
            // The activity calls setEmpty with 0 for an empty first page and with 1 for a failed
            // load.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the empty-state image do nothing until setOnEmptyClickListener
                    // supplies a listener.
                    if(emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置回调监听
     *
     * @param emptylistener
     */
    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(view,view.getTag());
        }
    }

    /**
     * Holds the title text and check icon of one item_picker row, looked up once when the holder
     * is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private ImageView checkedIv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.titleTv = (TextView) itemView.findViewById(R.id.item_picker_title);
            this.checkedIv = (ImageView)itemView.findViewById(R.id.item_picker_choosed);
        }

    }

    /**
     * Holds the views of the layout_no_data row: the image that takes empty-row taps and the
     * message text.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView mEmptyTv;
        private ImageView mEmptyTextView;

        public EmptyViewHolder(View view) {
            super(view);
            mEmptyTextView = (ImageView) view.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        }
    }

    /**
     * 重置列表
     *
     * @param list List<Gov>
     */
    public void resetList(List<Gov> list) {
        // Leaves empty-row mode and replaces the contents of the same list given to the
        // constructor; no notification is sent.
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * 设置空视图.
     *
     * @param type int
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        // Removal is announced before the insert so RecyclerView sees the count drop to 0 and then
        // rise to 1; e.g. 5 loaded rows give notifyItemRangeRemoved(0, 5), then
        // notifyItemInserted(0).
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        // The insert is announced only on the first call; a repeat call while the empty row is
        // shown changes only the text type.
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    /**
     * Receives taps on the image of the empty-state row.
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
