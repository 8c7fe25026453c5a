/*
 * Binds a list of OuterMemberData into a RecyclerView of swipe-to-delete rows, or into a single
 * placeholder row when the adapter is put into its empty state. Rows read the shared items list by
 * position, and each button routes its click to a listener registered through the setters; the
 * message and call buttons first save the member as a frequent contact. mEmptyType is both a flag
 * and a row count: setEmpty sets it to EMPTY_VIEW, which getItemCount adds as one extra row and
 * getItemViewType uses to pick the placeholder layout, while addList and resetList set it back to
 * 0. addList and resetList do not notify, so callers must notify the adapter after them.
 */
package com.jaldevo.contact.company.outercontact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;

import java.util.List;
import java.util.Random;

public class OuterMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference from the constructor, so addList, resetList, setEmpty and removeData also
     * change the caller's list.
     */
    private List<OuterMemberData> items;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private onSwipeListener mOnSwipeListener;
    private OnEmptyClickListener emptylistener;
    /**
     * Returned by getItemViewType for the placeholder row and also the mEmptyType value that turns
     * that row on; it differs from the default type 0 that the base adapter returns for data rows.
     */
    private final int EMPTY_VIEW = 1;

    //item里面有多个控件可以点击
    private onItemMsgListener mOnItemMsgListener;
    private onItemCallListener mOnItemCallListener;
    private onItemDetailListener mOnItemDetailListener;
    private onItemBtnListener onItemBtnListener;
    //mEmptyType为1时显示空布局；mEmptyTvType为0：没有更多数据，为1：网络或服务器异常
    private int mEmptyType = 0;
    private int mEmptyTvType = 0;

    /**
     * A null list is tolerated by getItemCount, which then counts only the placeholder row.
     */
    public OuterMemberListAdapter(Context mContext, List<OuterMemberData> items) {
        this.items = items;
        this.context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Picks one of four fixed colours with a fresh Random on each call and parses the chosen
     * string into a colour int.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colorStrs = new String[]{"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        String color = colorStrs[random.nextInt(colorStrs.length)];
        return Color.parseColor(color);
    }


    /**
     * Appends and leaves empty mode without notifying; with 10 rows shown, adding 5 makes
     * getItemCount 15, but the RecyclerView only sees the new rows after the caller notifies it.
     */
    public void addList(List<OuterMemberData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with mEmptyType 0 gives 3; after setEmpty the list is cleared and
        // mEmptyType is 1, so the count is 0 + 1 = 1, the single placeholder row.
        return items != null ? items.size()+mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // In empty mode every position maps to the placeholder type, so the layout is chosen from
        // the flag rather than from the position.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Data rows take this branch; the else branch only fills the placeholder text and wires
        // its image click.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final OuterMemberData item = items.get(position);
            if (position<items.size()) {
                if (items.get(position) != null) {

                    ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).setIos(false).setLeftSwipe(true);
                    ((ItemViewHolder) holder).btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the open swipe menu first, then hands the bound position and
                            // item to onDel; with no listener set, the tap does nothing and the
                            // menu stays open.
                            if (mOnSwipeListener != null) {
                                ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).quickClose();
                                mOnSwipeListener.onDel(position, item);
                            }
                        }
                    });

                    if (items.get(position).getName() != null) {
                        ((ItemViewHolder) holder).name.setText(items.get(position).getName());
                    }


                    // A non-empty avatar URL loads through Glide with centre crop and the default
                    // user icon as placeholder and error image. Otherwise any pending Glide
                    // request on the recycled view is cleared first, so an earlier row's image
                    // cannot arrive later and replace the default icon.
                    if (items.get(position).getAvatar() != null && !StringUtils.isEmpty(items.get(position).getAvatar())) {
                        // The headers are built empty, so the request carries no extra headers.
                        GlideUrl mGlideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder().build());
                        RequestOptions options = new RequestOptions();
                        options.centerCrop();
                        options.error(R.mipmap.ic_user_default);
                        options.placeholder(R.mipmap.ic_user_default);

                        Glide.with(context).load(mGlideUrl)
                                .apply(options)
                                .into(((ItemViewHolder) holder).letterImageView);
                    } else {
                        Glide.with(context).clear(((ItemViewHolder) holder).letterImageView);
                        ((ItemViewHolder) holder).letterImageView.setImageResource(R.mipmap.ic_user_default);
                    }

                }
            }

            //消息按钮
            ((ItemViewHolder) holder).msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty phone number is required: the member is saved as a frequent
                    // contact of type "out" before the message listener runs; without a number a
                    // centred toast reports it and no listener is called.
                    if (item.getPhone()!=null && !TextUtils.isEmpty(item.getPhone())) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("out");
                        freqContactData.setOuterMemberData(items.get(position));

                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                        mOnItemMsgListener.onMsgClick(position, item);
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }
                }
            });


            //电话按钮
            ((ItemViewHolder) holder).telBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the message button: save the member as an "out" frequent
                    // contact, then call onCallClick; an empty phone number only shows the toast.
                    if (item.getPhone()!=null && !StringUtils.isEmpty(item.getPhone())) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("out");
                        freqContactData.setOuterMemberData(items.get(position));

                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                        mOnItemCallListener.onCallClick(position, item);
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }
                }
            });
            //点击item 布局
            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the content area go to the detail listener, while taps elsewhere on
                    // the row reach the item listener below.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Uses the position captured at bind time, so the row must be rebound
                        // after the list shifts; removeData does this through
                        // notifyDataSetChanged.
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
            // The tag lets the adapter-level onClick report this item for any view that uses the
            // adapter as its click listener.
            holder.itemView.setTag(item);
        }else{
            // mEmptyTvType 0 shows the no-more-data text and 1 the network or server error text;
            // any other value leaves the text that the layout or an earlier bind set.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmpayTv.setText("没有更多数据了");
            } else if (mEmptyTvType ==1) {
                ((EmptyViewHolder) holder).mEmpayTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder ) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptylistener != null) {
                        // Tapping the placeholder image calls the empty listener if one is set;
                        // otherwise the tap is ignored.
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reports whatever tag the clicked view carries, which for rows is the OuterMemberData
            // set in onBindViewHolder.
            listener.onItemClick(v, v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except EMPTY_VIEW gets the swipe row layout; EMPTY_VIEW gets the no-data
        // layout.
        if (EMPTY_VIEW != viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_common_member_with_delete, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent,false);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(itemView );
            return emptyViewHolder;
        }
    }
    //删除数据之后刷新适配器
    public void removeData(int position) {
        // Throws on an index outside the list; notifyDataSetChanged after notifyItemRemoved
        // rebinds every row so that the positions captured by the click listeners match the
        // shifted list.
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener mOnDelListener) {
        this.emptylistener = mOnDelListener;
    }

    public interface onItemBtnListener {
        void onBtnClick(Object entity);
    }

    public void setOnItemBtnClickListener(onItemBtnListener onItemBtnListener) {
        this.onItemBtnListener = onItemBtnListener;
    }

    public interface onSwipeListener {
        void onDel(int pos, OuterMemberData item);

        void onTop(int pos);
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }


    /**
     * Caches the views of item_common_member_with_delete; onBindViewHolder casts the row root to
     * SwipeMenuLayout, so that layout must have it as its root.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView letterImageView;
        public TextView name;
        public TextView position;
        public ImageView msgBtn;
        public ImageView telBtn;
        Button btnDelete;
        private LinearLayout contentLl;


        public ItemViewHolder(View itemView) {
            super(itemView);
            letterImageView = (AvatarImageView) itemView.findViewById(R.id.item_member_imageview);
            name = (TextView) itemView.findViewById(R.id.item_member_name);
            position = (TextView) itemView.findViewById(R.id.item_member_position);
            msgBtn = (ImageView) itemView.findViewById(R.id.item_common_msg);
            telBtn = (ImageView) itemView.findViewById(R.id.item_common_tel);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            contentLl = itemView.findViewById(R.id.item_common_member_content);


        }


    }

    /**
     * Holds the placeholder's image, which receives the empty-click listener, and its message
     * text.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder  {


        private ImageView mEmptyTextView;
        private TextView mEmpayTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView =(ImageView) itemView.findViewById(R.id.empty_iv);
            mEmpayTv = (TextView) itemView.findViewById(R.id.empty_tv);

        }
    }
    public void setListener(OnRecyclerViewItemClickListener mListener) {
        listener = mListener;
    }

    public void setOnItemMsgClickListener(onItemMsgListener listener) {
        this.mOnItemMsgListener = listener;
    }

    public void setOnItemCallClickListener(onItemCallListener listener) {
        this.mOnItemCallListener = listener;
    }

    public void setOnItemDetailClickListener(onItemDetailListener listener) {
        this.mOnItemDetailListener = listener;
    }

    public interface onItemMsgListener {
        public void onMsgClick(int position, OuterMemberData item);
    }
    public interface onItemCallListener {
        public void onCallClick(int position, OuterMemberData item);
    }
    public interface onItemDetailListener {
        public void onDetailClick(int position, OuterMemberData item);
    }



    /**
     * Replaces the contents in place and leaves empty mode without notifying the RecyclerView; the
     * caller must notify afterwards.
     */
    public void resetList(List<OuterMemberData> beans) {
        mEmptyType = 0;
        items.clear();
        items.addAll(beans);
    }

    /**
     * Removes all current rows with a range notification, then inserts the placeholder at position
     * 0 unless empty mode is already on. Example: 5 rows give notifyItemRangeRemoved(0, 5) then
     * notifyItemInserted(0), leaving a count of 1. A second call only stores the new text type,
     * which shows once the placeholder is rebound.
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

}
