/*
 * Binds a vertical list of AppMenuData sections, each row holding a title and a wrapping grid
 * driven by its own AppGridAdapter. A section with child types gets a MagicIndicator tab strip,
 * and its grid shows the item list of the selected tab; the selected index lives in currentGroup
 * and is shared by all rows. A section without children shows its own item list directly. Cell
 * clicks are forwarded to this adapter's OnAppClickListener. The grid adapter of each inflated row
 * is recorded in subAdapters so setCanAdd can redraw every badge at once, and notifyDataSetChanged
 * empties that record.
 */
package com.jaldevo.zqtcompany.ui.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.letterbar.WrapHeightGridView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppMenuData;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AppGridListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppMenuData> items;
    private LayoutInflater inflater;
    private OnAppClickListener onAppClickListener;
    /**
     * Grid adapters of rows inflated since the last notifyDataSetChanged; setCanAdd walks this
     * list.
     */
    private List<AppGridAdapter> subAdapters = new ArrayList<>();
    /**
     * Index of the selected child tab. One value is shared by every tabbed row, so a row whose
     * tabs end before it falls back to its first tab when it is bound.
     */
    private int currentGroup;

    public AppGridListAdapter(Context context, List<AppMenuData> items) {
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
        // A new row gets its own AppGridAdapter over an empty list, which is registered in
        // subAdapters. A recycled row reuses the holder and grid adapter stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_page, parent, false);
            holder = new AppViewHolder();
            holder.wrapHeightGridView = (WrapHeightGridView) convertView.findViewById(R.id.item_grid_page_gv);
            holder.title = (TextView) convertView.findViewById(R.id.item_grid_page_title);
            holder.emptyView = convertView.findViewById(R.id.empty_view);
            holder.lineView = convertView.findViewById(R.id.item_grid_page_line);
            holder.magicIndicator = (MagicIndicator) convertView.findViewById(R.id.item_grid_page_id);
            holder.appGridAdapter = new AppGridAdapter(mContext, new ArrayList<AppData>());
            subAdapters.add(holder.appGridAdapter);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // Rows with at least one child type use the tabbed layout; all other rows use the
        // section's own app list.
        if (items.get(position).getAppTypeChildren() != null && items.get(position).getAppTypeChildren().size() > 0) {
            //tab
            holder.magicIndicator.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.title.setText(items.get(position).getName());
            holder.wrapHeightGridView.setAdapter(holder.appGridAdapter);
            // Only children with both a name and an app list become tabs, so
            // tabs.get(tab).getAppList() is never null below.
            final List<AppMenuData> tabs = tabChildren(items.get(position).getAppTypeChildren());
            // Clamps the shared index to this row: currentGroup 3 with two tabs gives tab 0, and
            // currentGroup 1 gives tab 1.
            final int tab = currentGroup < tabs.size() ? currentGroup : 0;
            // A tab with a null or empty item list gets an empty list, so the grid does not keep
            // the apps a recycled row showed before.
            if (tab < tabs.size() && tabs.get(tab).getAppList().getItemList() != null
                    && tabs.get(tab).getAppList().getItemList().size() > 0) {
                holder.appGridAdapter.setData(tabs.get(tab).getAppList().getItemList());
                holder.appGridAdapter.notifyDataSetChanged();
            } else {
                holder.appGridAdapter.setData(new ArrayList<AppData>());
                holder.appGridAdapter.notifyDataSetChanged();
            }
            // The inner listener reads onAppClickListener at click time, so setting the outer
            // listener later still takes effect.
            holder.appGridAdapter.setOnAppClickListener(new AppGridAdapter.OnAppClickListener() {
                @Override
                public void onAppClick(AppData appData) {
                    if (onAppClickListener != null) {
                        onAppClickListener.onAppClick(appData);
                    }
                }
            });
            // Titles use the same name-and-app-list filter as tabChildren, so titles.get(i) labels
            // tabs.get(i) for every index.
            final List<String> titles = new ArrayList<>();
            if (items.get(position).getAppTypeChildren() != null) {
                for (AppMenuData data : items.get(position).getAppTypeChildren()) {
                    if (data.getName() != null && data.getAppList() != null) {
                        titles.add(data.getName());
                    }
                }
            }

            // When no child has both a name and an app list, tabs is empty and the strip is
            // hidden.
            if (tabs.size() > 0) {
                holder.magicIndicator.setBackgroundColor(0);
                // A new navigator is built on every bind, so the click handlers below capture this
                // row's holder and tab list rather than a previous row's.
                CommonNavigator commonNavigator = new CommonNavigator(mContext);
                commonNavigator.setScrollPivotX(0.15f);
                final AppViewHolder finalHolder = holder;
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return titles == null ? 0 : titles.size();
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                        indicator.setColors(Color.parseColor("#488df9"));
                        indicator.setLineHeight(CommonUtils.dp2Px(2));
                        return indicator;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
                        pagerTitleView.setText(titles.get(index));
                        pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        pagerTitleView.setNormalColor(Color.parseColor("#666666"));
                        pagerTitleView.setSelectedColor(Color.parseColor("#488df9"));
                        // No pager backs the strip, so a click drives the indicator directly:
                        // onPageSelected highlights the title and onPageScrolled with zero offset
                        // moves the line under it. currentGroup is then updated, and other tabbed
                        // rows open on the same index when they are next bound.
                        pagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finalHolder.magicIndicator.onPageSelected(index);
                                finalHolder.magicIndicator.onPageScrolled(index, 0, 0);
                                currentGroup = index;
                                // getAppList is non-null for every tab; a null item list clears
                                // the grid.
                                if (tabs.get(index).getAppList().getItemList() != null) {
                                    finalHolder.appGridAdapter.setData(tabs.get(index).getAppList().getItemList());
                                    finalHolder.appGridAdapter.notifyDataSetChanged();
                                } else {
                                    finalHolder.appGridAdapter.setData(new ArrayList<AppData>());
                                    finalHolder.appGridAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        return pagerTitleView;
                    }
                });
                commonNavigator.setLeftPadding(0);
                commonNavigator.setRightPadding(0);
                // Marks the clamped tab as selected before attaching the navigator, so the
                // highlighted title matches the apps loaded above.
                commonNavigator.onPageSelected(tab);
                holder.magicIndicator.setNavigator(commonNavigator);
                holder.magicIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.magicIndicator.setVisibility(View.GONE);
            }

        } else {
            if (items.get(position).getAppList() != null) {
                holder.magicIndicator.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);
                holder.title.setText(items.get(position).getName());
                // A section with items shows them; a null or empty item list binds the grid to an
                // empty list.
                if (items.get(position).getAppList().getItemList() != null && items.get(position).getAppList().getItemList().size() > 0) {
                    holder.wrapHeightGridView.setAdapter(holder.appGridAdapter);
                    holder.appGridAdapter.setData(items.get(position).getAppList().getItemList());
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
                    holder.wrapHeightGridView.setAdapter(holder.appGridAdapter);
                    holder.appGridAdapter.setData(new ArrayList<AppData>());
                }
            }
        }

        return convertView;
    }

    /**
     * Keeps children that have a non-null name and app list, in their original order. An empty
     * input yields an empty list, and the caller has already checked that children is non-null.
     */
    private static List<AppMenuData> tabChildren(List<AppMenuData> children) {
        List<AppMenuData> tabs = new ArrayList<>();
        for (AppMenuData data : children) {
            if (data.getName() != null && data.getAppList() != null) {
                tabs.add(data);
            }
        }
        return tabs;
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
        // Empties the registered grid adapters before the list redraws its rows.
        subAdapters.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Copies the new sections into the list passed to the constructor; the caller then calls
     * notifyDataSetChanged.
     */
    public void resetData(List<AppMenuData> items) {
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
