/*
 * Shows the stops of a train run from a JSON array, one row per station. getView inflates a row
 * once and keeps its three text views in a holder stored as the view's tag. Each bind writes the
 * station name and the departure and arrival times, passed through TravelOptions.formatTime.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.FromToStationViewHolder;
import com.just.kf.util.TravelOptions;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class FromToStationAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private JSONArray data = null;
	
	public FromToStationAdapter(Context context, JSONArray data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.length();
	}
	
	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses getItem and casts its result, so every array element must be a JSON object for
		// the fields below to resolve.
		JSONObject jo = (JSONObject)getItem(position);
		FromToStationViewHolder holder = null;
		if(null == convertView) {
			holder = new FromToStationViewHolder();
			// The row is inflated with a null parent, so the list, not the parent, supplies its
			// layout parameters.
			convertView = inflater.inflate(R.layout.item_from_to_station, null);
			holder.summaryTitle = (TextView)convertView.findViewById(R.id.tv_station_name);
			holder.summaryNote = (TextView)convertView.findViewById(R.id.tv_start_time);
			holder.summaryValue = (TextView)convertView.findViewById(R.id.tv_arrive_time);
			convertView.setTag(holder);
		} else {
			holder = (FromToStationViewHolder)convertView.getTag();
		}
		holder.summaryTitle.setText(jo.optString("station_name"));
		// Each time is prefixed with a fixed label, 发时: for departure and 到时: for arrival, and
		// both are set on every bind so recycled rows show current values.
		holder.summaryNote.setText("发时:" + TravelOptions.formatTime(jo.optString("start_time")));
		holder.summaryValue.setText("到时:" + TravelOptions.formatTime(jo.optString("arrive_time")));
		return convertView;
	}
}
