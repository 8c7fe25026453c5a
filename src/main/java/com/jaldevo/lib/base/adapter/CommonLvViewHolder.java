/*
 * Used from a ListView adapter's getView: call get(convertView, parent, layoutId), bind through
 * getView(id), then return getConvertView(). The view tag ties the holder to its row one-to-one,
 * so the id cache lives as long as the row is reused.
 */
package com.jaldevo.lib.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonLvAdapter: inflates the row layout once, keeps itself as the row's tag and
 * caches the views looked up by id, so a recycled row is bound without new lookups.
 */
public class CommonLvViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonLvViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot false: the parent supplies the layout params, but the list adds the row
        // itself.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the row back.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates layoutId into a new row when convertView
     * is null or was not made by this class.
     */
    public static CommonLvViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        // The instanceof check also rejects rows whose tag was set by other code, which are then
        // replaced with a fresh row.
        if (convertView != null && convertView.getTag() instanceof CommonLvViewHolder) {
            return (CommonLvViewHolder) convertView.getTag();
        }
        return new CommonLvViewHolder(parent, layoutId);
    }

    /**
     * The view with the given id inside the row (null when the row has none), typed as the
     * caller's variable.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // Ids that are not found are not cached, so a missing view is looked up again on every
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // Unchecked cast: assigning to the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
