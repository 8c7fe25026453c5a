/*
 * Subclasses implement only convert. The adapter creates the holders, wires one click and one
 * long-click listener per holder when it is created, and looks up the item on each bind. Items
 * come in through the constructor or setDatas, which always copy, and go out through getDatas,
 * which exposes the live list.
 */
package com.jaldevo.lib.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView counterpart of CommonLvAdapter: keeps its own copy of the items, binds every item to
 * the single layout mLayoutId through CommonRvViewHolder and reports item taps and long presses.
 */
public abstract class CommonRvAdapter<T> extends RecyclerView.Adapter<CommonRvViewHolder> {

    protected List<T> mDatas = new ArrayList<>();
    /**
     * Every item uses this one layout, since onCreateViewHolder ignores viewType.
     */
    protected int mLayoutId;
    private OnClickListener mOnClickListener;

    public CommonRvAdapter(int layoutId) {
        this(layoutId, null);
    }

    /**
     * Copies the caller's list, so later changes to that list are not seen here. A null list gives
     * an empty adapter.
     */
    public CommonRvAdapter(int layoutId, List<T> datas) {
        this.mLayoutId = layoutId;
        if (datas != null) {
            this.mDatas.addAll(datas);
        }
    }

    /**
     * Appends to the current items rather than replacing them.
     */
    public void setDatas(List<T> datas) {
        setDatas(datas, false);
    }

    /**
     * Passing true clears first, so the new items replace the old ones. Passing false appends,
     * like setDatas(List). The given list may be the live list of getDatas().
     */
    public void setDatas(List<T> datas, boolean isRefresh) {
        // The copy is taken before clearing. If datas is the list returned by getDatas(), clearing
        // first would empty it as well. Example: with 3 items and setDatas(getDatas(), true), the
        // copy keeps all 3 and they come back.
        List<T> copy = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        if (isRefresh) {
            mDatas.clear();
        }
        mDatas.addAll(copy);
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list. After changing it directly, call notifyDataSetChanged().
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @NonNull
    @Override
    public CommonRvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final CommonRvViewHolder holder = new CommonRvViewHolder(itemView);
        // The listeners are set once per holder and not on each bind. The position is read at tap
        // time, so it stays correct after items move.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION appears while the item is being removed or before layout, and such a
                // tap is ignored.
                if (mOnClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnClickListener.onItemClickListener(v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnClickListener.onItemLongClickListener(v, position);
                    // Returning true consumes the press, so the click listener does not also fire
                    // for it.
                    return true;
                }
                // Returning false leaves the press unhandled, so normal handling goes on.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonRvViewHolder holder, int position) {
        // The position is an index into mDatas, the same list getItemCount sizes.
        convert(holder, position, mDatas.get(position));
    }

    public abstract void convert(CommonRvViewHolder holder, int position, T item);

    /**
     * Item tap and long press, with the item's adapter position.
     */
    public interface OnClickListener {
        void onItemClickListener(View v, int position);

        void onItemLongClickListener(View v, int position);
    }
}
