package com.priridex.common.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priridex.common.widget.dialog.ViewHolder;

/**
 * RecyclerView holder that finds each child view once, through the dialogs' ViewHolder cache.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private ViewHolder views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        // Child lookups are cached per itemView, so a holder reused for a new position finds each
        // view only once.
        views = ViewHolder.of(itemView);
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T getView(int viewId) {
        return views.getView(viewId);
    }

    /**
     * Returns this so calls can be chained inside convert.
     */
    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
        return this;
    }
}
