/*
 * Supplies rows for the second level of a two-level picker, each showing the name of a
 * SecondClass. One row index is held as selected and drawn in the selected colour. Rows after the
 * first also get a check-mark drawable when they are selected. Row 0 is styled apart: it never
 * shows the check mark, and when unselected it uses its own colour. The setter does not notify
 * observers, so callers refresh the list after changing the selection.
 */
package com.priridex.park.ui.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.bean.filter.SecondClass;

import java.util.List;

public class SecondClassAdapter extends BaseAdapter {

    private List<SecondClass> items;
    private Context context;
    /**
     * Starts at 0, so row 0 shows as selected until a caller sets another index.
     */
    private int selectedPosition = 0;


    public SecondClassAdapter(Context context, List<SecondClass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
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
        SecondClassViewHolder holder;
        // Inflates the row and looks up its name view only once. Recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            holder = new SecondClassViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.right_listview_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.right_item_name);
            view.setTag(holder);
        } else {
            holder = (SecondClassViewHolder) view.getTag();
        }
        // Row 0 uses its own unselected colour and never shows the check mark; a check-marked row
        // recycled into row 0 has its mark cleared.
        if (position == 0) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (position == this.selectedPosition) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_90999a));
            }
        } else {
            // Both branches set the drawable and the colour, so a recycled view loses the look of
            // its earlier row. For example, with selectedPosition 2, row 2 gets the check mark and
            // the selected colour, while row 3 gets neither.
            if (position == this.selectedPosition) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null
                        , null, context.getResources().getDrawable(R.mipmap.drop_down_checked), null);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));

            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        holder.nameView.setText(items.get(position).getName());
        return view;
    }

    /**
     * Only stores the index. The list redraws with the new selection on its next refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private class SecondClassViewHolder {
        TextView nameView;
    }

}
