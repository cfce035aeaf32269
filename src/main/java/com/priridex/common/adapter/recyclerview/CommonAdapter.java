package com.priridex.common.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter that inflates one item layout per row and hands each row to convert. An
 * optional empty view (e.g. "没有更多数据") is shown as a footer after the last item.
 * <p>
 * RecyclerView.Adapter#createViewHolder is final, so holders are made in buildViewHolder; a
 * subclass that overrides onCreateViewHolder should return buildViewHolder(parent, viewType).
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    protected Context mContext;
    protected int mLayoutId;
    /**
     * The caller's own list, not a copy: changes to it show after notifyDataSetChanged().
     */
    protected List<T> mDatas;

    private View mEmptyView;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Makes the holder for a row, or for the empty view when viewType is the footer type.
     */
    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The footer holder wraps mEmptyView itself. This type is asked for only while
            // getItemCount counts the footer, that is, while mEmptyView is non-null.
            return new CommonViewHolder(mEmptyView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no item to bind, and mDatas.get(position) would be out of range there.
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        convert((CommonViewHolder) holder, mDatas.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the data is the footer. With getItemCount that is exactly one
        // position, mDatas.size(). For example, with 3 items and an empty view, positions 0-2 are
        // items and 3 is the footer.
        return position < mDatas.size() ? TYPE_ITEM : TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // The footer is counted even when mDatas is empty, so an empty list shows only the empty
        // view.
        return mDatas.size() + (mEmptyView != null ? 1 : 0);
    }

    /**
     * Replaces any empty view set before. Callers call notifyDataSetChanged() afterwards.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public boolean hasEmptyView() {
        return mEmptyView != null;
    }

    /**
     * This drops the footer from getItemCount. As with setEmptyView, callers notify afterwards.
     */
    public void removeEmptyView() {
        mEmptyView = null;
    }
}
