/*
 * Shows pending company invitations as rows with a logo, a name, and accept and ignore buttons.
 * When there are none to show, one placeholder row takes their place, with an optional error
 * prompt. The items list is kept by reference and edited in place by addList, resetList and
 * setEmpty. mEmptyType, 0 or 1, is added to the count and also switches every position to the
 * placeholder view type. Button taps go to the accept and ignore listeners with the row position
 * and entry, and taps on the placeholder go to the empty listener.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;

import java.util.List;

public class ComInviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<InviteComData> items;
    private OnRecyclerViewItemClickListener listener;
    /**
     * View type of the placeholder. Invite rows use the default type 0 returned by the base
     * adapter.
     */
    private final int EMPTY_VIEW = 0x00000001;
    /**
     * Holds 0 or EMPTY_VIEW. It is added to the row count, so 1 means one placeholder row.
     */
    private int mEmptyType = 0x00000000;
    /**
     * Chooses the placeholder text when the placeholder is bound: 0 gives blank text and 1 gives
     * the refresh prompt.
     */
    private int mEmptyTvType = 0;

    public ComInviteListAdapter(Context context, List<InviteComData> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Example: 5 invites with the placeholder off give 5 rows. After setEmpty, the empty
            // list plus 1 gives a single placeholder row.
            return items.size() + mEmptyType;
        } else {
            return mEmptyType;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder is on, all positions report EMPTY_VIEW, so no invite row is bound.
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
            // This branch runs only with the placeholder off, so position maps directly into
            // items.
            final InviteComData item = items.get(position);
            if (item.getComName() != null) {
                ((ItemViewHolder)holder).nameTv.setText(item.getComName());
            }
            ((ItemViewHolder)holder).iv.setImageResource(R.mipmap.ic_comchoose_default);
            // Glide runs only for a non-empty logo URL. The default image stays as placeholder
            // while the load is in progress.
            if (item.getLogo() != null && !StringUtils.isEmpty(item.getLogo())) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.ic_comchoose_default);
                Glide.with(context).load(item.getLogo()).apply(options).into(((ItemViewHolder)holder).iv);
            }

            ((ItemViewHolder)holder).ignoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemIgnoreListener != null)
                        mOnItemIgnoreListener.onIgnoreClick(position, items.get(position));
                }
            });


            ((ItemViewHolder)holder).acceptTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemAcceptListener != null)
                        mOnItemAcceptListener.onAcceptClick(position, items.get(position));
                }
            });

            ((ItemViewHolder)holder).itemView.setTag(item);
        } else {
            // Type 0 blanks the text. Type 1 shows a prompt saying the network or server failed
            // and asking for a tap to refresh. Any other value keeps the recycled view's text.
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
            // Forwards the tapped view and its tagged entry, if a listener is assigned.
            listener.onItemClick(view, view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vHolder;
        View v;
        // Picks the layout by view type: item_cominvite for invites and layout_no_data for the
        // placeholder.
        if (EMPTY_VIEW != viewType) {
            v = (LayoutInflater.from(context)).inflate(R.layout.item_cominvite, parent, false);
            vHolder = new ItemViewHolder(v);
        } else {
            v = (LayoutInflater.from(context)).inflate(R.layout.layout_no_data, parent, false);
            vHolder = new EmptyViewHolder(v);
        }
        return vHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView nameTv, acceptTv, ignoreTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.tv_com_name);
            iv = itemView.findViewById(R.id.iv_com);
            // item_cominvite must contain both buttons, because binding sets click listeners on
            // them.
            acceptTv = itemView.findViewById(R.id.item_cominvite_accept);
            ignoreTv = itemView.findViewById(R.id.item_cominvite_ignore);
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

    private OnEmptyClickListener emptylistener;

    public interface OnEmptyClickListener {
        public void onEmptyClick();
    }

    public void setEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * Appends in place and turns the placeholder off, but sends no change notification, so the
     * caller must refresh the view.
     */
    public void addList(List<InviteComData> list) {
        mEmptyType = 0x00000000;
        this.items.addAll(list);
    }

    public void setOnItemIgnoreClickListener(onItemIgnoreListener onItemIgnoreListener) {
        this.mOnItemIgnoreListener = onItemIgnoreListener;
    }

    public interface onItemIgnoreListener {
        void onIgnoreClick(int position, InviteComData item);
    }

    public void setOnItemAcceptClickListener(onItemAcceptListener onItemAcceptListener) {
        this.mOnItemAcceptListener = onItemAcceptListener;
    }

    public interface onItemAcceptListener {
        void onAcceptClick(int position, InviteComData item);
    }

    /**
     * Either listener may be null, and the button handlers check for null before calling.
     */
    private onItemIgnoreListener mOnItemIgnoreListener;
    private onItemAcceptListener mOnItemAcceptListener;

    /**
     * Clears and then refills the shared list. Passing that same list object here would leave it
     * empty.
     */
    public void resetList(List<InviteComData> itemList) {
        mEmptyType = 0x00000000;
        items.clear();
        items.addAll(itemList);
    }

    /**
     * Existing rows are removed and announced before the placeholder is inserted, so
     * RecyclerView's counts stay consistent. Example: 2 invites give notifyItemRangeRemoved(0, 2),
     * then notifyItemInserted(0). If the placeholder is already on, only mEmptyTvType changes,
     * nothing is notified, and the new text appears on the next bind.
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
