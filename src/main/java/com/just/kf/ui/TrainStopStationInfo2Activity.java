/*
 * Shows one train's stop list from a single JSON object passed under bk_ttt_json_stop_data. The
 * object's stationInfos array feeds TimeTableAdapter, and its trainNo, sfStation, zdStation and
 * sfDate fields fill the header. When the array is missing or empty, the header block is hidden
 * and a toast says there is no stop info. Share and back buttons come from the toolbar hooks, and
 * only the raw JSON string is saved on rotation because every field is read from it again.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TimeTableAdapter;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class TrainStopStationInfo2Activity extends BasicSherlockActivity implements View.OnClickListener {
	private LinearLayout stopInfoLayout;
	private TextView trainCodeText;
	private TextView fromStationText;
	private TextView toStationText;
	private TextView timeText;
	private ListView stopStationList;
	private ImageView backButton;
	private ImageView shareButton;
	private String stopJson;
	/**
	 * Parsed form of stopJson, read again in onClick to build the share text.
	 */
	private JSONObject stopData;
	private ShareHelper shareHelper;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_train_stop_station_info2);

		stopInfoLayout = (LinearLayout) findViewById(R.id.ll_stop_info);
		trainCodeText = (TextView) findViewById(R.id.tv_train_code_stop);
		fromStationText = (TextView) findViewById(R.id.tv_from_station_stop);
		toStationText = (TextView) findViewById(R.id.tv_to_station_stop);
		timeText = (TextView) findViewById(R.id.tv_time_stop);
		stopStationList = (ListView) findViewById(R.id.lv_stop_station_info);
		
		stopJson = AndroidUtil.getString(savedInstanceState,getIntent(), "bk_ttt_json_stop_data");
		// Each run re-parses stopJson, whether it came from the intent or from saved state.
		stopData = new JSONObject(stopJson);

		if (stopData != null) {
			// Three outcomes hide the header and show the same toast: a null object, no
			// stationInfos key, or an empty array. Only a non-empty array fills the header and the
			// list.
			if(stopData.has("stationInfos")){
				JSONArray array = stopData.getJSONArray("stationInfos");
				if(array != null && array.length()>0){
					stopInfoLayout.setVisibility(View.VISIBLE);
					trainCodeText.setText(stopData.optString("trainNo"));
					fromStationText.setText(stopData.optString("sfStation"));
					toStationText.setText(stopData.optString("zdStation"));
					timeText.setText(stopData.optString("sfDate"));
					TimeTableAdapter adapeter = new TimeTableAdapter(this, array);
					stopStationList.setAdapter(adapeter);
				}else{
					// INVISIBLE keeps the header's space in the layout while hiding its content.
					stopInfoLayout.setVisibility(View.INVISIBLE);
					ToastManager.getInstance().showMessage(this, "该车次没有停靠站信息");	
				}
			}else{
				stopInfoLayout.setVisibility(View.INVISIBLE);
				ToastManager.getInstance().showMessage(this, "该车次没有停靠站信息");
			}
		} else {
			stopInfoLayout.setVisibility(View.INVISIBLE);
			ToastManager.getInstance().showMessage(this, "该车次没有停靠站信息");
		}
		shareHelper = new ShareHelper(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftLayout) {
		super.onSetupLeftToolbar(leftLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftLayout.addView(backButton, backParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerLayout) {
		super.onSetupCenterToolbar(centerLayout);
		TextView tv = createNavTitle(R.string.train_time_table_detail_title);
		centerLayout.addView(tv);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout rightLayout) {
		super.onSetupRightToolbar(rightLayout);
		shareButton = createIconView(R.drawable.share_selector);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, AndroidUtil.dip2px(10.0F), 0);
		shareButton.setLayoutParams(params);
		rightLayout.addView(shareButton);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else if (shareButton == v) {
			Bitmap bitmap = ScreenshotUtil.capture(this);
			// optString yields an empty string for a missing field, so the share text still builds
			// when the header was hidden.
			String trainCode = stopData.optString("trainNo");
			String fromStation = stopData.optString("sfStation");
			String toStation = stopData.optString("zdStation");
			shareHelper.showWithImage("示例出行",	trainCode + "(" + fromStation + "-"	+ toStation + ") 正晚点信息", bitmap);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the JSON string is needed, since the header and list are rebuilt from it in
		// onContentCreated.
		outState.putString("bk_ttt_json_stop_data", stopJson);
	}
	
}
