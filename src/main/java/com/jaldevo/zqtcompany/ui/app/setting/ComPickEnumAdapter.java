/*
 * Shows AppTabData tabs as a RecyclerView list of titles and highlights the selected tab, or shows
 * a single empty or error row instead. The data lives in the list passed to the constructor, and
 * the adapter clears and refills that same list. mEmptyType, either 0 or 1, is both the extra row
 * in getItemCount and the switch that gives every position the empty view type. Tapping a title
 * sends that tab to OnDetailClickListener, and tapping the empty image calls OnEmptyClickListener.
 * The selected id is only compared during binding, so rows repaint only when they are bound again.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;

import java.util.List;

/**
 * 用于自定义顶部子目录
 *
 */
public class ComPickEnumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener listener;//item点击事件
    private List<AppTabData> items;
    private Context context;
    private ComPickEnumAdapter.OnDetailClickListener detaillistener;
    private ComPickEnumAdapter.OnEmptyClickListener emptylistener;

    /**
     * Id of the highlighted tab; while empty, the tab whose own id is empty is highlighted
     * instead.
     */
    private String selected;


    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 for normal rows or EMPTY_VIEW when the single empty row is shown.
     */
    private int mEmptyType = 0;

    private int mEmptyTvType = 0;//无数据文字状态0：默认无数据；1：异常无数据

    //重置数据接口
    public void resetList(List<AppTabData> newDatas) {
        // Clears the caller's own list and sends no change notice, so the RecyclerView sees the
        // new data only after a separate refresh.
        mEmptyType = 0;
        items.clear();
        items.addAll(newDatas);
    }

    /**
     * 无数据展示adapter
     *
     * @param type :0:无数据文案；1：异常无数据文案
     */
    public void setEmpty(int type) {
        // For example, with 4 tabs this removes positions 0 to 3, then inserts the empty row at 0,
        // so the count goes from 4 to 1.
        mEmptyTvType = type;
        // 没数据的情况
        if (!items.isEmpty()) {
            int pos = items.size();
            items.clear();
            notifyItemRangeRemoved(0, pos);
        }

        // This guard makes repeated calls insert the empty row only once.
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    //加载更多的addapter
    public void addList(List<AppTabData> appInfoBeanList) {
        // Leaves empty mode without any notification; the appended items appear only after a
        // refresh.
        mEmptyType = 0;
        items.addAll(appInfoBeanList);
    }

    public ComPickEnumAdapter(Context context, List<AppTabData> items) {
        this.items = items;
        this.context = context;
        // Starting with "" means the tab with an empty id is highlighted until setIsSelected is
        // called.
        this.selected = "";
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any type other than EMPTY_VIEW, which here is 0, gets the tab row layout.
        if (EMPTY_VIEW != viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_com_pick_enmu, parent, false);

            return new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false);

            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (EMPTY_VIEW != getItemViewType(position)) {
            AppTabData data = items.get(position);
            final ItemViewHolder typeViewHolder = (ItemViewHolder) holder;
            // Colour and background are reset first, because a recycled holder may still show an
            // earlier highlight.
            typeViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.colorSomberText));
            typeViewHolder.titleTv.setBackgroundResource(R.color.white);
            if (items.get(position).getName() != null) {
                typeViewHolder.titleTv.setText(items.get(position).getName());
            }

            // This branch highlights the tab with an empty id while nothing is selected, and the
            // next one highlights the tab whose id equals selected.
            if (StringUtils.isEmpty(selected) && StringUtils.isEmpty(items.get(position).getId())) {//第一个且未选中
                typeViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                typeViewHolder.titleTv.setBackgroundResource(R.drawable.bg_button_blue_line_onpress);
            } else if (!StringUtils.isEmpty(selected) && items.get(position).getId() != null && !StringUtils.isEmpty(items.get(position).getId()) && items.get(position)
                    .getId().equals(selected)) {

                typeViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                typeViewHolder.titleTv.setBackgroundResource(R.drawable.bg_button_blue_line_onpress);
            }

            // The click handler reads items at the position captured when the row was bound.
            typeViewHolder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detaillistener != null) {
                        detaillistener.onDetailClick(items.get(position));
                    }
                }
            });

            // The tag holds the bound tab, and it is what the adapter's onClick passes to the item
            // listener.
            typeViewHolder.itemView.setTag(data);
        } else {
            //根据状态与信息设置文本内容
            if (0 == mEmptyTvType) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("");
            } else if (1 == mEmptyTvType) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                // Only the empty image responds to taps, and nothing happens when no listener is
                // set.
                @Override
                public void onClick(View view) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    public void setOnEmptyClickListener(ComPickEnumAdapter.OnEmptyClickListener listener) {

        this.emptylistener = listener;

    }

    // 自定义EmptyViewHolder 继承 RecyclerView.ViewHolder
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }


    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Forwards the view's tag, which is the bound AppTabData for tab rows.
            listener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 tabs in normal mode give 3 rows; in empty mode the list has been cleared,
        // so the count is 0 + 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // While in empty mode, every position uses the empty layout.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        // The superclass returns 0, so all tab rows share one view type.
        return super.getItemViewType(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.item_pick_title);
        }
    }

    public void setIsSelected(String s) {
        // No refresh is triggered here; the new highlight shows when rows are bound again.
        selected = s;
    }

    public void setOnDetailClickListener(ComPickEnumAdapter.OnDetailClickListener listener) {

        this.detaillistener = listener;

    }

    public interface OnDetailClickListener {
        void onDetailClick(AppTabData data);
    }
}
