/*
 * Shows favorites in a RecyclerView as swipeable rows, or as a single placeholder row once the
 * list is marked empty. The mEmptyType flag (0 or 1) is added to the item count and, when 1, turns
 * every position into the empty view type. setEmpty clears the data and inserts one placeholder,
 * while addList and resetList switch back to normal rows. In search mode the first match of the
 * search text in each title is colored. Clicks leave through three listeners: the delete button to
 * the swipe listener, the content area to the detail listener, and the whole row to the item click
 * listener.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteData;

import java.util.List;

public class FavoriteSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<FavoriteData> items;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private onSwipeListener mOnSwipeListener;
    private onItemDetailListener mOnItemDetailListener;
    private OnEmptyClickListener emptylistener;
    /**
     * Text to highlight in titles, set by setSearchTxt and read each time a row is bound.
     */
    private String searchTxt = "";
    private String title = "";
    private int searchIndex = 0;
    /**
     * Fixed at construction; when true, titles are built as spans with the match colored.
     */
    private boolean isSearchType = false;
    SpannableStringBuilder builder;
    /**
     * Chooses the placeholder message: 0 for no more data, 1 for a network or server error.
     */
    private int mEmptyTvType = 0;
    /**
     * 1 while the placeholder row is showing, else 0; getItemCount adds it to the size, so it must
     * stay 0 or 1.
     */
    private int mEmptyType = 0;
    private final int EMPTY_VIEW = 1; //显示空数据

    public FavoriteSearchAdapter(Context context, List<FavoriteData> items, boolean isSearchType) {
        this.items = items;
        this.context = context;
        this.isSearchType = isSearchType;
    }

    // 追加数据
    public void addList(List<FavoriteData> list) {
        // Leaving empty mode before appending makes the rows count again; no notify call is made
        // here, so the list shows the change only after the caller triggers a refresh.
        mEmptyType = 0;
        items.addAll(list);
    }

    // 返回 RecyclerView 中 item 的总数
    @Override
    public int getItemCount() {
        // Example: 5 items and no placeholder give 5; after setEmpty the list is cleared, giving 0
        // + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType; // 如果 data 为 null，则返回空数据项
    }

    @Override
    public int getItemViewType(int position) {
        // In empty mode every position is the placeholder; otherwise super returns the default
        // type 0, which differs from EMPTY_VIEW.
        if (mEmptyType == 1){
            return EMPTY_VIEW;
        }

        return super.getItemViewType(position);
    }

    // 绑定数据，依据不同的Item类型进行不同的数据绑定
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // 如果不是空数据项，绑定数据
        if (EMPTY_VIEW != getItemViewType(position)) {
            // This branch runs only when mEmptyType is 0, when the count equals items.size(), so
            // position is a valid index into items.
            FavoriteData item = items.get(position);
            // A missing source still shows the label, with nothing after it.
            if (item.getSource() != null){
                ((ItemViewHolder) holder).sourceTv.setText("来源："+item.getSource());
            }else{
                ((ItemViewHolder) holder).sourceTv.setText("来源：");
            }

            if (item.getTitle() != null){
                if (isSearchType){
                    title = item.getTitle();
                    builder = new SpannableStringBuilder(item.getTitle());
                    SpannableStringBuilder str = new SpannableStringBuilder(title);
                    // Only the first occurrence is colored. Example: title "Q3 sales report" with
                    // search text "sales" gives index 3, so the span covers 3 up to 8.
                    searchIndex = title.indexOf(searchTxt);
                    // Context.getColor(int) exists from API 23 on, which is why this method is
                    // marked RequiresApi M.
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getColor(R.color.color_488df9));
                    // 标题中不含关键字时不高亮
                    if (searchIndex >= 0) {
                        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the match
                        // take the color too.
                        str.setSpan(redSpan, searchIndex, searchIndex + searchTxt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    ((ItemViewHolder) holder).titleTv.setText(str);
                }else {
                    ((ItemViewHolder) holder).titleTv.setText(item.getTitle());
                }
            }

            ((SwipeMenuLayout)((ItemViewHolder) holder).itemView).setIos(false).setLeftSwipe(true);

            ((ItemViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
                // Closes the open swipe menu before reporting, and does nothing when no swipe
                // listener is set; position and item are the values captured when the row was
                // bound.
                @Override
                public void onClick(View v) {
                    //侧滑删除
                    if (mOnSwipeListener != null) {
                        ((SwipeMenuLayout)((ItemViewHolder) holder).itemView).quickClose();
                        mOnSwipeListener.oncancel(position,item);
                    }
                }
            });
            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转详情页面
                    mOnItemDetailListener.onDetailClick(position,item);
                }
            });
             ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The item is looked up in items again at click time instead of using the one
                    // captured at bind time.
                    if(listener != null){
                        listener.onItemClick(v,items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        }else {
            // Types 0 and 1 pick the two messages; any other value leaves the text view as it was.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the placeholder image is reported to the empty listener, if one is
                    // set.
                    if(emptylistener != null){
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v){
        // Reports the view's tag, which onBindViewHolder sets to that row's FavoriteData.
        if(listener != null){
            listener.onItemClick(v,v.getTag());
        }
    }

    // 根据不同的 viewType 生成不同的 ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type but EMPTY_VIEW gets a favorite row; that layout's root must be a
        // SwipeMenuLayout, because onBindViewHolder casts itemView to it.
        if (EMPTY_VIEW != viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.activity_company_favorite_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false);
        return new EmptyViewHolder(emptyView);
    }

    // 自定义主内容项的 ViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLl,del;
        private TextView titleTv,sourceTv;

        /**
         * The four child views are looked up once per holder, so binding does not search the
         * layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLl = itemView.findViewById(R.id.item_favorite_content);
            del = itemView.findViewById(R.id.btnDelete);
            titleTv = itemView.findViewById(R.id.item_favorite_title);
            sourceTv = itemView.findViewById(R.id.item_favorite_source);
        }
    }
    /**
     * Position must be within items. Example: removing position 2 of 5 moves the old rows 3 and 4
     * to 2 and 3; the full rebind that follows gives their click listeners the new positions they
     * captured.
     */
    public void removeData(int position) {
        items.remove(position);//删除数据源,移除列表中position位置的数据
        notifyItemRemoved(position);//刷新被删除的地方
        notifyDataSetChanged();
    }
    public void setListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }
    public void setOnCancelListener(onSwipeListener listener){
        this.mOnSwipeListener = listener;
    }

    /**
     * oncancel is fired by a row's delete button after its swipe menu closes.
     */
    public interface onSwipeListener{
        //取消
        void oncancel(int position,FavoriteData data);
        //置顶
        void onTop(int position);
    }

    public void setOnItemDetailClickListener(onItemDetailListener listener){
        this.mOnItemDetailListener = listener;
    }

    public interface onItemDetailListener{
        void onDetailClick(int position,FavoriteData data);
    }

    // 定义空数据的 ViewHolder
    public class EmptyViewHolder extends RecyclerView.ViewHolder{
        private TextView mEmptyTv;
        private ImageView mEmptyTextView;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    /**
     * Example: with 5 items and type 1, the 5 rows are removed as one range, then one placeholder
     * is inserted at 0, leaving a count of 1. A second call finds mEmptyType already 1, so it only
     * stores the message type and inserts nothing.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        // The size is read before clearing, because notifyItemRangeRemoved needs the old count.
        int oldCount = items.size();
        if (!items.isEmpty()) {
            items.clear();
            notifyItemRangeRemoved(0, oldCount);
        }

        // The guard keeps exactly one placeholder, matching the single mEmptyType added in
        // getItemCount.
        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }
    }

    public interface OnEmptyClickListener{
        void onEmptyClick();
    }

    // 重置数据
    public void resetList(List<FavoriteData> list) {
        // Leaves empty mode and swaps the contents in place, keeping the same list object; like
        // addList, it sends no notify call.
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    // 设置搜索关键字
    public void setSearchTxt(String txt) {
        // Only titles bound after this call see the new text; rows already on screen keep their
        // old highlight until they are rebound.
        searchTxt = txt;
    }
}
