package com.priridex.common.adapter.listview;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.priridex.common.widget.dialog.ViewHolder;

/**
 * ListView row holder, kept as the row's tag; each child view is found once, through the dialogs'
 * ViewHolder cache.
 */
public class CommonViewHolder {

    private View convertView;

    private ViewHolder views;

    public CommonViewHolder(View convertView) {
        this.convertView = convertView;
        views = ViewHolder.of(convertView);
        // CommonAdapter.getView reads this tag back from recycled rows, so other code must not
        // replace the tag.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T getView(int viewId) {
        return views.getView(viewId);
    }

    /**
     * Setters return this so calls can be chained inside convert.
     */
    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as CheckBox does, or the assignment throws
        // ClassCastException.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        views.setVisible(viewId, visible);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
        return this;
    }
}
