/*
 * Feeds a grid of home-page app entries, each drawn as a title and an icon. setItems replaces the
 * adapter's private list. getView binds the entry at a position into a newly inflated
 * item_homeapp_gridview cell, and uses the ic_app_more mipmap when the entry has no avatar.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.data.HomeAppData;

import java.util.ArrayList;
import java.util.List;

public class HomeAppAdapter extends BaseAdapter {
  private Context context;

  private List<HomeAppData> items = new ArrayList<>();

  public HomeAppAdapter(Context context) {
    this.context = context;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // A new cell is inflated on every call and convertView is not consulted, so the holder stored
    // as the tag only groups the two looked-up views.
    View view = LayoutInflater.from(context).inflate(R.layout.item_homeapp_gridview, parent, false);
    ViewHolder holder = new ViewHolder();
    holder.textView = (TextView) view.findViewById(R.id.tv_item_homeapp);
    holder.imageView = (ImageView) view.findViewById(R.id.iv_item_homeapp);
    view.setTag(holder);
    // A position beyond the list or a null entry returns the cell with its layout defaults.
    if (position < items.size() && items.get(position) != null) {
      if (items.get(position).getTitle() != null) {
        holder.textView.setText(items.get(position).getTitle());
      }

      // A null or empty avatar falls back to the ic_app_more mipmap; any other string is passed on
      // to CommonUtils.setImageByUrl.
      if (items.get(position).getAvatar() == null || StringUtils.isEmpty(items.get(position).getAvatar())) {
        holder.imageView.setImageResource(R.mipmap.ic_app_more);
      } else {
        CommonUtils.setImageByUrl(context, holder.imageView, items.get(position).getAvatar());
      }
    }

    return view;
  }

  static final class ViewHolder {
    TextView textView;
    ImageView imageView;
  }

  /**
   * Copies the given entries into the adapter's own list, so data must be non-null; nothing here
   * notifies, so the caller must refresh the adapter afterwards.
   */
  public void setItems(List<HomeAppData> data) {
    this.items.clear();
    items.addAll(data);
  }

}
