/*
 * Renders a list of Maps as a selection menu, each row showing the value stored under labelKey.
 * The row whose valueKey value equals selectedValue gets a selected indicator and a different text
 * colour. The public constructor uses "name" for both keys, so the label shown is also the value
 * compared.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.SelectionViewHolder;

import java.util.List;
import java.util.Map;

public final class SelectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	/**
	 * Null means no row is marked selected.
	 */
	private String selectedValue;
	private String labelKey, valueKey;
	
	public SelectionAdapter(Context context, List items) {
		this(context, items, "name", "name");
	}
	
	private SelectionAdapter(Context context, List items, String labelKey, String valueKey) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.labelKey = labelKey;
		this.valueKey = valueKey;
	}

	/**
	 * Only stores the value; the list reflects it on the next getView, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelectedValue(String value) {
		selectedValue = value;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map map = (Map)getItem(position);
		SelectionViewHolder vh = null;
		if (convertView == null) {
			vh = new SelectionViewHolder();
			convertView = inflater.inflate(R.layout.item_base_pop_selection_menu, null);
			vh.textFirst = (TextView) convertView.findViewById(R.id.tv_indicator);
			vh.textSecond = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (SelectionViewHolder) convertView.getTag();
		}
		// Both branches below set the indicator state and the colour, because a recycled row may
		// have been shown as selected before.
		boolean selected = false;
		if (selectedValue != null) {
			String v = (String)map.get(valueKey);
			// The comparison uses equals on selectedValue, so a row with no value under valueKey
			// is never selected.
			if (selectedValue.equals(v))
				selected = true;
		}
		if (selected) {
			vh.textFirst.setSelected(true);
			vh.textSecond.setTextColor(inflater.getContext().getResources().getColorStateList(R.color.skin_blue_item_s));
		} else {
			vh.textFirst.setSelected(false);
			vh.textSecond.setTextColor(inflater.getContext().getResources().getColorStateList(R.color.skin_blue_item_n));
		}
		vh.textSecond.setText((String) map.get(labelKey));
		return convertView;
	}
}
