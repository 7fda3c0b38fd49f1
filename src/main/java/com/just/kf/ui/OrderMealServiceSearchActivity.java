/*
 * Collects a train code and a travel date, then opens the meal product list for them. Without a
 * saved bundle it restores the last query from AppPrefs; otherwise it reads the bundle and intent.
 * A missing date defaults to two days from today. The code field autocompletes from a local
 * train-number table. The date is picked in DatePickerActivity, whose result returns through
 * onActivityResult with request code 1. On query, the code is upper-cased, saved with the date to
 * AppPrefs and passed to OrderMealServiceActivity.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.SimpleFilterableAdapter;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcspadticket.dao.TrainNoDaoImpl;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐服务查询页面
 */
public class OrderMealServiceSearchActivity extends BasicSherlockActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backButton;
	private AutoCompleteTextView trainCodeInput;
	private TextView trainDateText;
	private LinearLayout trainDateLayout;
	private RelativeLayout queryLayout;

	/**
	 * Current travel date. It is set in onContentCreated, by the picker result, or moved forward
	 * to now before the picker opens.
	 */
	private Date selectedDate;

	@Override
	protected final void onContentCreated(Bundle bundle) {
		super.onContentCreated(bundle);
		setContentView(R.layout.ac_order_meal_service_search);
		trainCodeInput = (AutoCompleteTextView) this.findViewById(R.id.act_train_code);
		trainDateText = (TextView) this.findViewById(R.id.tv_train_date);
		trainDateLayout = (LinearLayout) this.findViewById(R.id.ll_train_date);
		queryLayout = (RelativeLayout) this.findViewById(R.id.rl_product_query);
		trainDateLayout.setOnClickListener(this);
		queryLayout.setOnClickListener(this);
		trainCodeInput.setOnItemClickListener(this);
		
		String prevTrainCode = null;
		// A non-null bundle means the page is being recreated, so saved state is used instead of
		// stored preferences.
		if (bundle != null) {
			prevTrainCode = AndroidUtil.getString(bundle, getIntent(), "bk_product_train_code");
			selectedDate = (Date) AndroidUtil.getSerializable(bundle, getIntent(), "bk_product_train_date");
		} else {
			prevTrainCode = AppPrefs.getQueryInfo( this, "query_info_meal_train_code", "" );
			String prevTrainDate = AppPrefs.getQueryInfo( this, "query_info_meal_train_date", "" );
			if ( !TextUtils.isEmpty( prevTrainDate ) ) {
				// Parses with the yyyy年MM月dd日 pattern, the same one saveMealQuery is given when a
				// query runs.
				selectedDate = DateUtil.getDate("yyyy年MM月dd日", prevTrainDate );
			}
		}

		// Default date is today plus two days; for example, on the 10th it gives the 12th.
		if (selectedDate == null) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 2);
			selectedDate = cal.getTime();
		}
		trainDateText.setText(TravelOptions.buildHighlightedText(this,
														DateUtil.getYYYYMMDD_EEE(selectedDate)));
		TrainNoDaoImpl dao = new TrainNoDaoImpl();
		List<HashMap<String, String>> data = dao.getTrainNos();
		// Rows show code, start and arrival time, and matching uses "train_code". Threshold 1
		// makes suggestions appear after the first typed character.
		SimpleFilterableAdapter adapter = new SimpleFilterableAdapter(
				this, data, R.layout.item_train_no, 
				new String[] { "train_code", "start_time", "to_time" }, 
				new int[] { R.id.tv_train_code, R.id.tv_start_time, R.id.tv_arrive_time }, 
				"train_code", 
				new String[] { "train_code" });
		this.trainCodeInput.setThreshold(1);
		this.trainCodeInput.setAdapter(adapter);
		

		if (!TextUtils.isEmpty(prevTrainCode)) {
			this.trainCodeInput.setText(prevTrainCode);
			// Setting text on an AutoCompleteTextView can start filtering; dismissing keeps the
			// dropdown closed for restored text.
			this.trainCodeInput.dismissDropDown();
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);

		backButton = createIconView( R.drawable.ic_back );
		backButton.setOnClickListener( this );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension( R.dimen.button_back_left_margin );
		toolbar.addView( backButton, params );
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);

		toolbar.addView( createNavTitle( R.string.order_meal_service_title ) );
	}

	/**
	 * 响应时间选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 updates the date; a cancelled picker leaves it
		// unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			this.selectedDate = (Date) data.getExtras().get(
					"bk_date_picker_result");
			this.trainDateText.setText(TravelOptions.buildHighlightedText(
					this,
					DateUtil.getYYYYMMDD_EEE(selectedDate)));
		}
	}

	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v) {
		if( backButton == v ) {
			finishWithAnimation();
			return;
		}
		switch (v.getId()) {
		case R.id.ll_train_date:
			// 选择日期
			Date now = new Date();
			// The picker's start date is now, so a past selection is moved to now first and never
			// comes before that start.
			if (selectedDate.before(now)) {
				selectedDate = now;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("bk_date_picker_curr_sel", selectedDate);
			bundle.putSerializable("bk_date_picker_start_date", now);
			startActivityForResultWithExtras(DatePickerActivity.class, 1, bundle);
			break;
		case R.id.rl_product_query:
			// Trimmed and upper-cased, so " g1 " becomes "G1". An empty code shows the hint,
			// focuses the field and returns without saving.
			String trainCode = trainCodeInput.getText().toString().trim().toUpperCase();
			if (TextUtils.isEmpty(trainCode)) {
				ToastManager.getInstance().showResId(this,R.string.order_meal_service_search_train_code_hint);
				this.trainCodeInput.requestFocus();
				return;
			}
			
			AppPrefs.saveMealQuery( this, trainCode, DateUtil.getFormatString("yyyy年MM月dd日", selectedDate ) );
			bundle = new Bundle();
			bundle.putString("bk_product_train_code", trainCode);
			bundle.putSerializable("bk_product_train_date", this.selectedDate);
			startActivityWithExtras(OrderMealServiceActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 隐藏输入法
		AndroidUtil.hideSoftInput(this,	this.trainCodeInput);
		// Copies the chosen suggestion's train_code into the field.
		HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
		this.trainCodeInput.setText(item.get("train_code"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only a non-null date and a non-empty code, under the keys onContentCreated reads
		// on recreation.
		if (selectedDate != null) {
			outState.putSerializable("bk_product_train_date", selectedDate);
		}
		String trainCode = trainCodeInput.getText().toString().trim();
		if (!TextUtils.isEmpty(trainCode)) {
			outState.putString("bk_product_train_code", trainCode);
		}
	}

}
