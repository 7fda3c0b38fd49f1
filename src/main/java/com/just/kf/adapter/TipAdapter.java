/*
 * Shows a JSONArray of tip entries, each with a heading built from "title" and "zs" and a
 * description taken from "des". Rows are reused through a TipViewHolder kept in the view tag. The
 * first row shows an icon in place of the heading; every later row shows the heading and hides the
 * icon.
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

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class TipAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public TipAdapter(Context context, JSONArray items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TipViewHolder tipViewHolder = null;
		JSONObject item = items.optJSONObject(position);
		if (convertView == null) {
			tipViewHolder = new TipViewHolder(this);
			convertView = this.inflater.inflate(
					R.layout.item_weather_info_other, parent, false);
			tipViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_tip_head);
			tipViewHolder.headView = (TextView) convertView
					.findViewById(R.id.tv_tip_head);
			tipViewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_tip_content);
			convertView.setTag(tipViewHolder);
		} else {
			tipViewHolder = (TipViewHolder) convertView.getTag();
		}
		// Visibility is set both ways on every bind, since a recycled view may last have shown row
		// 0 or a later row.
		tipViewHolder.iconView.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
		tipViewHolder.headView.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);

		String title = item.optString("title");
		String zs = item.optString("zs");
		// The two values are joined with no separator, e.g. "A" and "B" give "AB". The text is set
		// even on row 0, where the heading view is hidden.
		tipViewHolder.headView.setText(title + zs);
		tipViewHolder.contentView.setText(item.optString("des"));
		return convertView;
	}
}
