/*
 * Shows a list of strings as single-text grid cells, reusing each cell through a holder kept as
 * the view tag. After construction the adapter holds the caller's list, and setData clears and
 * refills that same list. Callers call notifyDataSetChanged afterwards to redraw the grid.
 */
package com.jaldevo.zqtcompany.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class GovGridAdapter extends BaseAdapter {

    private List<String> appData = new ArrayList<>();
    private Context mContext;
    private OnAppClickListener onAppClickListener;

    public GovGridAdapter(Context context, List<String> appData) {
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
     * Replaces the contents in place; the grid is not notified here.
     */
    public void setData(List<String> appData){
        this.appData.clear();
        this.appData.addAll(appData);
    }

    public void setOnAppClickListener(OnAppClickListener listener){
        this.onAppClickListener = listener;
    }

    public String getItem(int position) {
        // Returns null only when no list is held; an out-of-range position still throws from
        // List.get.
        if(appData == null)
            return null;
        return appData.get(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        // Only a new cell is inflated and searched for its text view; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_home_gov_item_grid, parent, false);
            holder = new HotCityViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.app_home_gov_tv);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }

        // Non-null strings become the cell's text.
        if (appData.get(position) != null) {
            if (appData.get(position) != null) {
                holder.name.setText(appData.get(position));
            }
        }

        return convertView;
    }

    public static class HotCityViewHolder {
        TextView name;
    }

    public interface OnAppClickListener{
        void onAppClick(AppData appData);
    }
}
