/*
 * Drives a RecyclerView of notification items, with a single placeholder row for the no-data and
 * error states. Normal rows are bound from items, and one EMPTY_VIEW row appears after setEmpty is
 * called. mEmptyType doubles as that row's count, so getItemCount is the item count plus zero or
 * one, and it also switches every position to the placeholder type. addList and resetList clear
 * the placeholder flag, and taps go to listeners declared by PolicycenterAdapter.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxLoginBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NotificationcenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Serves both as the placeholder's view type and as the number of rows it adds to
     * getItemCount.
     */
    private final int EMPTY_VIEW = 1;
    private Context context;
    private List<TzzxLoginBean.ListBean> items;
    /**
     * Either 0 in list mode or EMPTY_VIEW while the placeholder is shown.
     */
    private int mEmptyType = 0;
    /**
     * Chooses the placeholder text: 0 for no more data, 1 for a network or server error; any other
     * value keeps the layout's text.
     */
    private int mEmptyTvType = 0;
    private PolicycenterAdapter.onItemListener onItemBtnListener;
    private PolicycenterAdapter.OnEmptyClickListener emptylistener;
    /**
     * Formats publish dates as year, month and day with Chinese unit characters, in the device's
     * default locale.
     */
    private final DateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public NotificationcenterAdapter(Context context, List<TzzxLoginBean.ListBean> items) {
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
     * Appends entries and leaves placeholder mode but sends no change notification, so the caller
     * must refresh the adapter.
     */
    public void addList(List<TzzxLoginBean.ListBean> list) {
        mEmptyType = 0;
        this.items.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: three items in list mode give 3; after setEmpty the list is cleared, so the
        // count is 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int i) {
        // In placeholder mode every position is the placeholder, which holds together because
        // setEmpty has already emptied items.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            TzzxLoginBean.ListBean content = items.get(position);
            if (content.getNTitle() != null) {
                ((ItemViewHolder) holder).tvTtitle.setText(content.getNTitle());
            }

            // publishDate is parsed as epoch milliseconds from a string; a value that fails to
            // parse is logged and the content line is not set.
            try {
                if (content.getPublishGov() != null && content.getPublishDate() != null) {
                    ((ItemViewHolder) holder).tvContent.setText(content.getPublishGov() + "  " + formatter.format(Long.parseLong(content.getPublishDate())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Reports the item at the position captured when this row was bound.
                @Override
                public void onClick(View view) {
                    if (onItemBtnListener != null) {
                        onItemBtnListener.onItemClick(view, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).llNoticecenterMore.setOnClickListener(new View.OnClickListener() {
                // The more area reports the item with its position through PolicycenterAdapter's
                // three-argument onBtnClick.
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

                    // Taps on the placeholder image are forwarded only once an empty-click
                    // listener has been set.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    /**
     * Reports the view's tag as the item; bound rows carry their ListBean as the tag.
     */
    @Override
    public void onClick(View v) {
        if (onItemBtnListener != null) {
            onItemBtnListener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder rows use the shared layout_no_data layout; all other rows use
        // item_home_tzzx_list.
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tzzx_list, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    /**
     * Refills the list passed to the constructor in place and leaves placeholder mode, without any
     * notification.
     */
    public void resetList(List<TzzxLoginBean.ListBean> list) {
        mEmptyType = 0;
        this.items.clear();
        this.items.addAll(list);
    }

    /**
     * Clears all items with a removal notice, then inserts the single placeholder row unless it is
     * already showing; a repeat call only changes the text type, which appears on the next rebind.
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

    public void setOnEmptyClickListener(PolicycenterAdapter.OnEmptyClickListener onEmptyClickListener) {
        this.emptylistener = onEmptyClickListener;
    }

    public void setOnItemClickListener(PolicycenterAdapter.onItemListener onItemListener) {
        this.onItemBtnListener = onItemListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTtitle, tvContent;

        private LinearLayout llNoticecenterMore;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTtitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            llNoticecenterMore = (LinearLayout) itemView.findViewById(R.id.ll_noticecenter_more);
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

    public interface onItemListener {
        void onItemClick(View v, Object item);

        void onBtnClick(View v, Object item);
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
