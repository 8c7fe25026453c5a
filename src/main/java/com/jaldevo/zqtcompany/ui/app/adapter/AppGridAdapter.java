/*
 * Binds a list of AppData entries to grid cells, each with a title, an icon and an edit badge.
 * getView reuses cells through a holder kept as the view tag. It sets the badge from the item's
 * isEdit and canAdd flags and loads the icon from a full URL, from a path joined to a download
 * host, or from a bundled image picked by title. Cell clicks go to an optional OnAppClickListener.
 * setData swaps the content in place, so callers call notifyDataSetChanged afterwards to redraw
 * the grid.
 */
package com.jaldevo.zqtcompany.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list, so setData later clears and
     * refills that same list object.
     */
    private List<AppData> appData = new ArrayList<>();
    private Context mContext;
    private OnAppClickListener onAppClickListener;

    public AppGridAdapter(Context context, List<AppData> appData) {
        this.mContext = context;
        this.appData = appData;
    }

    public int getCount() {
        return appData == null ? 0 : appData.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the new entries into the existing list instead of replacing the reference, and does
     * not notify the grid.
     */
    public void setData(List<AppData> appData){
        this.appData.clear();
        this.appData.addAll(appData);
    }

    public void setOnAppClickListener(OnAppClickListener listener){
        this.onAppClickListener = listener;
    }

    public AppData getItem(int position) {
        if(appData == null)
            return null;
        return appData.get(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        // Only a new cell is inflated and searched for its three views; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homeapp_gridview, parent, false);
            holder = new HotCityViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_homeapp);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_homeapp);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.item_homeapp_add);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }

        // isEdit false hides the badge. isEdit true shows the add icon when canAdd is true and the
        // chosen icon otherwise. Each branch sets the badge, so a recycled cell never keeps the
        // previous item's badge state.
        if(appData.get(position).isEdit){
            //是否显示隐藏edit
            holder.ivEdit.setVisibility(View.VISIBLE);
            if(appData.get(position).canAdd){
                //是否可添加
                holder.ivEdit.setImageResource(R.mipmap.ic_app_add);
            } else {
                //是否已添加
                holder.ivEdit.setImageResource(R.mipmap.ic_app_choosed);
            }
        } else {
            holder.ivEdit.setVisibility(View.GONE);
        }

        if (appData.get(position) != null) {
            if (appData.get(position).getTitle() != null) {
                holder.name.setText(appData.get(position).getTitle());
            }
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onAppClickListener != null)
                        onAppClickListener.onAppClick(appData.get(position));
                }
            });
            if (appData.get(position).getAvatar() != null && !StringUtils.isEmpty(appData.get(position).getAvatar())) {
                // Values starting with "http" are used as full URLs. Any other value is a path:
                // "img/a.png" becomes the chosen download base followed by "img/a.png".
                if (appData.get(position).getAvatar().startsWith("http")) {
                    CommonUtils.setImageByUrl(mContext, holder.imageView, appData.get(position).getAvatar());
                } else {
                    // Relative icon paths are resolved against the test or production download host
                    String packageName = BaseApplication.application.getPackageName();
                    // A package name containing "test" selects the test download base; any other
                    // name selects the production base.
                    if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {
                        CommonUtils.setImageByUrl(mContext, holder.imageView,
                                CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + appData.get(position).getAvatar());
                    } else {
                        CommonUtils.setImageByUrl(mContext, holder.imageView,
                                CommonConstants.BASE_DOWNLOAD_URL_YXCOM + appData.get(position).getAvatar());
                    }
                }
            } else {
                // Items without an icon path get a bundled image: two fixed titles have their own
                // icons, and every other title gets the default app icon.
                if ("服务协议".equals(appData.get(position).getTitle())) {
                    holder.imageView.setImageResource(R.mipmap.ic_company_service);
                } else if ("授权书".equals(appData.get(position).getTitle())) {
                    holder.imageView.setImageResource(R.mipmap.ic_company_authorization);
                } else {
                    holder.imageView.setImageResource(R.mipmap.ic_app_default);
                }
            }
        }

        return convertView;
    }

    public static class HotCityViewHolder {
        TextView name;
        ImageView imageView;
        ImageView ivEdit;
    }

    public interface OnAppClickListener{
        void onAppClick(AppData appData);
    }
}
