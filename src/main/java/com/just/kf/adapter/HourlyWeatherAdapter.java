/*
 * Shows a JSONArray of weather entries as rows of a time label and a temperature, reusing views
 * through a HourlyViewHolder kept in each view's tag. The label comes from
 * TimeUtil.getRelativeDayName, given the entry's "time" and the pattern "yyyy-MM-dd"; the
 * temperature text is shown exactly as given.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.util.TimeUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class HourlyWeatherAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray items;
	private Context context;
	
	public HourlyWeatherAdapter(Context context, JSONArray items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Gives callers a non-null result: a new empty array when none was supplied, otherwise the
	 * adapter's own array.
	 */
	public JSONArray getItems() {
		if(items == null)
			return new JSONArray();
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
		// Reads the row's data through getItem, so a row always shows the same object that getItem
		// exposes for that position.
		JSONObject item = (JSONObject)getItem(position);
		HourlyViewHolder hourlyViewHolder = null;
		if(convertView == null) {
			hourlyViewHolder = new HourlyViewHolder(this);
			convertView = inflater.inflate(R.layout.item_weather, null);
			hourlyViewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_weather_time);
			hourlyViewHolder.temperatureView = (TextView)convertView.findViewById(R.id.tv_weather_temperature);
			convertView.setTag(hourlyViewHolder);
		} else {
			hourlyViewHolder = (HourlyViewHolder)convertView.getTag();
		}
		String dateText = item.optString("time");
		// The "yyyy-MM-dd" pattern tells TimeUtil how the "time" text is laid out; the label shown
		// is whatever TimeUtil returns.
		hourlyViewHolder.timeView.setText(TimeUtil.getRelativeDayName("yyyy-MM-dd", dateText));
		String temperature = item.optString("temperature");
		hourlyViewHolder.temperatureView.setText(temperature);
		
		return convertView;
	}

}
