/*
 * Shows push entries in a RecyclerView, either as rows (icon, first word of the app name, unread
 * badge, description, date) or as one placeholder row. The entries live in items. The flag
 * mEmptyType (0 or EMPTY_VIEW) adds one extra row to the count, and while it is set every position
 * reports the empty view type. That type makes onCreateViewHolder inflate the placeholder layout
 * and onBindViewHolder fill in the message chosen by mEmptyTvType. resetList and addList clear the
 * flag and change items without notifying, while setEmpty clears items and sends the removal and
 * insertion notifications itself.
 */
package com.jaldevo.chat.company.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送适配器
 */
public class PushListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<PushData> items = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;
    private OnEmptyClickListener emptylistener;
    private onItemBtnListener onItemBtnListener;
    /**
     * Either 0 for a normal list or EMPTY_VIEW for the placeholder; getItemCount adds it to the
     * entry count, so it also serves as the placeholder's row count.
     */
    private int mEmptyType;
    private final int EMPTY_VIEW = 1;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Picks the placeholder message: 0 gives the no-more-data text, 1 the network or server error
     * text, and any other value leaves the layout's own text.
     */
    private int mEmptyTvType = 0;

    public PushListAdapter(Context context, List<PushData> list) {
        mEmptyType = 0;
        // A null list becomes an empty one, so items starts empty instead of addAll receiving
        // null.
        if (list == null) {
            list = new ArrayList<>();
        }
        items.addAll(list);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing entries and drops the placeholder flag. No notify call is made,
     * so the view shows the change only after a notify from outside, and unlike the constructor
     * there is no null check.
     */
    public void addList(List<PushData> addList) {
        mEmptyType = 0;
        items.addAll(addList);
    }

    @Override
    public int getItemCount() {
        // Example: 3 entries with the flag clear give 3 rows; after setEmpty, items is empty and
        // the flag is 1, giving 1 row.
        if (items != null) {
            return items.size() + mEmptyType;
        }
        return mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // Reporting the placeholder type for every position is consistent because setEmpty empties
        // items before raising the flag.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            final PushData item = items.get(position);
            if (item.getAppname() != null && !TextUtils.isEmpty(item.getAppname())) {
                // Only the first whitespace-separated word is shown, e.g. "Mail Center" becomes
                // "Mail".
                String str[] = item.getAppname().split("\\s+");
                ((PushListAdapter.ItemViewHolder) holder).titleTv.setText(String.valueOf(str[0]));
            }
            // Counts above 99 are capped, so 150 shows "99" and 5 shows "5"; zero or a negative
            // count hides the badge.
            if (item.getUnreadnum() > 0) {
                ((PushListAdapter.ItemViewHolder) holder).tvNum.setVisibility(View.VISIBLE);
                ((PushListAdapter.ItemViewHolder) holder).tvNum.setText(item.getUnreadnum() > 99 ? "99" : item.getUnreadnum() + "");
            } else {
                ((PushListAdapter.ItemViewHolder) holder).tvNum.setVisibility(View.GONE);
            }
            String contentStr = "";
            if (item.getDes() != null) {
                contentStr = item.getDes();
            }

            ((PushListAdapter.ItemViewHolder) holder).contentTv.setText(contentStr);
            // utime is read as epoch milliseconds and shown as a date in the device's default time
            // zone. A null or non-numeric utime throws inside the try and leaves the date blank.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                date.setTime(Long.parseLong(item.getUtime()));
                ((ItemViewHolder) holder).tagTv.setText(formatter.format(date));
            } catch (Exception e) {
                ((PushListAdapter.ItemViewHolder) holder).tagTv.setText("");
            }

            if (item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())) {
                String avatar = item.getAvatar();
                // A relative path gets the download host in front, e.g. "img/a.png" becomes the
                // base URL followed by "img/a.png"; anything starting with "http" is loaded as is.
                if (!StringUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
                    String pkg = BaseApplication.application.getPackageName();
                    // test builds load relative avatars from the test download host
                    if (!StringUtils.isEmpty(pkg) && pkg.contains("test")) {
                        avatar = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + avatar;
                    } else {
                        avatar = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + avatar;
                    }
                }
                // The icon is loaded with an empty header set, cropped to fill, and shows the
                // default message icon while loading and on error.
                GlideUrl glideUrl = new GlideUrl(avatar, new LazyHeaders.Builder().build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_msg_default);
                options.placeholder(R.mipmap.ic_msg_default);
                Glide.with(context)
                        .load(glideUrl).apply(options)
                        .into(((ItemViewHolder) holder).imageIv);
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Looks the entry up by the position passed to this bind call, not by the
                        // view's tag.
                        listener.onItemClick(view, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);

        } else {
            // In the placeholder branch only the message text and the image click handler are set.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    /**
     * Passes the PushData stored as the row's tag during binding to the item listener.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; inflating with attachToRoot false leaves attaching
        // the view to RecyclerView.
        if (EMPTY_VIEW != viewType) {
            return new PushListAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_push_list, parent, false));
        } else {
            return new PushListAdapter.EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    /**
     * Replaces all entries and drops the placeholder flag without notifying, so the view refreshes
     * only after a notify from outside; the list must be non-null.
     */
    public void resetList(List<PushData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Example: with 5 entries, notifyItemRangeRemoved(0, 5) runs and then notifyItemInserted(0),
     * so the count goes from 5 to 0 to 1. A repeat call only updates mEmptyTvType and sends no
     * notification, because the flag is already set.
     */
    public void setEmpty(int type) {
        this.mEmptyTvType = type;
        if (!items.isEmpty()) {
            int itemCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    public void setOnItemBtnClickListener(onItemBtnListener listener) {
        this.onItemBtnListener = listener;
    }


    public interface onItemBtnListener {
        void onBtnClick(Object model);
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageIv;
        private TextView titleTv;
        private TextView contentTv;
        private TextView tagTv;
        public TextView tvNum;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.item_push_photo);
            titleTv = itemView.findViewById(R.id.item_push_title);
            contentTv = itemView.findViewById(R.id.item_push_content);
            tagTv = itemView.findViewById(R.id.item_push_time);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }


    /**
     * mEmptyTextView is the placeholder's image, not a text view, and it is the view whose click
     * reaches the empty listener.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView mEmptyTv;
        private ImageView mEmptyTextView;//图片

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }
}
