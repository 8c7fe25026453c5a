/*
 * Shows policy items for a signed-out user in a RecyclerView, or shows one placeholder row in
 * their place. The item count is the list size plus mEmptyType. While mEmptyType is 1, every
 * position binds as the placeholder, and its text depends on mEmptyTvType. setEmpty clears the
 * list and posts removal and insert notices. addList and resetList turn the placeholder off and
 * change the list without any notify call, so the screen only catches up when a notify is made
 * elsewhere. Row taps and taps on the collect area go to an onItemListener with the row's bean,
 * and a tap on the placeholder image goes to the empty listener.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxnoLoginBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

/*
    政策中心 未登陆adapter
* */

public class PolicycenterNoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Assigned straight from the constructor argument, so addList, resetList and setEmpty also
     * change the caller's list.
     */
    private List<ZczxnoLoginBean.Lists> itemsNo;
    private Context context;
    private onItemListener onItemBtnListener;
    /**
     * Typed with the interface from PolicycenterAdapter rather than the one nested here, and
     * setOnEmptyClickListener takes that same type.
     */
    private PolicycenterAdapter.OnEmptyClickListener emptylistener;

    /**
     * View type for the placeholder row; item rows use the default type from super, which is 0.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Chooses the placeholder text: 0 gives the no-more-data message and 1 gives the network or
     * server error message. Any other value leaves the layout's own text.
     */
    private int mEmptyTvType = 0;
    /**
     * Only ever set to 0 or 1 and added to the item count, so 1 means exactly one extra row, the
     * placeholder.
     */
    private int mEmptyType = 0;
    /**
     * Formats commitTime as year-month-day after binding reads it through Long.valueOf as epoch
     * milliseconds; one instance serves every bind.
     */
    private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public PolicycenterNoAdapter(Context context, List<ZczxnoLoginBean.Lists> items1) {
        this.itemsNo = items1;
        this.context = context;
    }

    //随机生成颜色
    private int randomColor() {
        // Picks one of the four hex colors using a new Random on each call, then parses it to an
        // ARGB int.
        Random random = new Random();
        String[] bacColor = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        String color = bacColor[random.nextInt(bacColor.length)];
        return Color.parseColor(color);
    }

    /**
     * Appends items and drops the placeholder flag. For example, after setEmpty with 0 items,
     * adding 5 makes the count 5 instead of 1.
     */
    public void addList(List<ZczxnoLoginBean.Lists> list) {
        mEmptyType = 0;
        itemsNo.addAll(list);
    }


    @Override
    public int getItemCount() {
        // With 10 items and the placeholder off, the count is 10; after setEmpty the list is empty
        // and the count is 1.
        int count = 0;
        if (itemsNo != null) {
            count = itemsNo.size() + mEmptyType;
        } else {
            count = mEmptyType;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not checked, so while the flag is set every row is a placeholder;
        // setEmpty empties the list first.
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            ZczxnoLoginBean.Lists bean = itemsNo.get(position);
            if (bean.getTitle() != null) {
                ((ItemViewHolder) holder).tvTtitle.setText(bean.getTitle());
            }
            ((ItemViewHolder) holder).ivSubmit.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_submitcancle));
            // The cancel icon was set just above so a recycled holder never keeps a previous row's
            // collect icon; only "1", in any case, switches it.
            if (bean.getComIscollect() != null) {
                String comIscollect = bean.getComIscollect();
                if (comIscollect.equalsIgnoreCase("1")) {
                    ((ItemViewHolder) holder).ivSubmit.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_submitcollect));
                }
            }
            if (bean.getLabelName() != null) {
                ((ItemViewHolder) holder).tvContent.setText(bean.getLabelName());
            }

            // An empty or null level leaves the label untouched. "0", "1" and "2" each pick their
            // own style and text, and any other value falls to the fourth style.
            if (!TextUtils.isEmpty(bean.getLevel())) {
                String ll = bean.getLevel();
                if ("0".equalsIgnoreCase(ll)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level0));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level0));
                    ((ItemViewHolder) holder).tvContentlabel.setText("国家级");
                } else if ("1".equalsIgnoreCase(ll)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level1));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level1));
                    ((ItemViewHolder) holder).tvContentlabel.setText("江苏省");

                } else if ("2".equalsIgnoreCase(ll)) {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level2));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level2));
                    ((ItemViewHolder) holder).tvContentlabel.setText("无锡市");
                } else {
                    ((ItemViewHolder) holder).tvContentlabel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_level3));
                    ((ItemViewHolder) holder).tvContentlabel.setTextColor(ContextCompat.getColor(context, R.color.text_level3));
                    ((ItemViewHolder) holder).tvContentlabel.setText("宜兴市");

                }
            }

            ((ItemViewHolder) holder).tvTime.setText(formatter.format(Long.valueOf(bean.getCommitTime())) + "");
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Looks up the bean by the position captured at bind time, reading the list as it
                // stands at tap time.
                @Override
                public void onClick(View v) {
                    if (onItemBtnListener != null) {
                        onItemBtnListener.onItemClick(v, itemsNo.get(position));
                    }
                }
            });

            ((ItemViewHolder) holder).llSubmit.setOnClickListener(new View.OnClickListener() {
                // Same lookup as the row tap, but reported through onBtnClick for the collect
                // area.
                @Override
                public void onClick(View v) {
                    if (onItemBtnListener != null) {
                        onItemBtnListener.onBtnClick(v, itemsNo.get(position));
                    }
                }
            });

            ((ItemViewHolder) holder).itemView.setTag(bean);
        } else {
            // Text is reapplied on each bind, so a new mEmptyTvType shows once this row is
            // rebound.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }


            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                // Only the image in the placeholder layout takes taps, not the whole row.
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }

    }


    /**
     * Reports the view's tag as the clicked item; binding sets that tag to the row's bean.
     */
    @Override
    public void onClick(View v) {
        if (onItemBtnListener != null) {
            onItemBtnListener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than EMPTY_VIEW inflates the policy row layout.
        if (EMPTY_VIEW != viewType) {
            holder = new PolicycenterNoAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_zczx_list, parent, false));
        } else {
            holder = new PolicycenterNoAdapter.EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));

        }
        return holder;
    }

    public void resetList(List<ZczxnoLoginBean.Lists> list) {
        mEmptyType = 0;
        itemsNo.clear();
        itemsNo.addAll(list);
    }

    /**
     * Items are removed and announced before the placeholder is inserted at 0, so the count
     * matches each notice. A second call with the flag already set only changes the text type, and
     * that change shows on the next rebind.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        if (!itemsNo.isEmpty()) {
            int size = itemsNo.size();
            itemsNo.clear();
            notifyItemRangeRemoved(0, size);
        }

        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }


    }

    public void setOnItemClickListener(onItemListener listener) {
        this.onItemBtnListener = listener;
    }


    public void setOnEmptyClickListener(PolicycenterAdapter.OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * Holds the placeholder's tappable image and its message text.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;


        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    /**
     * Finds each row view by id once per inflated layout so binding can reuse them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvTtitle;
        private TextView tvContentlabel;
        private TextView tvContent;
        private LinearLayout llSubmit;
        private ImageView ivSubmit; //收藏

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTtitle = itemView.findViewById(R.id.tv_title);
            ivSubmit = itemView.findViewById(R.id.iv_submit);
            llSubmit = (LinearLayout) itemView.findViewById(R.id.ll_submit);
            tvContentlabel = itemView.findViewById(R.id.tv_content_label);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * Both methods receive the row's bean as Object: onItemClick for the whole row and onBtnClick
     * for the collect area.
     */
    public interface onItemListener {


        void onItemClick(View v, Object itemsNo);

        void onBtnClick(View v, Object itemsNo);

    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }


}
