/*
 * Shows one lost-and-found record passed in as a JSON string under "bk_json_obj_str" and fills the
 * text views from its fields. It also lets the user dial the listed phone number and opens the
 * claim instructions in a web viewer. The raw string is kept in a field and written back to saved
 * state, so the screen re-parses the same record after recreation.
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
import com.just.kf.app.KFApplication;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONObject;

public class LostAndFoundDetailActivity extends BasicSherlockActivity implements View.OnClickListener{
	private ImageView backButton;
	
	/**
	 * Raw JSON text kept so onSaveInstanceState can store it; detailJson is parsed from it in
	 * onContentCreated.
	 */
	private String jsonString;
	private JSONObject detailJson;
	
	//TextView
	private TextView orderIdText;
	private TextView trainDateText;
	private TextView trainCodeText;
	private TextView stationNameText;
	private TextView locationText;
	private TextView featureText;
	private TextView statusText;
	private TextView getTimeText;
	private TextView ownStationText;
	private TextView replyText;
	private TextView contactText;
	private TextView telText;
	
	private Button claimButton;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_lost_and_found_detail);
		// 获取json string
		jsonString = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_json_obj_str");
		detailJson = new JSONObject(jsonString);
		
		orderIdText = (TextView) findViewById(R.id.tv_order_id);
		trainDateText = (TextView) findViewById(R.id.tv_train_date);
		trainCodeText = (TextView) findViewById(R.id.tv_train_code);
		stationNameText = (TextView) findViewById(R.id.tv_station_name);
		locationText = (TextView) findViewById(R.id.tv_location);
		featureText = (TextView) findViewById(R.id.tv_feature);
		statusText = (TextView) findViewById(R.id.tv_status);
		getTimeText = (TextView) findViewById(R.id.tv_get_time);
		ownStationText = (TextView) findViewById(R.id.tv_call_zd);
		replyText = (TextView) findViewById(R.id.tv_reply);
		contactText = (TextView) findViewById(R.id.tv_contact);
		telText = (TextView) findViewById(R.id.tv_tel);
		
		claimButton = (Button) findViewById(R.id.btn_claim_to_know);
		
		telText.setOnClickListener(this);
		claimButton.setOnClickListener(this);
		
		orderIdText.setText(detailJson.optString("orderid"));
		String trainDate = detailJson.optString("train_date");
		// train_date arrives as yyyy-MM-dd HH:mm:ss and is shown as a year-month-day date in
		// Chinese form; the time part is dropped.
		trainDate = DateUtil.getFormatString("yyyy年MM月dd日", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", trainDate));
		trainDateText.setText(trainDate);
		trainCodeText.setText(detailJson.optString("train_code"));
		stationNameText.setText(detailJson.optString("station_name"));
		locationText.setText(detailJson.optString("location"));
		featureText.setText(detailJson.optString("feature"));
		// Status 1 shows claimed; any other value, including a missing field read by optInt as 0,
		// shows unclaimed.
		int status = detailJson.optInt("status");
		statusText.setText(status == 1 ? "已认领" : "未认领");
		getTimeText.setText(detailJson.optString("get_time"));
		ownStationText.setText(detailJson.optString("own_station"));
		replyText.setText(detailJson.optString("process_result"));
		contactText.setText(detailJson.optString("contactor"));
		
		// The phone number goes into the view's tag for onClick; if it is blank, the tel view
		// keeps its layout text and no tag is set.
		String tel = detailJson.optString("phone", "").trim();
		if (tel.length() > 0) {
			telText.setText(String.format("致电%s", tel));
			telText.setTag(tel);
		}
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftPanel) {
		super.onSetupLeftToolbar(leftPanel);
		//init back button
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		// set margin
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftPanel.addView(backButton, btnParams);
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerPanel) {
		super.onSetupCenterToolbar(centerPanel);
		centerPanel.addView(createNavTitle(R.string.lost_and_found_detail_title));
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else {
			switch (v.getId()) {
			case R.id.tv_tel:
				// Dials the number stored as the tapped view's tag when the record was shown.
				AndroidUtil.dialout(this, (String) v.getTag());
				break;
			case R.id.btn_claim_to_know:
				// When no URL is configured, a toast is shown instead of opening the web viewer.
				String htmlUrl = KFApplication.getInstance().getHtmlUrl1();//using htmlUrl1
				if (TextUtils.isEmpty(htmlUrl)) {
					ToastManager.getInstance().showMessage(this, "抱歉， 相关的内容暂时不能查看");
					break;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("bk_web_viewer_title", "认领须知");
				bundle.putString("bk_web_viewer_url", htmlUrl);
				startActivityWithExtras(WebViewerActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the original string rather than the parsed object, so recreation parses it again.
		outState.putString("bk_json_obj_str", jsonString);
	}
}
