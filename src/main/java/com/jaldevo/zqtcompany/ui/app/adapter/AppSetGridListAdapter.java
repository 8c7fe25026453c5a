/*
 * Binds a list of AppGroupData groups, each row showing the group name above a wrapping grid of
 * its apps, served by a per-row AppGridAdapter. A group without apps shows an empty grid and the
 * empty-state view instead. Each bound row's grid adapter is kept in subAdapters so setCanAdd can
 * redraw every shown badge. notifyDataSetChanged clears that list, and later binds fill it again.
 * Cell clicks pass through each grid adapter to this adapter's OnAppClickListener, which is read
 * at click time.
 */
package com.jaldevo.zqtcompany.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.lib.base.view.letterbar.WrapHeightGridView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppGroupData;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AppSetGridListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppGroupData> items;
    private LayoutInflater inflater;
    private OnAppClickListener onAppClickListener;
    private List<AppGridAdapter> subAdapters = new ArrayList<>();

    public AppSetGridListAdapter(Context context, List<AppGroupData> items) {
        this.mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of letting List.get throw.
        if (i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_page, parent, false);
            holder = new AppViewHolder();
            holder.wrapHeightGridView = (WrapHeightGridView) convertView.findViewById(R.id.item_grid_page_gv);
            holder.title = (TextView) convertView.findViewById(R.id.item_grid_page_title);
            holder.emptyView = convertView.findViewById(R.id.empty_view);
            holder.lineView = convertView.findViewById(R.id.item_grid_page_line);
            holder.magicIndicator = (MagicIndicator) convertView.findViewById(R.id.item_grid_page_id);
            holder.appGridAdapter = new AppGridAdapter(mContext, new ArrayList<AppData>());
            // Registered so setCanAdd can redraw badges. notifyDataSetChanged empties this list,
            // and rows are added back as they are inflated or reused.
            subAdapters.add(holder.appGridAdapter);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
            // The contains check keeps a row that is rebound without a clear in between from being
            // registered twice, so setCanAdd notifies each grid once.
            if (!subAdapters.contains(holder.appGridAdapter)) {
                subAdapters.add(holder.appGridAdapter);
            }
        }

        // A group with at least one app hides the strip, divider and empty view and fills the grid
        // with the group's apps.
        if (items.get(position).getApps() != null && items.get(position).getApps().size() > 0) {
            holder.magicIndicator.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.title.setText(items.get(position).getName());
            holder.wrapHeightGridView.setAdapter(holder.appGridAdapter);
            holder.appGridAdapter.setData(items.get(position).getApps());
            holder.appGridAdapter.notifyDataSetChanged();
            holder.appGridAdapter.setOnAppClickListener(new AppGridAdapter.OnAppClickListener() {
                @Override
                public void onAppClick(AppData appData) {
                    if (onAppClickListener != null) {
                        onAppClickListener.onAppClick(appData);
                    }
                }
            });
        } else {
            // A null or empty app list shows the empty view under an empty grid. The title is set
            // only when the group has a name.
            if (items.get(position).getName() != null) {
                holder.title.setText(items.get(position).getName());
            }
            holder.magicIndicator.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.wrapHeightGridView.setAdapter(holder.appGridAdapter);
            holder.appGridAdapter.setData(new ArrayList<AppData>());
            // Notifying here makes a recycled grid drop the previous group's cells.
            holder.appGridAdapter.notifyDataSetChanged();
            holder.emptyView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class AppViewHolder {
        WrapHeightGridView wrapHeightGridView;
        TextView title;
        View emptyView;
        View lineView;
        MagicIndicator magicIndicator;
        AppGridAdapter appGridAdapter;
    }

    public interface OnAppClickListener {
        void onAppClick(AppData appData);
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops the registered grid adapters. Rows bound after this are registered again.
        subAdapters.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Copies the new groups into the list passed to the constructor; the caller then calls
     * notifyDataSetChanged.
     */
    public void resetData(List<AppGroupData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.onAppClickListener = listener;
    }

    /**
     * Redraws each registered grid so badges follow changed isEdit or canAdd flags. Does nothing
     * when no grid is registered.
     */
    public void setCanAdd() {
        if (subAdapters == null || subAdapters.size() == 0) {
            return;
        }
        for (int i = 0; i < subAdapters.size(); i++) {
            subAdapters.get(i).notifyDataSetChanged();
        }
    }
}
