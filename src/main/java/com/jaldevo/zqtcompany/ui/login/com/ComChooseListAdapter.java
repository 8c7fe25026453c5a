/*
 * Shows business-card entries as rows with a logo and a company name. When it has no entries to
 * show, it shows one placeholder row in their place, with an optional error prompt. The items list
 * is held by reference and is changed in place by addList, resetList and setEmpty. mEmptyType is
 * added to the item count, so it is both the number of placeholder rows and the view-type switch
 * read by getItemViewType, onCreateViewHolder and onBindViewHolder. Tapping a row goes to the
 * detail listener, and tapping the placeholder's text or image goes to the empty listener.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;

import java.util.List;

public class ComChooseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<GetBusinessCardBean> items;
    private OnRecyclerViewItemClickListener listener;
    private onItemDetailListener mOnItemDetailListener;
    /**
     * View type of the placeholder row. Normal rows get the default type 0 from the base adapter,
     * so the two types never clash.
     */
    private final int EMPTY_VIEW = 0x00000001;
    /**
     * Holds either 0 or EMPTY_VIEW. Because the count adds this value, a value of 1 adds exactly
     * one extra row, the placeholder.
     */
    private int mEmptyType = 0x00000000;
    /**
     * Chooses the placeholder text: 0 gives blank text and 1 gives the refresh prompt. Any other
     * value leaves whatever text the recycled view already had.
     */
    private int mEmptyTvType = 0;

    public ComChooseListAdapter(Context context, List<GetBusinessCardBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Example: 3 items with mEmptyType 0 give 3 rows. After setEmpty the list is empty and
            // mEmptyType is 1, which gives 1 row.
            return items.size() + mEmptyType;
        } else {
            return mEmptyType;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder is on, every position reports EMPTY_VIEW, not only position 0.
        if (mEmptyType == EMPTY_VIEW) {//判断当前是否是空布局类型
            return EMPTY_VIEW;//直接返回空布局标识
        }
        //默认返回父类的ViewType
        return super.getItemViewType(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {//默认布局的时候才进行初始化
            // This branch runs only when the placeholder is off, so position indexes straight into
            // items.
            final GetBusinessCardBean item = items.get(position);
            if (item.getCompanyName() != null) {
                ((ItemViewHolder)holder).nameTv.setText(item.getCompanyName());
            }
            ((ItemViewHolder)holder).iv.setImageResource(R.mipmap.ic_comchoose_default);
            // Glide runs only for a non-empty logo URL. The placeholder option shows the default
            // image while the load is in progress.
            if (item.getLogo() != null && !StringUtils.isEmpty(item.getLogo())) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.ic_comchoose_default);
                Glide.with(context).load(item.getLogo()).apply(options).into(((ItemViewHolder)holder).iv);
            }

            ((ItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDetailListener != null) {
                        // When tapped, passes the position bound here and the entry found at that
                        // position in items.
                        mOnItemDetailListener.onDetailClick(position, items.get(position));
                    }
                }
            });
            ((ItemViewHolder)holder).itemView.setTag(item);
        } else {
            // Type 0 blanks the text. Type 1 shows a prompt saying the network or server failed
            // and asking for a tap to refresh.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder)holder).mEmptyTv.setText("");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder)holder).mEmptyTv.setText("网络或服务器出现异常，点击刷新");
            }

            ((EmptyViewHolder)holder).mEmptyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });

            ((EmptyViewHolder)holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Forwards the tapped view and the entry stored in its tag, if a listener is assigned.
            listener.onItemClick(view, view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vHolder;
        View v;
        // Picks the layout by view type: item_comchoose for entries and layout_no_data for the
        // placeholder. The placeholder layout must contain empty_iv and empty_tv.
        if (EMPTY_VIEW != viewType) {
            v = (LayoutInflater.from(context)).inflate(R.layout.item_comchoose, parent, false);
            vHolder = new ItemViewHolder(v);
        } else {
            v = (LayoutInflater.from(context)).inflate(R.layout.layout_no_data, parent, false);
            vHolder = new EmptyViewHolder(v);
        }
        return vHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView nameTv;
        private LinearLayout contentLl;

        public ItemViewHolder(View itemView) {
            super(itemView);

            contentLl = itemView.findViewById(R.id.iv_com_ll);
            nameTv = itemView.findViewById(R.id.tv_com_name);
            iv = itemView.findViewById(R.id.iv_com);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View v) {
            super(v);
            mEmptyTextView = (ImageView) v.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) v.findViewById(R.id.empty_tv);
        }
    }

    private ComChooseListAdapter.OnEmptyClickListener emptylistener;

    public interface OnEmptyClickListener {
        public void onEmptyClick();
    }

    public void setEmptyClickListener(ComChooseListAdapter.OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * Appends in place and turns the placeholder off, but sends no change notification, so the
     * caller must refresh the view.
     */
    public void addList(List<GetBusinessCardBean> list) {
        mEmptyType = 0x00000000;
        this.items.addAll(list);
    }

    public interface onItemDetailListener {
        void onDetailClick(int position, GetBusinessCardBean item);
    }

    public void setOnItemDetailClickListener(onItemDetailListener onItemDetailListener) {
        this.mOnItemDetailListener = onItemDetailListener;
    }

    /**
     * Clears and refills the same list object that was passed to the constructor. Passing that
     * same list here would leave it empty, because it is cleared before the copy.
     */
    public void resetList(List<GetBusinessCardBean> itemList) {
        mEmptyType = 0x00000000;
        items.clear();
        items.addAll(itemList);
    }

    /**
     * The order matters: items are removed and announced first, then the placeholder is inserted,
     * so RecyclerView sees the count go n, then 0, then 1. Example: with 4 items,
     * notifyItemRangeRemoved(0, 4) runs, then notifyItemInserted(0). If the placeholder is already
     * on, only mEmptyTvType changes, nothing is notified, and the new text appears on the next
     * bind.
     */
    public void setEmpty(int emptyType) {
        mEmptyTvType = emptyType;
        //先清空適配器中數據 再將無數據狀態的布局展示
        if (!items.isEmpty()) {//判断当前是否不等于空 不等于空的时候在做刪除
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (mEmptyType != EMPTY_VIEW) {//刪除數據后 判断當前是不是空view 不是 => 设置
            mEmptyType = EMPTY_VIEW;//设置vtype
            notifyItemInserted(0);//在第一个位置插入
        }
    }
}
