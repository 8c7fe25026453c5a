/*
 * Shows a RecyclerView list of company names to pick from, or a single placeholder row when the
 * list is empty or loading failed. Each bound row sends its position and company to
 * onItemDetailListener when tapped. The caller's list is changed in place by resetList, addList
 * and setEmpty, and mEmptyType is both the mode flag and the extra row count that getItemCount and
 * getItemViewType read. Taps on the placeholder's text or image go to the OnEmptyClickListener.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;

import java.util.List;

/**
 *
 * Explain 企业列表
 *
 */

public class ComListPopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * The caller's list, kept by reference and changed in place.
     */
    private List<GetBusinessCardBean> items;

    private OnRecyclerViewItemClickListener listener;

    private onItemDetailListener mOnItemDetailListener;

    public interface onItemDetailListener{

        void onDetailClick(int position, GetBusinessCardBean item);
    }

    public void setOnItemDetailClickListener(onItemDetailListener listener){

        this.mOnItemDetailListener = listener;
    }

    public ComListPopAdapter(Context context,List<GetBusinessCardBean> items) {

        this.items = items;
        this.context = context;
    }

    /**
     * Leaves placeholder mode and replaces the data without notifying the RecyclerView, so the
     * caller has to refresh it.
     */
    public void resetList(List<GetBusinessCardBean> mlist) {

        mEmptyType = NORMAL;
        items.clear();
        items.addAll(mlist);
    }

    public void addList(List<GetBusinessCardBean> items) {

        mEmptyType = NORMAL;
        this.items.addAll(items);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_com_search, parent, false));
        } else {
            return new EmptyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }

    }

    @Override
    public int getItemCount() {
        // Adds 1 for the placeholder row in empty mode: 4 items normally give 4, and after
        // setEmpty the cleared list gives 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is the placeholder in empty mode; EMPTY_VIEW (1) differs from the type 0
        // that super gives data rows.
        if (mEmptyType == EMPTY) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (EMPTY_VIEW != getItemViewType(position)) {
            final GetBusinessCardBean item = items.get(position);

            if(item.getCompanyName() != null){
                ((ItemViewHolder) holder).nameTv.setText(item.getCompanyName());
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position and item are the ones captured when this row was last bound.
                    if(mOnItemDetailListener != null)
                        mOnItemDetailListener.onDetailClick(position,item);
                }
            });

            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            // EMPTY_NULL shows no text and EMPTY_ERROR shows the network-or-server error prompt
            // asking for a tap to refresh; other types keep the earlier text.
            if (mEmptyTvType == EMPTY_NULL){
                ((EmptyViewHolder) holder).mEmptyTv.setText("");
            }else if (mEmptyTvType == EMPTY_ERROR){
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常，点击刷新");
            }

            ((EmptyViewHolder) holder).mEmptyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message and the image both call here, so a tap on either asks for a
                    // reload.
                    if (emptylistener != null)
                        emptylistener.onEmptyClick();
                }
            });

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptylistener != null)
                        emptylistener.onEmptyClick();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onItemClick(view, view.getTag());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView nameTv;

        public ItemViewHolder(View itemview) {

            super(itemview);
            nameTv = (TextView) itemview.findViewById(R.id.item_comapply_name);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View view) {
            super(view);
            mEmptyTextView = (ImageView) view.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        }
    }

    private static final int EMPTY_VIEW = 1;
    /**
     * Also used as a row count, so it has to stay 0 or 1.
     */
    private int mEmptyType = NORMAL;
    private static final int NORMAL = 0;
    private static final int EMPTY = 1;

    // 空视图文字类型：无数据 / 网络或服务器异常
    private static final int EMPTY_NULL = 0;
    private static final int EMPTY_ERROR = 1;

    private OnEmptyClickListener emptylistener;
    private int mEmptyTvType = EMPTY_NULL;

    public void setEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * With 2 items, rows 0 and 1 are announced removed, then row 0 is inserted as the placeholder;
     * a second call only changes the text type and sends no notification.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        if (!items.isEmpty()) {
            int n = items.size();
            items.clear();
            notifyItemRangeRemoved(0, n);
        }
        if (mEmptyType != EMPTY) {
            mEmptyType = EMPTY;
            notifyItemInserted(0);
        }
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }
}
