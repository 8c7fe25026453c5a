package com.jaldevo.contact.company.outercontact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adapter for outer-member search results. It keeps its own copy of the list, filled by setItems.
 * Tapping call or message with a phone number saves the member as a frequent contact of type "out"
 * before the listener is notified.
 */
public class SearchOuterListAdapter extends RecyclerView.Adapter<SearchOuterListAdapter.ViewHolder> {
  private List<OuterMemberData> items = new ArrayList<>();
  private Context context;
  private onItemCallListener mOnItemCallListener;
  private onItemMsgListener mOnItemMsgListener;
  private OnItemClickListener mOnItemClickListener;
  private OnItemLongClickListener mOnItemLongClickListener;

  public SearchOuterListAdapter(Context context) {
    this.context = context;
  }

  /**
   * The array has one entry, so rand.nextInt(1) is always 0 and this always returns that single
   * color.
   */
  private int randomColor() {
    Random rand = new Random();
    String[] mBgColors = new String[] {
        "#3497FB"
    };
    String randomColor = mBgColors[rand.nextInt(mBgColors.length)];
    return Color.parseColor(randomColor);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Clears this list and then copies the entries in, so the caller's list is not kept. Null gives
   * an empty list. The caller must call notifyDataSetChanged afterwards.
   */
  public void setItems(List<OuterMemberData> items) {
    this.items.clear();
    if (items == null) {
      items = new ArrayList<OuterMemberData>();
    }
    this.items.addAll(items);
  }

  public void setOnItemCallClickListener(onItemCallListener mOnItemCallListener) {
    this.mOnItemCallListener = mOnItemCallListener;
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
    // Out-of-range or null entries skip text and avatar binding.
    if (position < items.size() && items.get(position) != null) {
      if (items.get(position).getName() != null) {
        viewHolder.name.setText(items.get(position).getName());
      }

      // The avatar is loaded only for a non-empty URL, with no extra request headers. The default
      // icon is used both as the placeholder and on error.
      if (items.get(position).getAvatar() != null
          && !StringUtils.isEmpty(items.get(position).getAvatar())) {
        GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(),
            new LazyHeaders.Builder().build());
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.error(R.mipmap.ic_user_default);
        options.placeholder(R.mipmap.ic_user_default);
        Glide.with(context)
            .load(glideUrl)
            .apply(options)
            .into(viewHolder.letterImageView);
      } else {
        Glide.with(context).clear(viewHolder.letterImageView);
        viewHolder.letterImageView.setImageResource(R.mipmap.ic_user_default);
      }
    }
    // Only attached if a listener was set before binding. The position is read from the holder at
    // click time, not when the row was bound.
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
          return true;
        }
      });
    }

    // Proceeds only when the phone is non-empty; otherwise a toast is shown. The frequent-contact
    // save happens before the message listener runs.
    viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (items.get(position).getPhone() != null
            && !TextUtils.isEmpty(items.get(position).getPhone())) {
          FreqContactData freqContactData = new FreqContactData();
          freqContactData.setType("out"); //类型
          freqContactData.setOuterMemberData(items.get(position));
          CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
          mOnItemMsgListener.onMsgClick(position, items.get(position));
        } else {
          ToastUtil.showCenterToast(R.string.no_phone_num);
        }
      }
    });
    // Same rule as the message button: a non-empty phone is required, and the contact is saved
    // before the call listener runs.
    viewHolder.telBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (items.get(position).getPhone() != null
            && !StringUtils.isEmpty(items.get(position).getPhone())) {
          FreqContactData freqContactData = new FreqContactData();
          freqContactData.setType("out"); //类型
          freqContactData.setOuterMemberData(items.get(position));
          CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
          mOnItemCallListener.onCallClick(position, items.get(position));
        } else {
          ToastUtil.showCenterToast(R.string.no_phone_num);
        }
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_common_member, parent, false);
    return new ViewHolder(v);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public AvatarImageView letterImageView;
    public TextView name;
    public TextView position;
    public ImageView msgBtn;
    public ImageView telBtn;

    public ViewHolder(View itemView) {
      super(itemView);
      letterImageView = (AvatarImageView) itemView.findViewById(R.id.item_member_imageview);
      name = (TextView) itemView.findViewById(R.id.item_member_name);
      position = (TextView) itemView.findViewById(R.id.item_member_position);
      msgBtn = (ImageView) itemView.findViewById(R.id.item_common_msg);
      telBtn = (ImageView) itemView.findViewById(R.id.item_common_tel);
    }
  }

  public interface onItemCallListener {
    void onCallClick(int position, OuterMemberData data);
  }

  public interface onItemMsgListener {
    void onMsgClick(int position, OuterMemberData data);
  }

  public interface OnItemLongClickListener {
    void onItemLongClick(View v, int pos);
  }

  public interface OnItemClickListener {
    void onItemClick(View v, int pos);
  }
}
