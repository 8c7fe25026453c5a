/*
 * Shows a list of members as RecyclerView rows, each with a name, an avatar loaded through Glide,
 * and message and call buttons. The caller supplies the list with setItems and registers
 * listeners, and onBindViewHolder then fills one row and wires its taps. Row taps and long presses
 * report the holder's layout position at the moment of the tap. The message and call buttons
 * instead use the position and member from bind time. Before the message or call listener runs,
 * the member is saved as a frequent contact of type "org" through CurrentContact.
 */
package com.jaldevo.contact.company.adapter;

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
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before setItems is called; after setItems it
     * is the caller's own list object.
     */
    private List<MembersData> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private onItemCallListener mOnItemCallListener;
    private onItemMsgListener mOnItemMsgListener;

    public MemberListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Picks a random entry of the color array; with a single entry the result is that one color
     * every time.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {
                "#3497FB"
        };

        return Color.parseColor(colors[random.nextInt(colors.length)]);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A different previous list is cleared in place and then replaced by the caller's list object,
     * so a different list passed in earlier ends up empty. No change is notified, so the caller
     * has to refresh the view.
     */
    public void setItems(List<MembersData> items) {
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
    }

    public void setOnItemCallClickListener(onItemCallListener mOnItemCallClickListener) {
        this.mOnItemCallListener = mOnItemCallClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }


    public void setOnItemMsgClickListener(onItemMsgListener mOnItemMsgListener) {
        this.mOnItemMsgListener = mOnItemMsgListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A row is filled only when the position is inside the list and its entry is not null;
        // when the name is null, the TextView keeps whatever text it already holds.
        if (position < items.size()) {
            if (items.get(position) != null) {
                if (items.get(position).getRealname() != null) {
                    viewHolder.name.setText(items.get(position).getRealname());
                }
                // The avatar URL must be non-null and non-empty; the GlideUrl carries an empty
                // header set, and the options crop to the center and show the default user image
                // while loading and when loading fails.
                if (items.get(position).getAvatar() != null && !StringUtils.isEmpty(items.get(position).getAvatar())) {
                    //加载头像
                    GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder().build());
                    BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions.error(R.mipmap.ic_user_default);
                    requestOptions.placeholder(R.mipmap.ic_user_default);
                    Glide.with(context).load(glideUrl).apply(requestOptions).into(viewHolder.letterImageView);
                } else {
                    // Cancels any Glide request still pending on this reused view before the
                    // default image is set, so an earlier avatar load cannot replace it
                    // afterwards.
                    Glide.with(context).clear(viewHolder.letterImageView);
                    viewHolder.letterImageView.setImageResource(R.mipmap.ic_user_default);
                }
            }
        }
        // Row listeners are attached only if one was registered before binding; the position is
        // read from the holder when the tap happens, not taken from this bind.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning true consumes the long press, so the row's normal click does not
                    // also fire.
                    return true;
                }
            });
        }
        // Uses the position captured at bind time. The message listener is called without a null
        // check, so it must be set before the button is tapped. The contact is written to the
        // database before the listener runs.
        viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreqContactData freqContactData = new FreqContactData();
                freqContactData.setType("org");
                freqContactData.setMembersData(items.get(position));
                //记录到联系人
                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                mOnItemMsgListener.onMsgClick(position, items.get(position));

            }
        });
        viewHolder.telBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty phone number only shows a toast: the contact is not saved and
                // the listener is not called. Otherwise the same save-then-notify order as the
                // message button applies.
                if (items.get(position).getPhone() != null && !StringUtils.isEmpty(items.get(position).getPhone())){
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(items.get(position));
                    //记录到联系人
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    mOnItemCallListener.onCallClick(position, items.get(position));

                }else{
                    ToastUtil.showCenterToast(R.string.no_phone_num);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the member row layout with attachToRoot false, because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_member, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView letterImageView;
        public TextView name;
        public TextView position;
        public TextView tvInvest;
        public ImageView msgBtn;
        public ImageView telBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            letterImageView = itemView.findViewById(R.id.item_member_imageview);
            name = itemView.findViewById(R.id.item_member_name);
            position = itemView.findViewById(R.id.item_member_position);
            msgBtn = itemView.findViewById(R.id.item_common_msg);
            telBtn = itemView.findViewById(R.id.item_common_tel);
            tvInvest = itemView.findViewById(R.id.tv_invest);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Receives the tapped position and the member at that position, after that member has been
     * saved as a frequent contact.
     */
    public interface onItemCallListener {
        void onCallClick(int position, MembersData data);
    }

    public interface onItemMsgListener {
        void onMsgClick(int position,MembersData data);
    }
}
