/*
 * Form for creating a red hat service order: the user picks a date, a required time, a station and
 * a service type, types a place, baggage and remark, then saves. Date and station come back from
 * other screens through onActivityResult (request codes 1 and 7). Type and time use in-place
 * dialogs whose listener classes are handed this activity; typeText, timeText, selectedTime,
 * typePosition and the dialogs have package access, so those classes can reach them. Saving
 * validates the fields in order and submits an a006_recieve_add request. On status 200 the
 * activity sets RESULT_OK and finishes. Date, time, station and type position survive recreation
 * through onSaveInstanceState.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.ui.DateTimePicker;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.ext.JSONObject;

/**
 * 添加红帽子服务
 */
public class RedHatServiceAddActivity extends BasicSherlockActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button saveButton;

	private LinearLayout dateLayout;
	private LinearLayout timeLayout;
	private LinearLayout stationLayout;
	private LinearLayout typeLayout;

	private TextView dateText;
	TextView timeText;
	private TextView stationText;
	TextView typeText;

	private EditText placeEdit;
	private EditText baggageEdit;
	private EditText remarkEdit;

	/**
	 * Both dialogs are created on first use and reused on later clicks.
	 */
	Dialog typeDialog;
	Dialog timeDialog;

	/**
	 * The travel day, sent as trainDate; the required time below must fall on or after the start
	 * of this day.
	 */
	private Date selectedDate;
	Date selectedTime;
	
	/**
	 * Index into TravelOptions.DIRECTIONS for the chosen type; negative values are treated as 0
	 * when read or saved.
	 */
	int typePosition;
	
	/**
	 * 判断date1是否 在 date2的0点或者0点之后
	 */
	private static boolean isOnOrAfterDay(Date date1, Date date2) {
		// Stays false when either date is null or the midnight string fails to parse.
		boolean ret = false;
		if (date1 != null && date2 != null) {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The literal 00:00:00 in this pattern drops date2's time of day, and parsing the
			// result with the full pattern gives midnight of date2's day in the default time zone.
			// Example: date2 at 15:30 on day D gives D 00:00:00, so date1 at D 08:00 returns true
			// and date1 at 23:59 the day before returns false.
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String date2Str = format2.format(date2);
			String debugText = "date2Str=" + date2Str;
			try {
				Date date3 = format1.parse(date2Str);
				ret = date1.getTime() >= date3.getTime();
			} catch (Exception e) {
				// ignore
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_red_hat_order_add);

		dateLayout = (LinearLayout) findViewById(R.id.ll_date);
		timeLayout = (LinearLayout) findViewById(R.id.ll_time);
		stationLayout = (LinearLayout) findViewById(R.id.ll_station_name);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);

		dateText = (TextView) findViewById(R.id.tv_date);
		timeText = (TextView) findViewById(R.id.tv_time);
		stationText = (TextView) findViewById(R.id.tv_station_name);
		typeText = (TextView) findViewById(R.id.tv_type);

		placeEdit = (EditText) findViewById(R.id.et_place);
		baggageEdit = (EditText) findViewById(R.id.et_baggage);
		remarkEdit = (EditText) findViewById(R.id.et_remark);

		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		stationLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		// Defaults: the date is now plus two days, and the time is that minus twelve hours, so now
		// plus 36 hours. At 10:00 today the date becomes two days ahead at 10:00 and the time
		// becomes tomorrow at 22:00.
		calendar.add(Calendar.DATE, 2);
		selectedDate = calendar.getTime();

		calendar.add(Calendar.HOUR_OF_DAY, -12);
		selectedTime = calendar.getTime();
		
		String stationName = "";
		// Only on recreation are the defaults replaced, with values read through AndroidUtil from
		// the saved bundle or the intent; if a date comes back null, the checks below skip its
		// text.
		if(savedInstanceState != null){
			selectedDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_date_picker_curr_sel");
			selectedTime = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "select_time");
			stationName = AndroidUtil.getString(savedInstanceState, getIntent(), "station_name");
			typePosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "service_type_position");
		}
		
		if(!TextUtils.isEmpty(stationName)){
			stationText.setText(stationName);
		}
		if (selectedDate != null) {
			dateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(selectedDate)));
		}
		if (selectedTime != null) {
			timeText.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm:00", selectedTime));
		}
		
		// Clamped so a negative index never reaches DIRECTIONS.get.
		if(typePosition<0){
			typePosition = 0;
		}
		// The type row shows the entry's "name" and keeps the whole entry map as its tag; saving
		// reads "value" from that tag.
		typeText.setText((String) ((Map) TravelOptions.DIRECTIONS.get(typePosition)).get("name"));
		typeText.setTag(TravelOptions.DIRECTIONS.get(typePosition));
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
	public final void onNetworkChanged(ResponseEvent responseEvent, int resultCode) {
		super.onNetworkChanged(responseEvent, resultCode);
		if (resultCode == 1) {
			ResponseMessage msg = (ResponseMessage) responseEvent.resObj;
			// Any reply with status 200 counts as a saved order; the function name is not checked.
			if ("200".equals(msg.getHeader().getStatus())) {
				ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
				// 告诉前面那个列表要重新加载数据
				setResult(RESULT_OK);
				finish();
			} else {
				ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		titleLayout.addView(createNavTitle(R.string.red_hat_order_title));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout btnLayout) {
		super.onSetupRightToolbar(btnLayout);
		saveButton = new Button(this);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		// Removing the background leaves the button drawn as plain text on the toolbar.
		saveButton.setBackgroundDrawable(null);
		btnLayout.addView(saveButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling a picker leaves the current selection
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 1 comes from the date row and returns the picked Date; 7 comes from
				// the station row and returns the station name.
				case 1:
					Bundle bundle = data.getExtras();
					selectedDate = (Date) bundle.get("bk_date_picker_result");
					dateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(selectedDate)));
					break;
				case 7:
					bundle = data.getExtras();
					stationText.setText((String) bundle.get("bk_sel_single_station"));
					break;
			}
		}
	}

	@Override
	public void onClick(View button) {

		if (backButton == button) {
			finishWithAnimation();
		} else if (saveButton == button) {
			
			// Checks run in this order and stop at the first failure with its hint toast: time on
			// or after the chosen day, then station, place and baggage. The remark may be empty.
			if (!isOnOrAfterDay(selectedTime, selectedDate)) {
				ToastManager.getInstance().showResId(this, R.string.red_hat_order_date_great_hint);
				return;
			}
			
			String stationName = stationText.getText().toString().trim();
			if (TextUtils.isEmpty(stationName)) {
				ToastManager.getInstance().showResId(this, R.string.red_hat_order_station_name_hint);
				return;
			}

			String place = placeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(place)) {
				ToastManager.getInstance().showResId(this, R.string.red_hat_order_place_hint);
				return;
			}

			String baggage = baggageEdit.getText().toString().trim();
			if (TextUtils.isEmpty(baggage)) {
				ToastManager.getInstance().showResId(this, R.string.red_hat_order_baggage_hint);
				return;
			}
			
			// The request sends trainDate as yyyyMMdd, typeId from the type tag's "value", and
			// requireTime exactly as the time text shows it (onContentCreated writes it with
			// seconds fixed at 00). It also sends the trimmed remark and a fixed price of "0", and
			// usernumber is filled from getUserName.
			JSONObject params = RequestParams.buildJson("usernumber", KFApplication.getInstance().getUserName(), 
					"trainDate", DateUtil.getFormatString("yyyyMMdd", selectedDate), 
					"stationName", stationName, 
					"typeId", (String) ((Map) typeText.getTag()).get("value"), 
					"requireTime", timeText.getText().toString(), 
					"address", place, 
					"baggage", baggage, 
					"note", remarkEdit.getText().toString().trim(), 
					"price", "0");
			
			ApiRequest request = new ApiRequest("a006_recieve_add", params, this);
			RequestManager.getInstance().submit(this, request);
		}

		// A Button made with new Button has no id, so after a save click none of these cases
		// match; the row layouts do have ids and land here.
		switch (button.getId()) {
			case R.id.ll_type:
				if (typeDialog == null) {
					typeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
					TextView tvMenuTitle = (TextView) typeDialog.findViewById(R.id.tv_menu_title);
					tvMenuTitle.setText(R.string.red_hat_order_type);
				}

				ListView listView = (ListView) typeDialog.findViewById(R.id.lv_list_selection);
				// The adapter is rebuilt on each open and given the current type label as its
				// selected value, so the dialog reflects the latest choice.
				SelectionAdapter traveldirection = new SelectionAdapter(this, TravelOptions.DIRECTIONS);
				traveldirection.setSelectedValue(typeText.getText().toString());
				listView.setAdapter(traveldirection);
				listView.setOnItemClickListener(new RedHatTypeSelectListener(this));
				// Exceptions from show are printed and otherwise ignored, leaving the form in
				// place.
				try {
					if (typeDialog != null) {
						typeDialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// ignore
				}
				break;
			case R.id.ll_date:
				Bundle extras = new Bundle();
				extras.putSerializable("bk_date_picker_curr_sel", selectedDate);
				startActivityForResultWithExtras(DatePickerActivity.class, 1, extras);
				break;
			case R.id.ll_time:
				if (timeDialog == null) {
					timeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_date_time_picker_dlg);
					TextView tvMenuTitle1 = (TextView) timeDialog.findViewById(R.id.tv_menu_title);
					tvMenuTitle1.setText(R.string.red_hat_order_time);
				}
				DateTimePicker timePicker = (DateTimePicker) timeDialog.findViewById(R.id.dtp_date_time);
				// Each open presets the picker to the current required time, and both buttons get
				// new listeners; the OK listener receives this picker so it can read the chosen
				// value.
				timePicker.setDateTime(selectedTime);
				timeDialog.findViewById(R.id.btn_cancel).setOnClickListener(new RedHatDismissListener(this));
				timeDialog.findViewById(R.id.btn_ok).setOnClickListener(new RedHatDateTimeListener(this, timePicker));
				try {
					if (timeDialog != null) {
						timeDialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// ignore
				}
				break;
			case R.id.ll_station_name:
				Bundle bundle = new Bundle();
				bundle.putString("bk_station_selection_title", "选择站点");
				// The same code 7 is passed as an extra and used as the request code, matching the
				// station case in onActivityResult.
				bundle.putInt("bk_station_selection_req_code", 7);
				startActivityForResultWithExtras(CommStationSelectionActivity.class, 7, bundle);
				break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null date and an empty station are left out of the bundle, so on restore AndroidUtil's
		// result for a missing key applies.
		if (selectedDate != null) {
			outState.putSerializable("bk_date_picker_curr_sel", selectedDate);
		}
		if (selectedTime != null) {
			outState.putSerializable("select_time", selectedTime);
		}
		
		String stationName = stationText.getText().toString().trim();
		if(!TextUtils.isEmpty(stationName)){
			outState.putString("station_name", stationName);
		}
		// Same clamp as on restore, so a negative position is never written.
		outState.putInt("service_type_position", typePosition<0?0:typePosition);
		
	}
}
