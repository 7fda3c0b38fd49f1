/*
 * Lists saved station pairs, each a HashMap whose "from_station" and "to_station" values are
 * joined into one line of text. Row views are reused through a HistoryViewHolder kept in the view
 * tag.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;

	public HistoryAdapter(Context context, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return items == null ? 0 : items.size();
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
		HashMap map = (HashMap)items.get(position);
		HistoryViewHolder historyViewHolder = null;
		if (convertView == null) {
			historyViewHolder = new HistoryViewHolder(this);
			convertView = inflater.inflate(R.layout.item_zz_his, null);
			historyViewHolder.stationView = (TextView)convertView.findViewById(R.id.tv_from_to_station);
			convertView.setTag(historyViewHolder);
		} else {
			historyViewHolder = (HistoryViewHolder)convertView.getTag();
		}
		// E.g. "A" and "B" become "A-B"; a missing value appears as the text "null".
		String station = (String)map.get("from_station") + "-" + (String)map.get("to_station");
		historyViewHolder.stationView.setText(station);
		return convertView;
	}

}
