/*
 * Supplies rows for a single-level drop-down list of strings and marks one row as selected with
 * the selected colour and a check-mark drawable at its end. setSelectedPosition stores the index
 * and calls notifyDataSetChanged, so the list redraws at once. getView reuses row views through a
 * holder bound by ButterKnife and leaves the per-row styling to bindItem.
 */
package com.priridex.park.ui.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.priridex.park.R;

import java.util.List;

public class GirdDropDownAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;

	/**
	 * Starts at 0, so the first row is checked until a caller picks another.
	 */
	private int selectedPosition = 0;

	public GirdDropDownAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		bindItem(position, holder);

		return view;
	}

	/**
	 * Text, colour and drawable are all set in both branches, because a recycled view may still
	 * carry the check mark of another row. For example, with selectedPosition 2, row 2 gets the
	 * check mark and every other row has it cleared.
	 */
	private void bindItem(int position, ViewHolder holder) {
		holder.mText.setText(items.get(position));
		// With -1 no row matches, so every row is drawn unselected.
		if (selectedPosition ==position) {
			holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
			holder.mText.setCompoundDrawablesWithIntrinsicBounds(null
					, null, context.getResources().getDrawable(R.mipmap.drop_down_checked), null);
		} else {
			holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
			holder.mText.setCompoundDrawablesWithIntrinsicBounds(null
					, null, null, null);		}
	}

	static class ViewHolder {
		@Bind(R.id.text)
		TextView mText;

		ViewHolder(View view) {
			// Fills mText from the row view through the generated binder for this holder.
			ButterKnife.bind(this, view);
		}
	}
}
