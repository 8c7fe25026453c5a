/*
 * Shows search results for companies under a legal person in a RecyclerView, with one placeholder
 * row for empty or error states. The row count is the list size plus mEmptyType, 0 or 1; while it
 * is 1 every position reports EMPTY_VIEW and the no-data layout is used. setEmpty clears the list
 * and notifies; addList and resetList turn the placeholder off and change the list without
 * notifying. Company name and person name go through getSubUtil, which keeps the server's i tags
 * and nests an #fd6600 font tag inside them, before Html.fromHtml renders them.
 */
package com.jaldevo.contact.company.cosquare.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLegalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener {
    /**
     * The caller's list object itself, so changes made here through addList, resetList and
     * setEmpty are shared with the caller.
     */
    private List<LegalCompanyData> items;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    private onItemDetailListener mOnItemDetailListener;
    /**
     * Stored by setOnItemBtnClickListener; onBtnClick receives its data as a plain Object.
     */
    private onItemBtnListener onItemBtnListener;

    // 空数据type
    private final int EMPTY_VIEW = 1;
    // 空数据type
    private int mEmptyType = 0;
    //空数据提示语type
    private int mEmptyTvType = 0;
    // 空数据事件监听
    private SearchLegalAdapter.OnEmptyClickListener emptylistener;

    public SearchLegalAdapter(Context mContext, List<LegalCompanyData> list) {
        this.items = list;
        this.context = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setOnItemBtnClickListener(onItemBtnListener detailListener) {
        onItemBtnListener = detailListener;
    }

    /**
     * Unlike the company adapter, the original tags stay: each exact opening i tag gains a #fd6600
     * font tag after it, and each closing i tag gains a closing font tag before it. Example: an i
     * tag around AB becomes an i tag around a #fd6600 font tag around AB, which Html.fromHtml
     * shows as italic colored text. The pattern and replacements contain no regex metacharacters,
     * $ or backslash.
     */
    public static String getSubUtil(String content) {
        Pattern pattern = Pattern.compile("<i style=\"color: #fd6600;font-style: normal;\">");
        Matcher matcher = pattern.matcher(content); // 装载内容
        matcher.reset();
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(text, "<i style=\"color: #fd6600;font-style: normal;\"><font color=\"#fd6600\">");

        }
        matcher.appendTail(text);
        String content1 = text.toString();
        Pattern pattern1 = Pattern.compile("</i>");
        Matcher matcher1 = pattern1.matcher(content1); // 装载内容
        matcher1.reset();
        StringBuffer text1 = new StringBuffer();
        while (matcher1.find()) {
            matcher1.appendReplacement(text1, "</font></i>");

        }
        matcher1.appendTail(text1);
        return text1.toString();
    }

    /**
     * Picks one of four fixed color strings at random and parses it into an ARGB int.
     */
    private int randomColor() {
        //随机颜色数组也可也采用RGB,这里因为颜色数组里面都是颜色字符串,所以用parseColor方法转化一下
        Random random = new Random();
        String str[] = new String[]{"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        return Color.parseColor(str[random.nextInt(str.length)]);
    }

    //添加更多
    public void addList(List<LegalCompanyData> dataList) {
        // Turning the placeholder off before appending means position 0 becomes a real row; no
        // change is notified here.
        mEmptyType = 0;
        items.addAll(dataList);
    }

    @Override
    public int getItemCount() {
        // Example: two items with the placeholder off gives 2; after setEmpty, zero items plus 1
        // gives a single placeholder row.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // 根据需求返回不同type。
        if (mEmptyType == EMPTY_VIEW) {
            // Holds for any position while the placeholder is on; setEmpty leaves the list empty,
            // so only position 0 exists.
            return EMPTY_VIEW;
        }
        // The default type 0 makes onCreateViewHolder build a regular result row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Uses the same type test as onCreateViewHolder, so the holder casts below match.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final LegalCompanyData item = items.get(position);
            // A null name is written as an empty string so a recycled row does not keep the
            // previous item's text.
            if (item.getCompanyName() != null) {
                ((ItemViewHolder) holder).companyNameTv.setText(Html.fromHtml(getSubUtil(item.getCompanyName())));
            } else {
                ((ItemViewHolder) holder).companyNameTv.setText("");
            }
            if (item.getMan() != null) {
                ((ItemViewHolder) holder).legalNameTv.setText(Html.fromHtml(getSubUtil(item.getMan())));
            } else {
                ((ItemViewHolder) holder).legalNameTv.setText("");
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed when the row is bound and passed with its item.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            /**
             * 空视图
             */
            if (mEmptyTvType == 0) {
                ((SearchLegalAdapter.EmptyViewHolder) holder).mEmptyTv.setText("很抱歉，没有找到相关的结果");
            } else if (mEmptyTvType == 1) {
                ((SearchLegalAdapter.EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((SearchLegalAdapter.EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The placeholder image's tap calls emptylistener only if one was set.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the LegalCompanyData set in onBindViewHolder.
            listener.onItemClick(v, v.getTag());
        }
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type but EMPTY_VIEW inflates item_search_result_legal_list; EMPTY_VIEW shares the
        // layout_no_data layout.
        if (EMPTY_VIEW != viewType) {
            SearchLegalAdapter.ItemViewHolder view = new SearchLegalAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout
                    .item_search_result_legal_list, viewGroup, false));
            return view;
        } else {
            SearchLegalAdapter.EmptyViewHolder view = new SearchLegalAdapter.EmptyViewHolder(LayoutInflater.from(context).inflate(R
                    .layout.layout_no_data, viewGroup, false));
            return view;
        }
    }

    /**
     * Clears and refills the shared list in place and turns the placeholder off without notifying.
     */
    public void resetList(List<LegalCompanyData> dataList) {
        mEmptyType = 0;
        items.clear();
        items.addAll(dataList);
    }

    //没有数据的时候显示空白页面
    public void setEmpty(int emptyTvType) {
        // The text type is stored before the insert so the placeholder binds with it: 0 selects
        // the no-results text, 1 the network or server error text. Example: four rows are reported
        // removed from 0, then one inserted at 0, taking the count from 4 to 0 to 1.
        mEmptyTvType = emptyTvType;
        // 进来前，可以先清掉之前的数据源。
        if (!items.isEmpty()) {
            // Size is read before clear, which drops it to zero.
            int startIndex = items.size();
            items.clear();
            notifyItemRangeRemoved(0, startIndex);
        }
        // 添加一个空数据View的Type
        if (mEmptyType != EMPTY_VIEW) {
            // The guard stops a second placeholder row being announced when setEmpty runs again.
            mEmptyType = EMPTY_VIEW;
            // 添加一个空数据Item。
            notifyItemInserted(0);
        }
    }

    /**
     * Looks up the company and person text views once per inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView companyNameTv;
        private TextView legalNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            companyNameTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_name);
            legalNameTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_legal_name);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemBtnListener {
        void onBtnClick(Object data);
    }

    /**
     * 空数据条目事件监听
     */
    public interface OnEmptyClickListener {

        void onEmptyClick();
    }

    /**
     * item事件监听
     */
    public interface onItemDetailListener {
        void onDetailClick(int position, LegalCompanyData lData);
    }

    /**
     * 设置空数据监听
     */
    public void setOnEmptyClickListener(SearchLegalAdapter.OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * An ImageView from empty_iv that takes the placeholder's tap.
         */
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }

    public void setOnItemDetailClickListener(SearchLegalAdapter.onItemDetailListener detailListener) {
        mOnItemDetailListener = detailListener;
    }

}
