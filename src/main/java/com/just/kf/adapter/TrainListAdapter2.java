/*
 * Shows a JSONArray of trains as rows with a fixed icon, the train number, start and end stations
 * and a date, alternating between two row layouts. getItemViewType and getViewTypeCount tell the
 * list there are two kinds of row. A recycled view handed to getView therefore always comes from
 * the same layout, and the TrainViewHolder in its tag matches it.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.TrainViewHolder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class TrainListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray items;

	public TrainListAdapter2(Context context, JSONArray items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public JSONArray getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Odd positions are type 0 and even ones type 1: position 3 gives 3 % 2 == 1, so type 0,
		// while position 0 gives type 1.
		return position % 2 == 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = (JSONObject) getItem(position);
		int type = getItemViewType(position);
		TrainViewHolder holder;
		if (convertView == null) {
			holder = new TrainViewHolder();
			// Type 0 inflates item_zwd and type 1 inflates item_zwd2. Both layouts must contain
			// the same view ids, because the lookups below are shared.
			if (type == 0)
				convertView = inflater.inflate(R.layout.item_zwd, null);
			else if (type == 1)
				convertView = inflater.inflate(R.layout.item_zwd2, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_train_logo);
			holder.textTitle = (TextView) convertView.findViewById(R.id.tv_train_code);
			holder.textSubtitle = (TextView) convertView.findViewById(R.id.tv_from_station);
			holder.textValue = (TextView) convertView.findViewById(R.id.tv_to_station);
			holder.textNote = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (TrainViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, so rows of both layouts show the same drawable.
		holder.icon.setImageResource(R.drawable.station_green);
		holder.textTitle.setText(jsonObject.optString("trainNo"));
		holder.textSubtitle.setText((String) jsonObject.optString("sfStation"));
		holder.textValue.setText((String) jsonObject.optString("zdStation"));
		holder.textNote.setText((String) jsonObject.optString("sfDate"));
		return convertView;
	}
	
}
