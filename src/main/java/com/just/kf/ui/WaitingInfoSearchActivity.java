/*
 * Collects a train code and a station for the waiting-information query and returns them to the
 * calling activity. The station field cannot be typed into: clicking it opens
 * CommStationSelectionActivity with request code 7, and the chosen name comes back through
 * onActivityResult into the field. The query button copies both fields into trainCode and
 * stationName, uses "-1" for an empty train code, and finishes only when a station is chosen.
 * finish then returns both values in the result intent with result code 1.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.ToastManager;

public class WaitingInfoSearchActivity extends BasicSherlockActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private FullEditText trainCodeInput;
	private FullEditText stationInput;
	private Button queryButton;
	private Button resetButton;
	/**
	 * Values that finish sends back; they change only when the query or reset button is pressed,
	 * or on restore.
	 */
	private String trainCode;
	private String stationName;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_waiting_info_search);
		trainCodeInput = (FullEditText) findViewById(R.id.fet_waiting_train_code);
		stationInput = (FullEditText) findViewById(R.id.fet_waiting_train_station);
		queryButton = (Button) findViewById(R.id.btn_query);
		resetButton = (Button) findViewById(R.id.btn_reset);
		stationInput.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		trainCodeInput.setName(getResources().getString(
				R.string.waiting_info_train_code));
		trainCodeInput.setHint(getResources().getString(
				R.string.waiting_info_train_code_hint));
		stationInput.setName(getResources().getString(
				R.string.waiting_info_station));
		stationInput.setHint(getResources().getString(
				R.string.waiting_info_station_hint));
		// Not focusable, so a tap arrives as a click that opens the station picker instead of a
		// keyboard.
		stationInput.setFocusable(false);
		if (savedInstanceState != null) {
			trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
					"train_code");
			stationName = AndroidUtil.getString(savedInstanceState,
					getIntent(), "station_name");
			// The station text the user had chosen is restored into the field and replaces
			// stationName, so a restored screen returns what the field showed.
			String tempStationName = AndroidUtil.getString(savedInstanceState,
					getIntent(), "temp_station_name");
			if (!TextUtils.isEmpty(tempStationName)) {
				stationInput.setContent(tempStationName);
			}
			stationName = tempStationName;
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftPanel) {
		super.onSetupLeftToolbar(leftPanel);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		leftPanel.addView(backButton, lp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerPanel) {
		super.onSetupCenterToolbar(centerPanel);
		centerPanel.addView(createNavTitle(R.string.waiting_info_title));
	}

	@Override
	public void finish() {
		// Every finish reports the current fields, whatever ended the screen; the caller only acts
		// when station_name is non-empty.
		Intent data = new Intent();
		data.putExtra("train_code", trainCode);
		data.putExtra("station_name", stationName);
		setResult(1, data);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 7 is the station picker launched from onClick; its chosen station comes back
			// under "bk_sel_single_station".
			if (requestCode == 7) {
				if (stationInput != null) {
					String content = (String) (data.getExtras()
							.get("bk_sel_single_station"));
					stationInput.setContent(content);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finishWithAnimation();
		} else if (stationInput == view) {
			Bundle extras = new Bundle();
			extras.putString("bk_station_selection_title", "选择站点");
			extras.putInt("bk_station_selection_req_code", 7);
			// Passed to the picker as given; the picker decides which stations are offered.
			extras.putString("bk_bureau_codes", "('Q')");
			startActivityForResultWithExtras(
					CommStationSelectionActivity.class, 7, extras);
		} else if (queryButton == view) {
			trainCode = trainCodeInput.getText().toString().trim();
			// An empty train code becomes "-1", the value the waiting list treats as a
			// whole-station query.
			if (TextUtils.isEmpty(trainCode)) {
				trainCode = "-1";
			}
			stationName = stationInput.getText().toString().trim();
			if (TextUtils.isEmpty(stationName)) {
				ToastManager.getInstance().showMessage(this, "请选择车站");
			} else {
				finish();
			}
		}
		// Checked apart from the chain above; it clears both the fields and the values finish
		// would return.
		if (resetButton == view) {
			trainCodeInput.setContent("");
			stationInput.setContent("");
			stationName = "";
			trainCode = "";
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TextUtils.isEmpty(trainCode)) {
			outState.putString("train_code", trainCode);
		}
		if (!TextUtils.isEmpty(stationName)) {
			outState.putString("station_name", stationName);
		}
		// The station field's current text is saved separately, so a picked but not yet queried
		// station survives recreation.
		String tempStationName = stationInput.getText().toString().trim();
		if (!TextUtils.isEmpty(tempStationName)) {
			outState.putString("temp_station_name", tempStationName);
		}
	}

}
