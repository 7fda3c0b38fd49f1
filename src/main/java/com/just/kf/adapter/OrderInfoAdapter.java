/*
 * Shows ticket orders from a JSONArray as cards. Each card has a colour and icon chosen by train
 * code, stations, departure time, seat, masked ID number, price, payment deadline and status.
 * getView inflates a card once, keeps its views in an OrderInfoViewHolder tagged on the view, and
 * then fills every field from the row's JSON object on each call.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.CardIDUtil;
import com.just.kf.R;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 订单信息
 */
public final class OrderInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater; 
	private JSONArray items;
	private Context context;

	public OrderInfoAdapter(Context context, JSONArray orderInfos) { 
		this.inflater = LayoutInflater.from(context);
		this.items = orderInfos;
		this.context = context;
	}

    public final JSONArray getItems() {
		// A new empty array is returned in place of null, but it is not stored in items.
		return items == null ? new JSONArray() : items;
	}

	@Override
	public final int getCount() { 
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) { 

		JSONObject jsonObject = (JSONObject) getItem(position);
		OrderInfoViewHolder holder;
		if (convertView == null) {

			holder = new OrderInfoViewHolder(this);
			// Inflated without a parent, so layout params come from the list when the row is
			// added.
			convertView = inflater.inflate(R.layout.item_order_info, null);
			holder.container = (FrameLayout) convertView.findViewById(R.id.fl_order_info);
			holder.figure = (ImageView) convertView.findViewById(R.id.iv_order_figure);
			holder.row = (LinearLayout) convertView.findViewById(R.id.ll_row);
			holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			holder.stationFrom = (TextView) convertView.findViewById(R.id.tv_station_from);
			holder.stationTo = (TextView) convertView.findViewById(R.id.tv_station_to);
			holder.trainCode = (TextView) convertView.findViewById(R.id.tv_train_code);
			holder.trainDate = (TextView) convertView.findViewById(R.id.tv_train_date);
			holder.seatInfo = (TextView) convertView.findViewById(R.id.tv_seat_info);
			holder.seatType = (TextView) convertView.findViewById(R.id.tv_seat_type);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.limitTime = (TextView) convertView.findViewById(R.id.tv_limit_time);
			holder.idType = (TextView) convertView.findViewById(R.id.tv_id_type);
			holder.idNum = (TextView) convertView.findViewById(R.id.tv_id_num);

			convertView.setTag(holder);
		} else {
			holder = (OrderInfoViewHolder) convertView.getTag();
		}

		String tag = jsonObject.optString("board_train_code");
		// The trimmed train code decides the style: " G12" or "d3" get the blue background with a
		// FIT_CENTER icon, while "K45" or an empty code get the red one with CENTER.
		if (!TextUtils.isEmpty(tag) && (tag.trim().indexOf("G") == 0 || tag.trim().indexOf("g") == 0 || tag.trim().indexOf("D") == 0 || tag.trim().indexOf("d") == 0)) {
			holder.container.setBackgroundResource(R.color.order_info_blue);
			holder.figure.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.figure.setImageResource(R.drawable.ic_order_info_blue);
		} else { 
			holder.container.setBackgroundResource(R.color.order_info_red);
			holder.figure.setScaleType(ImageView.ScaleType.CENTER);
			holder.figure.setImageResource(R.drawable.ic_order_info);
		}

		String orderId = jsonObject.optString("sequence_no");
		holder.orderId.setText(orderId);
		
		String fromStationName = jsonObject.optString("from_station_name");
		String toStationName = jsonObject.optString("to_station_name");
		
		holder.stationFrom.setText(fromStationName);
		holder.stationTo.setText(toStationName);
		
		// The untrimmed code is shown with the suffix appended, for example "G12次".
		holder.trainCode.setText(tag + "次");

		String date = jsonObject.optString("train_date");
		String startTime = jsonObject.optString("start_time");

		String startDate = "--";
		// train_date and start_time are concatenated and parsed as yyyyMMddHHmm, so they must be 8
		// and 4 digits. An empty start_time or "----" leaves "--".
		if (!TextUtils.isEmpty(startTime) && !startTime.equals("----")) {
			startDate = DateUtil.getFormatString("yyyy年MM月dd日 HH:mm 开",
					DateUtil.getDate("yyyyMMddHHmm", date + startTime));
		}
		holder.trainDate.setText(startDate);

		holder.seatType.setText(jsonObject.optString("seat_name"));

		String coach = jsonObject.optString("coach_no");
		String seatNo = jsonObject.optString("seat_no");
		// The coach and seat are joined as coach "05" and seat "12A" giving "05车12A号".
		holder.seatInfo.setText(coach + "车" + seatNo + "号");

		String idType = jsonObject.optString("id_name") + ":";
		// The ID number is passed through CardIDUtil.hideMonthDay before display, and id_name gets
		// a colon appended as its label.
		String idNo = CardIDUtil.hideMonthDay(jsonObject.optString("id_no")); 
		holder.idType.setText(idType);
		holder.idNum.setText(idNo);

		String price = TravelOptions.divideValue(jsonObject.optString("ticket_price"), 100);
		// divideValue is applied to ticket_price with divisor 100. An empty or "--" result clears
		// the price. Any other result is shown as HTML with a small currency sign before it and
		// "元" after it.
		if (!TextUtils.isEmpty(price) && !price.equals("--")) {
			holder.price.setText(Html.fromHtml("<small>￥</small>" + price + "元"));
		} else {
			holder.price.setText("");
		}

		String limitTime = jsonObject.optString("limit_time");
		// limit_time is expected as 14 digits, yyyyMMddHHmmss, and is shown only to the minute.
		limitTime = DateUtil.getFormatString("yyyy年MM月dd日 HH:mm", DateUtil.getDate("yyyyMMddHHmmss", limitTime));
		holder.limitTime.setText(limitTime);

		String status = jsonObject.optString("status");
		// The status string is shown exactly as received.
		holder.status.setText(status);

		return convertView;
	}
}
