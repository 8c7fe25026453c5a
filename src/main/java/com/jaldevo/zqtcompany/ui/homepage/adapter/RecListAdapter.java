/*
 * Shows recommended news items in a RecyclerView, or shows one placeholder row in their place. The
 * item count is the list size plus mEmptyType. While mEmptyType is 1, every position binds as the
 * placeholder, with text chosen by mEmptyTvType. setEmpty clears the list and posts removal and
 * insert notices, while addList and resetList clear the placeholder flag and change the list
 * without notifying. Each row shows a date, source, title and an image loaded with Glide, and a
 * row tap goes to an OnRecyclerViewItemClickListener with its RecNewsData.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsData;

import java.util.List;
import java.util.Random;

public class RecListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Assigned straight from the constructor argument, so addList, resetList and setEmpty also
     * change the caller's list.
     */
    private List<RecNewsData> items;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private onItemBtnListener onItemBtnListener;
    private OnEmptyClickListener emptylistener;

    private final int EMPTY_VIEW = 1;
    /**
     * Chooses the placeholder text: 0 gives the no-more-data message and 1 gives the network or
     * server error message. Other values leave the layout's text.
     */
    private int mEmptyTvType = 0;
    /**
     * Only ever set to 0 or 1 and added to the item count, so 1 means one extra row, the
     * placeholder.
     */
    private int mEmptyType = 0;

    public RecListAdapter(Context context, List<RecNewsData> items) {
        this.items = items;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    //随机生成颜色
    private int randomColor() {
        // Picks one of the four hex colors using a new Random on each call, then parses it to an
        // ARGB int.
        Random random = new Random();
        String[] bacColor = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        String color = bacColor[random.nextInt(bacColor.length)];
        return Color.parseColor(color);
    }

    /**
     * Appends items and clears the placeholder flag without a notify. For example, after setEmpty,
     * adding 3 items takes the count from 1 to 3.
     */
    public void addList(List<RecNewsData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        // With 8 items and no placeholder, the count is 8; after setEmpty it is 0 + 1 = 1.
        int count = 0;
        if (items != null) {
            count = items.size() + mEmptyType;
        } else {
            count = mEmptyType;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes a placeholder while the flag is set; setEmpty empties the list
        // first, so only one row exists.
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Date, source and title are each set only when non-null.
        if (EMPTY_VIEW != getItemViewType(position)) {
            RecNewsData bean = items.get(position);
            if (bean.getDate() != null) {
                ((ItemViewHolder) holder).timeTv.setText(bean.getDate());
            }

            if (bean.getSource() != null) {
                ((ItemViewHolder) holder).sourceTv.setText(bean.getSource());
            }
            if (bean.getTitle() != null) {
                ((ItemViewHolder) holder).titleTv.setText(bean.getTitle());
            }


            // A null or empty image clears the view and any pending load for it. A shown
            // image uses the same default picture as placeholder and on error.
            if (bean.getImage() != null && !StringUtils.isEmpty(bean.getImage())) {
                // An empty LazyHeaders builder means the request carries no extra headers.
                GlideUrl imgMyHead = new GlideUrl(bean.getImage(), new LazyHeaders.Builder().build());
                RequestOptions options = new RequestOptions();
                options.centerCrop(); //设置图片显示方式
                options.error(R.mipmap.ic_favorite_default);
                options.placeholder(R.mipmap.ic_favorite_default);
                Glide.with(context)
                        .load(imgMyHead)
                        .apply(options)
                        .into(((ItemViewHolder) holder).imageIv);
            } else {
                Glide.with(context).clear(((ItemViewHolder) holder).imageIv);
            }

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Looks up the item by the bound position at tap time and passes it to the library
                // listener.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });


            ((ItemViewHolder) holder).itemView.setTag(bean);
        } else {
            // Text is reapplied on each bind, so a changed mEmptyTvType appears when this row is
            // rebound.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }


            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }


    /**
     * Reports the view's tag, which binding sets to the row's RecNewsData.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than EMPTY_VIEW inflates the news row layout.
        if (EMPTY_VIEW != viewType) {
            holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_rec_list, parent, false));
        } else {
            holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));

        }
        return holder;
    }

    public void resetList(List<RecNewsData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Clearing and announcing the removal before inserting the placeholder at 0 keeps the count in
     * step with each notice. If the flag is already set, only the text type changes.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }

        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }


    }

    /**
     * This listener receives row taps from binding and from onClick.
     */
    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemBtnClickListener(onItemBtnListener listener) {
        this.onItemBtnListener = listener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * Holds the placeholder's tappable image and its message text.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;


        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    /**
     * Finds the photo, title, tag and time views by id once per inflated layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv;
        private TextView sourceTv;
        private TextView titleTv;
        private ImageView imageIv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.item_favorite_photo);
            titleTv = itemView.findViewById(R.id.item_favorite_title);
            sourceTv = itemView.findViewById(R.id.item_favorite_tag);
            timeTv = itemView.findViewById(R.id.item_favorite_time);
        }
    }

    public interface onItemBtnListener {
        /**
         * Receives the item as its only argument.
         */
        void onBtnClick(Object item);
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
