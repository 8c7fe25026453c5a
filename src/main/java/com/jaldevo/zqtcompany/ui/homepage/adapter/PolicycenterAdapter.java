/*
 * Drives a RecyclerView of policy entries, plus one placeholder row for the no-data or error
 * states. Each entry shows a title, a colored level badge, label text, a commit date and a collect
 * icon. mEmptyType is both the extra row count and the switch that turns every position into the
 * placeholder type. Row and collect-button taps go to an onItemListener and placeholder taps go to
 * an OnEmptyClickListener; both interfaces are declared here and reused by
 * NotificationcenterAdapter.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxLoginBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class PolicycenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Serves as the placeholder's view type and as the one row it adds to the count.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Commit times are shown as yyyy-MM-dd in the default locale and time zone.
     */
    private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    /**
     * Holds the constructor's list itself, not a copy; getList, addList, resetList and setEmpty
     * all read or change that shared object.
     */
    private List<ZczxLoginBean.Lists> items;
    /**
     * 0 in list mode, EMPTY_VIEW while the placeholder row is shown.
     */
    private int mEmptyType = 0;
    /**
     * 0 selects the no-more-data text and 1 the network or server error text; other values keep
     * the layout's text.
     */
    private int mEmptyTvType = 0;
    private onItemListener onItemBtnListener;
    private OnEmptyClickListener emptylistener;

    public PolicycenterAdapter(Context context, List<ZczxLoginBean.Lists> items) {
        this.items = items;
        this.context = context;
    }

    private int randomColor() {
        // 随机颜色
        Random random = new Random();
        String[] bgColors = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        return Color.parseColor(bgColors[random.nextInt(bgColors.length)]);
    }

    /**
     * Appends entries without notifying and leaves placeholder mode, so the caller must refresh
     * the adapter.
     */
    public void addList(List<ZczxLoginBean.Lists> list) {
        mEmptyType = 0;
        this.items.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: five entries give 5; after setEmpty clears them, the count is 0 + 1 = 1, a lone
        // placeholder.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position maps to the placeholder while the flag is set, relying on setEmpty having
        // cleared items.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(i);
    }

    /**
     * Returns the live list, so the caller's changes affect the adapter directly.
     */
    public List<ZczxLoginBean.Lists> getList() {
        return items;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            ZczxLoginBean.Lists content = items.get(position);
            if (content.getTitle() != null) {
                ((ItemViewHolder) holder).tvTtitle.setText(content.getTitle());
            }

            ((ItemViewHolder) holder).ivSubmit.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_submitcancle));
            // The preceding line resets the row to the uncollected icon so a recycled holder does
            // not keep an earlier entry's collected icon. A comIscollect of 1, compared ignoring
            // case, then switches the row to the collected icon.
            if(content.getComIscollect() != null && content.getComIscollect().equalsIgnoreCase("1")){
                ((ItemViewHolder) holder).ivSubmit.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_submitcollect));
            }
            // A null or empty level skips the badge update entirely. Levels 0, 1 and 2 pick the
            // national, Jiangsu and Wuxi styles and labels, and any other non-empty value falls
            // through to the Yixing style.
            if (!TextUtils.isEmpty(content.getLevel())) {
                String cneterlevel = content.getLevel();
                if ("0".equalsIgnoreCase(cneterlevel)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level0));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level0));
                    ((ItemViewHolder) holder).tvContentlabel.setText("国家级");
                } else if ("1".equalsIgnoreCase(cneterlevel)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level1));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level1));
                    ((ItemViewHolder) holder).tvContentlabel.setText("江苏省");
                } else if ("2".equalsIgnoreCase(cneterlevel)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level2));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level2));
                    ((ItemViewHolder) holder).tvContentlabel.setText("无锡市");
                } else {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level3));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level3));
                    ((ItemViewHolder) holder).tvContentlabel.setText("宜兴市");
                }
            }
            if (content.getLabelName() != null) {
                ((ItemViewHolder) holder).tvContent.setText(content.getLabelName());
            }

            // The Long is formatted as epoch milliseconds by the shared formatter; for example, 0
            // renders as 1970-01-01 in a UTC zone.
            Long datetime = content.getCommitTime();
            String startime = formatter.format(datetime);
            ((ItemViewHolder) holder).tvTime.setText(startime + "");
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Reports the entry at the position captured when this row was bound.
                @Override
                public void onClick(View view) {
                    if (onItemBtnListener != null) {
                        onItemBtnListener.onItemClick(view, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).llSubmit.setOnClickListener(new View.OnClickListener() {
                // The collect area passes the entry together with its bind-time position.
                @Override
                public void onClick(View view) {
                    if (onItemBtnListener != null) {
                        onItemBtnListener.onBtnClick(view, items.get(position), position);
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(content);
        } else {
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps on the placeholder image are forwarded only once
                    // setOnEmptyClickListener has supplied a listener.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });

        }
    }

    /**
     * Reports the tapped view's tag as the item; bound rows carry their entry as the tag.
     */
    @Override
    public void onClick(View v) {
        if (onItemBtnListener != null) {
            onItemBtnListener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder rows use layout_no_data; entries use item_home_zczx_list.
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_zczx_list, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }

    }

    /**
     * Refills the shared list in place and leaves placeholder mode; no notification is sent.
     */
    public void resetList(List<ZczxLoginBean.Lists> list) {
        mEmptyType = 0;
        this.items.clear();
        this.items.addAll(list);
    }

    /**
     * Example: with 4 entries it clears them, reports 4 removals from 0, then reports one
     * insertion at 0; a second call only updates the text type, which shows on the next rebind.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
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

    public void setOnEmptyClickListener(OnEmptyClickListener onEmptyClickListener) {
        this.emptylistener = onEmptyClickListener;
    }

    public void setOnItemClickListener(onItemListener onItemListener) {
        this.onItemBtnListener = onItemListener;
    }

    /**
     * Caches the row's title, badge, label, time and collect views, looked up by id in
     * item_home_zczx_list.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTtitle, tvContentlabel, tvContent, tvTime;

        private LinearLayout llSubmit;
        private ImageView ivSubmit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTtitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivSubmit = (ImageView) itemView.findViewById(R.id.iv_submit);
            llSubmit = (LinearLayout) itemView.findViewById(R.id.ll_submit);
            tvContentlabel = (TextView) itemView.findViewById(R.id.tv_content_label);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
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

    /**
     * onBtnClick carries the position as well as the item, unlike the click on the whole row.
     */
    public interface onItemListener {
        void onItemClick(View v, Object item);

        void onBtnClick(View v, Object item, int position);
    }

    /**
     * Notified when the placeholder image is tapped.
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
