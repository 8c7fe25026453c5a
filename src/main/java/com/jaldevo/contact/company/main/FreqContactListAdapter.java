/*
 * Binds frequent contacts to RecyclerView rows. Each FreqContactData carries a type string, "out",
 * "org" or "gov", that selects which nested data object supplies the name, avatar, phone and IM
 * id. The list comes from setItems and is read at bind time. The item click and long-click
 * listeners are attached to a row only if they are set when that row is bound, while the message
 * and call listeners are read from their fields when a button is tapped. Message and call taps
 * return the resolved phone or IM id to the caller.
 */
package com.jaldevo.contact.company.main;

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
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreqContactListAdapter extends RecyclerView.Adapter<FreqContactListAdapter.ViewHolder> {

    private Context context;

    /**
     * Replaced by reference in setItems, so after the first call it is the caller's own list.
     */
    private List<FreqContactData> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener; // item执行点击事件

    private OnItemLongClickListener mOnItemLongClickListener; // item执行长按事件

    private onItemMsgListener mOnItemMsgListener; // 发消息

    private onItemCallListener mOnItemCallListener; // 打电话

    public FreqContactListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * When given a different list, it first empties the one it held, which also empties it for any
     * other holder. It then stores the new list by reference without copying. Passing the same
     * list leaves it untouched.
     */
    public void setItems(List<FreqContactData> items) {
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
    }

    /**
     * colors has one entry, so nextInt(1) always returns 0 and the result is always that color.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {"#3497FB"};
        int index = random.nextInt(colors.length);
        return Color.parseColor(colors[index]);
    }

    /**
     * item点击事件的回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * item长按事件的回调接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * type is the item's type string. toImid is filled only for "org" items and stays empty for
     * "out" and "gov"; toPhone comes from the data object that matches the type.
     */
    public interface onItemMsgListener {
        void onMsgClick(int position, String type, String toPhone, String toImid);
    }

    /**
     * Receives only non-empty numbers; an empty or null number shows a toast instead.
     */
    public interface onItemCallListener {
        void onCallClick(int position, String phone);
    }

    public void setOnItemCallClickListener(onItemCallListener onItemClickListener) {
        this.mOnItemCallListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemMsgClickListener(onItemMsgListener onItemMsgClickListener) {
        this.mOnItemMsgListener = onItemMsgClickListener;
    }

    @Override
    public void onBindViewHolder(FreqContactListAdapter.ViewHolder viewHolder, int position) {

        // 复用的条目可能隐藏过消息按钮
        viewHolder.msgBtn.setVisibility(View.VISIBLE);
        // 复用的条目可能还显示着别人的头像
        Glide.with(context).clear(viewHolder.letterImageView);
        viewHolder.letterImageView.setImageResource(R.mipmap.ic_user_default);
        // A null item, or one of another type, keeps whatever text the recycled row showed.
        if (position < items.size() && items.get(position) != null) {
            // getType() must not be null, because equals is called on it, and the nested data
            // object for the type must be present.
            if (items.get(position).getType().equals("out")) {
                // A null name leaves the recycled row's previous text; a null or empty avatar
                // shows the default image.
                if (items.get(position).getOuterMemberData().getName() != null) {
                    viewHolder.name.setText(items.get(position).getOuterMemberData().getName());
                }
                if (items.get(position).getOuterMemberData().getAvatar() != null &&
                        !StringUtils.isEmpty(items.get(position).getOuterMemberData().getAvatar())) {
                    // The default image serves as both placeholder and error image, so a slow or
                    // failed load still shows it.
                    GlideUrl glideUrl = new GlideUrl(items.get(position).getOuterMemberData().getAvatar(), new LazyHeaders.Builder().build());
                    BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions.error(R.mipmap.ic_user_default);
                    requestOptions.placeholder(R.mipmap.ic_user_default);
                    Glide.with(context).load(glideUrl).apply(requestOptions).into(viewHolder.letterImageView);
                }
            } else if (items.get(position).getType().equals("org")) {
                if (items.get(position).getMembersData().getRealname() != null) {
                    viewHolder.name.setText(items.get(position).getMembersData().getRealname());
                }
                if (items.get(position).getMembersData().getAvatar() != null &&
                        !StringUtils.isEmpty(items.get(position).getMembersData().getAvatar())) {
                    GlideUrl glideUrl = new GlideUrl(items.get(position).getMembersData().getAvatar(), new LazyHeaders.Builder().build());
                    BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions.error(R.mipmap.ic_user_default);
                    requestOptions.placeholder(R.mipmap.ic_user_default);
                    Glide.with(context).load(glideUrl).apply(requestOptions).into(viewHolder.letterImageView);
                }
            } else if (items.get(position).getType().equals("gov")) {
                if (items.get(position).getGovContactData().getRealname() != null) {
                    viewHolder.name.setText(items.get(position).getGovContactData().getRealname());
                }
                // Gov rows get no message button; the reset at the top of this method restores it
                // when the row is reused for another type.
                viewHolder.msgBtn.setVisibility(View.GONE);
            }
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position at click time, so the index matches where the row
                    // is now rather than where it was bound.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Returning true consumes the long press, so a click does not also fire.
                    return true;
                }
            });
        }

        // Uses the position captured at bind time, and calls mOnItemMsgListener without a null
        // check, so the message listener must be set before any tap.
        viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toPhone = "";
                String toImid = "";
                if (items.get(position).getType().equals("out")) {
                    toImid = "";
                } else if (items.get(position).getType().equals("org")) {
                    toImid = items.get(position).getMembersData().getImId();
                }

                // A type other than the three leaves toPhone as "".
                if (items.get(position).getType().equals("out")) {
                    toPhone = items.get(position).getOuterMemberData().getPhone();
                } else if (items.get(position).getType().equals("org")) {
                    toPhone = items.get(position).getMembersData().getPhone();
                } else if (items.get(position).getType().equals("gov")) {
                    toPhone = items.get(position).getGovContactData().getPhone();
                }
                mOnItemMsgListener.onMsgClick(position, items.get(position).getType(), toPhone, toImid);
            }
        });

        viewHolder.telBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String callNum = "";
                if (items.get(position).getType().equals("out")) {
                    callNum = items.get(position).getOuterMemberData().getPhone();
                } else if (items.get(position).getType().equals("org")) {
                    callNum = items.get(position).getMembersData().getPhone();
                } else if (items.get(position).getType().equals("gov")) {
                    callNum = items.get(position).getGovContactData().getPhone();
                }
                // StringUtils.isEmpty treats both null and "" as empty. Otherwise
                // mOnItemCallListener is called without a null check, so it must be set.
                if (!StringUtils.isEmpty(callNum)) {
                    mOnItemCallListener.onCallClick(position, callNum);
                } else {
                    ToastUtil.showCenterToast(R.string.no_phone_num);
                }

            }
        });
    }

    @Override
    public FreqContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params only; the RecyclerView attaches the row itself, hence
        // attachToRoot false.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_common_member, viewGroup, false);
        ViewHolder holder = new FreqContactListAdapter.ViewHolder(v);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView position;
        public AvatarImageView letterImageView;
        public ImageView msgBtn;
        public ImageView telBtn;

        public ViewHolder(View v) {
            super(v);
            letterImageView = (AvatarImageView) v.findViewById(R.id.item_member_imageview);
            name = (TextView) v.findViewById(R.id.item_member_name);
            position = (TextView) v.findViewById(R.id.item_member_position);
            msgBtn = (ImageView) v.findViewById(R.id.item_common_msg);
            telBtn = (ImageView) v.findViewById(R.id.item_common_tel);
        }
    }

}
