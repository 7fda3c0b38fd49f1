/*
 * Shows one important-passenger service record on a read-only detail page. The record is passed as
 * a JSON string under "bk_json_obj_str". If the string is empty the page shows a toast and closes
 * without binding any views. Otherwise every TextView is filled from one field of the record. A
 * few fields are reformatted (date, station range, seat), and the numeric status is shown as "已受理"
 * or "待受理". The raw string is saved back under the same key for recreation.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONObject;

public class ImportantPassengerDetailActivity extends BasicSherlockActivity
		implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 乘车日期
	 */
	private TextView trainDate;
	/**
	 * 处理状态：已受理、待受理
	 */
	private TextView status;
	/**
	 * 处理内容
	 */
	private TextView processContent;
	/**
	 * 后续跟进
	 */
	private TextView follow;
	/**
	 * 服务类型
	 */
	private TextView serviceType;

	/**
	 * 乘车区间
	 */
	private TextView fromToStation;
	/**
	 * 车次
	 */
	private TextView trainCode;
	/**
	 * 座位
	 */
	private TextView seat;
	/**
	 * 服务对象
	 */
	private TextView serviceTarget;
	/**
	 * 服务内容
	 */
	private TextView serviceContent;
	/**
	 * 旅客
	 */
	private TextView contact;
	/**
	 * 旅客电话
	 */
	private TextView mobile;
	/**
	 * 性别
	 */
	private TextView sex;
	/**
	 * 同行人数
	 */
	private TextView goWithCount;
	/**
	 * 证件类型
	 */
	private TextView cardType;
	/**
	 * 证件号
	 */
	private TextView cardId;

	private JSONObject detail;

	private String detailJson;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);

		setContentView(R.layout.ac_important_passenger_detail);
		detailJson = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_json_obj_str");
		// Null or empty input finishes the page early. In that case none of the view fields are
		// assigned.
		if (TextUtils.isEmpty(detailJson)) {
			ToastManager.getInstance().showMessage(this, "没有该重点旅客服务详情信息");
			this.finish();
		} else {
			detail = new JSONObject(detailJson);

			trainDate = (TextView) this.findViewById(R.id.tv_train_date);
			status = (TextView) this.findViewById(R.id.tv_status);
			processContent = (TextView) this
					.findViewById(R.id.tv_process_content);
			follow = (TextView) this.findViewById(R.id.tv_follow);
			serviceType = (TextView) this.findViewById(R.id.tv_service_type);
			trainCode = (TextView) this.findViewById(R.id.tv_train_code);
			fromToStation = (TextView) this
					.findViewById(R.id.tv_from_to_station);
			seat = (TextView) this.findViewById(R.id.tv_seat);
			serviceTarget = (TextView) this.findViewById(R.id.tv_service_target);
			serviceContent = (TextView) this
					.findViewById(R.id.tv_service_content);
			contact = (TextView) this.findViewById(R.id.tv_contact);
			mobile = (TextView) this.findViewById(R.id.tv_mobile);
			sex = (TextView) this.findViewById(R.id.tv_sex);
			goWithCount = (TextView) this.findViewById(R.id.tv_go_with_count);
			cardType = (TextView) this.findViewById(R.id.tv_card_type);
			cardId = (TextView) this.findViewById(R.id.tv_card_id);
			String dateStr = detail.optString("time_on");
			// time_on is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and reformatted for
			// display.
			dateStr = DateUtil.getYYYYMMDD_EEE(DateUtil.getDate(
					"yyyy-MM-dd HH:mm:ss",
					dateStr));
			trainDate.setText(TravelOptions.buildHighlightedText(
					this, dateStr));
			serviceType.setText(detail.optString("ctype"));

			// station_on "A" and station_up "B" give "A-B".
			fromToStation.setText(String.format("%s-%s",
					detail.optString("station_on"),
					detail.optString("station_up")));
			trainCode.setText(detail.optString("train_num"));
			// car_num "5" and seat_no "12" give "5车12号".
			seat.setText(String.format("%s车%s号", detail.optString("car_num"),
					detail.optString("seat_no")));
			serviceTarget.setText(detail.optString("special_type"));
			serviceContent.setText(detail.optString("contenttxt"));
			AndroidUtil.r2l(serviceContent);

			contact.setText(detail.optString("special_name"));
			mobile.setText(detail.optString("tel_num"));
			sex.setText(detail.optString("s_sex"));
			goWithCount.setText(String.valueOf(detail
					.optInt("special_other")));
			cardType.setText(detail.optString("card_type"));
			cardId.setText(detail.optString("card_num"));
			int statusInt = detail.optInt("status"); // 0：已受理，其他：待受理
			// Only 0 maps to "已受理". For example, 1 or 2 both show "待受理".
			status.setText(statusInt == 0 ? "已受理" : "待受理");
			processContent.setText(detail.optString("suggest"));
			follow.setText(detail.optString("follow_up"));
			
			AndroidUtil.r2l(processContent);
			AndroidUtil.r2l(follow);
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);

		backButton = this.createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(this
				.createNavTitle(R.string.important_passenger_detail_title));
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			this.finishWithAnimation();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getString reads the saved state first, so a recreated page needs the JSON again
		outState.putString("bk_json_obj_str", detailJson);
	}

}
