/*
 * Looks up child views of one root view by id and caches each result in a SparseArray, so repeated
 * access to the same id searches the hierarchy only once. Every setter helper goes through
 * getView. setVisible and setOnClickListener return the holder so that calls can be chained.
 */
package com.priridex.common.widget.dialog;

import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private View itemView;

    private SparseArray<View> views;

    private ViewHolder(View itemView) {
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static ViewHolder of(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws a ClassCastException where
     * the caller assigns the result, not here. An id that is not found stores null, which the next
     * call treats as a miss and searches again.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setSpannedText(int viewId, Spanned text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public ViewHolder setVisible(int viewId, boolean visibility) {
        View view = getView(viewId);
        // false maps to GONE rather than INVISIBLE, so the hidden view also gives up its space in
        // the layout.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
