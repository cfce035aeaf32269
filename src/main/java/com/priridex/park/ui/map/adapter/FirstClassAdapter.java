/*
 * Supplies rows for the first level of a two-level picker, each showing the name of a
 * FirstClassItem. One row index is held as selected. getView paints that row with a white
 * background and the selected text colour, and paints every other row with the normal selector and
 * the unselected colour. The setter does not notify observers, so callers refresh the list
 * themselves after changing the selection.
 */
package com.priridex.park.ui.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.bean.filter.FirstClassItem;

import java.util.List;

public class FirstClassAdapter extends BaseAdapter {

    private List<FirstClassItem> items;
    private Context context;
    /**
     * Starts at 0, so the first row shows as selected until a caller sets another index. An index
     * outside 0..getCount()-1 leaves every row unselected.
     */
    private int selectedPosition = 0;

    public FirstClassAdapter(Context context, List<FirstClassItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FirstClassViewHolder holder;
        // The name view is looked up only when a new row is inflated. A recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_left_listview, null);
            holder = new FirstClassViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.left_item_name);
            view.setTag(holder);
        } else {
            holder = (FirstClassViewHolder) view.getTag();
        }

        // Both branches set the background and the text colour, because a recycled view still
        // carries the look of the row it last showed.
        if (position == this.selectedPosition) {
            view.setBackgroundResource(R.color.bg_white);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));

        } else {
            view.setBackgroundResource(R.drawable.selector_left_normal);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
        holder.nameView.setText(items.get(position).getName());
        if (items.get(position).getSecondList() != null && items.get(position).getSecondList().size() > 0) {
        }
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    private class FirstClassViewHolder {
        TextView nameView;
    }
}
