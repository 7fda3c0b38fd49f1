/*
 * Shows the details of one ticket order, built from a JSON string passed under "bk_json_obj_str"
 * and saved again under the same key so a recreated screen rebuilds the same view.
 * onContentCreated parses the string, formats the dates, the price and the masked ID number into
 * the views, and keeps the formatted values in fields. The share button reuses those fields to
 * build a plain-text summary. Orders whose order_type contains "12306" also show a ticket-change
 * section, and the pick-up-site button opens TakeTicketSitesActivity.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.CardIDUtil;
import com.just.kf.R;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.ext.JSONObject;

/**
 * 预订车票订单详情
 * 
 */
public class OrderInfoDetailActivity extends BasicSherlockActivity implements OnClickListener{

	private TextView orderIdView;
	private TextView trainDateView;
	private TextView trainCodeView;
	private TextView fromStationView;
	private TextView toStationView;
	private TextView startTimeView;
	private TextView arriveTimeView;
	private TextView statusView;
	private TextView distanceView;
	
	private TextView seatTypeView;
	private TextView coachView;
	private TextView seatNumView;
	private TextView idTypeView;
	private TextView idNumView;
	private TextView priceView;
	private TextView limitTimeView;
	private TextView orderFromView;
	
	private ImageView goTicketSitesButton;
	
	/**
	 * Raw order JSON kept only so onSaveInstanceState can write it back; orderJson is parsed from
	 * it.
	 */
	private String orderJsonStr;
	private JSONObject orderJson;
	
	private LinearLayout moreInfoLayout;
	private TextView changeStationView;
	private TextView changeTimeView;
	private TextView changeTicketNumView;
	private TextView changeWindowView;
	
	private ImageView backButton;
	private ImageView shareButton;
	
	private ShareHelper shareHelper;
	
