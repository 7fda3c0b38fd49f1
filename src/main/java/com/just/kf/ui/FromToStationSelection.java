/*
 * Lets the user pick a departure station and then an arrival station from a list built from a JSON
 * array of stops, and returns both as JSON strings. onContentCreated restores the list, both
 * choices and the starting focus from the saved state or the launching intent, and
 * onSaveInstanceState writes the same keys back. onItemClick fills whichever field has focus and
 * moves focus from the departure field to the arrival field. Once both fields hold a station, it
 * sets an OK result carrying the two stations and finishes.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.FromToStationAdapter;
import com.just.kf.util.ToastManager;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 
 *         必须先选择出发站和到达站
 */
public class FromToStationSelection extends BasicSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText fromEdit;
	private EditText toEdit;
	private ListView stationList;
	private ImageView backButton;

	/** 所有的车站 */
	private JSONArray stations;
	/** 站点信息json数据 */
	private String stopDataJson;
	/** 出发站 */
	private JSONObject fromStation;
	/** 到达站 */
	private JSONObject toStation;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_stop_station_selection);

		fromEdit = (EditText) findViewById(R.id.et_from_station);
		toEdit = (EditText) findViewById(R.id.et_to_station);
		stationList = (ListView) findViewById(R.id.lv_stations);
		stationList.setOnItemClickListener(this);

		// A restored departure station moves focus to the arrival field, so the next list tap
		// picks the arrival.
		String item = AndroidUtil.getString(savedInstanceState, getIntent(), "from_item");
		String toItem = AndroidUtil.getString(savedInstanceState, getIntent(), "to_item");
		if(TextUtils.isEmpty(item)) {
			fromEdit.requestFocus();
		} else {
			// The station JSON goes into the field's tag, which onItemClick reads; the fromStation
			// field is what gets saved.
			fromStation = new JSONObject(item);
			fromEdit.setTag(fromStation);
			toEdit.requestFocus();
		}
		if(!TextUtils.isEmpty(toItem)) {
			toStation = new JSONObject(toItem);
			toEdit.setTag(toStation);
		}

		// Without stop data the list is empty, so no selection can be made.
		stopDataJson = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_json_stop_data");
		if(!TextUtils.isEmpty(stopDataJson)) {
			stations = new JSONArray(stopDataJson);
		} else {
			stations = new JSONArray();
		}

		FromToStationAdapter fromToStationAdapter = new FromToStationAdapter(this, stations);
		stationList.setAdapter(fromToStationAdapter);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(createNavTitle(R.string.train_time_table_station_selection_title));
	}

	@Override
	public void onClick(View v) {
		if(backButton == v) {
			finishWithAnimation();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// optJSONObject gives null for a position outside the array or an entry that is not an
		// object, and such a tap is ignored.
		JSONObject stationJson = stations.optJSONObject(position);
		if(stationJson != null) {
			// With focus on the departure field, any station is accepted and focus moves on; no
			// ordering check is made at this point.
			if(fromEdit.isFocused()) {
				fromEdit.setText(stationJson.optString("station_name"));
				fromEdit.setTag(stationJson);
				fromStation = stationJson;
				// 自动聚焦toEdit
				toEdit.requestFocus();
			} else {
				if(toEdit.isFocused()) {
					// Reads the departure from the tag; this local hides the field of the same
					// name.
					JSONObject fromStation = (JSONObject) fromEdit.getTag();
					if(fromStation == null) {
						// 请先选择发站
						ToastManager.getInstance().showMessage(this, "请先选择发站");
						fromEdit.requestFocus();
						return;
					} else {
						// 所选择的到站必须在发站之后
						try {
							// station_no is compared as an integer. Departure 3 with arrival 5 is
							// accepted, while arrival 3 or 2 is rejected. A missing or non-numeric
							// station_no makes Integer.valueOf throw NumberFormatException, and
							// the pick is aborted.
							int fromValue = Integer.valueOf(fromStation.optString("station_no"));
							int toValue = Integer.valueOf(stationJson.optString("station_no"));
							if(fromValue >= toValue) {
								ToastManager.getInstance().showMessage(this, "所选择的到站必须在发站之后");
								return;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							ToastManager.getInstance().showMessage(this, "站点信息异常");
							return;
						}
					}
					toEdit.setText(stationJson.optString("station_name"));
					toEdit.setTag(stationJson);
					toStation = stationJson;
				}
				// Reached whenever the departure field lacks focus, even if neither field has it;
				// the screen finishes only once both tags are set.
				JSONObject selectedFrom = (JSONObject) fromEdit.getTag();
				JSONObject selectedTo = (JSONObject) toEdit.getTag();
				if(selectedFrom != null && selectedTo != null) {
					Intent intent = new Intent();
					intent.putExtra("bk_sel_from_station", selectedFrom.toString());
					intent.putExtra("bk_sel_to_station", selectedTo.toString());
					// -1 is Activity.RESULT_OK; the caller receives both stations as JSON strings.
					setResult(-1, intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each station is saved only once it has been chosen, matching the emptiness checks on
		// restore.
		outState.putString("bk_ttt_json_stop_data", stopDataJson);
		if(fromStation != null) {
			outState.putString("from_item", fromStation.toString());
		}
		if(toStation != null) {
			outState.putString("to_item", toStation.toString());
		}
	}
}
