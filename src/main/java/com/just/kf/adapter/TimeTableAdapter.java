/*
 * Shows a timetable of stops in a ListView, one row per JSONObject, each with a terminal or pass
 * icon, two times, a lateness note and connecting lines. Unlike StationInfoAdapter it computes
 * nothing from the clock: times and status come straight from the tdTime, sjTime and late fields.
 * Row views are reused through a TimeTableHolder stored in each view's tag, and only new rows are
 * inflated.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class TimeTableAdapter extends BaseAdapter {

	private Context context;
	private JSONArray stations;
	private LayoutInflater inflater;

	/**
	 * No method of this class changes searchStation, so a middle stop gets the dark icon only when
	 * its name contains "-1".
	 */
	private String searchStation = "-1";
	/**
	 * Like isCurrentStop, passedIndex is only read in this class; while it is -1, getView leaves
	 * every line unselected.
	 */
	private int passedIndex = -1;
	// 根据当前时间判断到达指定站点时是否正在停靠
	private boolean isCurrentStop = false;

	public TimeTableAdapter(Context context, JSONArray stations) {
		this.context = context;
		this.stations = stations;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stations != null ? stations.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stations.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String logTag = "getView position:" + position;

		JSONObject station = (JSONObject) getItem(position);

		TimeTableHolder holder = null;

		if (convertView == null) {
			holder = new TimeTableHolder(this);

			convertView = inflater
					.inflate(R.layout.item_stop_station_info2, null);

			holder.lineTop = convertView.findViewById(R.id.v_line_top);
			holder.lineBottom = convertView.findViewById(R.id.v_line_bottom);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_station_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_station_name);
			holder.fromTimeView = (TextView) convertView.findViewById(R.id.tv_from_time);
			holder.toTimeView = (TextView) convertView.findViewById(R.id.tv_to_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.divider = convertView.findViewById(R.id.v_divider);

			convertView.setTag(holder);
		} else {
			holder = (TimeTableHolder) convertView.getTag();
		}

		// Names come from the station key rather than station_name as in StationInfoAdapter; an
		// empty name never counts as a search match.
		String stationName = station.optString("station");
		// 判断是否搜索站点
		boolean isSearchStation = (!TextUtils.isEmpty(stationName))
				&& (stationName.equals(searchStation) || stationName
						.contains(searchStation));

		// The terminal rows hide the outer half of the track line; middle stops pick the dark or
		// light icon by search match.
		if (position == 0) {
			holder.lineTop.setVisibility(View.INVISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.from_station);
		} else if (position == getCount() - 1) {
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.INVISIBLE);
			holder.typeIcon.setImageResource(R.drawable.to_station);
		} else {
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.lineBottom.setVisibility(View.VISIBLE);

			if (isSearchStation) {
				holder.typeIcon.setImageResource(R.drawable.pass_station);
			} else {
				holder.typeIcon.setImageResource(R.drawable.pass_station_light_gray);
			}
		}

		holder.nameView.setText(stationName);

		// An empty tdTime or sjTime shows "--"; tdTime goes to the to-time view and sjTime to the
		// from-time view.
		String defaultValue = "--";
		String text = station.optString("tdTime");
		holder.toTimeView.setText(TextUtils.isEmpty(text) ? defaultValue : text);

		text = station.optString("sjTime");
		holder.fromTimeView.setText(TextUtils.isEmpty(text) ? defaultValue : text);

		text = station.optString("late");
		// With no late text the text colour is left unchanged, which has no visible effect since
		// the text is empty; 正点 turns green and other text orange.
		if (TextUtils.isEmpty(text)) {
			holder.statusView.setText("");
		} else {
			holder.statusView.setText(text);
			if (text.contains("正点")) {
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.green));
			} else {
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.orange));
			}
		}

		holder.divider.setVisibility(position == getCount() - 1 ? View.GONE
				: View.VISIBLE);

		// Same selection scheme as StationInfoAdapter: rows before passedIndex fully selected, the
		// row at passedIndex by isCurrentStop, later rows unselected.
		if (passedIndex == -1 || position > passedIndex) {
			holder.lineBottom.setSelected(false);
			holder.lineTop.setSelected(false);
		} else if (position < passedIndex) {
			holder.lineBottom.setSelected(true);
			holder.lineTop.setSelected(true);
		} else {
			if (isCurrentStop) {
				holder.lineBottom.setSelected(false);
				holder.lineTop.setSelected(true);
			} else {
				holder.lineBottom.setSelected(true);
				holder.lineTop.setSelected(true);
			}
		}

		return convertView;
	}
}
