/*
 * Shows one red hat service order read-only. The order arrives as a JSON string under
 * "bk_json_obj_str", from the list screen or the saved state. It is parsed once into orderObject
 * and copied field by field into text views. When the string is empty the screen toasts and
 * finishes before any view is looked up. The alert button opens the reminder screen prefilled with
 * the order's train date and station.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONObject;

/**
 * 红帽子服务详情
 */
public class RedHatServiceDetailActivity extends BasicSherlockActivity implements View.OnClickListener {
	private ImageView backButton;
	private Button alertButton;
	private TextView orderIdText;
	private TextView dateText;
	private TextView timeText;
	private TextView stationText;
	private TextView typeText;
	private TextView placeText;
	private TextView baggageText;
	private TextView remarkText;
	/**
	 * The raw string is kept beside the parsed object so onSaveInstanceState can save it
	 * unchanged.
	 */
	private String orderJson;
	private JSONObject orderObject;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_red_hat_detail);
		
		orderJson = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_json_obj_str");
		if(TextUtils.isEmpty(orderJson)){
			ToastManager.getInstance().showMessage(this, "没有相关的数据");
			finish();
			// Returning here skips the view lookups and the listener setup, so every view field
			// stays null.
			return;
		}else{
			orderObject = new JSONObject(orderJson);
		}
			
		orderIdText = (TextView) findViewById(R.id.tv_order_id);
		dateText = (TextView) findViewById(R.id.tv_date);
		timeText = (TextView) findViewById(R.id.tv_time);
		stationText = (TextView) findViewById(R.id.tv_station_name);
		typeText = (TextView) findViewById(R.id.tv_type);
		placeText = (TextView) findViewById(R.id.tv_place);
		baggageText = (TextView) findViewById(R.id.tv_baggage);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		alertButton = (Button) findViewById(R.id.btn_alert_task_add);

		alertButton.setOnClickListener(this);

		orderIdText.setText(orderObject.optString("orderid"));
		// The keys read here are the reply's own names (train_date, require_time, station_address)
		// and differ from those the add request sends.
		String traindate = orderObject.optString("train_date");
		// train_date is parsed as yyyyMMdd and shown in the same highlighted weekday form the add
		// screen uses.
		dateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(DateUtil.getDate("yyyyMMdd", traindate))));
		timeText.setText(orderObject.optString("require_time"));
		stationText.setText(orderObject.optString("station_name"));
		// typeid 0 shows the first label and any other value shows the second.
		typeText.setText(orderObject.optInt("typeid") == 0 ? "进站" : "出站");
		placeText.setText(orderObject.optString("station_address"));
		baggageText.setText(orderObject.optString("baggage"));
		remarkText.setText(orderObject.optString("note"));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout btnLayout) {
		super.onSetupLeftToolbar(btnLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		btnLayout.addView(backButton, layoutParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		titleLayout.addView(createNavTitle(R.string.red_hat_detail_title));
	}

	@Override
	public void onClick(View button) {
		if (backButton == button) {
			finishWithAnimation();
		}else{
			switch (button.getId()) {
				case R.id.btn_alert_task_add:
					// Guards the case where onContentCreated returned early and left these null.
					if(orderObject != null && stationText != null){
						// 设置提醒的时候, 提供站点名称和日期参数, 自动填充
						Bundle params = new Bundle();
						String trainDate = orderObject.optString("train_date");
						// The date is parsed again from the order rather than taken from dateText,
						// which holds a formatted, highlighted string.
						Date trainDateObj = DateUtil.getDate("yyyyMMdd", trainDate);
						params.putSerializable("bk_alert_task_train_date", trainDateObj);
						// The station comes from the displayed text, which onContentCreated filled
						// from station_name.
						params.putString("bk_alert_task_station_name", stationText.getText().toString());
						startActivityWithExtras(RemindTaskAddActivity.class, params);
					}
					
					break;
			}
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the raw string lets onContentCreated rebuild the whole screen from it after
		// recreation.
		outState.putString("bk_json_obj_str", orderJson);
	}

}
