/*
 * The adapter is built over the items list itself, so changeData edits that list in place and then
 * notifies the adapter. Item taps close the popup before reporting the position to the single
 * listener.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqtcompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角“+”弹出的菜单：一列文字，点击某项后关闭菜单并回调该项的位置。
 * 宽 120dp，高度随内容；点菜单外或返回键关闭。
 */
public class MtitlePopupWindow extends PopupWindow {

    /**
     * Owned by this popup and shared with the adapter; it is never replaced, only cleared and
     * refilled.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnPopupWindowClickListener onPopupWindowClickListener;

    public MtitlePopupWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_mtitle, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_mtitle_lv);
        adapter = new ArrayAdapter<>(activity, R.layout.item_mtitle_popup, R.id.item_mtitle_popup_tv, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the menu is already closed when the listener runs, and it
                // closes even when no listener is set.
                dismiss();
                if (onPopupWindowClickListener != null) {
                    // position is the index into the list last passed to changeData.
                    onPopupWindowClickListener.onPopupWindowItemClick(position);
                }
            }
        });
        setContentView(contentView);
        setWidth((int) CommonUtils.dp2Px(120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key close the popup. Together with outside touch and a non-null
        // background drawable, taps outside also close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 替换菜单项。
     */
    public void changeData(List<String> data) {
        items.clear();
        // Null data leaves the menu empty rather than failing.
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.onPopupWindowClickListener = listener;
    }

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(int position);
    }
}
