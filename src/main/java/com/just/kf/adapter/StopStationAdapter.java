/*
 * Lists a train's stops from a JSON array, one row per stop. The row shows sequence number,
 * station name, departure and arrival times, and a stay duration. getView reuses a
 * StopStationViewHolder per row view and calls computeStayTime for the stay column. The stay is
 * derived from the first stop's departure time, the current stop's cumulative running time and the
 * current stop's own departure time.
 */
package com.just.kf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.StopStationViewHolder;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class StopStationAdapter extends BaseAdapter {
	private JSONArray stops;
	private LayoutInflater inflater;

	public StopStationAdapter(Context context, JSONArray stops) {
		super();
		this.stops = stops;
		this.inflater = LayoutInflater.from(context);
	}

	@SuppressLint("SimpleDateFormat")
	private String computeStayTime(int position) {
		String stayTimeString = "-";
		// The first and last stops have no stay and show "-".
		if(position != 0 && position != getCount() - 1) {
			// Every row is measured from the first stop's departure time, not from the previous
			// stop's.
			String prevStartTimeString = ((JSONObject) getItem(0)).optString("start_time");
			JSONObject currentStop = (JSONObject) getItem(position);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String startTimeString = currentStop.optString("start_time");
			String arriveTimeString = currentStop.optString("arrive_time");
			// running_time is read as whole minutes. A value that is not an integer throws
			// NumberFormatException, which the catch below does not handle.
			int runningTime = Integer.valueOf(currentStop.optString("running_time"));
			StringBuilder stringBuilder0 = new StringBuilder(String.valueOf(DateUtil.getYYYYMMDate()));
			stringBuilder0.append(" ");
			stringBuilder0.append(TravelOptions.formatTime(prevStartTimeString));
			String dateTime = stringBuilder0.toString();
			Calendar arrCalendar = Calendar.getInstance();
			Calendar fromCalendar = Calendar.getInstance();
			try {
				fromCalendar.setTime(simpleDateFormat.parse(dateTime));
				// Today's date plus the first departure, advanced by running_time minutes, gives
				// the arrival at this stop. For example, 08:00 plus 125 gives 10:05, and a running
				// time past midnight lands on the next date.
				fromCalendar.add(Calendar.MINUTE, runningTime);
				StringBuilder stringBuilder1 = new StringBuilder(String.valueOf(DateUtil.getFormatString("yyyy-MM-dd", fromCalendar.getTime())));
				stringBuilder1.append(" ");
				stringBuilder1.append(TravelOptions.formatTime(startTimeString));
				arrCalendar.setTime(simpleDateFormat.parse(stringBuilder1.toString()));
				
				// This compares the raw time strings. If this stop's departure sorts before its
				// arrival, as with departure "00:05" after arrival "23:58", departure is moved one
				// day later so the stay stays positive (7 in that example).
				if(startTimeString.compareTo(arriveTimeString) < 0) {						
					arrCalendar.add(Calendar.DATE, 1);
				}
				
				String trace = "from-->" + simpleDateFormat.format(arrCalendar.getTime()) + " : to"
						+ simpleDateFormat.format(fromCalendar.getTime());
				
				// The millisecond difference is divided by 60000 to get whole minutes. An arrival
				// of 10:05 and a departure of 10:12 give "7" followed by the minutes suffix. On a
				// parse failure the result stays "-".
				stayTimeString = (arrCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / (1000L * 60L) + "分";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return stayTimeString;
	}

	@Override
	public int getCount() {
		return this.stops.length();
	}

	@Override
	public Object getItem(int index) {
		return this.stops.optJSONObject(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		JSONObject stop = (JSONObject) getItem(index);
		StopStationViewHolder holder = null;
		if (contentView == null) {
			holder = new StopStationViewHolder();
			// The row is inflated without a parent, so the layout's root parameters from XML are
			// not applied.
			contentView = inflater.inflate(R.layout.item_stop_station, null);
			holder.textFirst = (TextView) contentView.findViewById(R.id.tv_station_seq);
			holder.textSecond = (TextView) contentView.findViewById(R.id.tv_station_name);
			holder.textThird = (TextView) contentView.findViewById(R.id.tv_from_time);
			holder.textFourth = (TextView) contentView.findViewById(R.id.tv_to_time);
			holder.textFifth = (TextView) contentView.findViewById(R.id.tv_stay_time);
			contentView.setTag(holder);
		} else {
			holder = (StopStationViewHolder) contentView.getTag();
		}

		holder.textFirst.setText(stop.optString("station_no"));
		holder.textSecond.setText(stop.optString("station_name"));
		String st = stop.optString("start_time");
		holder.textThird.setText(TravelOptions.formatTime(st));
		String at = stop.optString("arrive_time");
		holder.textFourth.setText(TravelOptions.formatTime(at));
		holder.textFifth.setText(computeStayTime(index));
		
		return contentView;
	}

}
