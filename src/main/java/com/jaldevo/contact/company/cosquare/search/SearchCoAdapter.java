/*
 * Shows company search results in a RecyclerView, with one placeholder row for empty or error
 * states. The row count is the list size plus mEmptyType, which is 0 or 1; while it is 1 every
 * position reports EMPTY_VIEW and a no-data layout is inflated. setEmpty clears the list and turns
 * the placeholder on with its own notify calls, while addList and resetList turn it off and change
 * the list without notifying, so callers notify afterwards. Name, address and legal person text go
 * through getSubUtil before Html.fromHtml, and a row tap reaches onItemDetailListener with the
 * bound position and item.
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
import com.jaldevo.contact.company.cosquare.data.CompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener {
    /**
     * Holds the caller's list object itself, so addList, resetList and setEmpty change the
     * caller's data too.
     */
    private List<CompanyData> items;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives row taps with the bound position and item; set through
     * setOnItemDetailClickListener.
     */
    private onItemDetailListener mOnItemDetailListener;

    // 空数据type
    private final int EMPTY_VIEW = 1;
    // 空数据type
    private int mEmptyType = 0;
    //空数据提示语type
    private int mEmptyTvType = 0;
    // 空数据事件监听
    private OnEmptyClickListener emptylistener;

    public SearchCoAdapter(Context mContext, List<CompanyData> list) {
        this.items = list;
        this.context = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Two regex passes: every exact copy of the opening i tag becomes a font tag in #488df9, then
     * every closing i tag becomes a closing font tag. Example: an opening i tag, then AB, then a
     * closing i tag, then C, turns into a #488df9 font tag around AB followed by C. The pattern
     * has no regex metacharacters and the replacements have no $ or backslash, so both are taken
     * literally; callers check for null before calling.
     */
    public static String getSubUtil(String content) {
        Pattern pattern = Pattern.compile("<i style=\"color: #fd6600;font-style: normal;\">");
        Matcher matcher = pattern.matcher(content); // 装载内容
        matcher.reset();
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(text, "<font color=\"#488df9\">");

        }
        matcher.appendTail(text);
        String content1 = text.toString();
        Pattern pattern1 = Pattern.compile("</i>");
        Matcher matcher1 = pattern1.matcher(content1); // 装载内容
        matcher1.reset();
        StringBuffer text1 = new StringBuffer();
        while (matcher1.find()) {
            matcher1.appendReplacement(text1, "</font>");

        }
        matcher1.appendTail(text1);
        return text1.toString();
    }

    /**
     * Picks one of four fixed color strings with a new Random and parses it into an ARGB int.
     */
    private int randomColor() {
        //随机颜色数组也可也采用RGB,这里因为颜色数组里面都是颜色字符串,所以用parseColor方法转化一下
        Random random = new Random();
        String str[] = new String[]{"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        return Color.parseColor(str[random.nextInt(str.length)]);
    }

    //添加更多
    public void addList(List<CompanyData> dataList) {
        // Clearing mEmptyType first drops the placeholder from the count, so the new rows start at
        // position 0.
        mEmptyType = 0;
        items.addAll(dataList);
    }

    @Override
    public int getItemCount() {
        // Example: three items with the placeholder off gives 3; after setEmpty the list is empty
        // and mEmptyType is 1, giving 1. A null list counts only the placeholder, 0 or 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // 根据需求返回不同type。
        if (mEmptyType == EMPTY_VIEW) {
            // With the placeholder on, every position reports this type; setEmpty has emptied the
            // list, so only position 0 exists.
            return EMPTY_VIEW;
        }
        // The default type is 0, which onCreateViewHolder turns into a regular result row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches on the same type onCreateViewHolder used, so each cast below matches the holder
        // it built.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final CompanyData item = items.get(position);
            // Only non-null fields are set; status and date are plain text, while name, address
            // and legal person carry highlight markup.
            if (item.getCompany_name_s() != null) {
                ((ItemViewHolder) holder).companyNameTv.setText(Html.fromHtml(getSubUtil(item.getCompany_name_s())));
            }
            if (item.getCompany_status_s() != null) {
                ((ItemViewHolder) holder).statusTv.setText(item.getCompany_status_s());
            }
            if (item.getCompany_adress_s() != null) {
                ((ItemViewHolder) holder).adderssTv.setText(Html.fromHtml(getSubUtil(item.getCompany_adress_s())));
            }
            if (item.getLegal_person_s() != null) {
                ((ItemViewHolder) holder).legalNameTv.setText(Html.fromHtml(getSubUtil(item.getLegal_person_s())));
            }
            if (item.getRegister_date_s() != null) {
                ((ItemViewHolder) holder).timeTv.setText(item.getRegister_date_s());
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound and passed along with its item.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            /**
             * 空视图
             */
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("很抱歉，没有找到相关的结果");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the placeholder image calls emptylistener if one was set; otherwise
                    // the tap does nothing.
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
            // The tag is the CompanyData set in onBindViewHolder, so the listener receives that
            // row's item.
            listener.onItemClick(v, v.getTag());
        }
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type but EMPTY_VIEW gets a regular result row from item_search_result_co_list.
        if (EMPTY_VIEW != viewType) {
            ItemViewHolder view = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout
                    .item_search_result_co_list, viewGroup, false));
            return view;
        } else {
            EmptyViewHolder view = new SearchCoAdapter.EmptyViewHolder(LayoutInflater.from(context).inflate(R
                    .layout.layout_no_data, viewGroup, false));
            return view;
        }
    }

    /**
     * Clears and refills the shared list in place and turns the placeholder off; no change is
     * notified here.
     */
    public void resetList(List<CompanyData> dataList) {
        mEmptyType = 0;
        items.clear();
        items.addAll(dataList);
    }

    //没有数据的时候显示空白页面
    public void setEmpty(int emptyTvType) {
        // The text type is stored first so the placeholder bound after the insert picks it: 0
        // selects the no-results text, 1 the network or server error text, and other values leave
        // the text unchanged. Example: with five items, rows 0 to 4 are reported removed, then one
        // row is inserted at 0, taking the count from 5 to 0 to 1.
        mEmptyTvType = emptyTvType;
        // 进来前，可以先清掉之前的数据源。
        if (!items.isEmpty()) {
            // Size is taken before clear, which drops it to zero, so the removed range is reported
            // correctly.
            int startIndex = items.size();
            items.clear();
            notifyItemRangeRemoved(0, startIndex);
        }
        // 添加一个空数据View的Type
        if (mEmptyType != EMPTY_VIEW) {
            // The guard keeps the placeholder to a single row when setEmpty is called again.
            mEmptyType = EMPTY_VIEW;
            // 添加一个空数据Item。
            notifyItemInserted(0);
        }
    }

    /**
     * Looks up the five result text views once per inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView companyNameTv;
        private TextView statusTv;
        private TextView legalNameTv;
        private TextView adderssTv;
        private TextView timeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            companyNameTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_name);
            statusTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_status);
            legalNameTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_legal_name);
            adderssTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_legal_location);
            timeTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_legal_time);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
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
        void onDetailClick(int position, CompanyData lData);
    }

    /**
     * 设置空数据监听
     */
    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * An ImageView from empty_iv; its click listener is set in onBindViewHolder.
         */
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }

    public void setOnItemDetailClickListener(onItemDetailListener detailListener) {
        mOnItemDetailListener = detailListener;
    }

}