	/**
	 * Formatted values kept after display so the share text matches what the screen shows.
	 */
	private String sequenceNo;
	private String trainCode;
	private String fromStation;
	private String toStation;
	private String startTime;
	private String arriveTime;
	private String distance;
	private String seatName;
	private String coachNo;
	private String seatNo;
	private String price;
	private String limitTime;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_order_info_detail);
		
		// Read under the same key that onSaveInstanceState writes, then parsed before any view is
		// filled.
		orderJsonStr = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_json_obj_str");
		orderJson = new JSONObject(orderJsonStr);
		
		orderIdView = (TextView)findViewById(R.id.tv_order_id);
		orderFromView = (TextView)findViewById(R.id.tv_order_from);
		trainDateView = (TextView)findViewById(R.id.tv_train_date);
		trainCodeView = (TextView)findViewById(R.id.tv_train_code);
		fromStationView = (TextView)findViewById(R.id.tv_from_station);
		toStationView = (TextView)findViewById(R.id.tv_to_station);
		startTimeView = (TextView)findViewById(R.id.tv_start_time);
		arriveTimeView = (TextView)findViewById(R.id.tv_arrive_time);
		distanceView = (TextView)findViewById(R.id.tv_distance);
		seatTypeView = (TextView)findViewById(R.id.tv_seat_type);
		coachView = (TextView)findViewById(R.id.tv_coach_name);
		seatNumView = (TextView)findViewById(R.id.tv_seat_num);
		idTypeView = (TextView)findViewById(R.id.tv_id_type);
		idNumView = (TextView)findViewById(R.id.tv_id_num);
		priceView = (TextView)findViewById(R.id.tv_price);
		limitTimeView = (TextView)findViewById(R.id.tv_limit_time);
		statusView = (TextView)findViewById(R.id.tv_status);
		
		moreInfoLayout = (LinearLayout)findViewById(R.id.ll_order_info_more);
		changeStationView = (TextView)findViewById(R.id.tv_change_ticket_station);
		changeTimeView = (TextView)findViewById(R.id.tv_change_ticket_time);
		changeTicketNumView = (TextView)findViewById(R.id.tv_change_ticket_num);
		changeWindowView = (TextView)findViewById(R.id.tv_change_ticket_window);
		
		goTicketSitesButton = (ImageView)findViewById(R.id.iv_go_ticket_sites);
		goTicketSitesButton.setOnClickListener(this);
		
		sequenceNo = orderJson.optString("sequence_no");
		orderIdView.setText(sequenceNo);
		String trainDate = orderJson.optString("train_date");
		// train_date is parsed as yyyyMMdd and then reformatted for display.
		String date = DateUtil.getYYYYMMDD_EEE(DateUtil.getDate("yyyyMMdd", trainDate));
		trainDateView.setText(date);
		trainCode = orderJson.optString("board_train_code");
		trainCodeView.setText(trainCode);
		fromStation = orderJson.optString("from_station_name");
		fromStationView.setText(fromStation);
		toStation = orderJson.optString("to_station_name");
		toStationView.setText(toStation);
		
		String timeStr = orderJson.optString("start_time");
		// Defaults to "--" when start_time is empty or "----"; startDate then stays null, so
		// arrival is never shifted.
		startTime = "--";
		Date startDate = null;
		if(!TextUtils.isEmpty(timeStr) && !timeStr.equals("----")) {
			// Date and time are joined into one yyyyMMddHHmm string, the 8 date digits followed by
			// 4 time digits such as "2230".
			String timeString = trainDate + timeStr;
			Date time = DateUtil.getDate("yyyyMMddHHmm", timeString);
			startDate = time;
			startTime = DateUtil.getFormatString("yyyy年MM月dd日 HH:mm", time);
		}
		startTimeView.setText(startTime);
		
		timeStr = orderJson.optString("arrive_time");
		arriveTime = "--";
		if(!TextUtils.isEmpty(timeStr) && !timeStr.equals("----")) {
			// Arrival is parsed against train_date as well, using the same yyyyMMddHHmm
			// concatenation, and moved to the next day when it falls before the departure.
			String timeString = trainDate + timeStr;
			Date time = DateUtil.getDate("yyyyMMddHHmm", timeString);
			// E.g. a start of "2230" and an arrival of "0615" parse onto the same train_date, so
			// the arrival falls before the departure and one day is added; this needs both dates
			// to have parsed.
			if (time != null && startDate != null && time.before(startDate)) {
				time = TimeUtil.addToDate(time, Calendar.DAY_OF_MONTH, 1);
			}
			arriveTime = DateUtil.getFormatString("yyyy年MM月dd日 HH:mm", time);
		}
		arriveTimeView.setText(arriveTime);
		
		// The kilometre unit is appended to whatever distance string comes back.
		distance = orderJson.optString("distance") + "公里";
		distanceView.setText(distance);
		
		seatName = orderJson.optString("seat_name");
		coachNo = orderJson.optString("coach_no");
		seatNo = orderJson.optString("seat_no");
		seatTypeView.setText(seatName);
		coachView.setText(coachNo);
		seatNumView.setText(seatNo);
		idTypeView.setText(orderJson.optString("id_name"));
		// The ID number is passed through CardIDUtil.hideMonthDay rather than shown raw.
		idNumView.setText(CardIDUtil.hideMonthDay(orderJson.optString("id_no")));
		
		// ticket_price goes through divideValue with 100; a result that is empty or "--" is
		// treated as no price, both here and in the share text.
		price = TravelOptions.divideValue(orderJson.optString("ticket_price") , 100);
		if(!TextUtils.isEmpty(price) && !price.equals("--")){
			// The yuan sign is wrapped in small, so the text goes through Html.fromHtml.
			String priceString =  "<small>￥</small>" + price + "元";
			priceView.setText(Html.fromHtml(priceString));
		}else{
			priceView.setText("--");
		}
		
		String dateStr = orderJson.optString("limit_time");
		// limit_time is parsed with seconds but shown only down to the minute.
		Date d = DateUtil.getDate("yyyyMMddHHmmss", dateStr);
		limitTime = DateUtil.getFormatString("yyyy年MM月dd日 HH:mm", d);
		limitTimeView.setText(limitTime);
		statusView.setText(orderJson.optString("status"));
		
		String orderType = orderJson.optString("order_type");
		orderFromView.setText(orderType);
		// The extra ticket-change fields are shown only for order types containing "12306";
		// otherwise the section is hidden entirely.
		if(!TextUtils.isEmpty(orderType) && orderType.contains("12306")){
			moreInfoLayout.setVisibility(View.VISIBLE);
			changeStationView.setText(orderJson.optString("change_station"));
			changeTimeView.setText(orderJson.optString("change_time"));
			changeTicketNumView.setText(orderJson.optString("ticketno"));
			changeWindowView.setText(orderJson.optString("agencyno"));
		}else{
			moreInfoLayout.setVisibility(View.GONE);
		}
		// Created last; the share click path calls it.
		shareHelper = new ShareHelper(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		toolbar.addView(backButton, lp);
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);
		
		toolbar.addView(createNavTitle(R.string.order_info_detail_title));
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);
		shareButton = createIconView(R.drawable.ic_share);
		shareButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
		toolbar.addView(shareButton, lp);
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
			return;
		}
		
		if(shareButton == v){
			// With no order data, a toast is shown instead of sharing.
			if (null == orderJson) {
				ToastManager.getInstance().showMessage(this, "没有分享的数据");
				return;
			}
			// Builds one "label: value" line per field, separated by newlines, with no trailing
			// newline after the last limit-time line.
			StringBuilder text = new StringBuilder();
			String statement = getString(R.string.order_info_detail_title);
			text.append(statement).append(": ").append("\n");
			statement = getString(R.string.order_info_detail_order_id);
			text.append(statement).append(": ").append(sequenceNo).append("\n");
			statement = "车次信息";
			text.append(statement).append(": ").append(trainCode).append(" ").append(fromStation + "-" + toStation).append("\n");
			statement = "座位信息";
			// Seat line joins seat name, coach number plus "车", then seat number.
			text.append(statement).append(": ").append(seatName + " " + coachNo + "车" + seatNo).append("\n");
			statement = "票价";
			text.append(statement).append(": ");
			// Same price rule as the display, but as plain text without the HTML small tag.
			if(!TextUtils.isEmpty(price) && !price.equals("--")){
				text.append("￥" + price + "元");
			}else{
				text.append("--");
			}
			text.append("\n");
			statement = getString(R.string.order_info_detail_start_time);
			text.append(statement).append(": ").append(startTime).append("\n");
			statement = getString(R.string.order_info_detail_distance);
			text.append(statement).append(": ").append(distance).append("\n");
			statement = getString(R.string.order_info_detail_limit_time);
			text.append(statement).append(": ").append(limitTime);
			String message = text.toString();
			String logMsg = "share message :" + message;
			shareHelper.showWithText("分享订单", message);
			return;
		}
		
		switch (v.getId()) {
		case R.id.iv_go_ticket_sites:
			//取票窗口点击
			Intent intent = new Intent(this, TakeTicketSitesActivity.class);
			// Opens the pick-up-site screen with is_query set to true.
			intent.putExtra("is_query", true);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the raw JSON string so onContentCreated can re-parse it when the screen is
		// recreated.
		outState.putString("bk_json_obj_str", orderJsonStr);
	}

}
