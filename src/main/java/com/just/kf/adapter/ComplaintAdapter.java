/*
 * Shows a JSONArray of complaint records as rows with a type, a time and content text. Row views
 * are reused through a ComplaintViewHolder kept in each view's tag. Before display, DateUtil
 * parses the time string and formats it again with the same pattern.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.ComplaintViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class ComplaintAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public ComplaintAdapter(Context context, JSONArray items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the very array the adapter reads, so changes made through it show once
	 * notifyDataSetChanged is called.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = (JSONObject) items.optJSONObject(position);
		ComplaintViewHolder holder = null;
		if (convertView == null) {
			holder = new ComplaintViewHolder();
			convertView = inflater.inflate(R.layout.item_advise, null);
			holder.firstText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.secondText = (TextView) convertView.findViewById(R.id.tv_complaint_time);
			holder.thirdText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ComplaintViewHolder)convertView.getTag();
		}
		// Parsing and formatting both use "yyyy-MM-dd HH:mm:ss", so the "complaintime" value is
		// expected in that layout; what shows for other input depends on DateUtil.
		Date advTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jsonObject.optString("complaintime"));
		holder.secondText.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", advTime));
		holder.firstText.setText(jsonObject.optString("ctype"));
		holder.thirdText.setText(jsonObject.optString("contenttxt"));
		return convertView;
	}

}
