/*
 * Shows a RecyclerView list of companies the user has applied to join, each with its name and an
 * audit-status label, or a single placeholder row when the list is empty or loading failed. The
 * adapter works on the caller's list in place: resetList and addList change it and return to
 * normal mode, while setEmpty clears it and switches to one placeholder row whose text depends on
 * the chosen type. mEmptyType is both the mode flag and the extra row count, so getItemCount and
 * getItemViewType both read it. Taps on the placeholder's text or image go to the
 * OnEmptyClickListener.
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

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;

import java.util.List;

/**
 *
 * Explain 申请加入的企业列表
 *
 */

public class ApplyComListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * The caller's list, kept by reference, so changes made by resetList, addList and setEmpty are
     * seen by the caller too.
     */
    private List<GetBusinessCardBean> items;

    private OnRecyclerViewItemClickListener listener;

    private onItemAcceptListener mOnItemAcceptListener;

    private onItemIgnoreListener mOnItemIgnoreListener;

    public interface onItemAcceptListener{

        void onAcceptClick(int position,GetBusinessCardBean bean);
    }

    public void setOnItemAcceptClickListener(onItemAcceptListener listener){

        this.mOnItemAcceptListener = listener;
    }

    public interface onItemIgnoreListener{

        void onIgnoreClick(int position,GetBusinessCardBean bean);
    }

    public void setOnItemIgnoreClickListener(onItemIgnoreListener listener){

        this.mOnItemIgnoreListener = listener;
    }

    public ApplyComListAdapter(Context context,List<GetBusinessCardBean> items) {

        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the contents and leaves placeholder mode; nothing here notifies the RecyclerView,
     * so the caller has to refresh it afterwards.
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
                    LayoutInflater.from(context).inflate(R.layout.item_comapply, parent, false));
        } else {
            return new EmptyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }

    }

    @Override
    public int getItemCount() {
        // mEmptyType is 0 in normal mode and 1 in placeholder mode, so it adds the placeholder
        // row: 3 items in normal mode give 3, and after setEmpty the cleared list gives 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // In placeholder mode every position reports EMPTY_VIEW (1), which differs from the type 0
        // that super returns for data rows, so onCreateViewHolder can pick the right layout.
        if (mEmptyType == EMPTY) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (EMPTY_VIEW != getItemViewType(position)) {
            GetBusinessCardBean item = items.get(position);

            if(item.getCompanyName() != null){
                ((ItemViewHolder) holder).nameTv.setText(item.getCompanyName());
            }

            ((ItemViewHolder) holder).statusTv.setVisibility(View.GONE);
            // The label is hidden first so a recycled row does not keep the previous item's
            // status; only the codes "0" (under review), "1" (approved) and "2" (rejected) show it
            // again, and any other value leaves it hidden.
            if(item.getAuditStatus() != null && !StringUtils.isEmpty(item.getAuditStatus())){
                if(item.getAuditStatus().equals("0")){

                    ((ItemViewHolder) holder).statusTv.setText("审核中");
                    ((ItemViewHolder) holder).statusTv.setVisibility(View.VISIBLE);
                }else if(item.getAuditStatus().equals("1")){
                    ((ItemViewHolder) holder).statusTv.setText("通过");
                    ((ItemViewHolder) holder).statusTv.setVisibility(View.VISIBLE);
                }else if(item.getAuditStatus().equals("2")){
                    ((ItemViewHolder) holder).statusTv.setText("已拒绝");
                    ((ItemViewHolder) holder).statusTv.setVisibility(View.VISIBLE);
                }
            }

            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            // EMPTY_NULL clears the message and EMPTY_ERROR shows a network-or-server error prompt
            // asking for a tap to refresh; any other type keeps the text from the layout or the
            // last bind.
            if (mEmptyTvType == EMPTY_NULL){
                ((EmptyViewHolder) holder).mEmptyTv.setText("");
            }else if (mEmptyTvType == EMPTY_ERROR){
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常，点击刷新");
            }

            ((EmptyViewHolder) holder).mEmptyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the message and the image route here, so a tap on either asks for a
                    // reload; nothing happens while no listener is set.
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

        private TextView statusTv;

        public ItemViewHolder(View itemview) {

            super(itemview);
            nameTv = (TextView) itemview.findViewById(R.id.item_comapply_name);
            statusTv = (TextView) itemview.findViewById(R.id.item_comapply_stauts);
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

    /**
     * Must differ from 0, the view type that data rows get from super.
     */
    private static final int EMPTY_VIEW = 1;
    /**
     * Also added as a row count in getItemCount, so its values have to stay 0 (NORMAL) and 1
     * (EMPTY).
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
     * Clears the data and shows one placeholder row. Removal is announced first, and row 0 is
     * inserted only when not already in placeholder mode: with 5 items the RecyclerView sees rows
     * 0 to 4 removed, then row 0 inserted. A second call only changes the text type and sends no
     * notification.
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
