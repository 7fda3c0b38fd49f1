/*
 * Lists a train's stops for a ListView and works out from the stop data and the current time how
 * far the train has got. The constructor calls updateCurrentStation once. That method walks the
 * stops with getArrivalTime and getDepartureTime to set lastPassedIndex and isCurrentStop, and
 * getView later reads both fields to mark connecting lines as passed. Each stop's times are
 * rebuilt from the first stop's start_time plus that stop's running_time minutes, and getStayTime
 * repeats the same calculation to show each stop's dwell. The three setters only store values, so
 * they take effect on the next getView.
 */
package com.just.kf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class StationInfoAdapter extends BaseAdapter {

	private Context context;
	private JSONArray stations;
	private LayoutInflater inflater;
	private String searchStation;
	/**
	 * Position of the first drawn row whose name matches searchStation. It is set once in getView
	 * and never reset, so it depends on which rows happen to be drawn first.
	 */
	private int currentIndex = -1;
	/**
	 * Index of the last stop reached by now, or -1 until updateCurrentStation sets it; getView
	 * uses it with isCurrentStop to choose which lines to select.
	 */
	private int lastPassedIndex = -1;
	// 根据当前时间判断到达指定站点时是否正在停靠
	private boolean isCurrentStop = false;
	/**
	 * When true, getView hides every row's status view and skips the status text and colour logic.
	 */
	private boolean hideStatus;
	/**
	 * Shown at currentIndex, and with a 预计 prefix on later rows; when it is empty or null, the
	 * rows keep "-".
	 */
	private String statusText;

	public StationInfoAdapter(Context context, JSONArray stations) {
		this.context = context;
		this.stations = stations;
		inflater = LayoutInflater.from(context);
		updateCurrentStation();
	}

	/**
	 * Finds where the train is now by scanning stops in order and stopping at the first event
	 * still in the future. A future arrival at stop i (not checked for the first stop) means the
	 * train is between stops i-1 and i, so lastPassedIndex becomes i-1 and isCurrentStop false. A
	 * future departure from stop i (not checked for the last stop) means it is standing at i.
	 * Example with three stops, now after stop 0 leaves and before stop 1 arrives: i=0 finds
	 * nothing, then i=1 sets lastPassedIndex to 0, not stopped.
	 */
	private void updateCurrentStation() {
		// Missing or empty data leaves lastPassedIndex at -1, so getView draws no line as passed.
		if (stations == null || stations.length() <= 0) {
			return;
		}

		Calendar now = Calendar.getInstance();
		// 抵达时间
		Calendar arrivalDate = null;
		// 发车时间
		Calendar departureDate = null;

		int count = stations.length();
		for (int i = 0; i < count; i++) {
			departureDate = getDepartureTime(i);
			arrivalDate = getArrivalTime(i);

			if (arrivalDate != null && i != 0) {
				if (arrivalDate.after(now)) {
					int lastIndex = i - 1;
					if (lastIndex >= 0) {
						lastPassedIndex = lastIndex;
						this.isCurrentStop = false;
						break;
					}
				}
			}

			if (departureDate != null && i != count - 1) {
				if (departureDate.after(now)) {
					lastPassedIndex = i;
					this.isCurrentStop = true;
					break;
				}
			}
		}

		// If no event lies in the future, the train is treated as standing at the last stop.
		if ((lastPassedIndex == -1) && (count >= 0)) {
			lastPassedIndex = count - 1;
			this.isCurrentStop = true;
		}
	}

	/**
	 * 根据指定站点第一站的发车时间获取实际的发车时间。
	 * <p>
	 * 根据起点站的历次停靠站点的正常发车时间计算。
	 * 
	 * @param index 站点序号
	 * @return 发车时间，序号越界或解析失败时为 null
	 */
	private Calendar getDepartureTime(int index) {
		if (index < 0 || index > getCount() - 1) {
			return null;
		}

		// Every time is anchored to the first stop's start_time on the date string from
		// DateUtil.getYYYYMMDate(), parsed with the pattern yyyy-MM-dd HH:mm.
		String firstStationStartTime = ((JSONObject) getItem(0))
				.optString("start_time");
		JSONObject station = (JSONObject) getItem(index);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String startTime = station.optString("start_time");
		String arriveTime = station.optString("arrive_time");

		// running_time is minutes since the first stop's departure; an empty or non-numeric value
		// throws NumberFormatException, which the ParseException handler below does not catch.
		int duration = Integer.valueOf(station.optString("running_time"));

		String firstStationStartDateTime = DateUtil.getYYYYMMDate()
				+ " "
				+ TravelOptions
						.formatTime(firstStationStartTime);

		Calendar arrivalDate = Calendar.getInstance();
		Calendar departureDate = Calendar.getInstance();

		try {
			// Arrival is the anchor plus running_time: an anchor of 22:00 with running_time 118
			// gives 23:58 on the same date.
			arrivalDate.setTime(sdf.parse(firstStationStartDateTime));

			// 抵达时间
			arrivalDate.add(Calendar.MINUTE, duration);

			// The departure keeps the arrival's calendar date and substitutes this stop's own
			// start_time clock value.
			String departureDateTime = DateUtil.getFormatString("yyyy-MM-dd",
					arrivalDate.getTime())
					+ " "
					+ TravelOptions
							.formatTime(startTime);

			departureDate.setTime(sdf.parse(departureDateTime));

			// 跨天处理
			if (startTime.compareTo(arriveTime) < 0) {
				departureDate.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			return null;
		}

		return departureDate;
	}

	/**
	 * 根据指定站点第一站的发车时间以及历次停靠站点的时间差获取实际抵达时间。
	 * <p>
	 * 根据起点站的历次停靠站点的正常发车时间计算。
	 * 
	 * @param index 站点序号
	 * @return 抵达时间，序号越界或解析失败时为 null
	 */
	private Calendar getArrivalTime(int index) {
		if (index < 0 || index > getCount() - 1) {
			return null;
		}

		String firstStationStartTime = ((JSONObject) getItem(0))
				.optString("start_time");
		JSONObject station = (JSONObject) getItem(index);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Only running_time is needed here; arrive_time is not read, so the result is just the
		// anchor plus running_time minutes.
		int duration = Integer.valueOf(station.optString("running_time"));

		String firstStationStartDateTime = DateUtil.getYYYYMMDate()
				+ " "
				+ TravelOptions
						.formatTime(firstStationStartTime);

		Calendar arrivalDate = Calendar.getInstance();

		try {
			arrivalDate.setTime(sdf.parse(firstStationStartDateTime));

			// 抵达时间
			arrivalDate.add(Calendar.MINUTE, duration);
		} catch (ParseException e) {
			return null;
		}

		return arrivalDate;
	}

	@SuppressLint("SimpleDateFormat")
	private String getStayTime(int index) {
		// The first and last stops have no dwell, so they show "-" without any parsing.
		if (index == 0 || index == getCount() - 1) {
			return "-";
		}

		String firstStationStartTime = ((JSONObject) getItem(0))
				.optString("start_time");
		JSONObject station = (JSONObject) getItem(index);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String startTime = station.optString("start_time");
		String arriveTime = station.optString("arrive_time");

		int duration = Integer.valueOf(station.optString("running_time"));

		String firstStationStartDateTime = DateUtil.getYYYYMMDate()
				+ " "
				+ TravelOptions
						.formatTime(firstStationStartTime);

		Calendar arrivalDate = Calendar.getInstance();
		Calendar departureDate = Calendar.getInstance();

		// Stays "-" when either date fails to parse, after the stack trace is printed.
		String stayTime = "-";
		try {
			arrivalDate.setTime(sdf.parse(firstStationStartDateTime));

			// 抵达时间
			arrivalDate.add(Calendar.MINUTE, duration);

			String departureDateTime = DateUtil.getFormatString("yyyy-MM-dd",
					arrivalDate.getTime())
					+ " "
					+ TravelOptions
							.formatTime(startTime);

			departureDate.setTime(sdf.parse(departureDateTime));

			// 跨天处理
			if (startTime.compareTo(arriveTime) < 0) {
				departureDate.add(Calendar.DAY_OF_MONTH, 1);
			}

			{
				String message = "from-->" + sdf.format(departureDate.getTime())
						+ " : " + "to"
						+ sdf.format(arrivalDate.getTime());
			}

			// Dwell in whole minutes, truncated by integer division: arriving at 10:05 with a
			// start_time of 10:12 gives "7分".
			stayTime = (departureDate.getTimeInMillis() - arrivalDate
					.getTimeInMillis())
					/ (60 * 1000) + "分";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return stayTime;
	}

	public void setSearchStation(String searchStation) {
		this.searchStation = searchStation;
	}

	public void setHideStatus(boolean hideStatus) {
		this.hideStatus = hideStatus;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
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

		StationInfoHolder holder = null;

		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			holder = new StationInfoHolder(this);

			convertView = inflater.inflate(R.layout.item_stop_station_info,
					null);

			holder.lineTop = convertView.findViewById(R.id.v_line_top);
			holder.lineBottom = convertView.findViewById(R.id.v_line_bottom);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_station_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_station_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_from_to_time);
			holder.stayTimeView = (TextView) convertView.findViewById(R.id.tv_stay_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.divider = convertView.findViewById(R.id.v_divider);

			convertView.setTag(holder);
		} else {
			holder = (StationInfoHolder) convertView.getTag();
		}

		// A row matches when its name equals or contains searchStation; an empty name never
		// matches.
		String stationName = station.optString("station_name");
		// 判断是否搜索站点
		boolean isSearchStation = (!TextUtils.isEmpty(stationName))
				&& (stationName.equals(searchStation) || stationName
						.contains(searchStation));

		// The first row hides its upper line and the last row its lower line, so the track begins
		// and ends at the terminal icons. Middle stops use the dark icon only when they match the
		// search.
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

		String startTime = TravelOptions.formatTime(station
				.optString("start_time"));
		String arriveTime = TravelOptions.formatTime(station
				.optString("arrive_time"));

		// Arrival time forms the first line of the time view and start time the second.
		SpannableStringBuilder sb = new SpannableStringBuilder(arriveTime
				+ "\n" + startTime);
		if (!TextUtils.isEmpty(startTime)) {
			sb.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.orange)), 0, startTime.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!TextUtils.isEmpty(arriveTime)) {
			sb.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.arrive_time_color)), sb.length()
							- arriveTime.length(), sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		holder.timeView.setText(sb);

		if (hideStatus) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE);

			// The first matching row drawn fixes currentIndex, and rows above it keep "-".
			if (isSearchStation && (currentIndex == -1)) {
				currentIndex = position;
			}

			holder.statusView.setText("-");
			if (currentIndex != -1 && position >= currentIndex) {
				if (position == currentIndex) {
					if (!TextUtils.isEmpty(statusText)) {
						holder.statusView.setText(statusText);
					}
				} else {
					if (!TextUtils.isEmpty(statusText)) {
						holder.statusView.setText("预计" + statusText);
					}
				}
			}

			// Colour is reset to black on every bind so a recycled row loses its previous colour.
			// Status text containing 正点 turns green and any other non-empty text turns orange.
			holder.statusView.setTextColor(context.getResources().getColor(
					R.color.black));
			if (currentIndex != -1 && (position >= currentIndex)
					&& !TextUtils.isEmpty(statusText)) {
				if (statusText.contains("正点")) {
					holder.statusView.setTextColor(context.getResources().getColor(
							R.color.green));
				} else {
					holder.statusView.setTextColor(context.getResources().getColor(
							R.color.orange));
				}
			}
		}

		holder.stayTimeView.setText(getStayTime(position));

		// Only the last row drops its divider.
		holder.divider.setVisibility(position == getCount() - 1 ? View.GONE
				: View.VISIBLE);

		// Lines up to lastPassedIndex are selected as passed. Earlier rows have both lines
		// selected. The current row has only its upper line selected while the train stands there,
		// and both lines once it has left towards the next stop.
		if (lastPassedIndex == -1 || position > lastPassedIndex) {
			holder.lineBottom.setSelected(false);
			holder.lineTop.setSelected(false);
		} else if (position < lastPassedIndex) {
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
